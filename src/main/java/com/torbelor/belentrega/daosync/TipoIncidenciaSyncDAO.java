/*
 * Reads each row of the TipoIncidencia table in the sync database into a TipoIncidencia, taking
 * its ID from TipoIncidenciaID and its description from Nombre. It then inserts the objects one at
 * a time into the main database through TipoIncidenciaDAO. insertarElementos drives
 * listarElementos, which calls cursorToObject for each row. eliminarElementos hands the clearing
 * work to the same DAO.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.TipoIncidenciaDAO;
import com.torbelor.belentrega.entity.TipoIncidencia;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoIncidenciaSyncDAO extends SyncDAO {

	private static final String NOMBRE = "Nombre";

	public TipoIncidenciaSyncDAO() {
		super();
		this.ID = "TipoIncidenciaID";
		this.TABLA = "TipoIncidencia";
	}

	@Override
	protected ArrayList<TipoIncidencia> listarElementos(String tipo) {
		ArrayList<TipoIncidencia> lst;
		lst = new ArrayList<>();
		try {
			cursor = databaseSync.query(TABLA, null, null, null, null, null,
					null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					lst.add(cursorToObject(cursor));
					cursor.moveToNext();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lst;
	}

	@Override
	protected TipoIncidencia cursorToObject(Cursor cursor) {
		TipoIncidencia tipoIncidencia = new TipoIncidencia();
		try {
			// A read failure is printed and the object is still returned. If the ID read fails
			// first, the object keeps ID 0 and a null descripcion, since TipoIncidencia has no
			// constructor that sets them.
			tipoIncidencia.setTipoIncidenciaID(CursorUtils.verificarInteger(
					cursor, ID));
			tipoIncidencia.setDescripcion(CursorUtils.verificarString(cursor,
					NOMBRE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoIncidencia;
	}

	@Override
	public void insertarElementos() {
		ArrayList<TipoIncidencia> lst = new ArrayList<>();
		try {
			lst.addAll(this.listarElementos(INSERTAR));
			TipoIncidenciaDAO daoTipoIncidencia = new TipoIncidenciaDAO();
			// Each insert is followed by a yield on the main database so that waiting threads can
			// run. An exception stops the loop and leaves the later rows uninserted.
			for (int i = 0; i < lst.size(); i++) {
				daoTipoIncidencia.insertarElemento(lst.get(i));
				database.yieldIfContendedSafely();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void actualizarElementos() {
	}

	@Override
	public void eliminarElementos() {
		try {
			TipoIncidenciaDAO daoTipoIncidencia = new TipoIncidenciaDAO();
			daoTipoIncidencia.eliminarTabla();
			database.yieldIfContendedSafely();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
