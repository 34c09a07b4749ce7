/*
 * Binds each Pedido in the list to a row showing its 1-based sequence number, the recipient's name
 * and address, the order number and a status colour bar. getView inflates the row layout only when
 * the list hands in no recycled view, caches the child views in a holder stored as the row's tag,
 * and reads that holder back on reuse. Items whose isVisible() is false stay in the adapter, but
 * their row is set to GONE. Any exception during binding is printed, and the view is still
 * returned as far as it was bound.
 */
package com.torbelor.belentrega.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.utility.TextViewUtils;

import java.util.List;

public class ListaPedidoAdapter extends ArrayAdapter<Pedido> {

	/**
	 * Holds the row's child views so that findViewById and the font setup run once per inflated
	 * row instead of on every bind.
	 */
	private static class ListaEntregaViewHolder {
		
		TextView tvEntregaListaNumero;
		TextView tvEntregaListaNombre;
		TextView tvEntregaListaDireccion;
		TextView tvEntregaListaNumeroPedido;
		View vEntregaListaEstado;

	}

	public ListaPedidoAdapter(Context context, int textViewResourceId, List<Pedido> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListaEntregaViewHolder holder;
		try{
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.entrega_lista_item, null);
				holder = new ListaEntregaViewHolder();
				holder.vEntregaListaEstado = view.findViewById(R.id.vEntregaListaEstado);  
				holder.tvEntregaListaNumero = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaListaNumero, FuenteTipo.Regular);
				holder.tvEntregaListaNombre = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaListaNombre, FuenteTipo.Regular);
				holder.tvEntregaListaDireccion = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaListaDireccion, FuenteTipo.Regular);
				holder.tvEntregaListaNumeroPedido = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaListaNumeroPedido, FuenteTipo.Regular);				
				view.setTag(holder);				
			}else{
				// Relies on every recycled view having been inflated by this method, so its tag is
				// always a ListaEntregaViewHolder.
				holder = (ListaEntregaViewHolder) view.getTag();
			}
	
			Pedido detalle = this.getItem(position);
			if(detalle != null){
				int resourceColor = 0;
				// Chooses the status bar colour from the order state; the default branch reuses
				// the Entregado colour.
				switch (detalle.getEstado()){
					case Pendiente:
						resourceColor = R.color.default_color_belentrega_pendiente;
						break;
					case Entregado:
						resourceColor = R.color.color_belentrega_detalleentrega_total;
						break;
					case NoEntregado:
						resourceColor = R.color.default_color_belentrega_noentregado;
						break;
					default:
						resourceColor = R.color.color_belentrega_detalleentrega_total;
						break;
				}
				// getColor turns the colour resource id into the ARGB value that
				// setBackgroundColor expects.
				holder.vEntregaListaEstado.setBackgroundColor(getContext().getResources().getColor(resourceColor));
				// Visibility is set in both branches because a recycled row may still carry the
				// previous item's state.
				if(detalle.getNumPedido().length() > 0){
					holder.tvEntregaListaNumeroPedido.setText(detalle.getNumPedido());
					holder.tvEntregaListaNumeroPedido.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tvEntregaListaNumeroPedido.setVisibility(View.GONE);
				}
				// Position is 0-based, so the first row shows "1".
				holder.tvEntregaListaNumero.setText(position + 1 + "");
				
				Destinatario destinatario = detalle.getDestinatario();
				if (destinatario != null) {
					holder.tvEntregaListaNombre.setText(destinatario.getNombre() + " " + destinatario.getApellido());
					holder.tvEntregaListaDireccion.setText(destinatario.getDireccion());
				}
				else {
					// Clearing the texts keeps a recycled row from showing the previous item's
					// recipient.
					holder.tvEntregaListaNombre.setText("");
					holder.tvEntregaListaDireccion.setText("");
				}
				
				// Reset in both directions for the same reason, since a reused row may have been
				// hidden before.
				if (detalle.isVisible() == false)
					view.setVisibility(View.GONE);
				else
					view.setVisibility(View.VISIBLE);
			}
	
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		return view;
	}
}
