/*
 * Home screen after login. It shows the user's name and transport from LoginUtils, a list menu
 * built from a string array, and action bar items to start the route, synchronize, log out or
 * change the password. The sync state lives in BELEntregaApplication. Whenever it reports a sync
 * in progress, onCreateOptionsMenu and onStart call SyncUtils.sincronizar with the refresh item
 * and the handler, and onStop always calls terminarSincronizacion. A message to the handler reruns
 * onStart to refresh the shown user data, then ends the sync on the refresh item.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.belentrega.adapter.listview.MenuAdapter;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Usuario;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.SyncUtils;
import com.torbelor.belentrega.utility.TextViewUtils;

import java.lang.reflect.Field;

public class InicioActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio_activity);

		setTextView();
		setListView();

		// Setting ViewConfiguration's private sHasPermanentMenuKey to false makes the framework
		// treat the device as having no hardware menu key, so the action bar shows its overflow
		// button. getDeclaredField throws instead of returning null when the field is absent, so
		// that case ends in the catch and is only logged.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	// Campos globales.
	private TextView tvInicioNombreUsuario;
	private TextView tvInicioModeloTransporte;
	private ListView lvInicioMenu;
	/**
	 * Null until the options menu has been created. onStart checks for this, and in that case
	 * onCreateOptionsMenu starts the sync itself.
	 */
	private MenuItem refreshItem;

	private void setTextView() {
		tvInicioNombreUsuario = TextViewUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.tvInicioNombreUsuario, FuenteTipo.Regular);
		tvInicioModeloTransporte = TextViewUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.tvInicioModeloTransporte, FuenteTipo.Regular);
		TextViewUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.tvInicioModeloTransporteLabel, FuenteTipo.Regular);
	}

	private void setListView() {
		lvInicioMenu = (ListView) findViewById(R.id.lvInicioMenu);
		MenuAdapter adapter = new MenuAdapter(this, R.layout.login_activity_item, getResources().getStringArray(R.array.textOpcionesMenu), this);
		lvInicioMenu.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.inicio, menu);
		refreshItem = menu.findItem(R.id.action_sincronizar);

		// Rebuilding the menu creates a new refresh item, so a running sync is attached to it
		// again here.
		if (((BELEntregaApplication) getApplication()).isEstaSincronizando()) {
			SyncUtils.sincronizar(this, refreshItem, handler);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		ButtonUtils.onPressButtonEffect(this);

		switch (item.getItemId()) {
			case R.id.action_iniciarRuta:// si se desea iniciar la ruta
				((BELEntregaApplication) getApplication()).setRutaIniciada(true);
				Intent intent = new Intent(this, PedidoListaActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
				break;
			case R.id.action_sincronizar:// Si se desea sincronizar manualmente con el menú.
				refreshItem = item;
				SyncUtils.sincronizar(this, refreshItem, handler);
				break;
			case R.id.cerrarSesion:// Si se desea cerrar sessión.
				LoginUtils.cerrarSession(this);
				break;
			case R.id.action_cambiarCotrasena:// Si se desea cambiar
												// contraseña.
				Intent intentCambiar = new Intent(this, CambiarContrasenaActivity.class);
				startActivity(intentCambiar);
				overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
				break;
			default:
				// Unknown items return super's answer; every handled item returns true.
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			Usuario usuario = LoginUtils.obtenerUsuario(this);
			if (usuario != null) {
				setTextToTextView(usuario);
			}
			
			// The refreshItem check skips the sync call when the menu does not exist yet.
			if (((BELEntregaApplication) getApplication()).isEstaSincronizando() && refreshItem != null) {
				// Iniciar animación sincronizando.
				SyncUtils.sincronizar(this, refreshItem, handler);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setTextToTextView(Usuario usuario) {
		tvInicioNombreUsuario.setText(usuario.getNombre());
		tvInicioModeloTransporte.setText(usuario.getTransporte());
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			// Called on every stop, whether or not a sync is running. An exception, for example
			// while refreshItem is still null, is only logged.
			SyncUtils.terminarSincronizacion(this, refreshItem);
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so handleMessage can touch views. Its direct onStart call also re-runs the sync
	 * check, so sincronizar may be called again just before terminarSincronizacion.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("BelEntrega / Inicio Activity", "Handler / Terminar animación sincronización");
			// Refrescar los datos mostrados.
			onStart();
			// Terminar Sync.
			SyncUtils.terminarSincronizacion(InicioActivity.this, refreshItem);
		}
	};
}
