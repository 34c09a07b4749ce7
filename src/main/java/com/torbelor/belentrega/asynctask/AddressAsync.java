/*
 * Reverse-geocodes the first LatLng passed to execute into a one-line address on a background
 * thread, then writes that text, or a not-found message, into the EditText given to the
 * constructor on the UI thread.
 */
package com.torbelor.belentrega.asynctask;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public class AddressAsync extends AsyncTask<LatLng, Void, String>{

	private Context context;
	private EditText et;
	
	public AddressAsync(Context context,EditText et){
		this.context =context;
		this.et = et;
	}
	
	@Override
	protected String doInBackground(LatLng... params) {
		try {
			String direcion ="";
			List<Address> lst;
			Geocoder geocoder = new Geocoder(context,
					Locale.getDefault());
			// Asks for at most one match, so only the best result is ever formatted.
			lst = geocoder.getFromLocation(
					params[0].latitude,
					params[0].longitude, 1);
			
			if (lst != null && lst.size() > 0) {
				Address address = lst.get(0);
				// Missing parts become empty strings, so an address with no locality formats as
				// "line, , country".
				direcion = String.format("%s, %s, %s",
						address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", 
						address.getLocality() != null ? address.getLocality() : "",
						address.getCountryName() != null ? address.getCountryName() : "");
			}else{
				direcion ="No se encontró la dirección";
			}
			return direcion;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "No se encontró la dirección";
			} catch (Exception e2) {
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			et.setText(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
