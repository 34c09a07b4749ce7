/*
 * Plain ID and description pair that TipoIncidenciaSyncDAO fills from the TipoIncidenciaID and
 * Nombre columns. descripcion is null until it is set.
 */
package com.torbelor.belentrega.entity;

public class TipoIncidencia {
	private int tipoIncidenciaID;
	private String descripcion;

	public int getTipoIncidenciaID() {
		return tipoIncidenciaID;
	}

	public void setTipoIncidenciaID(int tipoIncidenciaID) {
		this.tipoIncidenciaID = tipoIncidenciaID;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
