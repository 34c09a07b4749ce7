/*
 * Fetches a driving-route Document between two LatLng points off the UI thread and hands it to the
 * caller's Handler as Message.obj. The route helper is created in onPreExecute, so it exists
 * before doInBackground runs.
 */
package com.torbelor.belentrega.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.torbelor.belentrega.mapas.RouteDirectionMapas;

import org.w3c.dom.Document;

public class DirectionAsync extends AsyncTask<LatLng, Void, Void>{

	private Document document;
	private RouteDirectionMapas direction;
	private Handler handler;
	
	public DirectionAsync(Document document,Handler handler){
		this.document = document;
		this.handler =handler;
	}
	
	@Override
	protected void onPreExecute() {
		direction = new RouteDirectionMapas();
	}
	
	@Override
	protected Void doInBackground(LatLng... params) {
		try {
			// Needs at least two params, the first being the origin; fewer throws, is caught, and
			// the constructor's document is sent instead.
			document = direction.getDocument(params[0], params[1],
					"driving");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		try {
			Message ms = new Message();				
			ms.obj = document;					
			handler.sendMessage(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Document getLstDirection(){
		return document;
	}
}
