/*
 * Writes GPS positions into the Geolocalizacion table, reads back the rows whose sync flag is 0,
 * and sets that flag to 1 for the rows it is given. Writes go through the inherited cv and
 * database members, and reads go through cursorToObject.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.Geolocalizacion;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class GeolocalizacionDAO extends SincroDAO {
	/**
	 * Latitud
	 */
	private static final String LATITUD = "Latitud";
	/**
	 * Longitud
	 */
	private static final String LONGITUD = "Longitud";
	/**
	 * Fecha
	 */
	private static final String FECHA = "Fecha";

	/**
	 * Constructor
	 * 
	 */
	public GeolocalizacionDAO() {
		this.ID = "GeolocalizacionID";
		this.TABLA = "Geolocalizacion";
	}

	@Override
	public ArrayList<Geolocalizacion> listarElementos() {
		return null;
	}

	@Override
	public Object obtenerElemento(long id) {
		return null;
	}

	@Override
	public long insertarElemento(Object object) {
		long id = 0;
		try {
			Geolocalizacion geolocalizacion = (Geolocalizacion) object;
			// cv is shared between calls, so it is cleared first to drop values left over from an
			// earlier write.
			cv.clear();
			cv.put(LATITUD, geolocalizacion.getLatitud());
			cv.put(LONGITUD, geolocalizacion.getLongitud());
			cv.put(FECHA, geolocalizacion.getFecha());
			cv.put(ESTASINCRONIZADO, geolocalizacion.isEstaSincronizado());
			// No ID is put, so the returned id is the one the database assigns. insert gives -1 on
			// a failed write, and a failed cast or a null argument also ends in -1 through the
			// catch.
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
	protected Geolocalizacion cursorToObject(Cursor cursor) {
		Geolocalizacion geolocalizacion = new Geolocalizacion();
		// A failing read is only printed, so the object can come back with its later fields unset.
		try {
			geolocalizacion.setGeolocalizacionID(CursorUtils.verificarLong(
					cursor, ID));
			geolocalizacion.setLatitud(CursorUtils.verificarDouble(cursor,
					LATITUD));
			geolocalizacion.setLongitud(CursorUtils.verificarDouble(cursor,
					LONGITUD));
			geolocalizacion.setFecha(CursorUtils.verificarString(cursor, FECHA));
			geolocalizacion.setEstaSincronizado(CursorUtils.verificarBoolean(
					cursor, ESTASINCRONIZADO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return geolocalizacion;
	}

	@Override
	public ArrayList<Geolocalizacion> listarElementosNoSincronizados() {
		ArrayList<Geolocalizacion> lstGeolocalizacion = new ArrayList<Geolocalizacion>();
		try {
			// Selects the rows whose flag is 0. No rows or an error give an empty list, not null.
			cursor = database
					.query(TABLA,
							null,
							ESTASINCRONIZADO + "=" + "0",
							null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					lstGeolocalizacion.add(this.cursorToObject(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstGeolocalizacion;
	}

	@Override
	public boolean actualizarElementos(ArrayList<?> lstElementos) {
		@SuppressWarnings("unchecked")
		ArrayList<Geolocalizacion> lstGeolocalizacion = (ArrayList<Geolocalizacion>) lstElementos;
		boolean actualizado = false;
		try {
			database.beginTransaction();
			// Each row's flag is set by its ID. actualizado is overwritten on every pass, so the
			// result is that of the last row, and an empty list returns false.
			for (int i = 0; i < lstGeolocalizacion.size(); i++) {
				cv.clear();
				cv.put(ESTASINCRONIZADO, "1");
				int rowaffected = database
						.update(TABLA, cv, ID + "=" + lstGeolocalizacion.get(i).getGeolocalizacionID(), null);
				if (rowaffected > 0) {
					actualizado = true;
				} else {
					actualizado = false;
				}
			}
			// This is reached only when the loop ends without an exception. Otherwise
			// endTransaction rolls back every update made in this call.
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return actualizado;
	}

}
