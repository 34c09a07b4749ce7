/*
 * Talks to the transport service in two ways. Asynchronous get and post go through the shared
 * AsyncHttpClient and are resolved by getAbsoluteUrl, while the blocking executeWebService posts a
 * JSON object and returns the reply parsed as a JSONObject, or null. The public constants, such as
 * INSERTAR_POSICION or REGISTERNOTIFICATIONID, are operation names appended after the service
 * segment. executeWebService creates its own DefaultHttpClient for each call and shuts it down in
 * finally, so only the asynchronous methods share state.
 */
package com.torbelor.belentrega.restclient;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbelor.belentrega.utility.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CoreRestClient extends RestClient
{
	private final static String SERVICENAME = "TransportistaService.svc/";
	public final static String REGISTERNOTIFICATIONID = "RegisterNotificationID";
	public final static String UNREGISTERNOTIFICATIONID = "UnRegisterNotificationID";
	public final static String MODIFICAR_CONTRASENA = "MOD_Contraseña";	
	public final static String MODIFICAR_INICIORUTA = "MOD_InicioRuta";
	public final static String INSERTAR_POSICION = "INS_Posicion";
	public final static String INSERTAR_CARGO = "INS_Cargo";
	public final static String REGISTRARINCIDENCIA= "RegistrarIncidencia";
	public final static String INSERTAR_INCIDENCIA= "INS_Incidencia";
	public final static String INSERTAR_MOTIVONOENTREGA= "INS_MOTIVONOENTREGA";
	public CoreRestClient()
	{
		super(SERVICENAME);
	}
	
	@Override
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		// The relative url is resolved against this instance's serviceName; for example
		// INSERTAR_POSICION becomes BASE_URL +
		// "WSBelEntrega/TransportistaService.svc/INS_Posicion".
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}
	
	@Override
	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler)
	{
		// Three-minute timeout (180000 ms). It is set on the shared client, so it also applies to
		// later get calls made through that client.
		client.setTimeout(180000);
		client.post(context, getAbsoluteUrl(url), headers, entity, contentType, responseHandler);
	}
	
	@Override
	public String getAbsoluteUrl(String relativeUrl)
	{
		return BASE_URL + BASE_SERVICE + serviceName + relativeUrl;
	}
	
	/**
	 * Blocking call. Returns null when jsonObjectSend is null, when the request or the reading
	 * throws, when there is no response entity, or when the body does not parse.
	 */
	public static JSONObject executeWebService(String url, JSONObject jsonObjectSend)
	{
		JSONObject jObject = null;
		HttpClient httpClient = new DefaultHttpClient();
		String json = "";

		if (jsonObjectSend!= null) {

			try {
				HttpPost httpPost = new HttpPost(BASE_URL
						+ BASE_SERVICE
						+ SERVICENAME + url);
				httpPost.setHeader(HTTPPOST_ACCEPT, APPLICATION_JSON);
				httpPost.setHeader(HTTPPOST_CONTENT_TYPE, APPLICATION_JSON);

				// StringUtils.jsonObjectToStringEntity turns the object into the request body; if
				// it throws, the outer catch returns null.
				httpPost.setEntity(StringUtils.jsonObjectToStringEntity(jsonObjectSend));
			
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();



					// A reply without an entity skips parsing, so the method returns null.
					if (httpEntity != null) {
						InputStream inputStream = httpEntity.getContent();                    
						json = convertStreamToString(inputStream);  
						inputStream.close();       
						
						
                        try {
							jObject = new JSONObject(json);

							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
					} 

				
			} 
			catch (Exception ex)    
			{ 
				ex.printStackTrace();
				jObject = null;
			}
			finally
			{
				// Releases this call's connections on both success and failure.
				httpClient.getConnectionManager().shutdown();
			}
			
		}
		return jObject;
	}
	
	private static String convertStreamToString(InputStream inputStream) {

        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
 
        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Joins lines with \n, so "{}\r\n" comes back as "{}\n"; a read error returns the
                // text read so far.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
