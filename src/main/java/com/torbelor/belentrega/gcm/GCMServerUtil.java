/*
 * Registers or unregisters this device with the server for push notifications. Both methods build
 * a JSON object whose keys come from string resources: the device code, a fixed device type and
 * the country, with register also adding the notification id. The JSON goes out as a StringEntity
 * through CoreRestClient.post with content type application/json, and every other argument is
 * null. JSON and encoding errors are only printed, so callers are never told of a failure.
 */
package com.torbelor.belentrega.gcm;

import android.content.Context;

import com.torbelor.belentrega.R;
import com.torbelor.belentrega.restclient.CoreRestClient;
import com.torbelor.belentrega.utility.StringUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMServerUtil {

	public static void unRegister(Context context) { 
		try {
			JSONObject object = new JSONObject();
			// The unregister body has no notification id, only the fields that identify the
			// device.
			object.put(context.getString(R.string.CODDISPOSITIVO), StringUtils.obtenerCodDispositivo(context));
			object.put(context.getString(R.string.TIPODISPOSITIVO),  context.getString(R.string.TIPODISPOSITIVORES));
			object.put(context.getString(R.string.CODPAIS),  StringUtils.obtenerPais(context));

			StringEntity entity = StringUtils.jsonObjectToStringEntity(object);
			CoreRestClient client = new CoreRestClient();
			// The server's reply is not read here, so nothing confirms that unregistering worked.
			client.post(context,
					"UnRegisterNotificationID",
					null, 
					entity,
					"application/json",
					null);

		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(); 
		}  

	}

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static void register(final Context context, final String regId) {

		try {
			JSONObject object = new JSONObject();
			object.put(context.getString(R.string.CODDISPOSITIVO) , StringUtils.obtenerCodDispositivo(context));
			object.put(context.getString(R.string.TIPODISPOSITIVO) ,  context.getString(R.string.TIPODISPOSITIVORES));
			object.put(context.getString(R.string.CODPAIS) , StringUtils.obtenerPais(context));
			// regId is stored as given; a null value is accepted by JSONObject.put and removes the
			// key instead of sending it.
			object.put(context.getString(R.string.NOTIFICATIONID), regId);
			StringEntity entity;

			entity = StringUtils.jsonObjectToStringEntity(object);
			CoreRestClient client = new CoreRestClient();
			client.post(context,
					"RegisterNotificationID",
					null, 
					entity,
					"application/json", 
					null);

		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}

}
