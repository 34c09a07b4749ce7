/*
 * Exercises the screens a logged-in carrier uses: the home menu, the order list with its state
 * checkboxes and search, and the order detail with its call, map and delivery buttons. Before each
 * test, setUp logs in against the server stub, so every screen works on the four downloaded
 * orders. Tests poll with Entorno.esperar instead of reading views at once. Rows are compared by
 * the NumPedido column of each adapter item.
 */
package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.utility.CustomSearchView;
import com.torbelor.belentrega.utility.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

	@Before
	public void setUp() {
		Entorno.iniciarServidor();
		Entorno.conectar(true, false);
		Entorno.iniciarSesion("jperez", "clave123");
	}

	@Test
	public void inicioMuestraTransportistaYAbreLasOpciones() {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		assertEquals("Juan Pérez Soto", textoDe(inicio.findViewById(R.id.tvInicioNombreUsuario)));
		assertEquals("Camión Hyundai HD78", textoDe(inicio.findViewById(R.id.tvInicioModeloTransporte)));
		// El menu de opciones que arma la barra de accion (sus acciones las prueban otros).
		assertNotNull(ReflectionHelpers.getField(inicio, "refreshItem"));

		ListView menu = inicio.findViewById(R.id.lvInicioMenu);
		// Polls until both menu rows are laid out; getChildAt returns null before that.
		Entorno.esperar(() -> menu.getChildCount() == 2);
		menu.getChildAt(0).performClick();
		assertEquals(PedidoListaActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
		menu.getChildAt(1).performClick();
		assertEquals(ReporteIncidenciaActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listaMuestraLosPedidosYAbreSuDetalle() {
		PedidoListaActivity lista = abrirLista();
		ListView lv = lista.findViewById(R.id.lvEntregaLista);
		// At least two rendered rows are needed because the row under test is index 1.
		Entorno.esperar(() -> lv.getChildCount() > 1);
		View fila = lv.getChildAt(1);
		// Rows are numbered from 1, so child 1 shows "2". Its order 1002 is shown as P- plus seven
		// zero-padded digits: P-0001002.
		assertEquals("2", textoDe(fila.findViewById(R.id.tvEntregaListaNumero)));
		assertEquals("P-0001002", textoDe(fila.findViewById(R.id.tvEntregaListaNumeroPedido)));
		assertEquals("Carolina", textoDe(fila.findViewById(R.id.tvEntregaListaNombre)));
		assertEquals("Av. Apoquindo 4500, Las Condes, Santiago", textoDe(fila.findViewById(R.id.tvEntregaListaDireccion)));
		// The state bar color follows each order's state: row 1 is pending, row 2 uses the
		// detail-total color.
		assertEquals(lista.getColor(R.color.default_color_belentrega_pendiente), colorEstado(fila));
		assertEquals(lista.getColor(R.color.color_belentrega_detalleentrega_total), colorEstado(lv.getChildAt(2)));

		// The click opens the detail for a result with REQUESTCODE_ENTREGAR and passes the whole
		// Pedido as a serializable extra, not only its ID.
		lv.performItemClick(fila, 1, lv.getItemIdAtPosition(1));
		ShadowActivity.IntentForResult abierto = shadowOf(lista).getNextStartedActivityForResult();
		assertEquals(StringUtils.REQUESTCODE_ENTREGAR, abierto.requestCode);
		assertEquals(PedidoDetalleActivity.class.getName(), abierto.intent.getComponent().getClassName());
		Pedido pedido = (Pedido) abierto.intent.getSerializableExtra(Entorno.texto(R.string.EXTRA_ENTREGA));
		assertEquals(1002, pedido.getPedidoID());
		assertEquals("Muñoz Díaz", pedido.getDestinatario().getApellido());
	}

	@Test
	public void filtrosDeEstadoYBusquedaPorNombreODireccion() {
		PedidoListaActivity lista = abrirLista();
		CheckBox todos = lista.findViewById(R.id.cbEntregaListaTodasEntregas);
		CheckBox entregado = lista.findViewById(R.id.cbEntregaListaEntregado);
		CheckBox noEntregado = lista.findViewById(R.id.cbEntregaListaNoEntregado);
		CheckBox pendiente = lista.findViewById(R.id.cbEntregaListaPendiente);

		// The list opens with every state checked, so each click unchecks one. Without Entregado
		// the list keeps 1001, 1002 and 1004; without Pendiente as well, only 1004 remains.
		entregado.performClick();
		assertFalse(todos.isChecked());
		esperarFilas(lista, "P-0001001", "P-0001002", "P-0001004");
		pendiente.performClick();
		esperarFilas(lista, "P-0001004");

		// Por nombre: con algun estado marcado filtra tambien por estado; sin ninguno, no.
		CustomSearchView busqueda = ReflectionHelpers.getField(lista, "viewSearch");
		// With only No entregado still checked, the name query is filtered by that state too, and
		// its pending match is hidden.
		busqueda.setQuery("Carolina", false);
		esperarFilas(lista);
		// This unchecks the last state, which turns state filtering off, so the name match
		// P-0001002 appears.
		noEntregado.performClick();
		assertFalse(todos.isChecked());
		esperarFilas(lista, "P-0001002");

		// Por direccion: el selector limpia el texto; sin texto ni estados, lista vacia.
		((Spinner) busqueda.getChildAt(0)).setSelection(1);
		Entorno.esperar(() -> busqueda.getQuery().length() == 0);
		// No text and no states gives an empty list, unlike a name query with no states.
		esperarFilas(lista);
		busqueda.setQuery("Providencia", false);
		esperarFilas(lista, "P-0001001");
		busqueda.setQuery("", false);

		// Marcar los tres estados uno a uno marca "todos"; desmarcar "todos" los desmarca.
		entregado.performClick();
		noEntregado.performClick();
		pendiente.performClick();
		assertTrue(todos.isChecked());
		esperarFilas(lista, "P-0001001", "P-0001002", "P-0001003", "P-0001004");
		todos.performClick();
		assertFalse(entregado.isChecked() || noEntregado.isChecked() || pendiente.isChecked());
		esperarFilas(lista);
	}

	@Test
	public void detalleMuestraTotalesTelefonoYBotonesSegunRuta() {
		PedidoListaActivity lista = abrirLista();
		// Position 0 is order 1001. The route is not started yet, so both delivery buttons are
		// disabled.
		PedidoDetalleActivity detalle = abrirDetalle(lista, 0);
		assertEquals("González Rojas", textoDe(detalle.findViewById(R.id.tvEntregaDetalleApellidoReceptor)));
		// The footers are not row counts: they show 5 and 7 while the detail adapter holds 2 rows.
		assertEquals("5", textoDe(detalle.findViewById(R.id.tvEntregaDetalleFooterCantidadLista)));
		assertEquals("7", textoDe(detalle.findViewById(R.id.tvEntregaDetalleFooterCantidadTotal)));
		assertEquals(2, ((ListView) detalle.findViewById(R.id.lvEntregaDetalle)).getAdapter().getCount());
		assertFalse(detalle.findViewById(R.id.bEntregaDetalleEntregado).isEnabled());
		assertFalse(detalle.findViewById(R.id.bEntregaDetalleNoEntregado).isEnabled());
		Button llamar = detalle.findViewById(R.id.btEntregaDetalleLlamarReceptor);
		assertEquals("+56 9 8765 4321", llamar.getText().toString());
		// The button dials the number printed on it, through ACTION_CALL with a tel: URI that
		// keeps the spaces.
		llamar.performClick();
		Intent llamada = shadowOf(detalle).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals(Uri.parse("tel:+56 9 8765 4321"), llamada.getData());
		// The map action starts MapaActivity for a result, carrying the same Pedido.
		shadowOf(detalle).clickMenuItem(R.id.action_mapa);
		ShadowActivity.IntentForResult mapa = shadowOf(detalle).getNextStartedActivityForResult();
		assertEquals(MapaActivity.class.getName(), mapa.intent.getComponent().getClassName());
		assertEquals(1001, ((Pedido) mapa.intent.getSerializableExtra(Entorno.texto(R.string.EXTRA_ENTREGA))).getPedidoID());

		// Con la ruta iniciada: botones activos salvo en un pedido Entregado; sin telefonos, sin boton.
		((BELEntregaApplication) lista.getApplication()).setRutaIniciada(true);
		// Position 1 has no phone numbers, so the call button is GONE. Position 2 is delivered, so
		// Entregado stays disabled even with the route started, and its ivEntregaDetalle image is
		// shown.
		detalle = abrirDetalle(lista, 1);
		assertEquals(View.GONE, detalle.findViewById(R.id.btEntregaDetalleLlamarReceptor).getVisibility());
		assertTrue(detalle.findViewById(R.id.bEntregaDetalleEntregado).isEnabled());
		detalle = abrirDetalle(lista, 2);
		assertFalse(detalle.findViewById(R.id.bEntregaDetalleEntregado).isEnabled());
		assertEquals(View.VISIBLE, detalle.findViewById(R.id.ivEntregaDetalle).getVisibility());
	}

	private static PedidoListaActivity abrirLista() {
		PedidoListaActivity lista = Robolectric.buildActivity(PedidoListaActivity.class).setup().get();
		ListView lv = lista.findViewById(R.id.lvEntregaLista);
		// Four rows means all downloaded orders are loaded; callers index rows only after this.
		Entorno.esperar(() -> lv.getAdapter().getCount() == 4);
		return lista;
	}

	/** Toca la fila como el usuario y abre el detalle con el intent que la lista entrega. */
	private static PedidoDetalleActivity abrirDetalle(PedidoListaActivity lista, int posicion) {
		ListView lv = lista.findViewById(R.id.lvEntregaLista);
		// No row view is passed; the list still queues the detail intent from the position and ID
		// alone.
		lv.performItemClick(null, posicion, lv.getItemIdAtPosition(posicion));
		Intent intent = shadowOf(lista).getNextStartedActivityForResult().intent;
		// The detail is built from the exact intent the list queued, so it receives the same
		// extras as in the app.
		return Robolectric.buildActivity(PedidoDetalleActivity.class, intent).setup().get();
	}

	private static void esperarFilas(PedidoListaActivity lista, String... esperadas) {
		ListView lv = lista.findViewById(R.id.lvEntregaLista);
		List<String> lst = Arrays.asList(esperadas);
		// Replaces the polling failure with one that lists the rows seen and the rows expected.
		try {
			Entorno.esperar(() -> lst.equals(filas(lv)));
		} catch (AssertionError e) {
			throw new AssertionError("Filas " + filas(lv) + ", se esperaba " + lst);
		}
	}

	private static List<String> filas(ListView lv) {
		List<String> lst = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The CursorAdapter's getItem returns its cursor moved to row i, so NumPedido is read
			// in display order.
			Cursor c = (Cursor) lv.getAdapter().getItem(i);
			lst.add(c.getString(c.getColumnIndex("NumPedido")));
		}
		return lst;
	}

	private static int colorEstado(View fila) {
		// The state bar's background must be a ColorDrawable, or this cast fails.
		return ((ColorDrawable) fila.findViewById(R.id.vEntregaListaEstado).getBackground()).getColor();
	}

	private static String textoDe(View vista) {
		return ((TextView) vista).getText().toString();
	}
}
