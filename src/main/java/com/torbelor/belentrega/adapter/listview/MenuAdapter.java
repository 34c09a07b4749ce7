/*
 * Shows a menu of strings in which the row position picks both the icon and the screen that opens.
 * Position 0 gets the list icon and opens PedidoListaActivity; position 1 gets the warning icon
 * and opens ReporteIncidenciaActivity; any other position opens PedidoListaActivity on click. The
 * row's TextView is reused through a tagged holder, and each bind gives it a new click listener
 * that captures the current position.
 */
package com.torbelor.belentrega.adapter.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbelor.belentrega.PedidoListaActivity;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.ReporteIncidenciaActivity;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.TextViewUtils;

public class MenuAdapter extends ArrayAdapter<String> {
		
	/**
	 * Activity used to launch the chosen screen and to apply its transition animation. It must not
	 * be null when a row is clicked.
	 */
	Activity act;
	
	public MenuAdapter(Context context, int textViewResourceId, String[] objects, Activity act) {
		super(context, textViewResourceId, objects);
		this.act = act;
	}

	static class MenuViewHolder{
		TextView tv;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MenuViewHolder holder;
		try{
			if (view == null) {
				
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.login_activity_item, null);
				holder = new MenuViewHolder();
				holder.tv = TextViewUtils.instanciarVariable(getContext(), view, FuenteTipo.Regular);
				view.setTag(holder);

			}else{
				holder = (MenuViewHolder) view.getTag();
			}
					
			holder.tv.setText(this.getItem(position));
			
			switch (position) {
			case 0: holder.tv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_list),null, null, null);
					break;
			case 1: holder.tv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_warning),null, null, null);
					break;
			}
			
			// A new listener is attached on every bind, so a recycled row navigates according to
			// the position it now shows, not the one it showed before.
			holder.tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context context = getContext();
					
					Intent intentItem;
					switch (position) {
					case 0: intentItem = new Intent(context, PedidoListaActivity.class);
							break;
					case 1: intentItem = new Intent(context, ReporteIncidenciaActivity.class);
							break;
					default:
							intentItem = new Intent(context, PedidoListaActivity.class);
							break;
					}

					// The press effect plays before the new screen starts.
					ButtonUtils.onPressButtonEffect(context);
					act.startActivity(intentItem);
					// Called right after startActivity so the custom enter and exit animations
					// replace the default transition.
					act.overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
					
				}
			});

		}catch(Exception ex){
			ex.printStackTrace();
		}	
		return view;
	}
}
