/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.maps.model;

/** An icon for a marker; remembers the drawable resource it was made from. */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
