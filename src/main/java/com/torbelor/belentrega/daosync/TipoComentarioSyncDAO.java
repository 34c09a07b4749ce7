/*
 * Reads each row of the TipoComentario table in the sync database into a TipoObservacion, taking
 * its ID from TipoComentarioID and its description from Nombre. It then inserts the objects one at
 * a time into the main database through TipoComentarioDAO. insertarElementos drives
 * listarElementos, which calls cursorToObject for each row. eliminarElementos hands the clearing
 * work to the same DAO.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.TipoComentarioDAO;
import com.torbelor.belentrega.entity.TipoObservacion;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoComentarioSyncDAO extends SyncDAO {

	private static final String NOMBRE = "Nombre";

	public TipoComentarioSyncDAO() {
		super();
		this.ID = "TipoComentarioID";
		this.TABLA = "TipoComentario";
	}

	@Override
	protected ArrayList<TipoObservacion> listarElementos(String tipo) {
		ArrayList<TipoObservacion> lst;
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
	protected TipoObservacion cursorToObject(Cursor cursor) {
		TipoObservacion tipoObservacion = new TipoObservacion();
		// Errors are printed and the half-filled object is still returned and added to the list.
		// If reading Nombre fails, the ID is set but the description stays null.
		try {
			tipoObservacion.setTipoObservacionID(CursorUtils.verificarInteger(cursor, ID));
			tipoObservacion.setDescripcion(CursorUtils.verificarString(cursor,
					NOMBRE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoObservacion;
	}

	@Override
	public void insertarElementos() {
		ArrayList<TipoObservacion> lst = new ArrayList<>();
		try {
			lst.addAll(this.listarElementos(INSERTAR));
			TipoComentarioDAO daoTipoComentario = new TipoComentarioDAO();
			// yieldIfContendedSafely lets other threads waiting on the main database's lock run
			// between inserts. An exception ends the loop, so later rows are not inserted.
			for (int i = 0; i < lst.size(); i++) {
				daoTipoComentario.insertarElemento(lst.get(i));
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
			TipoComentarioDAO daoTipoComentario = new TipoComentarioDAO();
			daoTipoComentario.eliminarTabla();
			database.yieldIfContendedSafely();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
