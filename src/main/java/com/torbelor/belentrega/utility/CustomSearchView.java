/*
 * A SearchView with a spinner inserted before its own children, offering two icons; callers read
 * the chosen position and can listen for changes.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.adapter.spinner.CustomArrayAdapter;

import java.util.ArrayList;

public class CustomSearchView extends SearchView
{
    Spinner spinner;
    CustomArrayAdapter mAdapter;

    public CustomSearchView(Context context)
    {
        super(context);
        spinner = new Spinner(this.getContext());
        ArrayList<Integer> arrayInt = new ArrayList<>();
        arrayInt.add(R.drawable.user_fill);
        arrayInt.add(R.drawable.home_fill);

        // Item order fixes the positions: 0 is user_fill and 1 is home_fill.
        mAdapter = new CustomArrayAdapter(this.getContext(), R.layout.custom_searchview_item,arrayInt);
        spinner.setAdapter(mAdapter);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        spinner.setLayoutParams(layoutParams);
        // Index 0 places the spinner first in the SearchView's layout.
        addView(spinner,0);
    }

    public int getPosItemSelected()
    {
        return spinner.getSelectedItemPosition();
    }

    /**
     * Listens to the spinner's selection, not to the search field.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        spinner.setOnItemSelectedListener(listener);
    }
}
