/*
 * Base class for the service clients. It holds the URL parts and JSON header names that subclasses
 * build requests from, one AsyncHttpClient shared through a static field, and a check of which
 * networks are connected. A subclass passes its service segment to the constructor and implements
 * get, post and getAbsoluteUrl; cancel acts on whichever client was created last.
 */
package com.torbelor.belentrega.restclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbelor.belentrega.belentregaenum.InternetTipo;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.params.ClientPNames;

public abstract class RestClient 
{
	// Direccion base del backend; la propiedad del sistema "belentrega.base_url" la reemplaza.
	protected final static String BASE_URL = System.getProperty("belentrega.base_url", "https://api.example/");
	/**
	 * Second URL segment, placed between BASE_URL and each subclass's service segment.
	 */
	protected final static String BASE_SERVICE = "WSBelEntrega/";
	private final static String WIFI = "wifi";
	private final static String MOBILE = "mobile";
	public final static String HTTPPOST_CONTENT_TYPE = "Content-type";
	public final static String HTTPPOST_ACCEPT = "Accept";
	public final static String APPLICATION_JSON = "application/json";
	
	public final static int DEFAULT_NOESTASINCRONIZADO = 0;

	/**
	 * The field is static, so every instance of every subclass uses the same client, and each
	 * constructor replaces it.
	 */
	protected static AsyncHttpClient client;
	public String serviceName = "";
	
	
	public RestClient(String serviceName)
	{
		this.serviceName = serviceName;
		client = new AsyncHttpClient();
		// Lets the client follow redirects that return to an already visited URL instead of
		// failing on them.
		client.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true); 
	}
	
	public abstract void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);
	
	public abstract void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler);
	
	public static void cancel(Context context)
	{
		// Passing true also interrupts requests already running. post passes its context along,
		// get does not.
		client.cancelRequests(context, true);
	}
	
	public static InternetTipo getInternetState(Context mContext)
	{
		boolean wifiOn = false;
		boolean movilOn = false;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    
		// A type counts as on if any entry of that type is connected; other network types are
		// ignored.
		for (NetworkInfo ni : netInfo) 
		{
			if (ni.getTypeName().equalsIgnoreCase(RestClient.WIFI))
			{
				if (ni.isConnected())
				{
		        	wifiOn = true;
				}
			}
			
			if (ni.getTypeName().equalsIgnoreCase(RestClient.MOBILE))
			{
				if (ni.isConnected())
				{
		        	movilOn = true;
				}
			}
		}
	    
	    // For example, wifi connected and mobile not gives WiFi, and neither connected gives
	    // Ninguno.
	    return (wifiOn && movilOn)?InternetTipo.Ambos:((wifiOn && !movilOn)?InternetTipo.WiFi:((!wifiOn && movilOn)?InternetTipo.Movil:InternetTipo.Ninguno));
	}
	
	public abstract String getAbsoluteUrl(String relativeUrl);
	
}
