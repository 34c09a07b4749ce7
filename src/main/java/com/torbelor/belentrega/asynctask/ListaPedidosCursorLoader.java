/*
 * Loads a delivery-list Cursor from PedidoFacade using filter flags read from the Bundle set
 * through setArguments, which must be called before loading starts.
 */
package com.torbelor.belentrega.asynctask;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.os.Bundle;

import com.torbelor.belentrega.facade.PedidoFacade;

public class ListaPedidosCursorLoader extends CursorLoader{

	private Bundle args;

	public void setArguments(Bundle args) {
		this.args = args;
	}
	
	public ListaPedidosCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		boolean activoEntregado =true;
		boolean activoNoEntregado =true;
		boolean activoPendiente =true;
		boolean esDireccion =false;
		String direccion ="";
		// A null Bundle throws here and keeps the defaults: all three status flags true and no
		// address filter.
		try {
			// A Bundle without a key yields false for it, not the true default.
			activoEntregado = args.getBoolean("Entregado");
			activoNoEntregado = args.getBoolean("NoEntregado");
			activoPendiente = args.getBoolean("Pendiente");
			esDireccion = args.getBoolean("EsDireccion");
			direccion = args.getString("Direccion","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PedidoFacade.listarEntregasCursor(activoEntregado, activoNoEntregado, activoPendiente,esDireccion,direccion);
	}

}
