/*
 * Stores, reads and deletes delivery orders in the Pedido table through the inherited database, cv
 * and cursor members. Writes refill the shared cv from a Pedido and pass it to insert or update.
 * Each read runs a query, turns rows into Pedido objects with cursorToObject and closes the cursor
 * in finally. Besides the full list and the unsynced list, single orders can be found by CargoID
 * or ComentarioID, and eliminarTabla empties the table.
 */
package com.torbelor.belentrega.dao;

import android.database.Cursor;

import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.utility.CursorUtils;

import java.util.ArrayList;

public class PedidoDAO extends SincroDAO {

	/**
	 * ID de la clase cargo
	 */
	public static final String CARGOID = "CargoID";
	/**
	 * ID de la clase comentario
	 */
	public static final String COMENTARIOID = "ComentarioID";
	/**
	 * Estado de la entrega
	 */
	public static final String ESTADO = "Estado";
	/**
	 * Entidad sincronizada
	 */
	public static final String ESTASINCRONIZADO = "EstaSincronizado";
	/**
	 * Fin de la ruta
	 */
	public static final String FINRUTA = "FinRuta";
	/**
	 * Inicio de la ruta
	 */
	public static final String INICIORUTA = "InicioRuta";
	/**
	 * Numero de pedido
	 */
	public static final String NUMPEDIDO = "NumPedido";
	/**
	 * Numero de caja
	 */
	public static final String NUMCAJA = "NumCaja";

	/**
	 * Constructor
	 * 
	 */
	public PedidoDAO() {
		this.ID = "PedidoID";
		this.TABLA = "Pedido";
	}

	@Override
	public ArrayList<Pedido> listarElementos() {
		ArrayList<Pedido> lst = new ArrayList<Pedido>();
		try {
			// Selects every row with no filter or order. No rows or an error give an empty list.
			cursor = database
					.query(TABLA, null, null, null, null, null, null);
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
	public Pedido obtenerElemento(long id) {
		return null;
	}

	@Override
	public long insertarElemento(Object object) {
		long id = 0;
		try {
			Pedido pedido = (Pedido) object;
			cv.clear();
			// The caller's PedidoID is stored as the key, unlike the other DAOs here, which let
			// the database assign it.
			cv.put(ID, pedido.getPedidoID());
			cv.put(CARGOID, pedido.getCargoID());
			cv.put(COMENTARIOID, pedido.getComentarioID());
			// The flag is always written as true, so a new order stays out of
			// listarElementosNoSincronizados until actualizarElemento stores a false flag.
			cv.put(ESTASINCRONIZADO, true);
			// The state is kept as the enum constant's name. A null state throws, and the catch
			// turns that into -1.
			cv.put(ESTADO, pedido.getEstado().name());
			cv.put(FINRUTA, pedido.getFinRuta());
			cv.put(INICIORUTA, pedido.getInicioRuta());
			cv.put(NUMPEDIDO, pedido.getNumPedido());
			cv.put(NUMCAJA, pedido.getNumCaja());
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
		boolean actualizado = true;
		try {
			Pedido pedido = (Pedido) object;
			cv.clear();
			cv.put(CARGOID, pedido.getCargoID());
			cv.put(COMENTARIOID, pedido.getComentarioID());
			// Unlike insert, the flag here comes from the object, so this is the call that can
			// mark an order as unsynced.
			cv.put(ESTASINCRONIZADO, pedido.isEstaSincronizado());
			cv.put(ESTADO, pedido.getEstado().name());
			cv.put(FINRUTA, pedido.getFinRuta());
			cv.put(INICIORUTA, pedido.getInicioRuta());
			cv.put(NUMPEDIDO, pedido.getNumPedido());
			cv.put(NUMCAJA, pedido.getNumCaja());
			// Every column except the key is rewritten for the row matching PedidoID. Zero matched
			// rows or an exception give false.
			int rowaffected = database
					.update(TABLA, cv, ID + " = ?",
							new String[] { pedido.getPedidoID() + "" });
			if (rowaffected <= 0) {
				actualizado = false;
			}
		} catch (Exception ex) {
			actualizado = false;
			ex.printStackTrace();
		}
		return actualizado;
	}

	@Override
	public boolean eliminarElemento(long id) {
		boolean eliminado = true;
		try {
			// Returns false when no row has that ID, as well as on error.
			int rowaffected = database
					.delete(TABLA, ID + " = ?", new String[] { id + "" });
			if (rowaffected <= 0) {
				eliminado = false;
			}
		} catch (Exception ex) {
			eliminado = false;
			ex.printStackTrace();
		}
		return eliminado;
	}

	@Override
	protected Pedido cursorToObject(Cursor cursor) {
		Pedido entrega = new Pedido();
		try {
			entrega.setCargoID(CursorUtils
					.verificarInteger(cursor, CARGOID));
			entrega.setComentarioID(CursorUtils.verificarInteger(cursor,
					COMENTARIOID));
			entrega.setPedidoID(CursorUtils.verificarInteger(cursor, ID));
			// Spaces are removed before valueOf, so a stored "A B" must match a constant named AB
			// exactly. If none matches, valueOf throws, the catch prints it, and every field set
			// after this line keeps its default.
			entrega.setEstado(EstadoTipo.valueOf(CursorUtils.verificarString(
					cursor, ESTADO).replace(" ", "")));
			entrega.setEstaSincronizado(CursorUtils.verificarBoolean(cursor,
					ESTASINCRONIZADO));
			entrega.setFinRuta(CursorUtils.verificarString(cursor, FINRUTA));
			entrega.setInicioRuta(CursorUtils.verificarString(cursor,
					INICIORUTA));
			entrega.setNumPedido(CursorUtils
					.verificarString(cursor, NUMPEDIDO));
			entrega.setNumCaja(CursorUtils.verificarInteger(cursor, NUMCAJA));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return entrega;
	}

	@Override
	public ArrayList<Pedido> listarElementosNoSincronizados() {
		ArrayList<Pedido> lst = new ArrayList<Pedido>();
		try {
			cursor = database
					.query(TABLA, null, ESTASINCRONIZADO + " = 0", null, null, null, null);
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
		return false;
	}

	/**
	 * Devuelve el pedido por CargoID
	 * 
	 * @param id
	 *            CargoID
	 * @return el pedido encontrado o null
	 */
	public Pedido obtenerElementoPorCargoID(long id) {
		Pedido pedido = null;
		try {
			// The id is joined into the WHERE text. When several rows share the CargoID only the
			// first is returned, and no match or an error gives null.
			cursor = database
					.query(TABLA, null, CARGOID + " = " + id, null, null, null,
							null);
			if (cursor.moveToFirst()) {
				pedido = this.cursorToObject(cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pedido;
	}

	/**
	 * Devuelve el pedido por ComentarioID
	 * 
	 * @param id
	 *            ID del comentario
	 * @return el pedido encontrado o null
	 */
	public Pedido obtenerElementoPorComentarioID(long id) {
		Pedido entrega = null;
		try {
			// The lookup works the same way for ComentarioID: the first matching row is returned,
			// otherwise null.
			cursor = database
					.query(TABLA, null, COMENTARIOID + " = " + id,
							null, null, null, null);
			if (cursor.moveToFirst()) {
				entrega = this.cursorToObject(cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entrega;
	}

	/**
	 * Elimina todos los registros de la tabla Pedido
	 * 
	 * @return true si se elimino al menos un registro
	 */
	public boolean eliminarTabla() {
		try {
			// A null WHERE clause deletes every row. An already empty table gives 0 and so returns
			// false, the same as an error.
			int rowsAffected = database.delete(TABLA, null, null);
			if (rowsAffected > 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
