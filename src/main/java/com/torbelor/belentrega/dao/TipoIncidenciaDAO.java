/*
 * Handles the TipoIncidencia table as TipoIncidencia objects: all rows are listed, and single rows
 * are inserted, renamed or deleted by ID, or the table is emptied. Each operation runs on the
 * inherited database and reuses the shared cursor and ContentValues fields, and no operation
 * rethrows; errors are printed and become an empty list, -1 or false.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.TipoIncidencia;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoIncidenciaDAO extends DAO {
	private static final String NOMBRE = "Nombre";

	public TipoIncidenciaDAO() {
		ID = "TipoIncidenciaID";
		TABLA = "TipoIncidencia";
	}

	@Override
	public ArrayList<TipoIncidencia> listarElementos() {
		ArrayList<TipoIncidencia> lst = new ArrayList<TipoIncidencia>();
		try {
			// Fetches all rows unfiltered; the finally block closes the cursor whether or not the
			// loop finished.
			cursor = database.query(TABLA, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// Partial rows are still appended because mapping errors are swallowed in
					// cursorToObject.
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
			TipoIncidencia tipoIncidencia = (TipoIncidencia) object;
			cv.clear();
			cv.put(ID, tipoIncidencia.getTipoIncidenciaID());
			cv.put(NOMBRE, tipoIncidencia.getDescripcion());

			insert = database.insert(TABLA, null, cv);
			// A successful insert keeps its row id; -1 or anything lower from the platform is
			// reported as -1.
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
			TipoIncidencia tipoIncidencia = (TipoIncidencia) object;
			cv.clear();
			cv.put(NOMBRE, tipoIncidencia.getDescripcion());

			// Matches on the ID column with the ID bound as text, such as 12 as "12"; no matching
			// row returns false.
			int rowaffected = database.update(TABLA, cv, ID + " = ?",
					new String[] { tipoIncidencia.getTipoIncidenciaID() + "" });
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
			// The long id goes in as a string argument; deleting an ID that is absent affects 0
			// rows and returns false.
			int rowaffected = database.delete(TABLA, ID + " = ?", new String[] { id + "" });
			resultado = rowaffected <= 0 ? false : true;
		} catch (Exception ex) {
			ex.printStackTrace();
			resultado = false;
		}
		return resultado;
	}

	@Override
	protected TipoIncidencia cursorToObject(Cursor cursor) {
		TipoIncidencia tipoIncidencia = new TipoIncidencia();
		try {
			tipoIncidencia.setTipoIncidenciaID(CursorUtils.verificarInteger(cursor, ID));
			tipoIncidencia.setDescripcion(CursorUtils.verificarString(cursor, NOMBRE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoIncidencia;
	}

	public boolean eliminarTabla() {
		try {
			// Removes every row; a table that is already empty returns false.
			int rowsAffected = database.delete(TABLA, null, null);
			return rowsAffected > 0 ? true : false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
