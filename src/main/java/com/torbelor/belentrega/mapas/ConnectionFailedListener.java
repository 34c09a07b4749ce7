package com.torbelor.belentrega.mapas;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.utility.ToastUtils;

/**
 * Reports a failed Play services connection by showing a long toast and logging the same string
 * resource as an error under this class's name. It does not try to resolve the failure or
 * reconnect.
 */
public class ConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {
	
	private Context context;
	
	public ConnectionFailedListener(Context context){
		this.context = context;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The ConnectionResult is ignored, so every failure shows the same message.
		ToastUtils.showCustomToast(context, R.string.textFailedConnection, Toast.LENGTH_LONG);
		Log.e(this.getClass().getName(), context.getString(R.string.textFailedConnection));
	}
}
