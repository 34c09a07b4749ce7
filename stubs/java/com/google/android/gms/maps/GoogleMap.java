/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing and keeps what it is given: the camera, markers and polylines. The
 * getters are for tests.
 */
public final class GoogleMap {

	private final List<MarkerOptions> marcadores = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polilineas = new ArrayList<PolylineOptions>();
	private CameraPosition camara;

	GoogleMap() {
	}

	/**
	 * Ignored here; the real map turns on its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		camara = update.posicion;
	}

	public void animateCamera(CameraUpdate update) {
		camara = update.posicion;
	}

	/**
	 * Returns nothing, while the real map returns the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		marcadores.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polilineas.add(options);
	}

	/** Removes markers and polylines; the camera stays where it is. */
	public void clear() {
		marcadores.clear();
		polilineas.clear();
	}

	/** Camera after the last move or animation (target), or null if it never moved. */
	public CameraPosition getCameraPosition() {
		return camara;
	}

	public List<MarkerOptions> getMarcadores() {
		return marcadores;
	}

	public List<PolylineOptions> getPolilineas() {
		return polilineas;
	}
}
