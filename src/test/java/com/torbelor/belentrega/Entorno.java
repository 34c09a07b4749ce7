package com.torbelor.belentrega;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

/** Apoyo de las pruebas: la red del dispositivo, la espera de tareas y los toasts. */
public final class Entorno {

	private Entorno() {
	}

	/** Redes WIFI y MOBILE con los nombres de tipo de un dispositivo; conectadas o no. */
	public static void conectar(boolean wifi, boolean movil) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, red(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, red(ConnectivityManager.TYPE_MOBILE, "MOBILE", movil));
	}

	private static NetworkInfo red(int tipo, String nombre, boolean conectada) {
		NetworkInfo info = ReflectionHelpers.callConstructor(NetworkInfo.class, ClassParameter.from(int.class, tipo),
				ClassParameter.from(int.class, 0), ClassParameter.from(String.class, nombre), ClassParameter.from(String.class, ""));
		shadowOf(info).setConnectionStatus(conectada ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		return info;
	}

	/** Corre el hilo principal hasta que se cumpla la condicion (las AsyncTask usan hilos reales). */
	public static void esperar(BooleanSupplier condicion) {
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("La condicion no se cumplio a tiempo");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Texto del ultimo toast mostrado (las vistas de ToastUtils son un TextView). */
	public static String ultimoToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	public static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
