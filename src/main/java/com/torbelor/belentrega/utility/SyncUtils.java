/*
 * Starts or reattaches the background SyncInfo task stored on the application, so only one sync
 * runs at a time. While it runs, a menu item's icon is replaced with a spinning view. Each call
 * passes its handler to the task, so the latest screen receives the results.
 * terminarSincronizacion removes the spinning view.
 */
package com.torbelor.belentrega.utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.asynctask.SyncInfo;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.restclient.RestClient;

public class SyncUtils 
{
	/**
	 * Holds the most recently inflated progress view.
	 */
	static ImageView iv;
	
	public static void sincronizar(Activity act, MenuItem item, Handler handler)
	{
		try 
		{
			if(!RestClient.getInternetState(act).equals(InternetTipo.Ninguno))
			{
				SyncInfo syncInfo = ((BELEntregaApplication) act.getApplication()).asyncInfo;
				
				// A new task is created only when none exists or the previous one finished; a
				// running task is reused, so a second tap does not start another sync.
				if(syncInfo == null || syncInfo.getStatus() == AsyncTask.Status.FINISHED)
				{
					syncInfo = new SyncInfo(act);
					syncInfo.setHandler(handler);
					syncInfo.execute();
				}
				
				// Also hands the current handler to an already running task.
				syncInfo.setHandler(handler);
				// After execute the status is RUNNING, so only a task that never started is kept
				// off the application.
				if(!syncInfo.getStatus().equals(AsyncTask.Status.PENDING))
				{
					((BELEntregaApplication) act.getApplication()).asyncInfo = syncInfo;
					
					//Remplazar el ícono de sincronización por un progress.
					iv = (ImageView)((LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sincronizar_actionbar_icon_progressbar, null);
					Animation rotation = AnimationUtils.loadAnimation(act, R.anim.sincronizacion_rotate);
					// Repeats indefinitely, so the view keeps spinning until
					// terminarSincronizacion clears it.
					rotation.setRepeatCount(RotateAnimation.INFINITE);
					iv.startAnimation(rotation);
					if(item != null)
					{
						item.setActionView(iv);
						item.expandActionView();
					}
					
				}
			}
			else
				ToastUtils.showCustomToast(act, R.string.textSinConexionInternet, Toast.LENGTH_SHORT);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	public static void terminarSincronizacion(Activity act, MenuItem item)
	{
		try
		{
			if(item != null && item.getActionView() != null)
			{
				// The animation is stopped before the view is detached; with the action view set
				// to null, the item shows its normal icon again.
				item.getActionView().clearAnimation();
				item.setActionView(null);
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
