/*
 * Shows each DetallePedido as a row with its quantity and product name. getView follows the
 * inflate-once pattern: a row view is created only when none is recycled, its two TextViews are
 * cached in a tagged holder, and the holder is reused afterwards. Exceptions are printed, and the
 * view is returned anyway.
 */
package com.torbelor.belentrega.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.DetallePedido;
import com.torbelor.belentrega.utility.TextViewUtils;

import java.util.List;

public class ListaPedidoEntregaAdapter extends ArrayAdapter<DetallePedido> {

	private static class DetalleEntregaViewHolder {
		TextView tvEntregaDetalleCantidad;
		TextView tvEntregaDetalleNombre;

	}

	public ListaPedidoEntregaAdapter(Context context, int textViewResourceId, List<DetallePedido> objects) {
		super(context, textViewResourceId, objects);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DetalleEntregaViewHolder holder;
		try{
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.entrega_detalle_item, null);
				holder = new DetalleEntregaViewHolder();
				holder.tvEntregaDetalleNombre = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaDetalleNombre, FuenteTipo.Regular);
				holder.tvEntregaDetalleCantidad = TextViewUtils.instanciarVariable(getContext(), view, R.id.tvEntregaDetalleCantidad, FuenteTipo.Regular);				
				view.setTag(holder);				
			}else{
				holder = (DetalleEntregaViewHolder) view.getTag();
			}
	
			DetallePedido detalleEntrega = this.getItem(position);
			if(detalleEntrega != null){
				// Quantities of zero or less show as blank. Positive ones are formatted with width
				// 3 and no decimals, so 2.0 becomes "  2" and 12.6 rounds to " 13".
				if(detalleEntrega.getCantidad() > 0)
					holder.tvEntregaDetalleCantidad.setText(String.format("%3.0f",detalleEntrega.getCantidad()));
				else
					holder.tvEntregaDetalleCantidad.setText("");
				// The product name is set on every bind, so recycled rows never keep an old name.
				holder.tvEntregaDetalleNombre.setText(detalleEntrega.getNombreProducto());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}


}
