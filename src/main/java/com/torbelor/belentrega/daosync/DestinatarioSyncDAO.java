/*
 * Copies Destinatario rows from the sync database into the local database through DestinatarioDAO.
 * Sync rows are chosen by their Flag column: rows flagged "I" are inserted, rows flagged "U" are
 * updated, and rows flagged "D" are deleted locally by ID. insertarElementosLocal copies every
 * sync row whatever its flag, and eliminarTodosElementos empties the local table. Each pass first
 * reads its whole selection into a list and closes the shared cursor, then writes row by row,
 * yielding the local database between rows.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.DestinatarioDAO;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class DestinatarioSyncDAO extends SyncDAO {

	private static final String APELLIDO = "Apellido";
	private static final String CODDESTINATARIO = "CodDestinatario";
	private static final String DIRECCION = "Direccion";
	private static final String DOCUMENTOIDENTIDAD = "DocumentoIdentidad";
	private static final String ENTREGAID = "EntregaID";
	private static final String NOMBRE = "Nombre";
	private static final String TELEFONOFIJO = "TelefonoFijo";
	private static final String TELEFONOMOVIL = "TelefonoMovil";
	public static final String LONGITUD = "Longitud";
	public static final String LATITUD = "Latitud";

	public DestinatarioSyncDAO() {
		super();
		ID = "DestinatarioID";
		TABLA = "Destinatario";
	}

	@Override
	protected ArrayList<Destinatario> listarElementos(String tipo) {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			// Only rows whose Flag equals tipo are read, with tipo passed as a bound argument
			// rather than pasted into the clause.
			cursor = databaseSync.query(TABLA, null, "Flag = ?", new String[] { tipo }, null, null, null);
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
	protected Destinatario cursorToObject(Cursor cursor) {
		// Each column is read by name through CursorUtils; if one read throws, the later fields
		// stay unset but the object is still returned.
		Destinatario destinatario = new Destinatario();
		try {
			destinatario.setDestinatarioID(CursorUtils.verificarLong(cursor, ID));
			destinatario.setApellido(CursorUtils.verificarString(cursor, APELLIDO));
			destinatario.setCodDestinatario(CursorUtils.verificarString(cursor, CODDESTINATARIO));
			destinatario.setDestinatarioID(CursorUtils.verificarInteger(cursor, ID));
			destinatario.setDireccion(CursorUtils.verificarString(cursor, DIRECCION));
			destinatario.setDocumentoIdentidad(CursorUtils.verificarString(cursor, DOCUMENTOIDENTIDAD));
			destinatario.setEntregaID(CursorUtils.verificarInteger(cursor, ENTREGAID));
			destinatario.setNombre(CursorUtils.verificarString(cursor, NOMBRE));
			destinatario.setTelefonoFijo(CursorUtils.verificarString(cursor, TELEFONOFIJO));
			destinatario.setTelefonoMovil(CursorUtils.verificarString(cursor, TELEFONOMOVIL));
			destinatario.setLatitud(CursorUtils.verificarDouble(cursor, LATITUD));
			destinatario.setLongitud(CursorUtils.verificarDouble(cursor, LONGITUD));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return destinatario;
	}

	@Override
	public void insertarElementos() {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			// The read finishes and the cursor is closed before any write, so no sync cursor stays
			// open during the local writes.
			lst.addAll(listarElementos("I"));
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			for (int i = 0; i < lst.size(); i++) {
				// The result of each insert is ignored, so a rejected row does not stop the pass;
				// only an exception ends the loop early.
				daoDestinatario.insertarElemento(lst.get(i));
				// Temporarily ends the caller's open transaction on the local database when
				// another thread is waiting for it, letting that thread run between rows.
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void actualizarElementos() {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			lst.addAll(listarElementos("U"));
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			for (int i = 0; i < lst.size(); i++) {
				daoDestinatario.actualizarElemento(lst.get(i));
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void eliminarElementos() {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			lst.addAll(listarElementos("D"));
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			for (int i = 0; i < lst.size(); i++) {
				// A delete needs only the ID taken from each row flagged "D"; the other mapped
				// fields are not used.
				daoDestinatario.eliminarElemento(lst.get(i).getDestinatarioID());
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarTodosElementos() {
		try {
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			// Empties the local table directly, without reading the sync database or looking at
			// any flag.
			daoDestinatario.eliminarTabla();
			database.yieldIfContendedSafely();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void insertarElementosLocal() {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			// Takes every sync row, flagged or not, and inserts each one locally.
			lst.addAll(listarElementosLocal());
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			for (int i = 0; i < lst.size(); i++) {
				daoDestinatario.insertarElemento(lst.get(i));
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ArrayList<Destinatario> listarElementosLocal() {
		ArrayList<Destinatario> lst = new ArrayList<Destinatario>();
		try {
			// No where clause, so rows are read whatever their Flag value.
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

}
