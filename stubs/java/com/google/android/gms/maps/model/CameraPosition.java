/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.maps.model;

/** Where the camera points. */
public final class CameraPosition {

	/**
	 * Only the target; the real class also keeps zoom, tilt and bearing.
	 */
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
