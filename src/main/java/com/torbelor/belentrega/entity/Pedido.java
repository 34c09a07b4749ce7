/*
 * Holds one order as a serializable data object: its state, route start and end strings, order and
 * box numbers, linked cargo and comment IDs, coordinates, recipient, visibility and a sync flag.
 * PedidoSyncDAO fills every field except the coordinates, the recipient and the visibility flag
 * from sync rows.
 */
package com.torbelor.belentrega.entity;

import com.torbelor.belentrega.belentregaenum.EstadoTipo;

import java.io.Serializable;

public class Pedido implements Serializable{
	/**
	 * The ID is fixed, so changing the class does not by itself change the stream ID. Serializing
	 * a Pedido with a non-null destinatario also needs Destinatario to be Serializable, or a
	 * NotSerializableException is thrown.
	 */
	private static final long serialVersionUID = 8701871524587022333L;
	private long pedidoID;	
	private EstadoTipo estado;
	private long cargoID;
	private long comentarioID;
	private boolean estaSincronizado;
	private String inicioRuta;
	private String finRuta;
	private double latitud;
	private double longitud;
	private String numPedido;
	private int numCaja;

	private Destinatario destinatario;
	private boolean visible;
	
	/**
	 * estado starts as Pendiente, which PedidoSyncDAO keeps when no state name matches. The
	 * strings start empty, the numbers at 0, destinatario as null, and visible as true.
	 */
	public Pedido() {
		estado = EstadoTipo.Pendiente;
		setPedidoID(0L);
		cargoID = 0L;
		comentarioID = 0L;
		estaSincronizado = false;
		inicioRuta = "";
		finRuta = "";
		latitud = 0;
		longitud = 0;
		numPedido = "";
		numCaja = 0;		
		setDestinatario(null);
		setVisible(true);

	}
	
	public EstadoTipo getEstado() {
		return estado;
	}

	public void setEstado(EstadoTipo estado) {
		this.estado = estado;
	}

	public long getCargoID() {
		return cargoID;
	}

	public void setCargoID(long cargoID) {
		this.cargoID = cargoID;
	}

	public long getComentarioID() {
		return comentarioID;
	}

	public void setComentarioID(long comentarioID) {
		this.comentarioID = comentarioID;
	}

	public boolean isEstaSincronizado() {
		return estaSincronizado;
	}

	public void setEstaSincronizado(boolean estaSincronizado) {
		this.estaSincronizado = estaSincronizado;
	}

	public String getInicioRuta() {
		return inicioRuta;
	}

	public void setInicioRuta(String inicioRuta) {
		this.inicioRuta = inicioRuta;
	}

	public String getFinRuta() {
		return finRuta;
	}

	public void setFinRuta(String finRuta) {
		this.finRuta = finRuta;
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

	public Destinatario getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(Destinatario destinatario) {
		this.destinatario = destinatario;
	}


	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public long getPedidoID() {
		return pedidoID;
	}

	public void setPedidoID(long pedidoID) {
		this.pedidoID = pedidoID;
	}

	public String getNumPedido() {
		return numPedido;
	}

	public void setNumPedido(String numPedido) {
		this.numPedido = numPedido;
	}

	public int getNumCaja() {
		return numCaja;
	}

	public void setNumCaja(int numCaja) {
		this.numCaja = numCaja;
	}

	
}
