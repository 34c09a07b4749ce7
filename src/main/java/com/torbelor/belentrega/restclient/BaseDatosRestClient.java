/*
 * Posts a JSON object to an operation of the database service and returns the reply parsed as a
 * JSONObject, or null. executeWebService builds the URL from BASE_URL, BASE_SERVICE and
 * SERVICENAME, sends the body with JSON Accept and Content-type headers, reads the reply through
 * convertStreamToString and then parses it. It runs synchronously with a fresh DefaultHttpClient
 * on each call, so it needs no instance and shares no state with the asynchronous client.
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

public class BaseDatosRestClient extends RestClient
{
	/**
	 * executeWebService always resolves under this segment, whatever serviceName an instance was
	 * given.
	 */
	private final static String SERVICENAME = "DataBase.svc/";
	public final static String OBTENER_BD = "DataBase";
	public final static String OBTENER_BDSYNC = "DataBaseSync";

	public BaseDatosRestClient(String serviceName)
	{
		super(serviceName);
	}

	@Override
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{

	}

	@Override
	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler)
	{

	}

	@Override
	public String getAbsoluteUrl(String relativeUrl)
	{
		return null;
	}
	
	
	/**
	 * Blocks the calling thread until the reply is read. Returns null when jsonObjectSend is null
	 * (nothing is sent), when the request throws, when the reply has no entity, or when the body
	 * is not a JSON object.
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

				httpPost.setEntity(StringUtils.jsonObjectToStringEntity(jsonObjectSend));
			
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();



					if (httpEntity != null) {
						InputStream inputStream = httpEntity.getContent();                    
						json = convertStreamToString(inputStream);  
						inputStream.close();       
						
						
                        // A parse failure is only printed, which leaves jObject null.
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
				// Releases this call's connections whether the exchange succeeded or threw.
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
                // Each line gets a \n, so "a\r\nb" becomes "a\nb\n": line breaks are normalised
                // and nonempty text always ends with a newline.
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
