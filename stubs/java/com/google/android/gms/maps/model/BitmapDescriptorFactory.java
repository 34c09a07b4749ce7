/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
