/*
 * Shared test helpers that drive the app in Robolectric. iniciarServidor restarts the local
 * backend stub, clears the saved session and publishes the stub's addresses through system
 * properties. Tests then call conectar to fake network state and iniciarSesion to log in through
 * the real login screen. Because AsyncTasks run on real threads, esperar repeatedly drains the
 * main looper and polls a condition, and ultimoToast reads the outcome the screens report through
 * toasts.
 */
package com.torbelor.belentrega;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.torbelor.belentrega.stubs.ServidorBackend;
import com.torbelor.belentrega.utility.LoginUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Apoyo de las pruebas: la red del dispositivo, la espera de tareas y los toasts. */
public final class Entorno {

	/**
	 * Kept across tests so that each restart can reuse the previous server's port.
	 */
	private static ServidorBackend servidor;

	private Entorno() {
	}

	/**
	 * Arranca el sustituto del backend con los datos de su semilla, siempre en el mismo puerto: la
	 * direccion base de RestClient se lee una sola vez.
	 */
	public static ServidorBackend iniciarServidor() {
		// Cleared first so that a stub restart never sees a session left over from a previous
		// test.
		olvidarSesion();
		// 0 on the first start; after that the port of the stopped server is passed on, keeping
		// the base URL the app already read.
		int puerto = 0;
		if (servidor != null) {
			puerto = servidor.getPuerto();
			servidor.detener();
		}
		servidor = ServidorBackend.iniciar(puerto);
		System.setProperty("belentrega.base_url", servidor.getUrlBase());
		// The path matches the property RouteDirectionMapas reads, so route requests also go to
		// the stub.
		System.setProperty("belentrega.directions.url", servidor.getUrlBase() + "directions/xml");
		return servidor;
	}

	/**
	 * LoginUtils guarda las preferencias en un campo estatico, que Robolectric conserva de una
	 * prueba a la siguiente: sin esto la prueba siguiente hallaria el usuario de la anterior.
	 */
	public static void olvidarSesion() {
		ReflectionHelpers.setStaticField(LoginUtils.class, "sp", null);
	}

	/** Ingresa por la pantalla de login y espera a que abra la siguiente pantalla. */
	public static LoginActivity iniciarSesion(String usuario, String contrasena) {
		// Earlier started activities and toasts are cleared so that the wait below reacts only to
		// this login attempt.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(contrasena);
		login.findViewById(R.id.bLoginIniciarSesion).performClick();
		// The wait ends on any of three outcomes: a started next screen, a finishing login screen,
		// or a toast such as an error message.
		esperar(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing() || ultimoToast() != null);
		return login;
	}

	/** Redes WIFI y MOBILE con los nombres de tipo de un dispositivo; conectadas o no. */
	public static void conectar(boolean wifi, boolean movil) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, red(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, red(ConnectivityManager.TYPE_MOBILE, "MOBILE", movil));
	}

	private static NetworkInfo red(int tipo, String nombre, boolean conectada) {
		// Arguments: detailed state, network type, subtype 0, available, and connected as
		// requested.
		NetworkInfo info = ShadowNetworkInfo.newInstance(conectada ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, conectada);
		// The type name is set by reflection so that code reading getTypeName sees "WIFI" or
		// "MOBILE", as it would on a device.
		ReflectionHelpers.setField(info, "mTypeName", nombre);
		return info;
	}

	/** Corre el hilo principal hasta que se cumpla la condicion (las AsyncTask usan hilos reales). */
	public static void esperar(BooleanSupplier condicion) {
		// Sixty seconds of wall time before the wait fails.
		long limite = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs every task posted to the main thread, such as the onPostExecute of a finished
			// background task, before checking the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("La condicion no se cumplio a tiempo");
			}
			try {
				// A short sleep gives the background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Texto del ultimo toast mostrado (las vistas de ToastUtils son un TextView). */
	public static String ultimoToast() {
		Toast toast = ShadowToast.getLatestToast();
		// The view is cast to TextView, which holds for toasts built by ToastUtils; null means no
		// toast has been shown since the last reset.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	public static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
