/*
 * Covers starting and finishing a delivery route and what depends on it. That includes the GPS
 * check and its dialog, and the LocalizacionService that stores and uploads positions. It also
 * covers the map with its route line and push-notification registration with the backend stub.
 * setUp starts the stub, connects and keeps the BELEntregaApplication, whose route-started flag
 * and start time are state shared by activities and tests. Helpers drain the main looper after
 * actions, since dialog buttons, menu actions and location callbacks run there.
 */
package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.gcm.GCMServerUtil;
import com.torbelor.belentrega.stubs.ServidorBackend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RutaTest {

	private ServidorBackend servidor;
	private BELEntregaApplication app;

	@Before
	public void setUp() {
		servidor = Entorno.iniciarServidor();
		Entorno.conectar(true, false);
		app = (BELEntregaApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void iniciarRutaConGpsArrancaElServicioYFinalizarLoDetiene() {
		PedidoListaActivity lista = iniciarRutaDesdeLaLista(true);
		ShadowApplication sa = shadowOf(app);
		// peek leaves the queued service in place for the getNextStartedService check below.
		Entorno.esperar(() -> sa.peekNextStartedService() != null);
		assertEquals(LocalizacionService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		// Starting the route reports exactly one route start for the carrier.
		assertEquals(1, servidor.getIniciosRuta("jperez").size());
		assertTrue(app.isRutaIniciada());
		// A fresh RoboMenu is inflated to read the action's title, which reads Finalizar ruta once
		// the route is on.
		RoboMenu menu = new RoboMenu(lista);
		lista.onCreateOptionsMenu(menu);
		assertEquals(Entorno.texto(R.string.textFinalizarRuta), menu.findItem(R.id.action_iniciarRuta).getTitle().toString());

		// The same action now finishes the route: it stops LocalizacionService and clears the
		// application flag.
		shadowOf(lista).clickMenuItem(R.id.action_iniciarRuta);
		assertEquals(LocalizacionService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		assertFalse(app.isRutaIniciada());
	}

	@Test
	public void iniciarRutaSinGpsPideActivarloYNoArrancaElServicio() {
		iniciarRutaDesdeLaLista(false);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialogo);
		assertEquals(Entorno.texto(R.string.textActivarGPS), shadowOf(dialogo).getTitle().toString());
		// Without GPS, no service is started and no route start reaches the server.
		assertNull(shadowOf(app).peekNextStartedService());
		assertTrue(servidor.getIniciosRuta("jperez").isEmpty());
	}

	@Test
	public void cancelarLaActivacionDelGpsNoDejaLaRutaIniciada() {
		PedidoListaActivity lista = iniciarRutaDesdeLaLista(false);
		// Cancelling the dialog leaves the flag off, so a later try with GPS on goes through
		// normally.
		pulsar(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(app.isRutaIniciada());
		gps(true);
		shadowOf(lista).clickMenuItem(R.id.action_iniciarRuta);
		Entorno.esperar(() -> shadowOf(app).peekNextStartedService() != null);
	}

	@Test
	public void volverDeLosAjustesSinGpsDejaIniciarLaRutaDespues() {
		PedidoListaActivity lista = iniciarRutaDesdeLaLista(false);
		shadowOf(app).clearNextStartedActivities();
		// The positive button opens the settings screen for a result. Clearing the queue first
		// keeps earlier intents out of the way.
		pulsar(AlertDialog.BUTTON_POSITIVE);
		// Returning with RESULT_CANCELED while GPS is still off shows the dialog again, and that
		// one is cancelled.
		shadowOf(lista).receiveResult(shadowOf(lista).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		pulsar(AlertDialog.BUTTON_NEGATIVE);
		gps(true);
		shadowOf(lista).clickMenuItem(R.id.action_iniciarRuta);
		assertTrue(app.isRutaIniciada());
		Entorno.esperar(() -> shadowOf(app).peekNextStartedService() != null);
	}

	@Test
	public void otraListaConLaRutaIniciadaSoloVuelveAArrancarElServicio() {
		iniciarRutaDesdeLaLista(true);
		ShadowApplication sa = shadowOf(app);
		Entorno.esperar(() -> sa.getNextStartedService() != null);
		// The start time recorded by the first list. A second list must keep it and must not
		// report another start.
		String inicio = app.getInicioRuta();
		// Otra instancia de la lista, como al girar la pantalla, con la ruta ya iniciada.
		Robolectric.buildActivity(PedidoListaActivity.class).setup();
		// getNextStartedService consumes entries, so this waits for the restart by the new
		// instance, not the first start.
		Entorno.esperar(() -> sa.getNextStartedService() != null);
		assertEquals(1, servidor.getIniciosRuta("jperez").size());
		assertEquals(inicio, app.getInicioRuta());
	}

	@Test
	public void iniciarRutaDesdeElInicioLaIniciaEnLaListaQueAbre() {
		Entorno.iniciarSesion("jperez", "clave123");
		gps(true);
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// From the home screen, the action only opens the list. The route starts when that list is
		// built from the queued intent.
		shadowOf(inicio).clickMenuItem(R.id.action_iniciarRuta);
		Robolectric.buildActivity(PedidoListaActivity.class, shadowOf(inicio).getNextStartedActivity()).setup();
		ShadowApplication sa = shadowOf(app);
		Entorno.esperar(() -> sa.peekNextStartedService() != null);
		assertEquals(LocalizacionService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		assertEquals(1, servidor.getIniciosRuta("jperez").size());
		assertNotNull(app.getInicioRuta());
	}

	@Test
	public void elServicioGuardaYEnviaCadaUbicacion() throws Exception {
		Entorno.iniciarSesion("jperez", "clave123");
		gps(true);
		// startCommand puts up the ongoing foreground notification; idling lets pending
		// main-thread work finish before a location is simulated.
		ServiceController<LocalizacionService> servicio = Robolectric.buildService(LocalizacionService.class).create()
				.startCommand(0, 1);
		Notification enCurso = shadowOf(servicio.get()).getLastForegroundNotification();
		assertEquals(Entorno.texto(R.string.textRutaIniciada), shadowOf(enCurso).getContentTitle().toString());
		shadowOf(Looper.getMainLooper()).idle();

		// One fresh fix is both stored and uploaded: its row becomes EstaSincronizado = 1 and is
		// the only Geolocalizacion row.
		shadowOf(locationManager()).simulateLocation(ubicacion(-33.4372, -70.6506, 10));
		Entorno.esperar(() -> servidor.getPosiciones("jperez").size() == 1 && contar("EstaSincronizado = 1") == 1);
		assertEquals(-33.4372, servidor.getPosiciones("jperez").get(0).getDouble("Latitud"), 1e-6);
		assertEquals(1, contar("1 = 1"));

		// Destroying the service replaces the notification under the same idNotification with the
		// finished-route one.
		servicio.destroy();
		Notification fin = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(LocalizacionService.idNotification);
		assertEquals(Entorno.texto(R.string.textRutaFinalizada), shadowOf(fin).getContentTitle().toString());
	}

	@Test
	public void elServicioDescartaUnaLecturaViejaYSinRedGuardaSinEnviar() {
		Entorno.iniciarSesion("jperez", "clave123");
		Entorno.conectar(false, false);
		gps(true);
		Location vieja = ubicacion(-33.40, -70.60, 10);
		// Six minutes old: 6 * 60 * 1000 = 360000 ms. The service ignores this last known
		// location, so no row is stored.
		vieja.setTime(System.currentTimeMillis() - 6 * 60 * 1000);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, vieja);
		Robolectric.buildService(LocalizacionService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, contar("1 = 1"));

		// A current fix with the network off is stored with EstaSincronizado = 0, and nothing
		// reaches the server.
		shadowOf(locationManager()).simulateLocation(ubicacion(-33.4372, -70.6506, 10));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, contar("EstaSincronizado = 0"));
		assertTrue(servidor.getPosiciones("jperez").isEmpty());
	}

	@Test
	public void elMapaMuestraElDestinatarioYConLaRutaIniciadaElCamino() {
		Entorno.iniciarSesion("jperez", "clave123");
		// The first order returned with only the third state flag set becomes the map target. Its
		// destinatary coordinates are the expected marker.
		Cursor c = PedidoFacade.listarEntregasCursor(false, false, true, false, "");
		Pedido pedido = PedidoFacade.transformarCursorToPedido(c);
		c.close();
		LatLng destino = new LatLng(pedido.getDestinatario().getLatitud(), pedido.getDestinatario().getLongitud());
		gps(true);
		// A fix before the map opens gives it the position the route line must start from.
		shadowOf(locationManager()).simulateLocation(ubicacion(-33.4372, -70.6506, 10));

		MapaActivity sinRuta = abrirMapa(pedido);
		GoogleMap mapa = mapaDe(sinRuta);
		Entorno.esperar(() -> !mapa.getMarcadores().isEmpty());
		assertEquals(destino, mapa.getMarcadores().get(0).getPosition());
		// Without a route, the map shows only the gray destination pin and centers on it. It draws
		// no polyline, and the delivered button is disabled.
		assertEquals(R.drawable.pin_big_gray, mapa.getMarcadores().get(0).getIcon().getResourceId());
		assertEquals(destino, mapa.getCameraPosition().target);
		assertTrue(mapa.getPolilineas().isEmpty());
		assertFalse(sinRuta.findViewById(R.id.bEntregaDetalleEntregado).isEnabled());

		app.setRutaIniciada(true);
		MapaActivity conRuta = abrirMapa(pedido);
		GoogleMap mapaRuta = mapaDe(conRuta);
		Entorno.esperar(() -> !mapaRuta.getPolilineas().isEmpty());
		// The polyline runs from the simulated position to the destination; both ends are checked
		// to 1e-6 degrees.
		List<LatLng> puntos = mapaRuta.getPolilineas().get(0).getPoints();
		assertEquals(-33.4372, puntos.get(0).latitude, 1e-6);
		assertEquals(-70.6506, puntos.get(0).longitude, 1e-6);
		assertEquals(destino.latitude, puntos.get(puntos.size() - 1).latitude, 1e-6);
		assertEquals(destino.longitude, puntos.get(puntos.size() - 1).longitude, 1e-6);
		assertEquals(destino, mapaRuta.getMarcadores().get(0).getPosition());
		assertTrue(conRuta.findViewById(R.id.bEntregaDetalleEntregado).isEnabled());
	}

	@Test
	public void registrarYDesregistrarNotificacionesEnElBackend() throws Exception {
		// El dispositivo de Robolectric no tiene ANDROID_ID, que la aplicacion lee al iniciar
		BELEntregaApplication.CodDispositivo = "a1b2c3d4";
		// register sends the registration ID, the ANDROID device type and CodDispositivo;
		// unRegister removes that entry from the stub's list.
		GCMServerUtil.register(app, "reg-123");
		Entorno.esperar(() -> servidor.getRegistrosNotificacion().size() == 1);
		JSONObject registro = servidor.getRegistrosNotificacion().get(0);
		assertEquals("reg-123", registro.getString("NotificationID"));
		assertEquals("ANDROID", registro.getString("TipoDispositivo"));
		assertEquals("a1b2c3d4", registro.getString("CodDispositivo"));

		GCMServerUtil.unRegister(app);
		Entorno.esperar(() -> servidor.getRegistrosNotificacion().isEmpty());
	}

	/** Ingresa, abre la lista de pedidos y toca su accion Iniciar ruta. */
	private PedidoListaActivity iniciarRutaDesdeLaLista(boolean gpsActivo) {
		Entorno.iniciarSesion("jperez", "clave123");
		gps(gpsActivo);
		PedidoListaActivity lista = Robolectric.buildActivity(PedidoListaActivity.class).setup().get();
		// Idling before and after the click lets the list finish starting and the action's dialog
		// or service start land before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lista).clickMenuItem(R.id.action_iniciarRuta);
		shadowOf(Looper.getMainLooper()).idle();
		return lista;
	}

	/** Pulsa un boton del ultimo dialogo; su accion corre en el hilo principal. */
	private static void pulsar(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Abre el mapa desde la accion del detalle del pedido. */
	private MapaActivity abrirMapa(Pedido pedido) {
		Intent i = new Intent(app, PedidoDetalleActivity.class).putExtra(Entorno.texto(R.string.EXTRA_ENTREGA), pedido);
		PedidoDetalleActivity detalle = Robolectric.buildActivity(PedidoDetalleActivity.class, i).setup().get();
		shadowOf(detalle).clickMenuItem(R.id.action_mapa);
		return Robolectric.buildActivity(MapaActivity.class, shadowOf(detalle).getNextStartedActivity()).setup().get();
	}

	private static GoogleMap mapaDe(MapaActivity mapa) {
		return ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.flMapa)).getMap();
	}

	private static int contar(String condicion) {
		// The condition is pasted into the SQL, so callers pass literal clauses such as
		// EstaSincronizado = 1, or 1 = 1 to count every row.
		Cursor c = SQLDatabaseHelper.myDataBase.rawQuery("SELECT COUNT(*) FROM Geolocalizacion WHERE " + condicion, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private void gps(boolean activo) {
		// Only the GPS provider is toggled; the other providers keep their shadow state.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, activo);
	}

	private static Location ubicacion(double lat, double lng, float precision) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(precision);
		// Stamped with the current time so it counts as fresh; the stale-reading test overrides
		// the time afterwards.
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
