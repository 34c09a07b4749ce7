/*
 * Gets a TextView, either by id inside a parent view or by casting a given view, and sets it to
 * normal or bold weight with the default typeface family. Both overloads return null if the view
 * is missing or not a TextView, since the exception is caught.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;

public class TextViewUtils 
{
	public static TextView instanciarVariable(Context context, View v, int id, FuenteTipo tipo)
	{
		TextView tv = null;
		
		try 
		{
			tv = (TextView) v.findViewById(id);
			
			// FuenteTipo values other than Regular and Bold leave the typeface unchanged.
			switch (tipo) 
			{
				case Regular:
					tv.setTypeface(null, Typeface.NORMAL);
					break;
				case Bold:
					tv.setTypeface(null, Typeface.BOLD);
					break;	
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return tv;
	}
	
	/**
	 * Same as the overload above, but for a view already in hand.
	 */
	public static TextView instanciarVariable(Context context, View v, FuenteTipo tipo)
	{
		TextView tv = null;
		
		try 
		{
			tv = (TextView) v;
			
			switch (tipo) 
			{
				case Regular:
					tv.setTypeface(null, Typeface.NORMAL);
					break;
				case Bold:
					tv.setTypeface(null, Typeface.BOLD);
					break;	
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return tv;
	}
}
