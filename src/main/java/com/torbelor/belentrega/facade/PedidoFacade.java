/*
 * Links each delivery (Pedido) to its outcome and serves the delivery screens through static
 * methods that open DAOs on demand. The two registration methods insert a Cargo or Comentario,
 * copy the new ID and a final state onto the Pedido, and update it, committing only when both
 * writes succeed. The list methods return DAO results, while the search screen gets a Cursor whose
 * SQL is built from state flags. transformarCursorToPedido turns one row of that Cursor back into
 * a Pedido with its Destinatario. Errors are printed and give false, null or an empty list instead
 * of an exception.
 */
package com.torbelor.belentrega.facade;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.dao.CargoDAO;
import com.torbelor.belentrega.dao.ComentarioDAO;
import com.torbelor.belentrega.dao.DestinatarioDAO;
import com.torbelor.belentrega.dao.DetallePedidoDAO;
import com.torbelor.belentrega.dao.ParentescoDAO;
import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.dao.TipoComentarioDAO;
import com.torbelor.belentrega.dao.TipoDocumentoDAO;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.entity.DetallePedido;
import com.torbelor.belentrega.entity.Parentesco;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.entity.TipoDocumento;
import com.torbelor.belentrega.entity.TipoObservacion;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

/**
 * Static facade over the DAOs. Every transaction here runs on the handle that
 * SQLDatabaseHelper.myDataBase holds at the time of the call.
 */
public class PedidoFacade {

	
	public PedidoFacade() {
		
	}
	
	/**
	 * Inserts the cargo, then marks the pedido Entregado with a route start from the application
	 * and a route end of now, and updates it. setTransactionSuccessful runs only after both writes
	 * pass, so a failed update rolls back the cargo insert. A toast names the failing step, and
	 * the method returns true only on full success.
	 */
	public static boolean registrarCargo(Context context, Cargo cargo, Pedido pedido){
		boolean resultado = false;
		
		try {
			SQLDatabaseHelper.myDataBase.beginTransaction();
			
			CargoDAO dao = new CargoDAO();
			Long cargoID = dao.insertarElemento(cargo);
			
			// An ID of zero or less counts as a failed insert. A null ID throws on unboxing and
			// ends in the catch with false.
			if(cargoID > 0){
				
				pedido.setCargoID(cargoID);
				pedido.setEstado(EstadoTipo.Entregado);
				// The route start is read from the application object at this moment and stored on
				// the pedido with the update.
				pedido.setInicioRuta(((BELEntregaApplication)context.getApplicationContext()).getInicioRuta());
				pedido.setFinRuta(StringUtils.obtenerFechaActual());
				
				PedidoDAO pedidoDAO = new PedidoDAO();
				
				if(pedidoDAO.actualizarElemento(pedido)){
					ToastUtils.showCustomToast(context, R.string.textSucessRegistroCargo, Toast.LENGTH_SHORT);
					resultado = true;
					SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
				}else{
					ToastUtils.showCustomToast(context, R.string.textErrorActualizacionEntrega, Toast.LENGTH_SHORT);
				}
				
			}else{
				ToastUtils.showCustomToast(context, R.string.textErrorRegistroCargo, Toast.LENGTH_SHORT);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			// Runs on every path: it commits when the transaction was marked successful and rolls
			// back otherwise, including after an exception.
			SQLDatabaseHelper.myDataBase.endTransaction();
		}
		
		return resultado;
	}
	
	/**
	 * Same flow as registrarCargo, but it links a comentario and sets NoEntregado.
	 */
	public static boolean registrarComentario(Context context, Comentario comentario, Pedido pedido){
		boolean resultado = false;
		
		try {
			SQLDatabaseHelper.myDataBase.beginTransaction();
			
			ComentarioDAO dao = new ComentarioDAO();
			
			Long comentarioID = dao.insertarElemento(comentario);
			
			if(comentarioID > 0){
				
				pedido.setComentarioID(comentarioID);
				// Unlike registrarCargo, the stop is recorded as NoEntregado, while the route
				// timestamps are filled the same way.
				pedido.setEstado(EstadoTipo.NoEntregado);
				pedido.setInicioRuta(((BELEntregaApplication)context.getApplicationContext()).getInicioRuta());
				pedido.setFinRuta(StringUtils.obtenerFechaActual());
				
				PedidoDAO pedidoDAO = new PedidoDAO();
				
				if(pedidoDAO.actualizarElemento(pedido)){
					ToastUtils.showCustomToast(context, R.string.textSucessRegistroComentario, Toast.LENGTH_SHORT);
					resultado = true;
					SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
				}else{
					ToastUtils.showCustomToast(context, R.string.textErrorActualizacionEntrega, Toast.LENGTH_SHORT);
				}
			}else{
				ToastUtils.showCustomToast(context, R.string.textErrorRegistroComentario, Toast.LENGTH_SHORT);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			SQLDatabaseHelper.myDataBase.endTransaction();
		}
		
		return resultado;
	}
	
	/**
	 * Loads all pedidos, then looks up one Destinatario per pedido by its PedidoID, so n pedidos
	 * cost n+1 queries. If a lookup throws, the loop stops and the list comes back with only the
	 * earlier items filled.
	 */
	public static ArrayList<Pedido> listarEntregas(){
		ArrayList<Pedido> lst = new ArrayList<Pedido>();
		
		try {
			PedidoDAO dao = new PedidoDAO();
			DestinatarioDAO daoDest = new DestinatarioDAO();
			
			lst = dao.listarElementos();
			
			for (int i = 0; i < lst.size(); i++) {
				lst.get(i).setDestinatario(daoDest.obtenerElemento(lst.get(i).getPedidoID()));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lst;
	}
	
	/**
	 * Queries Pedido left-joined to Destinatario on EntregaID and selects PedidoID as _id, the
	 * column Android's CursorAdapter requires. The state flags form one parenthesised OR group
	 * that is appended with AND. Search text, if any, is bound as a LIKE parameter on Direccion or
	 * Nombre, chosen by esDireccion.
	 */
	public static Cursor listarEntregasCursor(boolean activoEntregado, boolean activoNoEntregado, boolean activoPendiente, boolean esDireccion, String valorBusqueda){
		Cursor c = null;
		String strWhere = "";
		
		try {
			
			// Example: Entregado and Pendiente on, NoEntregado off gives " AND (ped.Estado like
			// 'Entregado' OR ped.Estado like 'Pendiente')". The length check decides whether a
			// flag opens the group or joins it with OR.
			if(activoEntregado){
				strWhere += " AND (ped.Estado like 'Entregado'";
			}
			
			if(activoNoEntregado){
				if(strWhere.length() == 0){
					strWhere += " AND (";
				}else{
					strWhere += " OR ";
				}
				
				strWhere += "ped.Estado like 'NoEntregado'";
			}
			
			if(activoPendiente){
				if(strWhere.length() == 0){
					strWhere += " AND (";
				}else{
					strWhere += " OR ";
				}
				
				strWhere += "ped.Estado like 'Pendiente'";
			}
			
			// Closes the group only if a flag opened it. With no flags, strWhere stays empty.
			if(strWhere.length() > 0){
				strWhere += ")";
			}
			
			// With search text and no flags, only the search applies, so rows in every state
			// match. Because the test is on a Destinatario column, a pedido with no joined
			// Destinatario never matches here.
			if(valorBusqueda.length() > 0){
				if(esDireccion){
					String strSQL = "SELECT ped.PedidoID as _id, * FROM Pedido ped left join Destinatario des on ped.PedidoID = des.EntregaID where des.Direccion like ?" + strWhere + " order by NumPedido";
					// The % signs make the text match anywhere in the field. The text travels as a
					// bound argument, while the state filter is literal SQL built from the fixed
					// strings above.
					c = SQLDatabaseHelper.myDataBase.rawQuery(strSQL, new String[]{"%" + valorBusqueda + "%"});
				}else{
					String strSQL = "SELECT ped.PedidoID as _id, * FROM Pedido ped left join Destinatario des on ped.PedidoID = des.EntregaID where des.Nombre like ?" + strWhere + " order by NumPedido";
					c = SQLDatabaseHelper.myDataBase.rawQuery(strSQL, new String[]{"%" + valorBusqueda + "%"});
				}
			}else{
				if(strWhere.length() > 0){
					// WHERE 1=1 lets strWhere, which begins with AND, attach unchanged.
					String strSQL = "SELECT ped.PedidoID as _id, * FROM Pedido ped left join Destinatario des on ped.PedidoID = des.EntregaID WHERE 1=1 " + strWhere + " order by NumPedido";
					c = SQLDatabaseHelper.myDataBase.rawQuery(strSQL,null);
				}else{
					// no state filter selected: the query returns no rows
					String strSQL = "SELECT ped.PedidoID as _id, * FROM Pedido ped left join Destinatario des on ped.PedidoID = des.EntregaID WHERE ped.PedidoID = -1";
					c = SQLDatabaseHelper.myDataBase.rawQuery(strSQL,null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Puts the cursor on its first row before the caller reads it. On an empty result,
		// moveToFirst returns false.
		c.moveToFirst();
		
		return c;
	}
	
	/**
	 * Returns the DAO's list, or the empty list if the DAO throws. The two methods below follow
	 * the same pattern.
	 */
	public static ArrayList<Parentesco> listarParentesco(){
		ArrayList<Parentesco> lst = new ArrayList<Parentesco>();
		
		try {
			ParentescoDAO dao = new ParentescoDAO();
			lst = dao.listarElementos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return lst;
	}
	
	public static ArrayList<TipoDocumento> listarTipoDocumento(){
		ArrayList<TipoDocumento> lst = new ArrayList<TipoDocumento>();
		
		try {
			TipoDocumentoDAO dao = new TipoDocumentoDAO();
			lst = dao.listarElementos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return lst;
	}
	
	/**
	 * The TipoObservacion entries come from TipoComentarioDAO.
	 */
	public static ArrayList<TipoObservacion> listarTipoObservacion(){
		ArrayList<TipoObservacion> lst = new ArrayList<TipoObservacion>();
		
		try {
			TipoComentarioDAO dao = new TipoComentarioDAO();
			lst = dao.listarElementos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return lst;
	}
	
	/**
	 * Copies the DAO's rows for one pedido into a fresh list, which stays empty if the DAO throws.
	 */
	public static ArrayList<DetallePedido> listarDetalleEntrega(Long pedidoID){
		ArrayList<DetallePedido> lst = new ArrayList<DetallePedido>();
		
		try {
			DetallePedidoDAO dao = new DetallePedidoDAO();
			lst.addAll(dao.listarElementos(pedidoID));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return lst;
	}
	
	/**
	 * Reads both entities from the same row, so the row must carry Pedido and Destinatario columns
	 * together, as the select * in listarEntregasCursor does. Returns null if reading the Pedido
	 * throws, or a Pedido without a Destinatario if only the second read throws.
	 */
	public static Pedido transformarCursorToPedido(Cursor c){
		Pedido pedido = null;
		
		try {
			PedidoDAO pedidoDAO = new PedidoDAO();
			pedido = (Pedido) pedidoDAO.getEntidadFromCursor(c);
			
			DestinatarioDAO daoDest = new DestinatarioDAO();
			Destinatario destinatario = (Destinatario) daoDest.getEntidadFromCursor(c);
			
			pedido.setDestinatario(destinatario);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return pedido;
	}
}
