/*
 * Plain ID and name pair. With no constructor, parentescoID starts at 0 and nombre starts as null.
 */
package com.torbelor.belentrega.entity;

public class Parentesco {
	private int parentescoID;
	private String nombre;

	public int getParentescoID() {
		return parentescoID;
	}

	public void setParentescoID(int parentescoID) {
		this.parentescoID = parentescoID;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
