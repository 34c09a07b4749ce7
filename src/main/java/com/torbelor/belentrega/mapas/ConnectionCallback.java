/*
 * Centers a Google Map on the user's position once the Play services location client connects, and
 * can keep tracking that position to redraw the route. onConnected takes the client's last
 * location, or falls back to the GPS or network provider's last fix when route drawing is on, then
 * builds a GraficadorMapas and draws with that point. When route drawing is on, it also subscribes
 * locationListener to the GPS provider if it is enabled, and otherwise to the network provider.
 * Later fixes then recenter the map and redraw through the same GraficadorMapas. setLocationClient
 * must be called before connection.
 */
package com.torbelor.belentrega.mapas;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.utility.ToastUtils;

public class ConnectionCallback implements GooglePlayServicesClient.ConnectionCallbacks {

	private Context context;
	/**
	 * Holds the best position found so far during onConnected: the client's last location, then
	 * any provider's last known fix.
	 */
	private Location loc;
	private LocationManager locationManager;
	private LocationClient mLocationClient;
	private GraficadorMapas graficadorMapas;
	private GoogleMap gMap;
	private Pedido pedido;
	private boolean dibujarRuta;

	public ConnectionCallback(Context context, GoogleMap gMap, Pedido pedido,
			boolean dibujarRuta) {
		this.context = context;
		this.gMap = gMap;
		this.pedido = pedido;
		this.dibujarRuta = dibujarRuta;
	}

	public void setLocationClient(LocationClient client) {
		mLocationClient = client;
	}

	/**
	 * Only onLocationChanged acts; a null fix is ignored. The three provider callbacks are left
	 * empty.
	 */
	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.i("Location Listener",
						String.valueOf(location.getLatitude()) + "-"
								+ location.getLongitude());
				graficadorMapas.dibujarMapa(new LatLng(location.getLatitude(),
						location.getLongitude()));
				gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						location.getLatitude(), location.getLongitude()), 15f));
			}

		}
	};

	@Override
	public void onConnected(Bundle bundle) {
		try {
			// If setLocationClient was never called this throws, and the catch below ends
			// onConnected before anything is drawn.
			loc = mLocationClient.getLastLocation();
			if (loc != null) {
				gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						loc.getLatitude(), loc.getLongitude()), 15f));
			} else {
				ToastUtils.showCustomToast(context,
						R.string.textErrorDibujarRutaGraficadorMapas,
						Toast.LENGTH_LONG);
			}
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// GPS is preferred; the network provider is used only when GPS is disabled, and
			// neither is subscribed when dibujarRuta is false.
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& dibujarRuta) {
				// Asks for a fix at most every 180000 ms (3 minutes), with a 0 m minimum distance,
				// so movement alone does not trigger extra updates.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 180000, 0,
						locationListener);
				// Falls back to the provider's own last fix only when the location client gave
				// none.
				if (loc == null
						&& locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
					loc = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			} else if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					&& dibujarRuta) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 180000, 0,
						locationListener);
				if (loc == null
						&& locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
					loc = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}

			graficadorMapas = new GraficadorMapas(context, gMap, dibujarRuta,
					pedido);

			// Uses the fallback from the providers, so the map can still be centered and drawn
			// even after the earlier toast.
			if (loc != null) {
				gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						loc.getLatitude(), loc.getLongitude()), 15f));
				graficadorMapas.dibujarMapa(new LatLng(loc.getLatitude(), loc
						.getLongitude()));
			} else {
				ToastUtils.showCustomToast(context, R.string.textGPSActivado,
						Toast.LENGTH_LONG);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
	}
}
