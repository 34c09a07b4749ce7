/*
 * Lets the user file an incident report made of an observation text and a type chosen from a
 * spinner. The types are reloaded from RutaFacade on every onStart into the same list the
 * spinner's adapter was built on. Submitting builds an Incidencia that is marked unsynchronized
 * and stamped with the current date, stores it through RutaFacade, and closes the screen once it
 * is stored. When a connection exists, stored incidents are also sent right away; offline the
 * report is only stored.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torbelor.belentrega.adapter.spinner.TipoIncidenciaAdapter;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.entity.TipoIncidencia;
import com.torbelor.belentrega.facade.RutaFacade;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.EditTextUtils;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.TextViewUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

public class ReporteIncidenciaActivity extends Activity implements View.OnClickListener {

	private EditText etReporteIncidenciaObservacion;
	private Button bReporteIncidencia;
	private Spinner spReporteIncidenciaTipoIncidencia;
	/**
	 * This list is given to the adapter in setSpinner; onStart refills it in place and then
	 * notifies the adapter.
	 */
	private ArrayList<TipoIncidencia> lstTipoIncidencia;
	private TipoIncidenciaAdapter adapter;

	/*************************************************
	 ************ ACCIONES DENTRO DEL LIFECYCLE DE LA APP **********
	 *************************************************/

	// Cuando se crea la activity:
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reporte_incidencia_activity);

		ActionBarUtils.configurarActionBar(this);

		setTextView();
		setEditText();
		// The spinner list must exist before onStart, which clears and refills it.
		setSpinner();
		setButton();
	}

	/*************************************************
	 ************ CONFIGURACIÓN DE LA APP **********
	 *************************************************/

	// Instanciar los EditText
	private void setEditText() {
		etReporteIncidenciaObservacion = EditTextUtils.instanciarVariable(this,
				this.getWindow().getDecorView(),
				R.id.etReporteIncidenciaObservacion, FuenteTipo.Regular);
	}

	// Instanciar todos los botones
	private void setButton() {
		bReporteIncidencia = ButtonUtils.instanciarVariable(this, this.getWindow().getDecorView(),
				R.id.bReporteIncidencia, FuenteTipo.Regular);
		bReporteIncidencia.setOnClickListener(this);
	}

	// Instanciar todos los TextViews
	private void setTextView() {
		TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
				R.id.tvReporteIncidenciaObservacion, FuenteTipo.Regular);
		TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
				R.id.tvReporteIncidenciaTipoIncidencia, FuenteTipo.Regular);
	}

	// Instanciar los Spinner
	private void setSpinner() {
		spReporteIncidenciaTipoIncidencia = (Spinner) findViewById(R.id.spReporteIncidenciaTipoIncidencia);
		lstTipoIncidencia = new ArrayList<TipoIncidencia>();
		adapter = new TipoIncidenciaAdapter(this,
				R.layout.entrega_confirmaciondatos_item, lstTipoIncidencia);
		spReporteIncidenciaTipoIncidencia.setAdapter(adapter);
	}

	/*************************************************
	 ************ IMPLEMENTACIÓN DE INTERFACES **********
	 *************************************************/

	// Interfaz de la actionbar:
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
			break;

		// Logs the user out through LoginUtils; the menu item is handled here even though this
		// activity inflates no menu of its own.
		case R.id.cerrarSesion:
			ButtonUtils.onPressButtonEffect(this);

			LoginUtils.cerrarSession(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Items handled above return true; all others go to the superclass in the default branch.
		return true;
	}

	@Override
	public void onClick(View v) {
		try {
			ButtonUtils.onPressButtonEffect(this);
			String mensaje = etReporteIncidenciaObservacion.getText()
					.toString();
			// Any non-empty text is accepted; a single space counts. Empty text only shows a toast
			// and nothing is stored.
			if ((mensaje != null) && (!mensaje.isEmpty())) {
				Incidencia incidencia = new Incidencia();
				incidencia.setDetalle(mensaje);
				incidencia.setEstaSincronizado(false);
				incidencia.setFecha(StringUtils.obtenerFechaActual());
				// With no types loaded, getSelectedItem returns null; the exception is reported
				// below and nothing is saved.
				incidencia
						.setTipoIncidencia(((TipoIncidencia) spReporteIncidenciaTipoIncidencia
								.getSelectedItem()).getTipoIncidenciaID());

				// When registering fails, nothing is sent, no message is shown and the screen
				// stays open.
				if (RutaFacade.registrarIncidencia(this, incidencia)) {
					// With any connection, enviarIncidencia is called right after the local save;
					// offline the incident stays stored as not synchronized.
					if (!RestClient.getInternetState(this).equals(
							InternetTipo.Ninguno)) {
						// Enviar la incidencia
						RutaFacade.enviarIncidencia(this);
					}
					this.finish();
					overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
				}

			} else {
				ToastUtils.showCustomToast(this,
						R.string.textErrorNoMensajeReporteIncidencia,
						Toast.LENGTH_SHORT);
			}
		} catch (Exception ex) {
			// An exception from any step, including the send, shows the service-error toast and
			// keeps the screen open.
			ex.printStackTrace();
			ToastUtils.showCustomToast(this,
					R.string.textErrorServicioReporteIncidencia, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is cleared first so the refill does not duplicate types each time the screen
		// becomes visible.
		lstTipoIncidencia.clear();
		lstTipoIncidencia.addAll(RutaFacade.listarTipoIncidencia());
		adapter.notifyDataSetChanged();
	}
}
