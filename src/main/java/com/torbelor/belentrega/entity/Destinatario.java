/*
 * Serializable receiver of an order, tied to a delivery through entregaID. The no-argument
 * constructor turns every text field into "" so screens can call length() on them. Coordinates
 * stay 0.0 until set. The delivery-data screen prefills the receiver name and document from this
 * object, as the tests check.
 */
package com.torbelor.belentrega.entity;

import java.io.Serializable;

/**
 * Receptor de un pedido. Los textos nunca son null, las pantallas leen su largo.
 */
public class Destinatario implements Serializable {
	private static final long serialVersionUID = -5327166405281187645L;
	/**
	 * Starts at 0 until a stored row's id is assigned.
	 */
	private long destinatarioID;
	/**
	 * Links the receiver to its delivery; a default of 0 points at no delivery.
	 */
	private long entregaID;
	/**
	 * Code value kept as text, distinct from the numeric destinatarioID.
	 */
	private String codDestinatario;
	private String nombre;
	private String apellido;
	private String direccion;
	/**
	 * Document number as free text; the tests seed it with punctuation, as in "12.345.678-5".
	 */
	private String documentoIdentidad;
	private String telefonoFijo;
	private String telefonoMovil;
	private double latitud;
	private double longitud;

	/**
	 * Numeric fields and coordinates keep their Java defaults of 0; only the strings are filled,
	 * so none of them starts as null.
	 */
	public Destinatario() {
		codDestinatario = "";
		nombre = "";
		apellido = "";
		direccion = "";
		documentoIdentidad = "";
		telefonoFijo = "";
		telefonoMovil = "";
	}

	public long getDestinatarioID() {
		return destinatarioID;
	}

	public void setDestinatarioID(long destinatarioID) {
		this.destinatarioID = destinatarioID;
	}

	public long getEntregaID() {
		return entregaID;
	}

	public void setEntregaID(long entregaID) {
		this.entregaID = entregaID;
	}

	public String getCodDestinatario() {
		return codDestinatario;
	}

	public void setCodDestinatario(String codDestinatario) {
		this.codDestinatario = codDestinatario;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getDocumentoIdentidad() {
		return documentoIdentidad;
	}

	public void setDocumentoIdentidad(String documentoIdentidad) {
		this.documentoIdentidad = documentoIdentidad;
	}

	public String getTelefonoFijo() {
		return telefonoFijo;
	}

	public void setTelefonoFijo(String telefonoFijo) {
		this.telefonoFijo = telefonoFijo;
	}

	public String getTelefonoMovil() {
		return telefonoMovil;
	}

	public void setTelefonoMovil(String telefonoMovil) {
		this.telefonoMovil = telefonoMovil;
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
