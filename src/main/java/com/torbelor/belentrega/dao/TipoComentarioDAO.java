/*
 * Maps rows of the TipoComentario table to TipoObservacion objects and back, through the inherited
 * database handle and the shared ContentValues and cursor fields. Each write clears the shared
 * ContentValues first, so writes on one instance from two threads would mix values. Each method
 * catches its own exceptions, prints them, and returns an empty list, -1 or false instead of
 * throwing.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.TipoObservacion;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoComentarioDAO extends DAO {
	private static final String NOMBRE = "Nombre";

	public TipoComentarioDAO() {
		ID = "TipoComentarioID";
		TABLA = "TipoComentario";
	}

	@Override
	public ArrayList<TipoObservacion> listarElementos() {
		ArrayList<TipoObservacion> lst = new ArrayList<TipoObservacion>();
		try {
			// Reads all columns of all rows in no set order; an empty table leaves the list empty
			// because moveToFirst returns false.
			cursor = database.query(TABLA, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// cursorToObject swallows its own errors, so a row that fails to read still
					// adds a partly filled object.
					lst.add(cursorToObject(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return lst;
	}

	@Override
	public Object obtenerElemento(long id) {
		return null;
	}

	@Override
	public long insertarElemento(Object object) {
		long insert = -1;
		try {
			TipoObservacion tipoObservacion = (TipoObservacion) object;
			cv.clear();
			cv.put(ID, tipoObservacion.getTipoObservacionID());
			cv.put(NOMBRE, tipoObservacion.getDescripcion());

			insert = database.insert(TABLA, null, cv);
			// SQLiteDatabase.insert gives the new row id or -1 on error; any value at or below -1
			// comes out as exactly -1.
			insert = insert <= -1 ? -1 : insert;
		} catch (Exception ex) {
			ex.printStackTrace();
			insert = -1;
		}
		return insert;
	}

	@Override
	public boolean actualizarElemento(Object object) {
		boolean resultado = false;
		try {
			TipoObservacion tipoObservacion = (TipoObservacion) object;
			cv.clear();
			cv.put(NOMBRE, tipoObservacion.getDescripcion());

			// The ID is bound as text, so ID 7 becomes "7"; when no row matches, for example an
			// unknown ID, the result is false.
			int rowaffected = database.update(TABLA, cv, ID + " = ?",
					new String[] { tipoObservacion.getTipoObservacionID() + "" });
			resultado = rowaffected <= 0 ? false : true;
		} catch (Exception ex) {
			ex.printStackTrace();
			resultado = false;
		}
		return resultado;
	}

	@Override
	public boolean eliminarElemento(long id) {
		boolean resultado = false;
		try {
			int rowaffected = database.delete(TABLA, ID + " = ?", new String[] { id + "" });
			resultado = rowaffected <= 0 ? false : true;
		} catch (Exception ex) {
			ex.printStackTrace();
			resultado = false;
		}
		return resultado;
	}

	@Override
	protected TipoObservacion cursorToObject(Cursor cursor) {
		TipoObservacion tipoObservacion = new TipoObservacion();
		try {
			tipoObservacion.setTipoObservacionID(CursorUtils.verificarInteger(cursor, ID));
			tipoObservacion.setDescripcion(CursorUtils.verificarString(cursor, NOMBRE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoObservacion;
	}

	public boolean eliminarTabla() {
		try {
			// A null where clause removes every row; on an already empty table 0 rows are deleted,
			// so the result is false even though nothing failed.
			int rowsAffected = database.delete(TABLA, null, null);
			return rowsAffected > 0 ? true : false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
