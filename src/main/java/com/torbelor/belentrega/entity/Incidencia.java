/*
 * Carrier-reported incident with free-text detail, a date kept as a string, a numeric type and a
 * flag. The flag marks whether it has reached the server; the tests wait for it to turn to 1 after
 * sending.
 */
package com.torbelor.belentrega.entity;

/**
 * Incidencia reportada por el transportista.
 */
public class Incidencia {
	private long incidenciaID;
	private String detalle;
	/**
	 * The date is kept as text; its format is whatever the caller supplies.
	 */
	private String fecha;
	/**
	 * The tests expect the incident-type spinner position plus one here; for example, position 2
	 * gives 3.
	 */
	private int tipoIncidencia;
	private boolean estaSincronizado;

	/**
	 * Text starts as "" and the incident starts unsynchronized.
	 */
	public Incidencia() {
		detalle = "";
		fecha = "";
		estaSincronizado = false;
	}

	public long getIncidenciaID() {
		return incidenciaID;
	}

	public void setIncidenciaID(long incidenciaID) {
		this.incidenciaID = incidenciaID;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public int getTipoIncidencia() {
		return tipoIncidencia;
	}

	public void setTipoIncidencia(int tipoIncidencia) {
		this.tipoIncidencia = tipoIncidencia;
	}

	public boolean isEstaSincronizado() {
		return estaSincronizado;
	}

	public void setEstaSincronizado(boolean estaSincronizado) {
		this.estaSincronizado = estaSincronizado;
	}
}
