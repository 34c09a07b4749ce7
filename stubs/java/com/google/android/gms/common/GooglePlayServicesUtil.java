/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** The stand-in is always available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here; the real check reports missing or outdated Play services.
		return ConnectionResult.SUCCESS;
	}
}
