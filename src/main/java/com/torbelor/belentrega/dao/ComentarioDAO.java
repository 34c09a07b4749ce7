/*
 * Maps Comentario objects to rows of the Comentario table and back, and supports a sync cycle. New
 * comments are inserted with their sync flag, rows with the flag at 0 are read out, and the IDs of
 * those handled are later set to 1 in one update. The methods share the inherited cv and cursor
 * fields.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class ComentarioDAO extends SincroDAO {
	private static final String DETALLE = "Detalle";
	private static final String FECHA = "Fecha";
	private static final String TIPOCOMENTARIOID = "TipoComentarioID";

	public ComentarioDAO() {
		ID = "ComentarioID";
		TABLA = "Comentario";
	}

	@Override
	public ArrayList<Comentario> listarElementos() {
		return null;
	}

	@Override
	public Comentario obtenerElemento(long id) {
		return null;
	}

	/**
	 * Reads the ID, detail, type, sync flag and date from the cursor's current row, keeping the
	 * date as a string. On an exception the partly filled object is still returned.
	 */
	@Override
	protected Comentario cursorToObject(Cursor cursor) {
		Comentario comentario = new Comentario();
		try {
			comentario.setComentarioID(CursorUtils.verificarInteger(cursor, this.ID));
			comentario.setDetalle(CursorUtils.verificarString(cursor, ComentarioDAO.DETALLE));
			comentario.setTipoComentarioID(CursorUtils.verificarInteger(cursor, ComentarioDAO.TIPOCOMENTARIOID));
			comentario.setEstaSincronizado(CursorUtils.verificarBoolean(cursor, ComentarioDAO.ESTASINCRONIZADO));
			comentario.setFecha(CursorUtils.verificarString(cursor, ComentarioDAO.FECHA));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return comentario;
	}

	@Override
	public long insertarElemento(Object object) {
		// Returns the new row ID, or -1 when the insert fails, the argument is not a Comentario,
		// or anything throws. No ComentarioID is put, so the table supplies it.
		long insert = -1;
		try {
			Comentario comentario = (Comentario) object;
			cv.clear();
			cv.put(ComentarioDAO.DETALLE, comentario.getDetalle());
			cv.put(ComentarioDAO.TIPOCOMENTARIOID, comentario.getTipoComentarioID());
			cv.put(ComentarioDAO.ESTASINCRONIZADO, comentario.isEstaSincronizado());
			cv.put(ComentarioDAO.FECHA, comentario.getFecha());
			insert = database.insert(TABLA, null, cv);
			if (insert <= -1)
				insert = -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return insert;
	}

	@Override
	public boolean actualizarElemento(Object object) {
		return false;
	}

	@Override
	public boolean eliminarElemento(long id) {
		return false;
	}

	@Override
	public ArrayList<Comentario> listarElementosNoSincronizados() {
		ArrayList<Comentario> lst = new ArrayList<Comentario>();
		try {
			// Each row with the sync flag at 0 becomes one Comentario, in query order. Errors are
			// printed and the rows read so far are returned.
			cursor = database.query(TABLA, null, ESTASINCRONIZADO + " = " + 0, null, null, null, null);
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
	public boolean actualizarElementos(ArrayList<?> lstElementos) {
		boolean actualizado = false;
		String whereClause = "";
		try {
			database.beginTransaction();
			// Builds the ID list, so IDs 4 and 9 give "ComentarioID in (4,9)". With an empty list
			// no row is updated and the result is false.
			for (int i = 0; i < lstElementos.size(); i++) {
				if (whereClause.length() > 0)
					whereClause += ",";
				whereClause += ((Comentario) lstElementos.get(i)).getComentarioID();
			}
			cv.clear();
			cv.put(ESTASINCRONIZADO, "1");
			int rowsAffected = database.update(TABLA, cv, ID + " in (" + whereClause + ")", null);
			if (rowsAffected > 0)
				actualizado = true;
			// Commits only when the update did not throw; otherwise endTransaction in finally
			// rolls back.
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return actualizado;
	}
}
