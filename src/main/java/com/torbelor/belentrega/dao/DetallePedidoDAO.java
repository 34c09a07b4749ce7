/*
 * Maps order line items to rows of the DetallePedido table. It offers single-row insert, update
 * and delete by key, a listing of all lines for one PedidoID, and clearing of the table. It
 * extends DAO directly, so its rows carry no sync flag. Key and PedidoID values are written into
 * the SQL text by concatenation.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.entity.DetallePedido;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class DetallePedidoDAO extends DAO {
	private static final String CANTIDAD = "Cantidad";
	private static final String CODPRODUCTO = "CodProducto";
	private static final String NOMBREPRODUCTO = "NombreProducto";
	private static final String PEDIDOID = "PedidoID";

	public DetallePedidoDAO() {
		TABLA = "DetallePedido";
		ID = "DetallePedidoID";
	}

	@Override
	public ArrayList<DetallePedido> listarElementos() {
		return null;
	}

	@Override
	public Object obtenerElemento(long id) {
		return null;
	}

	@Override
	public long insertarElemento(Object object) {
		long insert = -1;
		try {
			DetallePedido detallePedido = (DetallePedido) object;
			cv.clear();
			// The key is taken from the object, not generated by the table.
			cv.put(ID, detallePedido.getDetallePedidoID());
			cv.put(CANTIDAD, detallePedido.getCantidad());
			cv.put(CODPRODUCTO, detallePedido.getCodProducto());
			cv.put(PEDIDOID, detallePedido.getPedidoID());
			cv.put(NOMBREPRODUCTO, detallePedido.getNombreProducto());
			insert = database.insert(TABLA, null, cv);
			if (insert <= -1)
				insert = -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return insert;
	}

	/**
	 * Updates the row whose key equals the object's DetallePedidoID, so an ID of 12 gives
	 * "DetallePedidoID = 12". The key itself is not changed. Returns true only when a row changed;
	 * exceptions give false.
	 */
	@Override
	public boolean actualizarElemento(Object object) {
		boolean actualizado = false;
		try {
			DetallePedido detalleEntrega = (DetallePedido) object;
			cv.clear();
			cv.put(CANTIDAD, detalleEntrega.getCantidad());
			cv.put(CODPRODUCTO, detalleEntrega.getCodProducto());
			cv.put(PEDIDOID, detalleEntrega.getPedidoID());
			cv.put(NOMBREPRODUCTO, detalleEntrega.getNombreProducto());
			int rowaffected = database.update(TABLA, cv, ID + " = "
					+ detalleEntrega.getDetallePedidoID(), null);
			if (rowaffected > 0)
				actualizado = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return actualizado;
	}

	@Override
	public boolean eliminarElemento(long id) {
		boolean eliminado = false;
		try {

			// The id is written directly into the where text. Returns false when no row matched or
			// on an exception.
			int rowaffected = database.delete(TABLA, ID + " = " + id, null);
			if (rowaffected > 0)
				eliminado = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return eliminado;
	}

	/**
	 * Cantidad is read as a double and both IDs as longs. If an exception occurs, later fields
	 * stay unset, but the object is still returned.
	 */
	@Override
	protected DetallePedido cursorToObject(Cursor cursor) {
		DetallePedido detalleEntrega = new DetallePedido();
		try {
			detalleEntrega.setCantidad(CursorUtils.verificarDouble(cursor,	DetallePedidoDAO.CANTIDAD));
			detalleEntrega.setCodProducto(CursorUtils.verificarString(cursor,DetallePedidoDAO.CODPRODUCTO));
			detalleEntrega.setPedidoID(CursorUtils.verificarLong(cursor,DetallePedidoDAO.PEDIDOID));
			detalleEntrega.setDetallePedidoID(CursorUtils.verificarLong(cursor,ID));
			detalleEntrega.setNombreProducto(CursorUtils.verificarString(cursor,DetallePedidoDAO.NOMBREPRODUCTO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return detalleEntrega;
	}

	/**
	 * Returns the lines of one order, so id 5 gives "PedidoID=5". A null id gives "PedidoID=null",
	 * which no row satisfies, so the list is empty. Errors are printed and the rows read so far
	 * are kept.
	 */
	public ArrayList<DetallePedido> listarElementos(Long id) {
		ArrayList<DetallePedido> lst = new ArrayList<DetallePedido>();
		try {
			cursor = database.query(TABLA, null, PEDIDOID + "=" + id, null,
					null, null, null);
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

	/**
	 * Deletes all rows; true only when delete reports a positive count, and false on an exception.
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
