/*
 * Serializable delivery proof that travels between the delivery screens. It records who received
 * the order, their document number and type, a relationship id, the signature text, the address
 * and coordinates, a sync flag and the owning Pedido. The tests pass it as an intent extra, so
 * serializing a Cargo also carries its Pedido with it.
 */
package com.torbelor.belentrega.entity;

import java.io.Serializable;

/**
 * Constancia de entrega: quien recibio, su documento, la firma y el lugar.
 */
public class Cargo implements Serializable {
	private static final long serialVersionUID = 3207420391183356211L;
	/**
	 * Stays 0 until an id is assigned; nothing in this class generates it.
	 */
	private long cargoID;
	private String nombre;
	private String direccion;
	/**
	 * The tests read the stored signature column back as a Base64 string that decodes to JPEG
	 * bytes.
	 */
	private String firma;
	/**
	 * Latitude and longitude default to 0.0 until set, so 0.0 cannot be told apart from "no fix".
	 */
	private double latitud;
	private double longitud;
	private String numeroDocumento;
	private String observacion;
	/**
	 * The tests expect this id to be the relationship spinner position plus one; for example,
	 * position 2 gives 3.
	 */
	private int paretescoID;
	/**
	 * The same rule holds here: document-type spinner position 1 gives 2.
	 */
	private int tipoDocumentoID;
	private boolean estaSincronizado;
	private Pedido pedido;

	/**
	 * Every text field starts as "" so screens and persistence code can read or measure it without
	 * a null check; the sync flag starts false until the record is sent.
	 */
	public Cargo() {
		nombre = "";
		direccion = "";
		firma = "";
		numeroDocumento = "";
		observacion = "";
		estaSincronizado = false;
	}

	public long getCargoID() {
		return cargoID;
	}

	public void setCargoID(long cargoID) {
		this.cargoID = cargoID;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getFirma() {
		return firma;
	}

	public void setFirma(String firma) {
		this.firma = firma;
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

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public int getParetescoID() {
		return paretescoID;
	}

	public void setParetescoID(int paretescoID) {
		this.paretescoID = paretescoID;
	}

	public int getTipoDocumentoID() {
		return tipoDocumentoID;
	}

	public void setTipoDocumentoID(int tipoDocumentoID) {
		this.tipoDocumentoID = tipoDocumentoID;
	}

	public boolean isEstaSincronizado() {
		return estaSincronizado;
	}

	public void setEstaSincronizado(boolean estaSincronizado) {
		this.estaSincronizado = estaSincronizado;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}
}
