/*
 * Transfers DetallePedido rows from the sync database to the local one through DetallePedidoDAO.
 * The insert and update passes read every sync row, since the query has no filter, and hand each
 * mapped row to the local DAO. The delete pass reads nothing from the sync database and empties
 * the whole local table.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.dao.DetallePedidoDAO;
import com.torbelor.belentrega.entity.DetallePedido;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class DetallePedidoSyncDAO extends SyncDAO {

	private static final String CANTIDAD = "Cantidad";
	private static final String CODPRODUCTO = "CodProducto";
	private static final String PEDIDOID = "PedidoID";
	private static final String NOMBREPRODUCTO = "NombreProducto";

	public DetallePedidoSyncDAO() {
		TABLA = "DetallePedido";
		ID = "DetallePedidoID";
	}

	@Override
	protected ArrayList<DetallePedido> listarElementos(String tipo) {
		ArrayList<DetallePedido> lst = new ArrayList<DetallePedido>();
		try {
			// No selection is applied, so both the insert and update passes receive the full sync
			// table.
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
	protected DetallePedido cursorToObject(Cursor cursor) {
		DetallePedido detallePedido = new DetallePedido();
		try {
			// Cantidad is read as a double and both IDs as longs; if one read fails, the remaining
			// fields stay unset but the object is still returned.
			detallePedido.setCantidad(CursorUtils.verificarDouble(cursor, CANTIDAD));
			detallePedido.setCodProducto(CursorUtils.verificarString(cursor, CODPRODUCTO));
			detallePedido.setPedidoID(CursorUtils.verificarLong(cursor, PEDIDOID));
			detallePedido.setDetallePedidoID(CursorUtils.verificarLong(cursor, ID));
			detallePedido.setNombreProducto(CursorUtils.verificarString(cursor, NOMBREPRODUCTO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return detallePedido;
	}

	@Override
	public void insertarElementos() {
		ArrayList<DetallePedido> lst = new ArrayList<DetallePedido>();
		try {
			lst.addAll(listarElementos("I"));
			DetallePedidoDAO daoDetallePedido = new DetallePedidoDAO();
			for (int i = 0; i < lst.size(); i++) {
				// The return value is ignored, so one failed row does not halt the pass; an
				// exception does halt it.
				daoDetallePedido.insertarElemento(lst.get(i));
				// Lets a thread waiting on the local database's open transaction run before the
				// next row is written.
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void actualizarElementos() {
		ArrayList<DetallePedido> lst = new ArrayList<DetallePedido>();
		try {
			lst.addAll(listarElementos("U"));
			DetallePedidoDAO daoDetallePedido = new DetallePedidoDAO();
			for (int i = 0; i < lst.size(); i++) {
				// The whole sync table is applied as updates here as well, row by row, through the
				// local DAO.
				daoDetallePedido.actualizarElemento(lst.get(i));
				database.yieldIfContendedSafely();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void eliminarElementos() {
		try {
			DetallePedidoDAO daoDetallePedido = new DetallePedidoDAO();
			// Removes every local detail on each call; eliminarTabla reports false when the table
			// was already empty, and that result is ignored.
			daoDetallePedido.eliminarTabla();
			database.yieldIfContendedSafely();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
