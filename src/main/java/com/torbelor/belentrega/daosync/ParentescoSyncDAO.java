/*
 * Loads Parentesco rows from the sync database into the local database through ParentescoDAO. The
 * insert and update passes both read the whole sync table and push each mapped row to the local
 * DAO, yielding between rows. The delete pass clears the entire local table without reading sync
 * rows.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.ParentescoDAO;
import com.torbelor.belentrega.entity.Parentesco;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class ParentescoSyncDAO extends SyncDAO {

	private static final String NOMBRE = "Nombre";

	public ParentescoSyncDAO() {
		super();
		ID = "ParentescoID";
		TABLA = "Parentesco";
	}

	@Override
	protected ArrayList<Parentesco> listarElementos(String tipo) {
		ArrayList<Parentesco> lst = new ArrayList<Parentesco>();
		try {
			// Reads every row with no filter, and closes the cursor in finally even if mapping
			// throws.
			cursor = databaseSync.query(TABLA, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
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
	protected Parentesco cursorToObject(Cursor cursor) {
		Parentesco parentesco = new Parentesco();
		try {
			// ID is read as an integer and Nombre as text; if one read fails, the other may stay
			// unset, but the object is still returned.
			parentesco.setParentescoID(CursorUtils.verificarInteger(cursor, ID));
			parentesco.setNombre(CursorUtils.verificarString(cursor, NOMBRE));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return parentesco;
	}

	@Override
	public void insertarElementos() {
		ArrayList<Parentesco> lst = new ArrayList<Parentesco>();
		try {
			lst.addAll(listarElementos("I"));
			ParentescoDAO daoParentesco = new ParentescoDAO();
			for (int i = 0; i < lst.size(); i++) {
				// Each insert result is ignored, so one failed row does not stop the rest; an
				// exception stops the loop.
				daoParentesco.insertarElemento(lst.get(i));
				// Yields the caller's transaction on the local database to a waiting thread
				// between rows.
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void actualizarElementos() {
		ArrayList<Parentesco> lst = new ArrayList<Parentesco>();
		try {
			lst.addAll(listarElementos("U"));
			ParentescoDAO daoParentesco = new ParentescoDAO();
			for (int i = 0; i < lst.size(); i++) {
				daoParentesco.actualizarElemento(lst.get(i));
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void eliminarElementos() {
		try {
			ParentescoDAO daoParentesco = new ParentescoDAO();
			// Clears all local rows on every call, whatever the sync table contains.
			daoParentesco.eliminarTabla();
			database.yieldIfContendedSafely();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
