/*
 * Reads each row of the TipoDocumento table in the sync database into a TipoDocumento, taking its
 * ID from TipoDocumentoID and its description from Nombre. It then inserts the objects one at a
 * time into the main database through TipoDocumentoDAO. insertarElementos drives listarElementos,
 * which calls cursorToObject for each row. eliminarElementos hands the clearing work to the same
 * DAO.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.TipoDocumentoDAO;
import com.torbelor.belentrega.entity.TipoDocumento;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class TipoDocumentoSyncDAO extends SyncDAO {

	private static final String NOMBRE = "Nombre";

	public TipoDocumentoSyncDAO() {
		super();
		this.ID = "TipoDocumentoID";
		this.TABLA = "TipoDocumento";
	}

	@Override
	protected ArrayList<TipoDocumento> listarElementos(String tipo) {
		ArrayList<TipoDocumento> lst;
		lst = new ArrayList<>();
		try {
			cursor = databaseSync.query(TABLA, null, null, null, null, null,
					null);
			// An empty table gives an empty list. A failure partway through is printed, and the
			// caller gets the rows read up to that point.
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
	protected TipoDocumento cursorToObject(Cursor cursor) {
		TipoDocumento tipoDoumento = new TipoDocumento();
		try {
			// If reading TipoDocumentoID throws, the description setter is skipped too. The object
			// is still returned and added to the list.
			tipoDoumento.setTipoDocumentoID(CursorUtils.verificarInteger(
					cursor, ID));
			tipoDoumento.setDescripcion(CursorUtils.verificarString(cursor,
					NOMBRE));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tipoDoumento;
	}

	@Override
	public void insertarElementos() {
		ArrayList<TipoDocumento> lst = new ArrayList<>();
		try {
			lst.addAll(this.listarElementos(INSERTAR));
			TipoDocumentoDAO daoTipoDocumento = new TipoDocumentoDAO();
			for (int i = 0; i < lst.size(); i++) {
				daoTipoDocumento.insertarElemento(lst.get(i));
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
			TipoDocumentoDAO daoTipoDocumento = new TipoDocumentoDAO();
			daoTipoDocumento.eliminarTabla();
			database.yieldIfContendedSafely();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
