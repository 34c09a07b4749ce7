/*
 * Id and description pair for an identity document type; both stay at their defaults (0 and null)
 * until set.
 */
package com.torbelor.belentrega.entity;

/**
 * Tipo de documento de identidad.
 */
public class TipoDocumento {
	private int tipoDocumentoID;
	private String descripcion;

	public int getTipoDocumentoID() {
		return tipoDocumentoID;
	}

	public void setTipoDocumentoID(int tipoDocumentoID) {
		this.tipoDocumentoID = tipoDocumentoID;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
