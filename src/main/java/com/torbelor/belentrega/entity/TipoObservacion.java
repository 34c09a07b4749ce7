/*
 * Plain ID and description pair that TipoComentarioSyncDAO fills from the TipoComentario table's
 * TipoComentarioID and Nombre columns. descripcion is null until it is set.
 */
package com.torbelor.belentrega.entity;

public class TipoObservacion {
	private int tipoObservacionID;
	private String descripcion;

	public int getTipoObservacionID() {
		return tipoObservacionID;
	}

	public void setTipoObservacionID(int tipoObservacionID) {
		this.tipoObservacionID = tipoObservacionID;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
