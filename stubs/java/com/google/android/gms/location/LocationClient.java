/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands location work on to Android's LocationManager. connect() reports onConnected on the main
 * looper, as the real client does asynchronously; it never reports a failure.
 */
public class LocationClient implements GooglePlayServicesClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Skipped if disconnect() came first.
				if (connected) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	/** Also drops the location updates requested through this client. */
	public void disconnect() {
		for (LocationListener listener : listeners.keySet().toArray(new LocationListener[0])) {
			removeLocationUpdates(listener);
		}
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Newest last known fix over the GPS, network and passive providers, or null. */
	public Location getLastLocation() {
		// Android's per-provider last fixes take the place of the fused provider's single result.
		LocationManager manager = locationManager();
		if (manager == null) {
			return null;
		}
		Location newest = null;
		for (String provider : PROVIDERS) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException ex) {
				location = null;
			} catch (IllegalArgumentException ex) {
				location = null;
			}
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/** Registers with the GPS provider, at the request's interval, on the main looper. */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener adapter = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Priority and fastest interval never reach here, unlike the fused provider, which uses
		// both.
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
				request.getInterval(), 0, adapter, Looper.getMainLooper());
		listeners.put(listener, adapter);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener adapter = listeners.remove(listener);
		if (adapter != null) {
			locationManager().removeUpdates(adapter);
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
