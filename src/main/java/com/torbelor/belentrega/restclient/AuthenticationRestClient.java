/*
 * Sends asynchronous GET and POST requests to the transport service through the client shared by
 * all RestClient subclasses; for example INICIARSESION resolves to BASE_URL +
 * "WSBelEntrega/TransportistaService.svc/LOGIN_Transportista".
 */
package com.torbelor.belentrega.restclient;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AuthenticationRestClient extends RestClient
{

	private final static String SERVICENAME = "TransportistaService.svc/";
	public final static String INICIARSESION = "LOGIN_Transportista";
	
	public AuthenticationRestClient()
	{
		// Sets the service segment that every url of this client is resolved under.
		super(SERVICENAME);
	}
	
	@Override
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}
	
	@Override
	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler)
	{
		// The timeout is 180000 ms, three minutes, and stays set on the shared client for later
		// requests made through it.
		client.setTimeout(180000);
		client.post(context, getAbsoluteUrl(url), headers, entity, contentType, responseHandler);
	}
	
	@Override
	public String getAbsoluteUrl(String relativeUrl)
	{
		return BASE_URL + BASE_SERVICE + serviceName + relativeUrl;
	}
	
	
}
