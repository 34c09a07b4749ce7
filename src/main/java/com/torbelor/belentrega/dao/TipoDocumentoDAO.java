/*
 * Reads and writes the TipoDocumento table as TipoDocumento entities, using the inherited
 * database, cursor and ContentValues fields set up for the ID column and table name given in the
 * constructor. Each write rebuilds the shared ContentValues from scratch, and each failure is
 * printed and turned into an empty list, -1 or false.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.TipoDocumento;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoDocumentoDAO extends DAO {
	private static final String NOMBRE = "Nombre";

	public TipoDocumentoDAO() {
		ID = "TipoDocumentoID";
		TABLA = "TipoDocumento";
	}

	@Override
	public ArrayList<TipoDocumento> listarElementos() {
		ArrayList<TipoDocumento> lst = new ArrayList<TipoDocumento>();
		try {
			// A query with no selection, grouping or order, so every row comes back; if
			// moveToFirst is false the loop is skipped.
			cursor = database.query(TABLA, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// A row that fails to map still yields an object, because cursorToObject
					// catches errors itself.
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
			TipoDocumento tipoDocumento = (TipoDocumento) object;
			cv.clear();
			cv.put(ID, tipoDocumento.getTipoDocumentoID());
			cv.put(NOMBRE, tipoDocumento.getDescripcion());

			insert = database.insert(TABLA, null, cv);
			// Keeps the platform's -1 error value and clamps anything below it to -1; a cast
			// failure is caught and also gives -1.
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
			TipoDocumento tipoDocumento = (TipoDocumento) object;
			cv.clear();
			cv.put(NOMBRE, tipoDocumento.getDescripcion());

			// Only the Nombre column changes; the row is matched by the ID turned to a string, and
			// 0 affected rows gives false.
			int rowaffected = database.update(TABLA, cv, ID + " = ?",
					new String[] { tipoDocumento.getTipoDocumentoID() + "" });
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
	protected TipoDocumento cursorToObject(Cursor cursor) {
		TipoDocumento tipoDocumento = new TipoDocumento();
		try {
			tipoDocumento.setTipoDocumentoID(CursorUtils.verificarInteger(cursor, ID));
			tipoDocumento.setDescripcion(CursorUtils.verificarString(cursor, NOMBRE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoDocumento;
	}

	public boolean eliminarTabla() {
		try {
			// Deletes all rows; returns true only if at least one row existed, so emptying an
			// empty table reports false.
			int rowsAffected = database.delete(TABLA, null, null);
			return rowsAffected > 0 ? true : false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
