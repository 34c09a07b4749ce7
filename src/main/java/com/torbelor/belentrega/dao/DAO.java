/*
 * Abstract base for table access. It reads the SQLite handle from SQLDatabaseHelper.myDataBase
 * once, at construction, and holds a reusable cursor and ContentValues. Each subclass sets the
 * table and key names in its constructor.
 */
package com.torbelor.belentrega.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class DAO {

	protected SQLiteDatabase database;
	protected Cursor cursor;
	protected ContentValues cv;
	public String TABLA, ID;

	public DAO() {
		database = SQLDatabaseHelper.myDataBase;
		cursor = null;
		cv = new ContentValues();
		TABLA = "";
		ID = "";
	}

	protected abstract Object cursorToObject(Cursor cursor);

	public abstract ArrayList<?> listarElementos();

	public abstract Object obtenerElemento(long id);

	public abstract long insertarElemento(Object object);

	public abstract boolean actualizarElemento(Object object);

	public abstract boolean eliminarElemento(long id);

	/**
	 * Public entry point to the protected row mapping.
	 */
	public Object getEntidadFromCursor(Cursor cursor) {
		return cursorToObject(cursor);
	}
}
