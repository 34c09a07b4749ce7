/*
 * Helper that turns on the action bar's up arrow for an activity, doing nothing when the activity
 * has no action bar.
 */
package com.torbelor.belentrega.utility;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarUtils 
{
	/**
	 * Muestra el boton de regreso (home-as-up) del action bar; cada pantalla lo atiende en el caso
	 * android.R.id.home de onOptionsItemSelected.
	 */
	public static void configurarActionBar(Activity activity)
	{
		ActionBar actionBar = activity.getActionBar();
		// getActionBar returns null for themes without an action bar, and calling it unguarded
		// would throw.
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
}
