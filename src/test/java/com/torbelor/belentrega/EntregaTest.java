/*
 * Robolectric tests for the screens used on a started route: delivery data and signature,
 * non-delivery, incident report and password change. setUp restarts the backend stub, fakes Wi-Fi,
 * logs in and marks the route as started, giving each test the state the order list would leave.
 * Helpers open the order detail the way the list does and follow the intents it starts, then
 * deliver activity results by hand down the chain. Results are checked through toasts, the local
 * SQLite rows and what the stub server received.
 */
package com.torbelor.belentrega;

import static com.torbelor.belentrega.Entorno.esperar;
import static com.torbelor.belentrega.Entorno.texto;
import static com.torbelor.belentrega.Entorno.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.location.LocationClient;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.stubs.ServidorBackend;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.SignatureView;
import com.torbelor.belentrega.utility.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Entrega, no entrega, reporte de incidencia y cambio de contrasena, con la ruta iniciada. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EntregaTest.GeocoderFijo.class)
public class EntregaTest {

	/**
	 * El ShadowGeocoder de Robolectric guarda sus direcciones en cada instancia, y AddressAsync crea
	 * la suya: este responde a toda instancia, con una direccion que lleva las coordenadas pedidas.
	 */
	@Implements(Geocoder.class)
	public static class GeocoderFijo {
		/**
		 * The method is replaced for every Geocoder instance, so the one the app creates
		 * internally also returns this fixed address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
			Address a = new Address(Locale.getDefault());
			// Locale.US keeps the dot as decimal separator; the fix used in abrirDatos gives
			// "(-33.4314, -70.6093)".
			a.setAddressLine(0, String.format(Locale.US, "Av. Providencia 1208 (%.4f, %.4f)", latitud, longitud));
			a.setLocality("Providencia");
			a.setCountryName("Chile");
			return List.of(a);
		}
	}

	/**
	 * Restarted in every setUp, so each test starts from the stub's seed data.
	 */
	private ServidorBackend servidor;
	private BELEntregaApplication app;
	/**
	 * Set by desdeDetalle so that tests can later deliver results to the detail screen.
	 */
	private PedidoDetalleActivity detalle;
	/**
	 * Kept so that tests can drive the data screen through pause, stop and restart.
	 */
	private ActivityController<EntregaConfirmacionDatosActivity> controlDatos;

	@Before
	public void setUp() {
		// The order matters: the server must run and the network look connected before logging in,
		// and login must reach InicioActivity.
		servidor = Entorno.iniciarServidor();
		Entorno.conectar(true, false);
		assertEquals(InicioActivity.class.getName(), shadowOf(Entorno.iniciarSesion("jperez", "clave123"))
				.getNextStartedActivity().getComponent().getClassName());
		// El mismo estado que deja el inicio de ruta de PedidoListaActivity.
		app = (BELEntregaApplication) RuntimeEnvironment.getApplication();
		app.setRutaIniciada(true);
		app.setInicioRuta(StringUtils.obtenerFechaActual());
	}

	/**
	 * Walks the delivery-data screen: prefill from the receiver, validation failures, then a valid
	 * submit that opens the signature screen.
	 */
	@Test
	public void losDatosDeEntregaSeLlenanDelReceptorSeValidanYAbrenLaFirma() {
		EntregaConfirmacionDatosActivity datos = abrirDatos(1001);
		EditText recibido = datos.findViewById(R.id.etEntregaConfirmadoRecibido);
		EditText documento = datos.findViewById(R.id.etEntregaConfirmadoDocumentoIdentidad);
		EditText direccion = datos.findViewById(R.id.etEntregaConfirmadoDireccion);
		Spinner parentesco = datos.findViewById(R.id.spEntregaConfirmadoParentesco);
		Spinner tipoDocumento = datos.findViewById(R.id.spEntregaConfirmadoTipoDocumentoIdentidad);
		assertEquals("María José González Rojas", recibido.getText().toString());
		assertEquals("12.345.678-5", documento.getText().toString());
		// The address line, locality and country from GeocoderFijo are joined with ", ".
		assertEquals("Av. Providencia 1208 (-33.4314, -70.6093), Providencia, Chile", direccion.getText().toString());
		assertEquals(4, parentesco.getCount());
		assertEquals(3, tipoDocumento.getCount());

		// Otro parentesco borra recibido y documento: faltan campos.
		parentesco.setSelection(2);
		esperar(() -> recibido.length() == 0 && documento.length() == 0);
		datos.findViewById(R.id.bEntregaConfirmado).performClick();
		assertEquals(texto(R.string.textErrorFaltaIngresarCampos), ultimoToast());
		// Sin direccion tampoco.
		recibido.setText("Pedro Soto");
		documento.setText("11.111.111-1");
		// An address made only of spaces still counts as missing, so the value is trimmed before
		// it is checked.
		direccion.setText("  ");
		// The toast is reset so that the next assertion sees only the toast from this click.
		ShadowToast.reset();
		datos.findViewById(R.id.bEntregaConfirmado).performClick();
		assertEquals(texto(R.string.textErrorFaltaIngresarCampos), ultimoToast());
		// No screen was started by either failed submit.
		assertNull(shadowOf(datos).peekNextStartedActivity());

		direccion.setText("Av. Providencia 1210");
		// With relationship position 2 and document-type position 1, the ids checked below are 3
		// and 2: the spinner position plus one.
		tipoDocumento.setSelection(1);
		datos.findViewById(R.id.bEntregaConfirmado).performClick();
		Intent aFirma = shadowOf(datos).getNextStartedActivityForResult().intent;
		assertEquals(EntregaConfirmacionFirmaActivity.class.getName(), aFirma.getComponent().getClassName());
		Cargo cargo = (Cargo) aFirma.getSerializableExtra(texto(R.string.EXTRA_CARGO));
		assertEquals("Pedro Soto", cargo.getNombre());
		assertEquals("11.111.111-1", cargo.getNumeroDocumento());
		assertEquals("Av. Providencia 1210", cargo.getDireccion());
		assertEquals(3, cargo.getParetescoID());
		assertEquals(2, cargo.getTipoDocumentoID());
		// The latitude comes from the fake GPS fix, not from the typed address.
		assertEquals(-33.4314, cargo.getLatitud(), 1e-9);
		assertEquals(1001, ((Pedido) aFirma.getSerializableExtra(texto(R.string.EXTRA_ENTREGA))).getPedidoID());
		assertTrue(aFirma.hasExtra(texto(R.string.EXTRA_RECEPTOR)));
	}

	/**
	 * Returning from the signature screen must not refill the fields from the receiver when
	 * another relationship was chosen.
	 */
	@Test
	public void alVolverDeLaFirmaQuedanRecibidoYDocumentoDeOtroParentesco() {
		EntregaConfirmacionDatosActivity datos = abrirDatos(1001);
		EditText recibido = datos.findViewById(R.id.etEntregaConfirmadoRecibido);
		EditText documento = datos.findViewById(R.id.etEntregaConfirmadoDocumentoIdentidad);
		((Spinner) datos.findViewById(R.id.spEntregaConfirmadoParentesco)).setSelection(2);
		esperar(() -> recibido.length() == 0);
		recibido.setText("Pedro Soto");
		documento.setText("11.111.111-1");
		datos.findViewById(R.id.bEntregaConfirmado).performClick();
		// Simulates leaving for the signature screen and coming back.
		controlDatos.pause().stop().restart().resume();
		assertEquals("Pedro Soto", recibido.getText().toString());
		assertEquals("11.111.111-1", documento.getText().toString());
	}

	/**
	 * The location client must disconnect on stop and connect again on restart.
	 */
	@Test
	public void alDetenerseLosDatosDesconectanSuClienteDeUbicacion() {
		EntregaConfirmacionDatosActivity datos = abrirDatos(1001);
		// The private field is read by reflection because the screen does not expose its client.
		LocationClient cliente = ReflectionHelpers.getField(datos, "locClient");
		controlDatos.pause().stop();
		assertFalse(cliente.isConnected());
		controlDatos.restart();
		// The field is read again after restart in case the screen builds a new client.
		assertTrue(((LocationClient) ReflectionHelpers.getField(datos, "locClient")).isConnected());
	}

	/**
	 * Full delivery: draw, clear, redraw, confirm, then check the stored Cargo and order state and
	 * the result chain back to the list.
	 */
	@Test
	public void laFirmaGuardaElCargoYElPedidoQuedaEntregado() {
		EntregaConfirmacionDatosActivity datos = abrirDatos(1001);
		datos.findViewById(R.id.bEntregaConfirmado).performClick();
		Intent aFirma = shadowOf(datos).getNextStartedActivityForResult().intent;
		// The signature screen is built from the intent the data screen started, with the Cargo,
		// order and receiver extras.
		EntregaConfirmacionFirmaActivity firma =
				Robolectric.buildActivity(EntregaConfirmacionFirmaActivity.class, aFirma).setup().get();
		SignatureView vista = firma.findViewById(R.id.svConfirmaFirma);
		trazar(vista);
		// (60,60) lies on the stroke drawn by trazar.
		assertEquals(Color.BLACK, vista.getSignature().getPixel(60, 60));
		firma.findViewById(R.id.bEntregaFirmaLimpiar).performClick();
		assertEquals(Color.WHITE, vista.getSignature().getPixel(60, 60));
		// It is drawn again because clear left the view empty.
		trazar(vista);
		firma.findViewById(R.id.bEntregaFirmaConfirmar).performClick();

		assertEquals(texto(R.string.textSucessRegistroCargo), ultimoToast());
		assertTrue(firma.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
		Cursor c = SQLDatabaseHelper.myDataBase.rawQuery("SELECT c.Firma, c.Latitud, p.Estado, p.InicioRuta, p.FinRuta"
				+ " FROM Pedido p JOIN Cargo c ON c.CargoID = p.CargoID WHERE p.PedidoID = 1001", null);
		assertTrue(c.moveToFirst());
		byte[] jpeg = Base64.decode(c.getString(0), Base64.DEFAULT);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the signature is stored as a Base64
		// JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(-33.4314, c.getDouble(1), 1e-9);
		assertEquals("Entregado", c.getString(2));
		// The order takes the route start time the app held.
		assertEquals(app.getInicioRuta(), c.getString(3));
		assertFalse(c.getString(4).isEmpty());

		// RESULT_OK cierra tambien los datos y el detalle, y la lista lo muestra entregado.
		shadowOf(datos).receiveResult(aFirma, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(datos).getResultCode());
		shadowOf(detalle).receiveResult(datos.getIntent(), shadowOf(datos).getResultCode(), null);
		assertTrue(datos.isFinishing() && detalle.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());
		// After the delivery, the listing with only its first flag set returns exactly 1001 and
		// 1003, in that order.
		assertEquals(List.of(1001L, 1003L), ids(PedidoFacade.listarEntregasCursor(true, false, false, false, "")));
	}

	/**
	 * Non-delivery: a missing comment is rejected; a valid one stores a Comentario row and marks
	 * the order NoEntregado.
	 */
	@Test
	public void sinEntregaGuardaElComentarioYElPedidoQuedaNoEntregado() {
		EntregaNoConfirmadoActivity pantalla = Robolectric.buildActivity(EntregaNoConfirmadoActivity.class,
				desdeDetalle(1002, R.id.bEntregaDetalleNoEntregado)).setup().get();
		Spinner tipos = pantalla.findViewById(R.id.spEntregaNoConfirmadoTipoObservacion);
		assertEquals(3, tipos.getCount());
		pantalla.findViewById(R.id.bEntregaNoConfirmado).performClick();
		assertEquals(texto(R.string.textErrorFaltaIngresarCampos), ultimoToast());
		assertFalse(pantalla.isFinishing());

		((EditText) pantalla.findViewById(R.id.etEntregaNoConfirmadoObservacion)).setText("Nadie en el domicilio");
		// Position 1 is stored as TipoComentarioID 2, the same plus-one rule as the other
		// spinners.
		tipos.setSelection(1);
		pantalla.findViewById(R.id.bEntregaNoConfirmado).performClick();
		assertEquals(texto(R.string.textSucessRegistroComentario), ultimoToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
		Cursor c = SQLDatabaseHelper.myDataBase.rawQuery("SELECT c.Detalle, c.TipoComentarioID, p.Estado, p.InicioRuta"
				+ " FROM Pedido p JOIN Comentario c ON c.ComentarioID = p.ComentarioID WHERE p.PedidoID = 1002", null);
		assertTrue(c.moveToFirst());
		assertEquals("Nadie en el domicilio", c.getString(0));
		assertEquals(2, c.getInt(1));
		assertEquals("NoEntregado", c.getString(2));
		assertEquals(app.getInicioRuta(), c.getString(3));
	}

	/**
	 * Incident report: an empty message is rejected; a valid one reaches the server and the local
	 * row is flagged as synchronized.
	 */
	@Test
	public void laIncidenciaLlegaAlServidorYQuedaSincronizada() throws Exception {
		ReporteIncidenciaActivity reporte = Robolectric.buildActivity(ReporteIncidenciaActivity.class).setup().get();
		Spinner tipos = reporte.findViewById(R.id.spReporteIncidenciaTipoIncidencia);
		assertEquals(3, tipos.getCount());
		reporte.findViewById(R.id.bReporteIncidencia).performClick();
		assertEquals(texto(R.string.textErrorNoMensajeReporteIncidencia), ultimoToast());
		assertFalse(reporte.isFinishing());

		((EditText) reporte.findViewById(R.id.etReporteIncidenciaObservacion)).setText("Neumático pinchado");
		tipos.setSelection(2);
		// With the in-memory user gone, sending must rely on the saved login data for the user
		// name.
		app.setUsuario(null); // como tras reiniciarse el proceso: queda solo el ingreso guardado
		reporte.findViewById(R.id.bReporteIncidencia).performClick();
		// The screen closes right away; sending happens afterwards in the background.
		assertTrue(reporte.isFinishing());
		// The wait covers both sides: exactly one incident received for the user and exactly one
		// local row flagged 1.
		esperar(() -> servidor.getIncidencias("jperez").size() == 1 && incidenciaSincronizada());
		JSONObject recibida = servidor.getIncidencias("jperez").get(0);
		assertEquals("Neumático pinchado", recibida.getString(texto(R.string.JSONOBJECT_COMENTARIO)));
		// Position 2 arrives as incident type 3.
		assertEquals(3, recibida.getInt(texto(R.string.JSONOBJECT_TIPOINCIDENCIA)));
	}

	/**
	 * A successful change must update both the server and the locally stored credentials.
	 */
	@Test
	public void cambiarContrasenaLaCambiaEnElServidorYEnElDispositivo() {
		CambiarContrasenaActivity pantalla = Robolectric.buildActivity(CambiarContrasenaActivity.class).setup().get();
		cambiar(pantalla, "clave123", "nueva789", "nueva789");
		assertTrue(pantalla.isFinishing());
		// Both updates finish asynchronously, so the test waits for both.
		esperar(() -> "nueva789".equals(servidor.getContrasena("jperez"))
				&& LoginUtils.validarUsuario(app, "jperez", "nueva789"));
		assertFalse(LoginUtils.validarUsuario(app, "jperez", "clave123"));
	}

	/**
	 * Four rejections in turn: an empty field, a mismatch, a wrong current password, and no
	 * network.
	 */
	@Test
	public void cambiarContrasenaRechazaFaltantesDistintasIncorrectaYSinConexion() {
		CambiarContrasenaActivity pantalla = Robolectric.buildActivity(CambiarContrasenaActivity.class).setup().get();
		assertEquals(texto(R.string.textErrorFaltaIngresarCampos), cambiar(pantalla, "clave123", "", "nueva789"));
		assertEquals(texto(R.string.textContrasenasNoCoinciden), cambiar(pantalla, "clave123", "nueva789", "nueva788"));
		assertEquals(texto(R.string.textContrasenaIncorrecta), cambiar(pantalla, "clave999", "nueva789", "nueva789"));
		// The network is cut only for the last case, so the earlier rejections happen while
		// online.
		Entorno.conectar(false, false);
		assertEquals(texto(R.string.textSinConexionInternet), cambiar(pantalla, "clave123", "nueva789", "nueva789"));
		assertFalse(pantalla.isFinishing());
		// None of the rejected attempts changed the password on the server or on the device.
		assertEquals("clave123", servidor.getContrasena("jperez"));
		assertTrue(LoginUtils.validarUsuario(app, "jperez", "clave123"));
	}

	/** Abre el detalle del pedido como lo hace la lista y pulsa uno de sus botones de entrega. */
	private Intent desdeDetalle(long pedidoID, int boton) {
		// All three leading flags are set so that the requested order is listed whatever its
		// state; the loop has no end check, so the id must be present.
		Cursor c = PedidoFacade.listarEntregasCursor(true, true, true, false, "");
		while (c.getLong(c.getColumnIndexOrThrow("_id")) != pedidoID)
			c.moveToNext();
		Intent intent = new Intent(app, PedidoDetalleActivity.class)
				.putExtra(texto(R.string.EXTRA_ENTREGA), PedidoFacade.transformarCursorToPedido(c));
		// Stored in a field so that later results can be delivered to this detail screen.
		detalle = Robolectric.buildActivity(PedidoDetalleActivity.class, intent).setup().get();
		detalle.findViewById(boton).performClick();
		// The intent the detail screen started for the pressed button.
		return shadowOf(detalle).getNextStartedActivity();
	}

	/** Abre los datos de entrega con una ubicacion conocida y espera la direccion del Geocoder. */
	private EntregaConfirmacionDatosActivity abrirDatos(long pedidoID) {
		// The fix matches the coordinates the tests assert, and its current time keeps it fresh.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-33.4314);
		fix.setLongitude(-70.6093);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		controlDatos = Robolectric.buildActivity(EntregaConfirmacionDatosActivity.class,
				desdeDetalle(pedidoID, R.id.bEntregaDetalleEntregado)).setup();
		EntregaConfirmacionDatosActivity datos = controlDatos.get();
		EditText direccion = datos.findViewById(R.id.etEntregaConfirmadoDireccion);
		// The address is filled asynchronously by the Geocoder lookup, so the method waits for it
		// before returning.
		esperar(() -> direccion.length() > 0);
		return datos;
	}

	/** Un trazo en diagonal que pasa por (60, 60). */
	private static void trazar(SignatureView vista) {
		// Down, move and up events 10 ms apart form a single stroke from (20,20) to (150,150).
		long t = SystemClock.uptimeMillis();
		float[][] puntos = { { 20, 20 }, { 60, 60 }, { 150, 150 } };
		int[] acciones = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < puntos.length; i++)
			vista.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acciones[i], puntos[i][0], puntos[i][1], 0));
	}

	private static String cambiar(CambiarContrasenaActivity pantalla, String actual, String nueva, String repite) {
		((EditText) pantalla.findViewById(R.id.etCambiarContrasenaActual)).setText(actual);
		((EditText) pantalla.findViewById(R.id.etCambiarContrasenaNuevo)).setText(nueva);
		((EditText) pantalla.findViewById(R.id.etCambiarContrasenaRepiteNueva)).setText(repite);
		// The toast is reset so that null means the click showed no toast.
		ShadowToast.reset();
		pantalla.findViewById(R.id.bCambiarContrasenaCambiar).performClick();
		return ultimoToast();
	}

	private static boolean incidenciaSincronizada() {
		try (Cursor c = SQLDatabaseHelper.myDataBase.rawQuery("SELECT EstaSincronizado FROM Incidencia", null)) {
			// True only when exactly one incident row exists and its flag is 1; try-with-resources
			// closes the cursor.
			return c.moveToFirst() && c.getInt(0) == 1 && c.getCount() == 1;
		}
	}

	private static List<Long> ids(Cursor c) {
		List<Long> ids = new ArrayList<>();
		// Assumes the cursor is already on its first row; the loop stops when moveToNext returns
		// false, and an empty cursor gives an empty list.
		for (boolean hay = c.getCount() > 0; hay; hay = c.moveToNext())
			ids.add(c.getLong(c.getColumnIndexOrThrow("_id")));
		return ids;
	}
}
