/*
 * Copies every row of the Pedido table in the sync database into Pedido objects and passes each
 * one to PedidoDAO for insertion into the main database. insertarElementos calls listarElementos,
 * which runs the query and turns each row into a Pedido through cursorToObject. eliminarElementos
 * hands the clearing work to PedidoDAO. The table name and key column come from the TABLA and ID
 * fields that the constructor sets.
 */
package com.torbelor.belentrega.daosync;

import android.database.Cursor;

import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class PedidoSyncDAO extends SyncDAO {

	private static final String CARGOID = "CargoID";
	private static final String COMENTARIOID = "ComentarioID";
	private static final String ESTADO = "Estado";
	private static final String FINRUTA = "FinRuta";
	private static final String INICIORUTA = "InicioRuta";
	private static final String NUMCAJA = "NumCaja";
	private static final String NUMPEDIDO = "NumPedido";

	/**
	 * ID is the key column that cursorToObject reads, and TABLA is the table that listarElementos
	 * queries. Both are set after super(), so they replace the base class's empty strings.
	 */
	public PedidoSyncDAO() {
		super();
		this.ID = "PedidoID";
		this.TABLA = "Pedido";
	}

	@Override
	protected ArrayList<Pedido> listarElementos(String tipo) {
		ArrayList<Pedido> lst;
		lst = new ArrayList<>();
		try {
			cursor = databaseSync.query(TABLA, null, null, null, null, null,
					null);
			// On an empty table moveToFirst returns false and the list comes back empty. A failure
			// during the query or the loop is only printed, and the caller gets whatever rows were
			// added before it.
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
	protected Pedido cursorToObject(Cursor cursor) {
		Pedido pedido = new Pedido();
		try {
			pedido.setCargoID(CursorUtils.verificarInteger(cursor, CARGOID));
			pedido.setComentarioID(CursorUtils.verificarInteger(cursor,
					COMENTARIOID));
			pedido.setPedidoID(CursorUtils.verificarInteger(cursor, ID));
			// Spaces and case are ignored, as spaces are in PedidoDAO. A null or unknown Estado
			// keeps the Pedido default (Pendiente), and the later fields are still read.
			for (EstadoTipo estado : EstadoTipo.values())
				if (estado.name().equalsIgnoreCase(CursorUtils.verificarString(cursor, ESTADO).replace(" ", "")))
					pedido.setEstado(estado);
			pedido.setFinRuta(CursorUtils.verificarString(cursor, FINRUTA));
			pedido.setInicioRuta(CursorUtils
					.verificarString(cursor, INICIORUTA));
			// Rows that come from the sync database are marked as already synchronized, whatever
			// else was read for them.
			pedido.setEstaSincronizado(true);
			pedido.setNumCaja(CursorUtils.verificarInteger(cursor,
					NUMCAJA));
			pedido.setNumPedido(CursorUtils.verificarString(cursor, NUMPEDIDO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pedido;
	}

	@Override
	public void insertarElementos() {
		ArrayList<Pedido> lst = new ArrayList<>();
		try {
			lst.addAll(this.listarElementos(INSERTAR));
			PedidoDAO daoPedido = new PedidoDAO();
			// An exception from an insert ends the loop, so later rows are not inserted, and the
			// error is only printed.
			for (int i = 0; i < lst.size(); i++) {
				daoPedido.insertarElemento(lst.get(i));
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
			PedidoDAO daoPedido = new PedidoDAO();
			daoPedido.eliminarTabla();
			database.yieldIfContendedSafely();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
