/*
 * Shows the delivery orders in a list filtered by three status checkboxes and a search box, and
 * lets the user start or end a delivery route. Filter changes go through cargarListaPedidos, which
 * packs them into a Bundle and starts or restarts the cursor loader; onLoadFinished then swaps the
 * new cursor into the adapter. Route state lives in the application object, so it outlives this
 * activity: iniciarRuta checks GPS, records the route, calls a web service and starts the location
 * service, while finalizarRuta clears it all. Syncs run through SyncUtils with the handler as
 * callback, and the syncro flag keeps the Wi-Fi receiver or a returning detail screen from
 * starting a second sync until the handler clears it.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.torbelor.belentrega.adapter.listview.ListaPedidosAdapter;
import com.torbelor.belentrega.asynctask.ListaPedidosCursorLoader;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.entity.Usuario;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.restclient.CoreRestClient;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.CheckBoxUtils;
import com.torbelor.belentrega.utility.CustomSearchView;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.SyncUtils;

import org.json.JSONObject;

public class PedidoListaActivity extends Activity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	// Registro de Logs
	private final static String TAG_LOG = "BelEntrega - PedidoListaActivity";
	
	// Instancias de código estáticas
	private final static String LISTVIEW_STATE = "listView";
	/**
	 * Request code for the system location settings screen; onActivityResult matches it to retry
	 * iniciarRuta.
	 */
	private static final int REQUESTCODE_GPSACTIVATE = 45;
	/**
	 * Id of the only loader; cargarListaPedidos uses it to choose between initLoader and
	 * restartLoader.
	 */
	private static final int LOADER_ID = 1;

	// Instancias de código normales
	private boolean soloTodos = false;
	private Intent intentServiceLocalizacion = null;
	/**
	 * Set once this activity has started or resumed the route, so repeated iniciarRuta calls do
	 * nothing; only finalizarRuta clears it.
	 */
	private boolean servicioIniciado = false;
	private String busquedaPorNombre = "";
	/**
	 * True while a sync started here is running; the handler sets it back to false.
	 */
	private boolean syncro = false;
	/**
	 * First visible row and its pixel offset, saved in onPause and restored in onResume.
	 */
	private int index = 0, top = 0;
	private MenuItem iniciarRutaItem;

	private LocationManager locationManager;
	private BroadcastReceiver mReceiver;
	private Usuario usuario;
	private MenuItem refreshItem;

	private ListView lvEntregaLista;
	private CheckBox cbEntregaListaTodasEntregas,
			cbEntregaListaEntregado, cbEntregaListaNoEntregado,
			cbEntregaListaPendiente;
	private CustomSearchView viewSearch;
	private ListaPedidosAdapter mAdapter;

	private ListaPedidosCursorLoader loader;

	/*************************************************
	 ************ ACCIONES DENTRO DEL LIFECYCLE DE LA APP **********
	 *************************************************/

	// Cuando se crea la activity:
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entrega_lista_activity);

		ActionBarUtils.configurarActionBar(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Both views must be bound before onStart calls cargarListaPedidos, which reads the
		// checkbox states.
		setListView();
		setCheckBox();

		// The adapter starts without a cursor; rows arrive only when the loader delivers one in
		// onLoadFinished.
		mAdapter = new ListaPedidosAdapter(this, null);
		lvEntregaLista.setAdapter(mAdapter);

	}

	// Cuando se inicia:
	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Intent del servicio de localización
			if (intentServiceLocalizacion == null)
				intentServiceLocalizacion = new Intent(this,
						LocalizacionService.class);

			// If a sync is still running for the application, the refresh spinner is resumed.
			// refreshItem exists only once the menu is built, so onCreateOptionsMenu repeats this
			// check.
			if (((BELEntregaApplication) getApplication()).isEstaSincronizando()) {
				if (refreshItem != null)
					SyncUtils.sincronizar(this, refreshItem, handler);
			}

			// Loads with the current filters. Before the menu exists viewSearch is null, so the
			// search is not by address.
			cargarListaPedidos();

			// Sincronizar cuando cambia el estado de la conexión wifi
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			// Connection changes are caught as well as wifi on and off.
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			// The receiver is built once and kept across onStart calls; it is unregistered in
			// onStop.
			if (mReceiver == null) {
				// Any connection state other than none starts one sync, unless a sync from this
				// activity is still running.
				mReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						try {
							if (RestClient.getInternetState(context) != InternetTipo.Ninguno) {
								if (!syncro) {
									try {
										SyncUtils.sincronizar(
												PedidoListaActivity.this,
												refreshItem, handler);
										syncro = true;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
			}
			// Registered on every start and paired with the unregister in onStop.
			registerReceiver(mReceiver, intentFilter);

			Log.i(TAG_LOG, "Se registró el broadcast correctamente.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Cuando se posee un menú:
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.entrega_lista, menu);
		refreshItem = menu.findItem(R.id.action_sincronizar);
		viewSearch = (CustomSearchView) menu.findItem(R.id.action_searchEntrega).getActionView();
		viewSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// The list reloads on every keystroke, not only when the query is submitted.
				busquedaPorNombre = newText;
				cargarListaPedidos();
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// No necesito nada acá, por mí puede estar vacío.
				return false;
			}
		});

		// Picking another search field in the search view triggers onItemSelected, which clears
		// the query text.
		viewSearch.setOnItemSelectedListener(this);
		iniciarRutaItem = menu.findItem(R.id.action_iniciarRuta);
		// The route is application state and can outlive this activity. When its flag is set,
		// the menu shows "finish" and, unless servicioIniciado is already set, iniciarRuta
		// restarts the service of a running route or starts the one the home screen asked for.
		if (((BELEntregaApplication) getApplication()).isRutaIniciada()) {
			iniciarRutaItem.setTitle(getString(R.string.textFinalizarRuta));
			iniciarRutaItem
					.setIcon(R.drawable.ic_action_stop);
			// With servicioIniciado still false in a new instance, iniciarRuta gives a running
			// route its location service back.
			iniciarRuta();
		} else {
			iniciarRutaItem.setTitle(getString(R.string.textIniciarRuta));
			iniciarRutaItem
					.setIcon(R.drawable.btn_timer);
		}

		// Covers the case where the sync began before refreshItem existed, so onStart could not
		// resume the spinner.
		if (((BELEntregaApplication) getApplication()).isEstaSincronizando()) {
			SyncUtils.sincronizar(this, refreshItem, handler);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			index = lvEntregaLista.getFirstVisiblePosition();
			View v = lvEntregaLista.getChildAt(0);
			// An empty list has no first child, so the offset falls back to 0.
			top = (v == null) ? 0 : v.getTop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Puts back the scroll position saved in onPause, including the partial offset of the
			// top row.
			lvEntregaLista.setSelectionFromTop(index, top);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Guardamos el estado de la lista:
		outState.putParcelable(LISTVIEW_STATE, lvEntregaLista.onSaveInstanceState());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Restauramos el estado de la lista:
		if (null != savedInstanceState) {
			// Obtenemos el estado guardado:
			try {
				Parcelable mListViewState = savedInstanceState
						.getParcelable(LISTVIEW_STATE);
				// Restauramos el estado:
				lvEntregaLista.onRestoreInstanceState(mListViewState);
				Log.i(TAG_LOG, "Se restauró la instancia de la lista.");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.action_sincronizar:
			ButtonUtils.onPressButtonEffect(this);
			refreshItem = item;
			SyncUtils.sincronizar(this, refreshItem, handler);
			break;
		case android.R.id.home:
			ButtonUtils.onPressButtonEffect(this);

			// Con la ruta iniciada se vuelve al inicio:
			if (((BELEntregaApplication) getApplication()).isRutaIniciada()) {
				Intent intent = new Intent(this, InicioActivity.class);
				startActivity(intent);
			} else {
				this.finish();
			}
			overridePendingTransition(R.anim.transition_in_2,
					R.anim.transition_out_2);
			break;
		case R.id.action_iniciarRuta:
			ButtonUtils.onPressButtonEffect(this);
			if (!((BELEntregaApplication) getApplication()).isRutaIniciada()) {
				iniciarRuta();
			} else {
				finalizarRuta();
			}
			break;
		}
		// The superclass is called for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	// Cuando se destruye la activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location service when the activity is destroyed, even during a route. The
		// route flag stays in the application, so the next list's menu restarts the service.
		stopService(intentServiceLocalizacion);
	}

	// Cuando presionan el botón BACK:
	@Override
	public void onBackPressed() {
		// During a route, back opens the home screen instead of closing the list.
		if (((BELEntregaApplication) getApplication()).isRutaIniciada()) {
			Intent intent = new Intent(this, InicioActivity.class);
			startActivity(intent);
		} else
			this.finish();
		overridePendingTransition(R.anim.transition_in_2,
				R.anim.transition_out_2);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		try {
			ButtonUtils.onPressButtonEffect(this);

			// The cursor row at the tapped position becomes a Pedido passed to the detail screen;
			// its return reloads and syncs in onActivityResult.
			Intent intent = new Intent(this, PedidoDetalleActivity.class);
			intent.putExtra(getString(R.string.EXTRA_ENTREGA),
					PedidoFacade.transformarCursorToPedido((Cursor) mAdapter
							.getItem(position)));
			startActivityForResult(intent, StringUtils.REQUESTCODE_ENTREGAR);
			overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Stops the refresh animation when the screen is no longer visible.
			SyncUtils.terminarSincronizacion(this, refreshItem);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mReceiver != null) {
			// Pairs with the registerReceiver in onStart, so the receiver only works while the
			// activity is visible.
			unregisterReceiver(mReceiver);
			Log.i(TAG_LOG, "Se desregistró el broadcast correctamente.");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
			int position, long id) {
		try {
			// Clearing the text keeps a term typed for one field from being used against the
			// other; the query listener reloads the list.
			viewSearch.setQuery("", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	/*************************************************
	 ************ CONFIGURACIÓN DE LA APP **********
	 *************************************************/

	// Configurar el listview
	private void setListView() {
		lvEntregaLista = (ListView) findViewById(R.id.lvEntregaLista);
		lvEntregaLista.setOnItemClickListener(this);
	}

	// Configurar los checkbox
	private void setCheckBox() {
		// This checkbox is bound with a plain findViewById, while the three status boxes are built
		// through CheckBoxUtils with the regular font.
		cbEntregaListaTodasEntregas = (CheckBox) findViewById(R.id.cbEntregaListaTodasEntregas);
		cbEntregaListaEntregado = CheckBoxUtils.instanciarVariable(this,
				this.getWindow().getDecorView(), R.id.cbEntregaListaEntregado,
				FuenteTipo.Regular);
		cbEntregaListaNoEntregado = CheckBoxUtils.instanciarVariable(this,
				this.getWindow().getDecorView(), R.id.cbEntregaListaNoEntregado,
				FuenteTipo.Regular);
		cbEntregaListaPendiente = CheckBoxUtils.instanciarVariable(this,
				this.getWindow().getDecorView(), R.id.cbEntregaListaPendiente,
				FuenteTipo.Regular);
		cbEntregaListaTodasEntregas.setOnCheckedChangeListener(this);
		cbEntregaListaEntregado.setOnCheckedChangeListener(this);
		cbEntregaListaNoEntregado.setOnCheckedChangeListener(this);
		cbEntregaListaPendiente.setOnCheckedChangeListener(this);
	}

	/**
	 * Builds the filter arguments for the loader from the search text and the three status boxes.
	 * EsDireccion is false for search-field position 0 and true for any other; for example,
	 * position 1 searches by address.
	 */
	public void cargarListaPedidos() {
		Bundle extras = new Bundle();
		extras.putString("Direccion", busquedaPorNombre);
		extras.putBoolean("Entregado", cbEntregaListaEntregado.isChecked());
		extras.putBoolean("NoEntregado", cbEntregaListaNoEntregado.isChecked());
		extras.putBoolean("Pendiente", cbEntregaListaPendiente.isChecked());
		if (viewSearch != null) {
			extras.putBoolean("EsDireccion",
					(viewSearch.getPosItemSelected() == 0) ? false : true);
		} else {
			extras.putBoolean("EsDireccion", false);
		}
		
		// initLoader on an existing id keeps its old arguments, so later calls must restart the
		// loader for new filters to apply.
		if (getLoaderManager().getLoader(LOADER_ID) != null)
			getLoaderManager().restartLoader(LOADER_ID, extras, this);
		else
			getLoaderManager().initLoader(LOADER_ID, extras, this);
	}

	/*************************************************
	 ************ OTROS MÉTODOS **********
	 *************************************************/

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// soloTodos is true only while modificarTodos changes the "all" box itself. In that case
		// the "all" callback skips copying its state to the three boxes, and the flag is reset.
		try {
			switch (buttonView.getId()) {
			case R.id.cbEntregaListaTodasEntregas:
				if (!soloTodos) {
					cbEntregaListaEntregado.setChecked(isChecked);
					cbEntregaListaNoEntregado.setChecked(isChecked);
					cbEntregaListaPendiente.setChecked(isChecked);
					modificarLista();
				}
				soloTodos = false;
				break;
			default:
				// A status box changed: the "all" box is brought in line first, then the list is
				// reloaded.
				modificarTodos(buttonView, isChecked);
				modificarLista();
				soloTodos = false;
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the "all" box matching the three status boxes. check1 and check2 are the other two
	 * boxes.
	 */
	private void modificarTodos(CompoundButton buttonView, boolean isChecked) {
		try {
			boolean check1 = false, check2 = false;
			switch (buttonView.getId()) {
			case R.id.cbEntregaListaEntregado:
				check1 = cbEntregaListaNoEntregado.isChecked();
				check2 = cbEntregaListaPendiente.isChecked();
				break;
			case R.id.cbEntregaListaNoEntregado:
				check1 = cbEntregaListaEntregado.isChecked();
				check2 = cbEntregaListaPendiente.isChecked();
				break;
			case R.id.cbEntregaListaPendiente:
				check1 = cbEntregaListaEntregado.isChecked();
				check2 = cbEntregaListaNoEntregado.isChecked();
				break;
			}
			// Set before any setChecked on the "all" box, so its callback knows the change came
			// from here.
			soloTodos = true;
			// When all three boxes now agree, "all" takes their shared value, which the
			// NoEntregado box holds. For example, checking Pendiente while the other two are
			// checked gives true, true, true, so "all" is checked.
			if ((check1 && check2 && isChecked)
					|| (!check1 && !check2 && !isChecked))
				cbEntregaListaTodasEntregas
						.setChecked(cbEntregaListaNoEntregado.isChecked());
			else {
				// Mixed states uncheck "all". If it is already unchecked, setChecked is skipped
				// and no callback would reset the flag, so it is cleared here.
				if (cbEntregaListaTodasEntregas.isChecked()) {
					cbEntregaListaTodasEntregas.setChecked(false);
				} else
					soloTodos = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void modificarLista() {
		try {
			cargarListaPedidos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the route only when GPS is enabled; otherwise it asks the user to turn GPS on.
	 */
	private void iniciarRuta() {
		try {
			if (!servicioIniciado) {
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					iniciarRutaItem.setTitle(getString(R.string.textFinalizarRuta));
					iniciarRutaItem
							.setIcon(R.drawable.ic_action_stop);
					invalidateOptionsMenu();
					// A route already started, as when this activity is created again, keeps its
					// start time and only gets its service back. The home screen's "start route"
					// sets only the flag, so a route without a start time is started here.
					if (((BELEntregaApplication) getApplication()).isRutaIniciada()
							&& ((BELEntregaApplication) getApplication()).getInicioRuta() != null) {
						startService(intentServiceLocalizacion);
					} else {
						((BELEntregaApplication) getApplication()).setRutaIniciada(true);
						((BELEntregaApplication) getApplication())
								.setInicioRuta(StringUtils.obtenerFechaActual());
						// A new route records its start time, then limpiarRuta notifies the server
						// and starts the location service.
						limpiarRuta();
					}
					servicioIniciado = true;
					invalidateOptionsMenu();

				} else {
					// The positive button opens the location settings, whose result returns to
					// onActivityResult and calls this method again. The negative button only shows
					// a second notice, and the route stays stopped.
					AlertDialog.Builder builder = new AlertDialog.Builder(this,
							AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					builder.setTitle(R.string.textActivarGPS);
					builder.setMessage(R.string.textMsgActivarGPS);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.textActivar,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent,
											REQUESTCODE_GPSACTIVATE);
								}
							});
					builder.setNegativeButton(R.string.textCancelar,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											PedidoListaActivity.this);
									builder.setTitle(R.string.textActivarGPS);
									builder.setMessage(R.string.textNoActivoGPS);
									builder.setIcon(android.R.drawable.ic_dialog_alert);
									builder.show();
								}
							});
					builder.show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Notifica el inicio de ruta y luego arranca el servicio de localización
	private void limpiarRuta() {
		// The user comes from the application object, or from LoginUtils when the application has
		// none.
		usuario = ((BELEntregaApplication) getApplication()).getUsuario();
		if (usuario == null)
			usuario = LoginUtils.obtenerUsuario(this);

		new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject response = null;
				try {
					JSONObject args = new JSONObject();
					args.put(
							PedidoListaActivity.this
									.getString(R.string.JSONOBJECT_CODTRANSPORTISTA),
							usuario.getUsuario());
					// The transporter code is sent on a background thread. Exceptions are caught
					// and a null result still reaches onPostExecute, so the location service
					// starts whether or not the call succeeded.
					response = CoreRestClient.executeWebService(
							"MOD_InicioRuta", args);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				startService(PedidoListaActivity.this.intentServiceLocalizacion);
			}
		}.execute();
	}

	/**
	 * Clears the route flag and start time in the application, so back and home then simply close
	 * the list, and stops the location service.
	 */
	private void finalizarRuta() {
		try {
			((BELEntregaApplication) getApplication()).setRutaIniciada(false);
			((BELEntregaApplication) getApplication()).setInicioRuta(null);
			invalidateOptionsMenu();
			iniciarRutaItem.setTitle(getString(R.string.textIniciarRuta));
			iniciarRutaItem
					.setIcon(R.drawable.btn_timer);
			stopService(intentServiceLocalizacion);
			servicioIniciado = false;
			invalidateOptionsMenu();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == REQUESTCODE_GPSACTIVATE) {
				// Both results retry, and iniciarRuta checks GPS again.
				if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
					iniciarRuta();
				}

			} else if (requestCode == StringUtils.REQUESTCODE_ENTREGAR) {
				// Back from the detail screen the list is reloaded, since the order may have
				// changed, and a sync starts if online and none is running.
				cargarListaPedidos();

				if (RestClient
						.getInternetState(PedidoListaActivity.this) != InternetTipo.Ninguno) {
					if (!syncro) {
						try {
							SyncUtils.sincronizar(PedidoListaActivity.this,
									refreshItem, handler);
							syncro = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A new loader is built for each onCreateLoader call, with the filter Bundle from
		// cargarListaPedidos as its arguments.
		loader = new ListaPedidosCursorLoader(this);
		loader.setArguments(args);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter no longer uses rows the loader is releasing.
		mAdapter.swapCursor(null);
	}

	/**
	 * SyncUtils gets this handler when a sync starts; a message reloads the list with the synced
	 * data, stops the refresh animation and clears syncro so the next trigger can sync again.
	 */
	private android.os.Handler handler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG_LOG, "Handler / Terminar animación sincronización");
			cargarListaPedidos();

			SyncUtils.terminarSincronizacion(PedidoListaActivity.this,
					refreshItem);
			syncro = false;
		}
	};

}
