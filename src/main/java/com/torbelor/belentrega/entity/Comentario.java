/*
 * Holds one comment as a plain data object: its detail text, a date string, a comment-type ID, the
 * Pedido it belongs to and a synchronized flag.
 */
package com.torbelor.belentrega.entity;

public class Comentario {

	private long comentarioID;
	private String detalle;
	private boolean estaSincronizado;
	private int tipoComentarioID;
	/**
	 * The Pedido is held by reference, not by ID, so changes made to that Pedido are seen through
	 * getPedido.
	 */
	private Pedido pedido;
	private String fecha;

	/**
	 * The strings start empty rather than null, and the flag starts false. tipoComentarioID stays
	 * 0 and pedido stays null until they are set.
	 */
	public Comentario() {
		comentarioID = 0L;
		detalle = "";
		estaSincronizado = false;
		fecha = "";
	}

	public long getComentarioID() {
		return comentarioID;
	}

	public void setComentarioID(long comentarioID) {
		this.comentarioID = comentarioID;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public boolean isEstaSincronizado() {
		return estaSincronizado;
	}

	public void setEstaSincronizado(boolean estaSincronizado) {
		this.estaSincronizado = estaSincronizado;
	}

	public int getTipoComentarioID() {
		return tipoComentarioID;
	}

	public void setTipoComentarioID(int tipoComentarioID) {
		this.tipoComentarioID = tipoComentarioID;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

}
