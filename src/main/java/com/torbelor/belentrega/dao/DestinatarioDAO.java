/*
 * Maps Destinatario objects to rows of the Destinatario table, with insert, update, delete, lookup
 * and a wipe of the whole table. Inserts write the DestinatarioID taken from the object. Lookup
 * finds the row by its EntregaID column rather than by its own key. Column names are public
 * constants.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class DestinatarioDAO extends DAO {
	public static final String APELLIDO = "Apellido";
	public static final String CODDESTINATARIO = "CodDestinatario";
	public static final String DIRECCION = "Direccion";
	public static final String DOCUMENTOIDENTIDAD = "DocumentoIdentidad";
	public static final String ENTREGAID = "EntregaID";
	public static final String LATITUD = "Latitud";
	public static final String LONGITUD = "Longitud";
	public static final String NOMBRE = "Nombre";
	public static final String TELEFONOFIJO = "TelefonoFijo";
	public static final String TELEFONOMOVIL = "TelefonoMovil";

	public DestinatarioDAO() {
		ID = "DestinatarioID";
		TABLA = "Destinatario";
	}

	@Override
	public ArrayList<Destinatario> listarElementos() {
		return null;
	}

	/**
	 * The id argument is matched against the EntregaID column and bound as a "?" string parameter.
	 * Only the first matching row is mapped. Returns null when no row matches or the query throws.
	 */
	@Override
	public Destinatario obtenerElemento(long id) {
		Destinatario destinatario = null;
		try {
			cursor = database.query(TABLA, null, ENTREGAID + " = ?",
					new String[] { id + "" }, null, null, null);
			if (cursor.moveToFirst()){
				destinatario = cursorToObject(cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return destinatario;
	}

	@Override
	public long insertarElemento(Object object) {
		long insert = -1;
		try {
			Destinatario destinatario = (Destinatario) object;
			cv.clear();
			// The key is written from the object instead of being left to the table.
			cv.put(ID, destinatario.getDestinatarioID());
			cv.put(APELLIDO, destinatario.getApellido());
			cv.put(CODDESTINATARIO, destinatario.getCodDestinatario());
			cv.put(DIRECCION, destinatario.getDireccion());
			cv.put(DOCUMENTOIDENTIDAD, destinatario.getDocumentoIdentidad());
			cv.put(ENTREGAID, destinatario.getEntregaID());
			cv.put(LATITUD, destinatario.getLatitud());
			cv.put(LONGITUD, destinatario.getLongitud());
			cv.put(NOMBRE, destinatario.getNombre());
			cv.put(TELEFONOFIJO, destinatario.getTelefonoFijo());
			cv.put(TELEFONOMOVIL, destinatario.getTelefonoMovil());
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
		// Starts as true and drops to false when no row has the object's DestinatarioID or
		// anything throws. The key column itself is not rewritten.
		boolean actualizado = true;
		try {
			Destinatario destinatario = (Destinatario) object;
			cv.clear();
			cv.put(APELLIDO, destinatario.getApellido());
			cv.put(CODDESTINATARIO, destinatario.getCodDestinatario());
			cv.put(DIRECCION, destinatario.getDireccion());
			cv.put(DOCUMENTOIDENTIDAD, destinatario.getDocumentoIdentidad());
			cv.put(ENTREGAID, destinatario.getEntregaID());
			cv.put(LATITUD, destinatario.getLatitud());
			cv.put(LONGITUD, destinatario.getLongitud());
			cv.put(NOMBRE, destinatario.getNombre());
			cv.put(TELEFONOFIJO, destinatario.getTelefonoFijo());
			cv.put(TELEFONOMOVIL, destinatario.getTelefonoMovil());
			int rowaffected = database.update(TABLA, cv, ID + " = ?",
					new String[] { destinatario.getDestinatarioID() + "" });
			if (rowaffected <= 0)
				actualizado = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			actualizado = false;
		}
		return actualizado;
	}

	@Override
	public boolean eliminarElemento(long id) {
		// True only when at least one row with this DestinatarioID was deleted; any exception
		// gives false.
		boolean eliminado = true;
		try {
			int rowaffected = database.delete(TABLA, ID + " = ?", new String[] { id + "" });
			if (rowaffected <= 0)
				eliminado = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			eliminado = false;
		}
		return eliminado;
	}

	/**
	 * Fills a new Destinatario from the current row, reading latitude and longitude as doubles and
	 * the IDs as integers. If a read fails, later fields stay unset, but the object is still
	 * returned.
	 */
	@Override
	protected Destinatario cursorToObject(Cursor cursor) {
		Destinatario destinatario = new Destinatario();
		try {
			destinatario.setApellido(CursorUtils.verificarString(cursor,	DestinatarioDAO.APELLIDO));
			destinatario.setCodDestinatario(CursorUtils.verificarString(cursor,DestinatarioDAO.CODDESTINATARIO));
			destinatario.setDestinatarioID(CursorUtils.verificarInteger(cursor,ID));
			destinatario.setDireccion(CursorUtils.verificarString(cursor,DestinatarioDAO.DIRECCION));
			destinatario.setDocumentoIdentidad(CursorUtils.verificarString(cursor,DestinatarioDAO.DOCUMENTOIDENTIDAD));
			destinatario.setEntregaID(CursorUtils.verificarInteger(cursor,DestinatarioDAO.ENTREGAID));
			destinatario.setNombre(CursorUtils.verificarString(cursor,DestinatarioDAO.NOMBRE));
			destinatario.setTelefonoFijo(CursorUtils.verificarString(cursor,DestinatarioDAO.TELEFONOFIJO));
			destinatario.setTelefonoMovil(CursorUtils.verificarString(cursor,DestinatarioDAO.TELEFONOMOVIL));
			destinatario.setLatitud(CursorUtils.verificarDouble(cursor,DestinatarioDAO.LATITUD));
			destinatario.setLongitud(CursorUtils.verificarDouble(cursor,DestinatarioDAO.LONGITUD));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return destinatario;
	}

	/**
	 * Deletes every row of the table. Returns true only when delete reports a positive count, and
	 * false on an exception.
	 */
	public boolean eliminarTabla() {
		boolean eliminado = false;
		try {
			int rowsAffected = database.delete(TABLA, null, null);
			if (rowsAffected > 0)
				eliminado = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return eliminado;
	}
}
