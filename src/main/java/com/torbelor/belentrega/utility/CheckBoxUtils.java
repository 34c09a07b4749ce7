/*
 * Looks up a check box, applies the default typeface in Regular or Bold style and plays a click
 * sound.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.CheckBox;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;

public class CheckBoxUtils 
{
	public static CheckBox instanciarVariable(Context mContext, View rootView, int idVista, FuenteTipo fTipo)
	{
		CheckBox cb = null;
		
		try
		{
			// Any failure is printed and the method returns what it has: null if the lookup or
			// cast failed, or the unstyled box if only fTipo was null.
			cb = (CheckBox)rootView.findViewById(idVista);
			
			switch (fTipo)
			{
		    	case Regular:
		    		cb.setTypeface(null, Typeface.NORMAL);
		    		break;
		    	case Bold:
		    		cb.setTypeface(null, Typeface.BOLD);
		    		break;
		    	default:break;
			}
			
			cb.playSoundEffect(SoundEffectConstants.CLICK);
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
        }
		
		return cb;
	}
}
