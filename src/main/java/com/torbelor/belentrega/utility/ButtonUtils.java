/*
 * Looks up a button, gives it the default typeface in the requested style and plays a click sound;
 * it also gives a short vibration as press feedback.
 */
package com.torbelor.belentrega.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;

public class ButtonUtils 
{
	private static Vibrator vib;
	
	public static Button instanciarVariable(Context mContext, View rootView, int idVista, FuenteTipo fTipo)
	{
		Button bt =null;
		
		try
		{
			// If the id is missing or the view is not a Button, the exception is only printed and
			// null is returned.
			bt = (Button)rootView.findViewById(idVista);
			
			switch (fTipo)
			{
		    	case Regular:
		    		bt.setTypeface(null, Typeface.NORMAL);
		    		break;
		    	case Bold:
		    		bt.setTypeface(null, Typeface.BOLD);
		    		break;
		    	default:break;
			}
			bt.playSoundEffect(SoundEffectConstants.CLICK);
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
        }
		
		return bt;
	}
	
	public static void onPressButtonEffect(Context mContext)
	{
		try
		{
			// The Vibrator is cached statically on first use; vibrate(1) asks for a 1 ms pulse.
			if (vib == null)
				vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vib.hasVibrator())
			{
				vib.vibrate(1);
			}
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
        }
	}
}
