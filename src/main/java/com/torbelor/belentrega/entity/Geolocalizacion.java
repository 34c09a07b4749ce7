/*
 * Holds one position reading: latitude, longitude, a date string, an ID and a synchronized flag.
 */
package com.torbelor.belentrega.entity;

public class Geolocalizacion {

	private long geolocalizacionID;
	private String fecha;
	private boolean estaSincronizado;
	private double latitud;
	private double longitud;

	/**
	 * The coordinates default to 0.0, which is also a real point, so an unset reading cannot be
	 * told apart from one taken there. fecha starts empty, not null.
	 */
	public Geolocalizacion() {
		geolocalizacionID = 0L;
		fecha = "";
		estaSincronizado = false;
		latitud = 0.0;
		longitud = 0.0;
	}

	public long getGeolocalizacionID() {
		return geolocalizacionID;
	}

	public void setGeolocalizacionID(long geolocalizacionID) {
		this.geolocalizacionID = geolocalizacionID;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public boolean isEstaSincronizado() {
		return estaSincronizado;
	}

	public void setEstaSincronizado(boolean isEstaSincronizado) {
		this.estaSincronizado = isEstaSincronizado;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
}
