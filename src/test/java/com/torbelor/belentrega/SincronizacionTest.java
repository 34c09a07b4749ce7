/*
 * Robolectric tests of the app's synchronization against the ServidorBackend that
 * Entorno.iniciarServidor() returns before each test. They check both what the server recorded and
 * what the local tables and screens hold afterwards. Each test logs in through ingresar. It then
 * starts a sync from the action_sincronizar menu item of PedidoListaActivity or InicioActivity or
 * from a Wi-Fi broadcast, or calls a DAO directly. The sync runs as the AsyncTask kept in
 * app.asyncInfo, so esperarSincronizacion polls until it is FINISHED before anything is read. Some
 * tests write to SQLDatabaseHelper's static databases to build rows the sync must cope with.
 */
package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;

import com.torbelor.belentrega.dao.CargoDAO;
import com.torbelor.belentrega.dao.DestinatarioDAO;
import com.torbelor.belentrega.dao.IncidenciaDAO;
import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.daosync.PedidoSyncDAO;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.stubs.ServidorBackend;
import com.torbelor.belentrega.utility.LoginUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {

	/**
	 * Seeded by the tests (agregarPedido, modificarDestinatario, eliminarPedido,
	 * cambiarContrasena, detener) and read back for what the app sent (getCargos, getIncidencias,
	 * getPosiciones, getMotivosNoEntrega, getEstadoPedido).
	 */
	private ServidorBackend servidor;
	/**
	 * Robolectric's application cast to BELEntregaApplication, needed for getCodPais() and for the
	 * asyncInfo task that esperarSincronizacion watches.
	 */
	private BELEntregaApplication app;

	@Before
	public void setUp() {
		servidor = Entorno.iniciarServidor();
		// Every test starts from conectar(true, false); only the first test changes it, to (false,
		// false) while the incident is reported, and back before syncing.
		Entorno.conectar(true, false);
		app = (BELEntregaApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void sincronizarDesdeLaListaEnviaLoPendienteYTraeLosPedidosNuevos() throws Exception {
		ingresar("jperez", "clave123");
		// El pais de la sesion es el que SyncInfo manda a DataBaseSync
		assertEquals("CL", app.getCodPais());
		// The first listed delivery takes the cargo; its PedidoID is what the server must later
		// record as CodPedido and mark Entregado.
		Pedido pedido = PedidoFacade.listarEntregas().get(0);
		Cargo cargo = new Cargo();
		cargo.setNombre("Ana Diaz");
		cargo.setDireccion("Av. Providencia 1208");
		cargo.setNumeroDocumento("12.345.678-5");
		cargo.setLatitud(-33.4314);
		cargo.setLongitud(-70.6093);
		// This latitude, -33.4314, is what the test expects as the first position the server
		// receives for jperez.
		assertTrue(PedidoFacade.registrarCargo(app, cargo, pedido));
		Entorno.conectar(false, false);
		ReporteIncidenciaActivity reporte = Robolectric.buildActivity(ReporteIncidenciaActivity.class).setup().get();
		((EditText) reporte.findViewById(R.id.etReporteIncidenciaObservacion)).setText("Calle cortada");
		reporte.findViewById(R.id.bReporteIncidencia).performClick();
		// Reported under conectar(false, false), the incident must stay as one unsynced local row
		// until the sync below sends it.
		assertEquals(1, new IncidenciaDAO().listarElementosNoSincronizados().size());
		Entorno.conectar(true, false);
		// Order 1005 exists only on the server, so its recipient Rosa Vega can reach the device
		// only through this sync.
		servidor.agregarPedido("jperez", 1005, "P-1005", "Rosa Vega", "Los Olmos 55", -33.44, -70.65);

		PedidoListaActivity lista = Robolectric.buildActivity(PedidoListaActivity.class).setup().get();
		shadowOf(lista).clickMenuItem(R.id.action_sincronizar);
		// Blocks until app.asyncInfo is FINISHED, so every assert below sees the sync's final
		// state.
		esperarSincronizacion();

		assertEquals("Calle cortada", servidor.getIncidencias("jperez").get(0).getString("Comentario"));
		JSONObject enviado = servidor.getCargos("jperez").get(0);
		assertEquals(pedido.getPedidoID(), enviado.getLong("CodPedido"));
		assertEquals("Entregado", servidor.getEstadoPedido(pedido.getPedidoID()));
		assertEquals(-33.4314, servidor.getPosiciones("jperez").get(0).getDouble("Latitud"), 1e-9);
		// Sent items must be marked synced locally, which leaves both unsynced lists empty.
		assertTrue(new IncidenciaDAO().listarElementosNoSincronizados().isEmpty());
		assertTrue(new CargoDAO().listarElementosNoSincronizados().isEmpty());
		assertEquals("Rosa Vega", new DestinatarioDAO().obtenerElemento(1005).getNombre());
		ListView lv = lista.findViewById(R.id.lvEntregaLista);
		// Polled rather than read once, until the adapter holds 5 rows, the count expected once
		// order 1005 is listed.
		Entorno.esperar(() -> lv.getAdapter().getCount() == 5);
	}

	@Test
	public void troncalAplicaLosCambiosPorFlagYLocalReemplazaSusDestinatarios() {
		ingresar("jperez", "clave123");
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// Server-side changes before syncing: destinatario 5001 gets a new address and order 1004
		// is removed.
		servidor.modificarDestinatario(5001, "Av. Nueva 1");
		servidor.eliminarPedido(1004);
		sincronizarDesdeInicio(inicio);
		DestinatarioDAO destinatarios = new DestinatarioDAO();
		// obtenerElemento takes the order ID, so the address changed on destinatario 5001 is read
		// back through order 1001.
		assertEquals("Av. Nueva 1", destinatarios.obtenerElemento(1001).getDireccion());
		assertNull(destinatarios.obtenerElemento(1004));
		// Sin cambios no viaja en el archivo: Troncal lo conserva
		assertNotNull(destinatarios.obtenerElemento(1002));

		LoginUtils.cerrarSession(inicio);
		// A second user repeats the same two changes on their own orders (destinatario 6001 of
		// order 2001, and order 2003) so both outcomes can be compared.
		ingresar("mlopez", "local456");
		inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		servidor.modificarDestinatario(6001, "Av. Nueva 2");
		servidor.eliminarPedido(2003);
		sincronizarDesdeInicio(inicio);
		destinatarios = new DestinatarioDAO();
		assertEquals("Av. Nueva 2", destinatarios.obtenerElemento(2001).getDireccion());
		// Order 2002 was not touched on the server and is still there after the table is replaced.
		assertNotNull(destinatarios.obtenerElemento(2002));
		// Local no recibe filas D: lo que falta se va porque la tabla se reemplaza entera
		assertNull(destinatarios.obtenerElemento(2003));
	}

	@Test
	public void unCambioDeWifiSincronizaYCierraLaSesionSiLaContrasenaCambio() {
		ingresar("jperez", "clave123");
		// The server's password no longer matches the one the app logged in with.
		servidor.cambiarContrasena("jperez", "otra789");
		PedidoListaActivity lista = Robolectric.buildActivity(PedidoListaActivity.class).setup().get();
		// No menu click here: this WIFI_STATE_CHANGED_ACTION broadcast alone sets off the sync.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		// Waits until the list screen has queued an activity start; the asserts then require
		// LoginActivity, a finishing list and no stored user.
		Entorno.esperar(() -> shadowOf(lista).peekNextStartedActivity() != null);

		assertEquals(LoginActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lista.isFinishing());
		assertNull(LoginUtils.obtenerUsuario(app));
	}

	@Test
	public void sinRespuestaDelServidorLaSesionSigueAbierta() {
		ingresar("jperez", "clave123");
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// The server is stopped only after the screen is up, so the sync itself gets no response.
		servidor.detener();
		sincronizarDesdeInicio(inicio);

		// Unlike a changed password, no response must queue no LoginActivity start and must keep
		// the stored user.
		assertNull(shadowOf(inicio).getNextStartedActivity());
		assertNotNull(LoginUtils.obtenerUsuario(app));
	}

	@Test
	public void unCargoOComentarioSinPedidoODestinatarioNoDetieneElEnvioDeLosDemas() {
		ingresar("jperez", "clave123");
		ArrayList<Pedido> pedidos = PedidoFacade.listarEntregas();
		// Four entries, one per listed order: empty cargos on orders 0 and 1 and empty comentarios
		// on orders 2 and 3.
		assertTrue(PedidoFacade.registrarCargo(app, new Cargo(), pedidos.get(0)));
		assertTrue(PedidoFacade.registrarCargo(app, new Cargo(), pedidos.get(1)));
		assertTrue(PedidoFacade.registrarComentario(app, new Comentario(), pedidos.get(2)));
		assertTrue(PedidoFacade.registrarComentario(app, new Comentario(), pedidos.get(3)));
		// Raw SQL breaks two of them: order 0 loses its Destinatario row, and order 2 has
		// ComentarioID set to 0, so it no longer points at its comentario.
		SQLDatabaseHelper.myDataBase.execSQL("DELETE FROM Destinatario WHERE EntregaID = ?",
				new Object[] { pedidos.get(0).getPedidoID() });
		SQLDatabaseHelper.myDataBase.execSQL("UPDATE Pedido SET ComentarioID = 0 WHERE PedidoID = ?",
				new Object[] { pedidos.get(2).getPedidoID() });
		sincronizarDesdeInicio(Robolectric.buildActivity(InicioActivity.class).setup().get());

		// One cargo and one motivo reach the server, from orders 1 and 3, so the two broken
		// entries are left out without stopping the rest.
		assertEquals(1, servidor.getCargos("jperez").size());
		assertEquals(pedidos.get(1).getPedidoID(), servidor.getCargos("jperez").get(0).optLong("CodPedido"));
		assertEquals(1, servidor.getMotivosNoEntrega("jperez").size());
		assertEquals(pedidos.get(3).getPedidoID(), servidor.getMotivosNoEntrega("jperez").get(0).optLong("CodPedido"));
	}

	@Test
	public void soloSeMarcanSincronizadasLasIncidenciasEnviadas() {
		ingresar("jperez", "clave123");
		IncidenciaDAO dao = new IncidenciaDAO();
		dao.insertarElemento(new Incidencia());
		// Captured before the second insert, so the list lacks that incident; actualizarElementos
		// must mark only the rows it is given, leaving 1 unsynced.
		ArrayList<Incidencia> enviadas = dao.listarElementosNoSincronizados();
		dao.insertarElemento(new Incidencia());
		dao.actualizarElementos(enviadas);
		assertEquals(1, dao.listarElementosNoSincronizados().size());
	}

	@Test
	public void unPedidoSinEstadoEnLaBaseDeSincronizacionConservaSusDatos() {
		ingresar("jperez", "clave123");
		// SQLiteDatabase.create(null) opens an in-memory database, replacing the sync database
		// with a single Pedido table.
		SQLDatabaseHelper.myDataBaseSync = SQLiteDatabase.create(null);
		SQLDatabaseHelper.myDataBaseSync.execSQL("CREATE TABLE Pedido (PedidoID INTEGER, Estado TEXT, NumPedido TEXT, NumCaja INTEGER)");
		// Estado is NULL here while NumPedido and NumCaja have values; insertarElementos must
		// still carry those two into the local Pedido table.
		SQLDatabaseHelper.myDataBaseSync.execSQL("INSERT INTO Pedido VALUES (1006, NULL, 'P-1006', 2)");
		new PedidoSyncDAO().insertarElementos();
		// get() throws NoSuchElementException when 1006 was not inserted, so in that case the test
		// fails here.
		Pedido pedido = new PedidoDAO().listarElementos().stream().filter(p -> p.getPedidoID() == 1006).findFirst().get();
		assertEquals("P-1006", pedido.getNumPedido());
		assertEquals(2, pedido.getNumCaja());
	}

	/** Ingresa sin dejar toasts ni pantallas abiertas, en los que iniciarSesion y las esperas se fijarian. */
	private void ingresar(String usuario, String contrasena) {
		Entorno.iniciarSesion(usuario, contrasena);
		shadowOf(app).clearNextStartedActivities();
	}

	private void sincronizarDesdeInicio(Activity inicio) {
		shadowOf(inicio).clickMenuItem(R.id.action_sincronizar);
		esperarSincronizacion();
	}

	private void esperarSincronizacion() {
		// The null check lets the poll run before the first task is assigned; AsyncTask sets
		// FINISHED only after onPostExecute returns, so its work is done too.
		Entorno.esperar(() -> app.asyncInfo != null && app.asyncInfo.getStatus() == AsyncTask.Status.FINISHED);
	}
}
