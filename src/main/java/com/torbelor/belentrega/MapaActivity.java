/*
 * Shows a map for one order's delivery, with buttons that lead to the delivered and not-delivered
 * screens. onCreate binds the two buttons and attaches a fresh MapFragment. Each onStart attaches
 * a new fragment, reads the Pedido from the intent extras and, if the map is ready, starts a
 * location client whose callback gets the map, the order and the route-started flag. onStop
 * disconnects that client and removes the callback's listener. Back answers RESULT_CANCELED, and
 * an OK from either delivery screen is passed on to the caller.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.mapas.ConnectionCallback;
import com.torbelor.belentrega.mapas.ConnectionFailedListener;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.StringUtils;

public class MapaActivity extends Activity {

	private GoogleMap gMap;
	private MapFragment fragMapa;
	private Bundle extras;
	private Pedido pedido;
	private Destinatario receptor;

	private Button bEntregaDetalleEntregado;
	private Button bEntregaDetalleNoEntregado;
	
	/**
	 * These three stay null until configurarMapa finds a ready map, so onStop has to cope with
	 * them being null.
	 */
	private LocationClient locationClient;
	private ConnectionCallback connectionCallback;
	private ConnectionFailedListener connectionFailedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa_activity);

		// setButton has to run first: setInitialParams disables these buttons, and with null
		// buttons it throws and skips adding the map fragment.
		setButton();
		setInitialParams();
		ActionBarUtils.configurarActionBar(this);
	}

	private void setInitialParams() {
		try {
			extras = getIntent().getExtras();
			// Until the route has started, neither delivery outcome can be recorded from the map.
			if (!((BELEntregaApplication) getApplication()).isRutaIniciada()) {
				bEntregaDetalleEntregado.setEnabled(false);
				bEntregaDetalleNoEntregado.setEnabled(false);
			}
			// Each call builds a new fragment and replaces the one in flMapa, so every onStart
			// shows a fresh map.
			fragMapa = MapFragment.newInstance();
			getFragmentManager().beginTransaction()
					.replace(R.id.flMapa, fragMapa).commit();
			// Runs the commit at once so the fragment is attached before configurarMapa asks it
			// for its map in the same onStart.
			getFragmentManager().executePendingTransactions();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void setButton() {
		try {
			bEntregaDetalleEntregado = (Button) findViewById(R.id.bEntregaDetalleEntregado);
			bEntregaDetalleNoEntregado = (Button) findViewById(R.id.bEntregaDetalleNoEntregado);

			bEntregaDetalleEntregado.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent(MapaActivity.this,
								EntregaConfirmacionDatosActivity.class);
						ButtonUtils.onPressButtonEffect(MapaActivity.this);
						i.putExtra(MapaActivity.this
								.getString(R.string.EXTRA_RECEPTOR), receptor);
						i.putExtra(MapaActivity.this
								.getString(R.string.EXTRA_ENTREGA), pedido);
						// REQUESTCODE_ENTREGAR is the one onActivityResult checks. An OK result from
						// either delivery screen closes this screen as well.
						startActivityForResult(i, StringUtils.REQUESTCODE_ENTREGAR);
						overridePendingTransition(R.anim.transition_in,
								R.anim.transition_out);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			bEntregaDetalleNoEntregado.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent(MapaActivity.this,
								EntregaNoConfirmadoActivity.class);
						ButtonUtils.onPressButtonEffect(MapaActivity.this);
						i.putExtra(MapaActivity.this
								.getString(R.string.EXTRA_RECEPTOR), receptor);
						i.putExtra(MapaActivity.this
								.getString(R.string.EXTRA_ENTREGA), pedido);
						startActivityForResult(i, StringUtils.REQUESTCODE_ENTREGAR);
						overridePendingTransition(R.anim.transition_in,
								R.anim.transition_out);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// obtenerReceptor has to run before configurarMapa because the ConnectionCallback is built
		// with the pedido it sets.
		setInitialParams();
		obtenerReceptor();
		configurarMapa();
	}

	private void configurarMapa() {
		try {
			if (fragMapa != null) {
				// getMap can return null when the map is not ready, and then no location client is
				// created for this start.
				gMap = fragMapa.getMap();
				if (gMap != null) {

					gMap.setMyLocationEnabled(true);

					connectionCallback = new ConnectionCallback(this, gMap,
							pedido, ((BELEntregaApplication) getApplication())
									.isRutaIniciada());
					connectionFailedListener = new ConnectionFailedListener(
							this);
					locationClient = new LocationClient(this, connectionCallback,
							connectionFailedListener);
					// The callback receives the client before connect() starts the connection.
					connectionCallback.setLocationClient(locationClient);
					locationClient.connect();

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void obtenerReceptor() {
		try {
			// If the extras or the entry are missing, the exception is caught and pedido and
			// receptor keep their earlier values, which may be null.
			pedido = (Pedido) extras.getSerializable(this
					.getString(R.string.EXTRA_ENTREGA));
			receptor = pedido.getDestinatario();
			// Here only a Pendiente order keeps the buttons enabled, so any other state blocks
			// both outcomes on the map.
			if (!pedido.getEstado().equals(EstadoTipo.Pendiente)) {
				bEntregaDetalleEntregado.setEnabled(false);
				bEntregaDetalleNoEntregado.setEnabled(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The client only exists when the map could be loaded
		if (locationClient != null) {
			locationClient.disconnect();
		}
		try {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// When no callback was created, the resulting exception is caught here and stop
			// continues.
			locationManager
					.removeUpdates(connectionCallback.locationListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ButtonUtils.onPressButtonEffect(this);
			// Going through onBackPressed makes the Up button also return RESULT_CANCELED.
			this.onBackPressed();
			break;
		}
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onBackPressed() {
		// CANCELED keeps the caller open, because callers only close themselves on RESULT_OK.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes OK up the chain, so every screen started with REQUESTCODE_ENTREGAR closes back to
		// the one that opened the chain.
		if (requestCode == StringUtils.REQUESTCODE_ENTREGAR && resultCode == RESULT_OK) {
			try {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.transition_in_2,
						R.anim.transition_out_2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
