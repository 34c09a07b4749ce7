/*
 * Looks up an EditText and gives it the default typeface in Regular or Bold style; unlike the
 * button and check box helpers, it plays no sound.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;

public class EditTextUtils 
{
	public static EditText instanciarVariable(Context mContext, View rootView, int idVista, FuenteTipo fTipo)
	{
		EditText et = null;
		
		try
		{
			// Failures are printed, and the lookup result, possibly null, is returned.
			et = (EditText)rootView.findViewById(idVista);
			
			switch (fTipo)
			{
		    	case Regular:
		    		et.setTypeface(null, Typeface.NORMAL);
		    		break;
		    	case Bold:
		    		et.setTypeface(null, Typeface.BOLD);
		    		break;
		    	default:break;
			}
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
        }
		
		return et;
	}
}
