/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.maps.model;

/** Where the camera points: target and zoom level. */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
