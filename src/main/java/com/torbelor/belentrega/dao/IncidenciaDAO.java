package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

/**
 * Keeps incident rows with IncidenciaID, Detalle, Fecha, type and a sync flag. Only insert, the
 * unsynced listing and the mark-as-synced update do work.
 */
public class IncidenciaDAO extends SincroDAO {

	/**
	 * Detalle de la incidencia
	 */
	private static final String DETALLE = "Detalle";

	/**
	 * Fecha del evento
	 */
	private static final String FECHA = "Fecha";

	/**
	 * Tipo de la incidencia
	 */
	private static final String TIPO_INCIDENCIA = "TipoIncidenciaID";

	/**
	 * Constructor
	 * 
	 */
	public IncidenciaDAO() {
		this.TABLA = "Incidencia";
		this.ID = "IncidenciaID";
	}

	@Override
	public ArrayList<Incidencia> listarElementos() {
		return null;
	}

	@Override
	public Incidencia obtenerElemento(long id) {
		return null;
	}

	@Override
	public long insertarElemento(Object object) {
		long id = 0;
		try {
			Incidencia incidencia = (Incidencia) object;
			cv.clear();
			cv.put(DETALLE, incidencia.getDetalle());
			cv.put(ESTASINCRONIZADO, incidencia.isEstaSincronizado());
			cv.put(FECHA, incidencia.getFecha());
			cv.put(TIPO_INCIDENCIA, incidencia.getTipoIncidencia());
			id = database.insert(TABLA, null, cv);
			if (id <= -1) {
				id = -1;
			}
		} catch (Exception ex) {
			id = -1;
			ex.printStackTrace();
		}
		return id;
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
	protected Incidencia cursorToObject(Cursor cursor) {
		Incidencia incidencia = new Incidencia();
		// An exception here leaves the later fields unset, and the partial object is still
		// returned.
		try {
			incidencia.setIncidenciaID(CursorUtils.verificarLong(cursor, ID));
			incidencia
					.setDetalle(CursorUtils.verificarString(cursor, DETALLE));
			incidencia.setFecha(CursorUtils.verificarString(cursor, FECHA));
			incidencia.setEstaSincronizado(CursorUtils.verificarBoolean(cursor,
					ESTASINCRONIZADO));
			incidencia.setTipoIncidencia(CursorUtils.verificarInteger(cursor,
					TIPO_INCIDENCIA));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return incidencia;
	}

	@Override
	public ArrayList<Incidencia> listarElementosNoSincronizados() {
		ArrayList<Incidencia> lst = new ArrayList<Incidencia>();
		try {
			// Only rows with the flag at 0 are returned. The list is empty when none match or the
			// query fails.
			cursor = database
					.query(TABLA, null,
							ESTASINCRONIZADO + " = " + "0",
							null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					lst.add(this.cursorToObject(cursor));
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
	public boolean actualizarElementos(ArrayList<?> lstElementos) {
		boolean actualizado = false;
		try {
			// Only the rows in lstElementos are flagged 1, so one inserted after they were listed
			// stays unsynced. Returns true if any row changed, and false on an empty list or an
			// error.
			database.beginTransaction();

			// Marca las incidencias enviadas como sincronizadas
			cv.clear();
			cv.put(ESTASINCRONIZADO, "1");
			int rowaffected = 0;
			for (Object incidencia : lstElementos)
				rowaffected += database.update(TABLA, cv, ID + " = ?",
						new String[] { ((Incidencia) incidencia).getIncidenciaID() + "" });
			if (rowaffected > 0) {
				actualizado = true;
			} else {
				actualizado = false;
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return actualizado;
	}
}
