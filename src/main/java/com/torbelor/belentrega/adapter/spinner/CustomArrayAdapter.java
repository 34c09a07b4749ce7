/*
 * Supplies spinner rows that show images: each item is an Integer drawable resource id, and both
 * the closed view and the drop-down rows are single ImageViews inflated from
 * custom_searchview_item, reused when the spinner hands back a recycled view. Drop-down rows also
 * get a fixed background colour from resources.
 */
package com.torbelor.belentrega.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torbelor.belentrega.R;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<Integer> {
    public CustomArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on custom_searchview_item having an ImageView as its root, and a
        // recycled view keeps its layout while only its image is replaced.
        ImageView v = (ImageView) convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = (ImageView) vi.inflate(R.layout.custom_searchview_item, null);
        }

        Integer image = getItem(position);
        // setImageResource takes an int, so the Integer is unboxed and every item must be
        // non-null.
        v.setImageResource(image);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ImageView v = (ImageView) convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = (ImageView) vi.inflate(R.layout.custom_searchview_item, null);
        }

        v.setBackgroundColor(getContext().getResources().getColor(R.color.color_belentrega_backgroundcolor_actionbar));
        Integer image = getItem(position);
        v.setImageResource(image);

        return v;
    }
}
