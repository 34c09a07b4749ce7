/*
 * Shared constants and small helpers: date and time formats, delivery-state names, sync flags and
 * a request code. It also caches the country and device codes read from the application, wraps
 * JSON in a UTF-8 HTTP entity and encodes bitmaps as Base64 JPEG text.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.torbelor.belentrega.BELEntregaApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class StringUtils 
{
	public static final String FECHA_TOTAL = "yyyy-MM-dd HH:mm";
	public static final String HORA_TOTAL = "HH:mm";
	
	public static final String PENDIENTE = "Pendiente";
	public static final String ENTREGADO = "Entregado";
	public static final String NOENTREGADO = "NoEntregado";
	public static final String ESDIRECCION = "EsDireccion";
	public static final String DIRECCION = "Direccion";
	
	public static final String DEFAULTVALUE_NOESTASINCRONIZADO = "0";
	public static final String ESTASINCRONIZADO = "1";
	public static final int REQUESTCODE_ENTREGAR = 100;
	
	/**
	 * Both are filled on the first successful call and never refreshed, so later changes in the
	 * application are not seen.
	 */
	private static String CodPais;
	private static String CodDispositivo;
	
	public static String obtenerPais(Context context)
	{
		String resultado = "";
		
		try 
		{		
			if(CodPais == null)
				CodPais = new String(((BELEntregaApplication)context.getApplicationContext()).CodPais);
			
			resultado = CodPais;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
	
	public static String obtenerCodDispositivo(Context context)
	{
		String resultado = "";
		
		try 
		{		
			if(CodDispositivo == null)
				CodDispositivo = BELEntregaApplication.CodDispositivo;
			
			resultado = CodDispositivo;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
	
	public static String obtenerFechaActual()
	{
		String fecha = "";
		
		try 
		{
			// Formats the current time in the default locale and time zone as year-month-day
			// followed by 24-hour hours and minutes; returns "" on failure.
			GregorianCalendar cal = new GregorianCalendar(Locale.getDefault());
			Date date = cal.getTime(); 
			SimpleDateFormat dfDateFormat = new SimpleDateFormat(FECHA_TOTAL, Locale.getDefault());
			fecha = dfDateFormat.format(date);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return fecha;
	}
	
	public static String obtenerHoraActual()
	{
		String fecha = "";
		
		try 
		{
			GregorianCalendar cal = new GregorianCalendar(Locale.getDefault());
			Date date = cal.getTime(); 
			SimpleDateFormat dfDateFormat = new SimpleDateFormat(HORA_TOTAL, Locale.getDefault());
			fecha = dfDateFormat.format(date);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return fecha;
	}
	
	public static StringEntity jsonObjectToStringEntity(JSONObject jsonObject) throws UnsupportedEncodingException
	{
		// The explicit UTF-8 charset keeps non-ASCII characters intact in the request body.
		return new StringEntity(jsonObject.toString(), "UTF-8");
	}
	
	public static String setBitmapToString(Bitmap bitmap)
	{
		String resultado = "";
		
		try 
		{
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// JPEG at quality 90; Base64.DEFAULT inserts line breaks in the output. A null bitmap
			// or failed compression yields "".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			byte[] ba = bao.toByteArray();
			resultado = Base64.encodeToString(ba, Base64.DEFAULT);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
}
