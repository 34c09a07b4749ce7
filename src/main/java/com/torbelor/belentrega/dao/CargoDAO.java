/*
 * Maps Cargo objects to rows of the Cargo table and back, and supports a sync cycle. New rows are
 * inserted together with their sync flag. Rows whose flag is 0 are read out as objects, and the
 * IDs of those handled are passed back so that one update sets their flag to 1. Every method
 * reuses the inherited database, cursor and ContentValues fields, so overlapping calls on one
 * instance would mix their values.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class CargoDAO extends SincroDAO {

	private static final String DIRECCION = "Direccion";
	private static final String FIRMA = "Firma";
	private static final String LATITUD = "Latitud";
	private static final String LONGITUD = "Longitud";
	private static final String NOMBRE = "Nombre";
	private static final String NUMERODOCUMENTO = "DocumentoIdentidad";
	private static final String OBSERVACION = "Observacion";
	private static final String PARETESCOID = "ParentescoID";
	private static final String TIPODOCUMENTO = "TipoDocumentoID";

	/**
	 * Sets the key column and table name that the inherited fields expose and that the IN clause
	 * in actualizarElementos builds on.
	 */
	public CargoDAO() {
		ID = "CargoID";
		TABLA = "Cargo";
	}

	@Override
	public ArrayList<Cargo> listarElementos() {
		return null;
	}

	@Override
	public Cargo obtenerElemento(long id) {
		return null;
	}

	/**
	 * Copies each column of the cursor's current row into a new Cargo without moving the cursor,
	 * so the caller steps through rows. If a read throws, the trace is printed and the partly
	 * filled object is still returned.
	 */
	@Override
	protected Cargo cursorToObject(Cursor cursor) {
		Cargo cargo = new Cargo();
		try {
			cargo.setCargoID(CursorUtils.verificarInteger(cursor, this.ID));
			cargo.setDireccion(CursorUtils.verificarString(cursor, CargoDAO.DIRECCION));
			cargo.setFirma(CursorUtils.verificarString(cursor, CargoDAO.FIRMA));
			cargo.setLatitud(CursorUtils.verificarDouble(cursor, CargoDAO.LATITUD));
			cargo.setEstaSincronizado(CursorUtils.verificarBoolean(cursor, CargoDAO.ESTASINCRONIZADO));
			cargo.setLongitud(CursorUtils.verificarDouble(cursor, CargoDAO.LONGITUD));
			cargo.setNombre(CursorUtils.verificarString(cursor, CargoDAO.NOMBRE));
			cargo.setNumeroDocumento(CursorUtils.verificarString(cursor, CargoDAO.NUMERODOCUMENTO));
			cargo.setObservacion(CursorUtils.verificarString(cursor, CargoDAO.OBSERVACION));
			cargo.setParetescoID(CursorUtils.verificarInteger(cursor, CargoDAO.PARETESCOID));
			cargo.setTipoDocumentoID(CursorUtils.verificarInteger(cursor, CargoDAO.TIPODOCUMENTO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cargo;
	}

	@Override
	public long insertarElemento(Object object) {
		// -1 is the result both for a failed insert and for any exception, such as a
		// ClassCastException when the argument is not a Cargo.
		long insert = -1;
		try {
			Cargo cargo = (Cargo) object;
			// cv is shared across calls, so it is cleared to drop columns left from the previous
			// write. No CargoID is put, so that value is left to the table.
			cv.clear();
			cv.put(CargoDAO.NOMBRE, cargo.getNombre());
			cv.put(CargoDAO.TIPODOCUMENTO, cargo.getTipoDocumentoID());
			cv.put(CargoDAO.DIRECCION, cargo.getDireccion());
			cv.put(CargoDAO.ESTASINCRONIZADO, cargo.isEstaSincronizado());
			cv.put(CargoDAO.FIRMA, cargo.getFirma());
			cv.put(CargoDAO.LATITUD, cargo.getLatitud());
			cv.put(CargoDAO.LONGITUD, cargo.getLongitud());
			cv.put(CargoDAO.NUMERODOCUMENTO, cargo.getNumeroDocumento());
			cv.put(CargoDAO.OBSERVACION, cargo.getObservacion());
			cv.put(CargoDAO.PARETESCOID, cargo.getParetescoID());
			// SQLiteDatabase.insert returns the new row ID, or -1 on error; anything below -1 is
			// also folded into -1.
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
	public ArrayList<Cargo> listarElementosNoSincronizados() {
		ArrayList<Cargo> lst = new ArrayList<Cargo>();
		try {
			// Selects all columns of rows whose sync flag equals 0. A failure keeps the rows read
			// so far, and the cursor is closed in finally either way.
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
		// Joins the IDs into a comma list, so Cargos 3 and 7 give "CargoID in (3,7)", and sets the
		// flag to 1 on those rows in one transaction. Returns true only when at least one row
		// changed. An empty list either matches nothing or throws, so the result is false.
		boolean actualizado = false;
		String whereClause = "";
		try {
			database.beginTransaction();
			for (int i = 0; i < lstElementos.size(); i++) {
				if (whereClause.length() > 0)
					whereClause += ",";
				whereClause += ((Cargo) lstElementos.get(i)).getCargoID();
			}
			cv.clear();
			cv.put(ESTASINCRONIZADO, "1");
			int rowsAffected = database.update(TABLA, cv, ID + " in (" + whereClause + ")", null);
			if (rowsAffected > 0)
				actualizado = true;
			// Marks the transaction for commit; if anything above throws, this is skipped and
			// endTransaction in finally rolls the update back.
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return actualizado;
	}
}
