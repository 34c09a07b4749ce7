/*
 * Fills delivery list rows straight from a database cursor, reading its Direccion, Nombre,
 * NumPedido and Estado columns into the same row layout that ListaPedidoAdapter uses.
 * CursorAdapter calls newView only when it has no row to recycle; there the layout is inflated and
 * its views are cached in a tagged holder. bindView then runs for each visible row, whether new or
 * recycled, and fills it from the cursor's current row, so values are set only in bindView.
 */
package com.torbelor.belentrega.adapter.listview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.utility.CursorUtils;
import com.torbelor.belentrega.utility.TextViewUtils;

public class ListaPedidosAdapter extends CursorAdapter {

	private static class ListaEntregaViewHolder {

		TextView tvEntregaListaNumero;
		TextView tvEntregaListaNombre;
		TextView tvEntregaListaDireccion;
		TextView tvEntregaListaNumeroPedido;
		View vEntregaListaEstado;
	}

	public ListaPedidosAdapter(Context contexto,Cursor cursor) 
	{
		// Passing true turns on CursorAdapter's auto-requery, so the list refreshes when the
		// cursor's content changes.
		super(contexto,cursor, true);
	}

	@Override
	public void bindView(View vistaTmp, Context context, Cursor cursor) 
	{

		ListaEntregaViewHolder holder	= 	null;

		//Obtener el holder del view        
		holder = (ListaEntregaViewHolder)vistaTmp.getTag();

		//Cargar los valores en la vista
		holder.tvEntregaListaDireccion.setText(CursorUtils.verificarString(cursor, "Direccion"));
		holder.tvEntregaListaNombre.setText(CursorUtils.verificarString(cursor, "Nombre"));
		holder.tvEntregaListaNumeroPedido.setText(CursorUtils.verificarString(cursor, "NumPedido"));
		// getPosition() is the cursor's 0-based row index, so the first record shows "1".
		holder.tvEntregaListaNumero.setText(cursor.getPosition() + 1 + "");
		
		int resourceId = 0;
		// valueOf needs the Estado text to match a constant name exactly, for example "Pendiente".
		// Any other text throws IllegalArgumentException, which this method does not catch.
		EstadoTipo estado = EstadoTipo.valueOf(CursorUtils.verificarString(cursor, "Estado"));
		switch (estado)
		{
			case Pendiente:
				resourceId = R.color.default_color_belentrega_pendiente;
				break;
			case Entregado:
				resourceId = R.color.color_belentrega_detalleentrega_total;
				break;
			case NoEntregado:
				resourceId = R.color.default_color_belentrega_noentregado;
				break;
			// Same fallback as the Entregado colour.
			default:
				resourceId = R.color.color_belentrega_detalleentrega_total;
				break;
		}
		
		holder.vEntregaListaEstado.setBackgroundColor(context.getResources().getColor(resourceId)); 
	}

	/**
	 * Builds an empty row and its holder only. bindView, which runs right after this, fills in the
	 * values.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		// Inflar el layout para la vista del cursor
		View vistaTmp = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entrega_lista_item, null,false);

		//Crear instancia del ViewHolder
		ListaEntregaViewHolder holder = new ListaEntregaViewHolder();

		//Obtener las referencias a las variables del layout
		holder.vEntregaListaEstado = vistaTmp.findViewById(R.id.vEntregaListaEstado);  
		holder.tvEntregaListaNumero = TextViewUtils.instanciarVariable(context, vistaTmp, R.id.tvEntregaListaNumero, FuenteTipo.Regular);
		holder.tvEntregaListaNombre = TextViewUtils.instanciarVariable(context, vistaTmp, R.id.tvEntregaListaNombre, FuenteTipo.Regular);
		holder.tvEntregaListaDireccion = TextViewUtils.instanciarVariable(context, vistaTmp, R.id.tvEntregaListaDireccion, FuenteTipo.Regular);
		holder.tvEntregaListaNumeroPedido = TextViewUtils.instanciarVariable(context, vistaTmp, R.id.tvEntregaListaNumeroPedido, FuenteTipo.Regular);				

		//Enlazar el ViewHolder con el Layout
		vistaTmp.setTag(holder);

		return vistaTmp;
	}
}
