/*
 * Shows TipoObservacion objects in a spinner by their getDescripcion text, inflating
 * entrega_confirmaciondatos_item for both the closed view and the drop-down rows. Each fresh row
 * is tagged with a TipoObservacionHolder holding the TextView that
 * TextViewUtils.instanciarVariable yields for that row with FuenteTipo.Regular. When the spinner
 * passes back a recycled row, the holder comes from its tag and only the text is rewritten. Both
 * view methods perform identical work.
 */
package com.torbelor.belentrega.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.TipoObservacion;
import com.torbelor.belentrega.utility.TextViewUtils;

import java.util.List;

public class TipoObservacionAdapter extends ArrayAdapter<TipoObservacion> {
    /**
     * Stores the row's TextView so that recycled rows reach it through the tag.
     */
    static class TipoObservacionHolder {
        TextView tv;
    }

    /**
     * The constructor's context, identical to what getContext() returns from ArrayAdapter.
     */
    private Context context;

    public TipoObservacionAdapter(Context context, int textViewResourceId, List<TipoObservacion> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TipoObservacionHolder holder;        
        View v = convertView;

        try {
            if (v == null) {
                holder = new TipoObservacionHolder();

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.entrega_confirmaciondatos_item, null);
                // The holder is filled before being set as the tag, so any later lookup finds a
                // usable TextView.
                holder.tv = TextViewUtils.instanciarVariable(getContext(), v, FuenteTipo.Regular);
                v.setTag(holder);
            } else {
                // Any view recycled from this adapter was tagged on inflation, so this cast finds
                // a TipoObservacionHolder.
                holder = (TipoObservacionHolder) v.getTag();
            }

            TipoObservacion tipoObservacion = getItem(position);
            // Only non-null items update the text, so a recycled row keeps its old description
            // when the item is null.
            if (tipoObservacion != null) holder.tv.setText(tipoObservacion.getDescripcion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipoObservacionHolder holder;
        View v = convertView;

        try {
            if (v == null) {
                holder = new TipoObservacionHolder();
                
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.entrega_confirmaciondatos_item, null);
                holder.tv = TextViewUtils.instanciarVariable(getContext(), v, FuenteTipo.Regular);
                v.setTag(holder);
            } else {
                holder = (TipoObservacionHolder) v.getTag();
            }

            TipoObservacion tipoObservacion = getItem(position);
            if (tipoObservacion != null) holder.tv.setText(tipoObservacion.getDescripcion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }
}
