/*
 * Adapts key-value string entries for a spinner, showing only each entry's key as text. The
 * constructor passes no list, so entries must be added through ArrayAdapter's add or addAll before
 * anything shows. The closed view is inflated from pais_dropdownspinner and the open list rows
 * from pais_spinner, and each layout's root must be a TextView for the casts to hold.
 */
package com.torbelor.belentrega.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.R;

import java.util.Map;

public class PaisAdapter extends ArrayAdapter<Map.Entry<String, String>> {
    public PaisAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;

        try {
            tv = (TextView) convertView;

            if (tv == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tv = (TextView) inflater.inflate(R.layout.pais_dropdownspinner, null);
            }

            Map.Entry<String, String> item = getItem(position);
            // Only the key is displayed, and the value stays in the entry for whoever reads the
            // selected item.
            tv.setText(item.getKey());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;

        try {
            tv = (TextView) convertView;

            if (tv == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tv = (TextView) inflater.inflate(R.layout.pais_spinner, null);
            }

            Map.Entry<String, String> item = getItem(position);
            tv.setText(item.getKey());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tv;
    }
}
