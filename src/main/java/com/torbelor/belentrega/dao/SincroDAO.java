/*
 * Declares the abstract contract that synchronizable table-access classes implement: list all rows
 * or unsynchronized rows, fetch by long code, insert, update one or many, delete, and build an
 * entity from a cursor row.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import java.util.ArrayList;

public abstract class SincroDAO extends DAO {
	public static final String ESTASINCRONIZADO = "EstaSincronizado";

	public SincroDAO() {
		super();
	}

	/**
	 * Returns a raw list, so callers must cast each element to the concrete entity.
	 */
	@SuppressWarnings("rawtypes")
	public abstract ArrayList listarElementosNoSincronizados();

	public abstract Object obtenerElemento(long code);

	@SuppressWarnings("rawtypes")
	public abstract ArrayList listarElementos();

	public abstract long insertarElemento(Object object);

	public abstract boolean actualizarElemento(Object object);

	public abstract boolean actualizarElementos(ArrayList<?> list);

	public abstract boolean eliminarElemento(long code);

	protected abstract Object cursorToObject(Cursor cursor);
}
