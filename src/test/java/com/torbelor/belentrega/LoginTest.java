/*
 * Drives login against the ServidorBackend stub. The first login downloads the database and opens
 * InicioActivity, and a rejected login leaves no user or database behind. A later login uploads
 * rows stored earlier and marks them synchronized. Without network, only the saved credentials are
 * accepted. Before each test, setUp starts the stub and connects. The helpers reset the
 * started-activity queue and the toasts so that each assertion sees only what the latest action
 * produced.
 */
package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.torbelor.belentrega.dao.CargoDAO;
import com.torbelor.belentrega.dao.GeolocalizacionDAO;
import com.torbelor.belentrega.dao.IncidenciaDAO;
import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.entity.Geolocalizacion;
import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.stubs.ServidorBackend;
import com.torbelor.belentrega.utility.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Compared with the class name that siguiente reads from the next started intent.
	 */
	private static final String INICIO = InicioActivity.class.getName();
	private ServidorBackend servidor;

	@Before
	public void setUp() {
		// Kept so tests can read what the stub received and remove a carrier from it.
		servidor = Entorno.iniciarServidor();
		Entorno.conectar(true, false);
	}

	@Test
	public void primerIngresoDescargaLaBaseYAbreInicio() {
		LoginActivity login = Entorno.iniciarSesion("jperez", "clave123");
		assertEquals(INICIO, siguiente(login));
		assertTrue(BELEntregaApplication.database.checkDataBase());
		assertEquals("jperez", LoginUtils.obtenerUsuario(login).getUsuario());
		// The downloaded database holds four orders; the session test lists the same four IDs,
		// 1001 to 1004.
		assertEquals(4, new PedidoDAO().listarElementos().size());
	}

	@Test
	public void ingresoRechazadoMuestraElMensajeDelServidor() {
		// Empty fields give the resource message, while the wrong password below toasts the
		// literal text the server stub returns.
		Entorno.iniciarSesion("", "");
		assertEquals(Entorno.texto(R.string.textLoginUsuarioContrasenaNoIngresados), Entorno.ultimoToast());
		LoginActivity login = Entorno.iniciarSesion("jperez", "mala");
		assertEquals("Usuario o contrase\u00f1a incorrectos", Entorno.ultimoToast());
		// A rejected login must start no activity, save no user and leave no database.
		assertNull(siguiente(login));
		assertNull(LoginUtils.obtenerUsuario(login));
		assertFalse(BELEntregaApplication.database.checkDataBase());
	}

	@Test
	public void ingresoConBaseEnviaLoPendienteYLoMarcaSincronizado() {
		// Every insert or registration below adds a row that the next login has to upload.
		LoginActivity login = Entorno.iniciarSesion("jperez", "clave123");
		Incidencia incidencia = new Incidencia();
		incidencia.setDetalle("Pinchazo");
		incidencia.setTipoIncidencia(1);
		new IncidenciaDAO().insertarElemento(incidencia);
		Geolocalizacion posicion = new Geolocalizacion();
		posicion.setLatitud(-33.43);
		posicion.setLongitud(-70.61);
		new GeolocalizacionDAO().insertarElemento(posicion);
		ArrayList<Pedido> pedidos = new PedidoDAO().listarElementos();
		Cargo cargo = new Cargo();
		cargo.setNombre("Maria Jose");
		// Registering the cargo also stores a position, so the server later holds two positions
		// although only one Geolocalizacion was inserted.
		assertTrue(PedidoFacade.registrarCargo(login, cargo, pedidos.get(0)));
		Comentario comentario = new Comentario();
		comentario.setDetalle("Nadie en casa");
		comentario.setTipoComentarioID(2);
		// This comment on the second order is what the server later reports as a non-delivery
		// reason and the NoEntregado state.
		assertTrue(PedidoFacade.registrarComentario(login, comentario, pedidos.get(1)));
		// la base se reemplaza al ingresar: el manejador anterior sigue leyendo el archivo enviado
		SQLiteDatabase anterior = SQLDatabaseHelper.myDataBase;
		// Removing the saved user makes the next start go through a full login, the path that
		// uploads pending rows.
		LoginUtils.eliminarUsuario(login);

		// The cargo went to the first listed order (1001) and the comment to the second (1002).
		assertEquals(INICIO, siguiente(Entorno.iniciarSesion("jperez", "clave123")));
		assertEquals("Pinchazo", servidor.getIncidencias("jperez").get(0).optString("Comentario"));
		assertEquals(2, servidor.getPosiciones("jperez").size()); // la posicion y la del cargo
		assertEquals(1001, servidor.getCargos("jperez").get(0).optLong("CodPedido"));
		assertEquals(1002, servidor.getMotivosNoEntrega("jperez").get(0).optLong("CodPedido"));
		assertEquals("Entregado", servidor.getEstadoPedido(1001));
		assertEquals("NoEntregado", servidor.getEstadoPedido(1002));
		// Zero rows with EstaSincronizado = 0 in all four tables shows that every kind of record
		// was marked, not only cargos.
		for (String tabla : new String[] { "Incidencia", "Geolocalizacion", "Cargo", "Comentario" }) {
			Cursor c = anterior.rawQuery("SELECT count(*) FROM " + tabla + " WHERE EstaSincronizado = 0", null);
			c.moveToFirst();
			assertEquals(tabla, 0, c.getInt(0));
			c.close();
		}
	}

	@Test
	public void loPendienteRechazadoDetieneElIngresoYQuedaEnLaBase() {
		LoginActivity login = Entorno.iniciarSesion("jperez", "clave123");
		// Leaves one cargo unsent. The stub then forgets the first carrier, so sending that cargo
		// fails.
		assertTrue(PedidoFacade.registrarCargo(login, new Cargo(), new PedidoDAO().listarElementos().get(0)));
		LoginUtils.eliminarUsuario(login);
		servidor.eliminarTransportista("jperez");

		// A login as a different carrier still tries to send the pending cargo first. The failure
		// blocks the login, toasts the send error and keeps the row unsynchronized.
		assertNull(siguiente(Entorno.iniciarSesion("mlopez", "local456")));
		assertEquals(Entorno.texto(R.string.textErrorEnviarInformacion), Entorno.ultimoToast());
		assertEquals(1, new CargoDAO().listarElementosNoSincronizados().size());
	}

	@Test
	public void sinRedIngresaSoloElUsuarioGuardado() {
		Entorno.iniciarSesion("jperez", "clave123");
		// From here on the network is off, and only the credentials saved by the login above can
		// still succeed.
		Entorno.conectar(false, false);
		LoginActivity login = pulsarIngresar("jperez", "otra");
		assertEquals(Entorno.texto(R.string.textLoginUsuarioContrasenaNoValido), Entorno.ultimoToast());
		assertNull(siguiente(login));
		assertEquals(INICIO, siguiente(pulsarIngresar("jperez", "clave123")));
		// With the saved user removed, an offline login has nothing to check against and ends with
		// the no-internet message.
		LoginUtils.eliminarUsuario(login);
		login = pulsarIngresar("jperez", "clave123");
		assertEquals(Entorno.texto(R.string.textErrorInternet), Entorno.ultimoToast());
		assertNull(siguiente(login));
	}

	@Test
	public void sesionGuardadaSeSaltaElLoginYCerrarlaPermiteOtroTransportista() {
		Entorno.iniciarSesion("jperez", "clave123");
		assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1004L), pedidosListados());
		// Drops the intent queued by the earlier login. With a saved session, the new
		// LoginActivity's own start goes straight to InicioActivity.
		limpiar();
		assertEquals(INICIO, siguiente(Robolectric.buildActivity(LoginActivity.class).setup().get()));

		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// Closing the session returns to login and clears the saved user. A second carrier can
		// then log in and gets only their own orders, 2001 to 2003.
		shadowOf(inicio).clickMenuItem(R.id.cerrarSesion);
		assertEquals(LoginActivity.class.getName(), siguiente(inicio));
		assertNull(LoginUtils.obtenerUsuario(inicio));

		Entorno.iniciarSesion("mlopez", "local456");
		assertEquals(Arrays.asList(2001L, 2002L, 2003L), pedidosListados());
	}

	/** Olvida las pantallas abiertas y los toasts anteriores e ingresa por el login. */

	private static void limpiar() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
	}

	/** La pantalla de login recien creada (sin onStart, que con usuario guardado pasa a Inicio). */
	private static LoginActivity pulsarIngresar(String usuario, String contrasena) {
		limpiar();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
		((EditText) login.findViewById(R.id.etLoginUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(contrasena);
		// The outcome is visible only as a toast or a queued intent, which callers read through
		// Entorno.ultimoToast and siguiente.
		login.findViewById(R.id.bLoginIniciarSesion).performClick();
		return login;
	}

	private static String siguiente(Activity activity) {
		// Pops the next queued intent, so a second call on the same activity gives the following
		// one; null means nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Los pedidos que lista la pantalla de pedidos con todos los estados marcados. */
	private static List<Long> pedidosListados() {
		List<Long> ids = new ArrayList<>();
		// Column 0 of each row is read as the order ID.
		Cursor c = PedidoFacade.listarEntregasCursor(true, true, true, false, "");
		// The first getLong runs before any move, so the cursor must already sit on its first row.
		// With 4 rows it reads row 0, moves three times, and stops when moveToNext returns false.
		for (boolean hay = c.getCount() > 0; hay; hay = c.moveToNext())
			ids.add(c.getLong(0));
		c.close();
		return ids;
	}
}
