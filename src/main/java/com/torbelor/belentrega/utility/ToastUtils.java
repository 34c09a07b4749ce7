/*
 * Shows toasts whose content is an inflated custom layout rather than the default toast style. The
 * three variants differ only in where the text comes from and which layout is used.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.belentrega.R;

public class ToastUtils 
{
	/**
	 * The root of custom_toast must be a TextView or the cast throws; setText(int) resolves the
	 * string resource id.
	 */
	public static void showCustomToast(Context context, int stringIdRef, int duration)
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		TextView tv = (TextView)mLayoutInflater.inflate(R.layout.custom_toast, null);
		tv.setText(stringIdRef);
		
		Toast toast = new Toast(context);
		toast.setView(tv);
		toast.setDuration(duration);
		toast.show();
	}
	
	/**
	 * Same as the overload above, but with literal text.
	 */
	public static void showCustomToast(Context context, String mensaje, int duration)
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		TextView tv = (TextView)mLayoutInflater.inflate(R.layout.custom_toast, null);
		tv.setText(mensaje);
		
		Toast toast = new Toast(context);
		toast.setView(tv);
		toast.setDuration(duration);
		toast.show();
	}
	
	/**
	 * Same as the first variant, but using the custom_toast_sincro layout, whose root must also be
	 * a TextView.
	 */
	public static void showCustomToastSincro(Context context, int stringIdRef, int duration)
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		TextView tv = (TextView)mLayoutInflater.inflate(R.layout.custom_toast_sincro, null);
		tv.setText(stringIdRef);
		
		Toast toast = new Toast(context);
		toast.setView(tv);
		toast.setDuration(duration);
		toast.show();
	}
}
