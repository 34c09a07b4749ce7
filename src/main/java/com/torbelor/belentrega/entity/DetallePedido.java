/*
 * Plain holder for one product line of an order, linked to it by pedidoID. Unlike the other
 * entities it has no constructor, so its strings start as null.
 */
package com.torbelor.belentrega.entity;

/**
 * Linea de producto de un pedido.
 */
public class DetallePedido {
	private long detallePedidoID;
	private long pedidoID;
	/**
	 * Null until set, since no constructor fills it.
	 */
	private String codProducto;
	private String nombreProducto;
	/**
	 * A double, so fractional quantities such as 2.5 can be held.
	 */
	private double cantidad;

	public long getDetallePedidoID() {
		return detallePedidoID;
	}

	public void setDetallePedidoID(long detallePedidoID) {
		this.detallePedidoID = detallePedidoID;
	}

	public long getPedidoID() {
		return pedidoID;
	}

	public void setPedidoID(long pedidoID) {
		this.pedidoID = pedidoID;
	}

	public String getCodProducto() {
		return codProducto;
	}

	public void setCodProducto(String codProducto) {
		this.codProducto = codProducto;
	}

	public String getNombreProducto() {
		return nombreProducto;
	}

	public void setNombreProducto(String nombreProducto) {
		this.nombreProducto = nombreProducto;
	}

	public double getCantidad() {
		return cantidad;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}
}
