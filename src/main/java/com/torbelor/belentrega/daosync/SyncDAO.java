/*
 * Base for the sync DAOs, holding both database handles, a cursor field that listarElementos fills
 * and closes, the table and key column names, and flag codes.
 */
package com.torbelor.belentrega.daosync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbelor.belentrega.dao.SQLDatabaseHelper;

import java.util.ArrayList;

public abstract class SyncDAO {

	protected Cursor cursor = null;
	protected ContentValues cv = null;

	/**
	 * Both handles are copied from SQLDatabaseHelper when the object is built, so they must be set
	 * there first. Later changes to those static fields are not seen by this object.
	 */
	protected SQLiteDatabase database = SQLDatabaseHelper.myDataBase;
	protected SQLiteDatabase databaseSync = SQLDatabaseHelper.myDataBaseSync;
	final protected String TIPO = "Flag";
	final protected String INSERTAR = "I";
	final protected String ACTUALIZAR = "U";
	final protected String ELIMINAR = "D";

	public String TABLA = "";
	public String ID = "";

	protected abstract ArrayList<?> listarElementos(String tipo);

	protected abstract Object cursorToObject(Cursor cursor);

	public abstract void insertarElementos();

	public abstract void actualizarElementos();

	public abstract void eliminarElementos();
}
