/*
 * Foreground service that records the device location while a route is running. onStartCommand
 * shows an ongoing notification and connects a Play services LocationClient. Once connected, it
 * saves a recent enough last known fix and then requests high-accuracy updates. Each accepted fix
 * is stored through RutaFacade and, when RestClient reports some network, sent with
 * enviarGeolocalizacion. onDestroy stops updates, disconnects and replaces the ongoing
 * notification with a dismissible route-finished one. START_STICKY asks the system to recreate the
 * service if its process is killed.
 */
package com.torbelor.belentrega;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.facade.RutaFacade;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.StringUtils;

public class LocalizacionService extends Service implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
	// constant
	public static final int idNotification = 1;// Id de la notificación.

	// Milliseconds per second
	private static final long ONE_SECOND = 1000;
	public static final int UPDATE_INTERVAL_IN_SECONDS = 80;
	/**
	 * 80 × 1000 = 80000 ms between requested updates; FASTEST_INTERVAL caps delivery at one per
	 * 60000 ms.
	 */
	private static final long UPDATE_INTERVAL = UPDATE_INTERVAL_IN_SECONDS
			* ONE_SECOND;// 80 segundos Update
							// frequency
	private static final int FASTEST_INTERVAL_IN_SECONDS = 60;
	private static final long FASTEST_INTERVAL = FASTEST_INTERVAL_IN_SECONDS
			* ONE_SECOND;// 1 minuto Update
							// frequency
	private static final float MIN_LAST_READ_ACCURACY = 500;
	private static final long ONE_MIN = 1000 * 60;
	/**
	 * 5 × 60000 = 300000 ms, the maximum age of a last known fix accepted in onConnected.
	 */
	private static final long FIVE_MIN = ONE_MIN * 5;
	// Notificación.
	Notification notification = null;
	NotificationManager notificationManager;
	// Variables para localización.
	LocationClient locationClient = null;
	LocationRequest locationRequest = null;
	/**
	 * locActual holds the raw last known fix. loc holds the last fix that was accepted and saved,
	 * which onLocationChanged compares new fixes against.
	 */
	Location locActual = null;
	Location loc = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The service itself serves as connection callbacks, failure listener and, later,
			// location listener.
			locationClient = new LocationClient(this, this, this);

			locationRequest = LocationRequest.create();
			// Use high accuracy
			locationRequest
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Set the update interval to 80 seconds
			locationRequest.setInterval(UPDATE_INTERVAL);
			// Set the fastest update interval to 1 minute
			locationRequest.setFastestInterval(FASTEST_INTERVAL);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void createNotificationRutaIniciada() {
		try {
			// Creando el action.
			Intent notificationIntent = new Intent(this,
					PedidoListaActivity.class);
			PendingIntent intentPedidos = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentText(
							getString(R.string.textSeInicioLaRuta)
									+ " "
									+ StringUtils
											.obtenerHoraActual())
					.setContentTitle(getString(R.string.textRutaIniciada))
					.setContentIntent(intentPedidos).setAutoCancel(false)
					.build();
			// FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
			notification.flags |= Notification.FLAG_NO_CLEAR;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		createNotificationRutaIniciada();
		// Each start command rebuilds the notification with the current time and calls connect
		// again.
		startForeground(idNotification, notification);
		iniciarLocalizacionService();
		return Service.START_STICKY;
	}

	private void iniciarLocalizacionService() {
		try {
			locationClient.connect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void guardarLocalizacion(Location loc) {
		try {
			RutaFacade.registrarGeolocalizacion(loc);//Registrar en base de datos.
			// Every fix is stored locally first; it is sent only when the network type is not
			// Ninguno. Any failure is only logged.
			if (!RestClient.getInternetState(this)
					.equals(InternetTipo.Ninguno)) {// Revisión de estado de
													// red.
				RutaFacade.enviarGeolocalizacion(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Armando el action.
			Intent intentActual = new Intent(this, PedidoListaActivity.class);
			Intent intentPadre = new Intent(this, InicioActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivities(this, 0,
					new Intent[] { intentPadre, intentActual },
					PendingIntent.FLAG_CANCEL_CURRENT);

			// Updates are removed before disconnecting, and only from a connected client, which
			// is the only one that accepts the call. stopForeground drops the ongoing
			// notification, and the same id is reused for an auto-cancel "route finished" notice
			// that opens InicioActivity with PedidoListaActivity on top.
			if (locationClient.isConnected())
				locationClient.removeLocationUpdates(this);
			locationClient.disconnect();
			stopForeground(true);
			notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentText(getString(R.string.textSeFinalizoLaRuta))
					.setContentTitle(getString(R.string.textRutaFinalizada))
					.setContentIntent(contentIntent).setAutoCancel(true)
					.build();
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(idNotification, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Failures are ignored: no updates are requested, and the service keeps running with its
	 * notification.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Without Play services available, nothing is saved and no updates are requested.
		if (servicesAvailable()) {
			// Solo se acepta una lectura de los últimos 5 minutos.
			loc = bestLastKnownLocation(MIN_LAST_READ_ACCURACY,
					System.currentTimeMillis() - FIVE_MIN);
			if (loc != null) {
				guardarLocalizacion(loc);
			}
			locationClient.requestLocationUpdates(locationRequest, this);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Record the new locations
		if (loc == null || location.getAccuracy() <= loc.getAccuracy()
				|| location.distanceTo(loc) > 29) {
			loc = location;
			guardarLocalizacion(loc);
		}
	}

	/**
	 * Only getLastLocation is a candidate. For example, a fix at 120 m that is 2 minutes old is
	 * returned, while one at 600 m or 6 minutes old gives null. When there is no fix, bestAccuracy
	 * stays at Float.MAX_VALUE and the result is null.
	 */
	private Location bestLastKnownLocation(float minAccuracy, long minTime) {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		locActual = locationClient.getLastLocation();
		if (locActual != null) {
			float accuracy = locActual.getAccuracy();
			long time = locActual.getTime();
			if (accuracy < bestAccuracy) {
				bestResult = locActual;
				bestAccuracy = accuracy;
				bestTime = time;
			}
		}

		// Return best reading or null
		if ((bestAccuracy > minAccuracy || bestTime < minTime)) {
			return null;
		} else {
			return bestResult;
		}
	}

	// Check for google play services avaliability
	private boolean servicesAvailable() {
		// Any code other than SUCCESS counts as unavailable.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			return false;
		}
	}
}
