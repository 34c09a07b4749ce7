/*
 * Shows one order: the recipient's name, address and a call button, the order number, the box
 * count, and a list of its detail lines with quantity totals. onCreate binds every view once. Each
 * onStart rereads the Pedido from the intent, loads its details through PedidoFacade, then fills
 * the views, in that order because each step needs the previous step's fields. The delivered and
 * not-delivered buttons and the map menu item all start their screens with REQUESTCODE_ENTREGAR,
 * so an OK from any of them closes this screen with OK. Back and Up return RESULT_CANCELED.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.belentrega.adapter.listview.ListaPedidoEntregaAdapter;
import com.torbelor.belentrega.belentregaenum.EstadoTipo;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.entity.DetallePedido;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.TextViewUtils;

import java.util.ArrayList;

public class PedidoDetalleActivity extends Activity {

	private Button btEntregaDetalleLlamarReceptor;
	private TextView tvEntregaDetalleApellidoReceptor;
	private TextView tvEntregaDetalleNombreReceptor;
	private TextView tvEntregaDetalleDireccionReceptor;
	private TextView tvEntregaDetalleTotalCajas;
	private TextView tvEntregaDetalleNumeroPedido;
	private Bundle extras;
	private Pedido pedido;
	private Destinatario receptor;

	private ListaPedidoEntregaAdapter adapter;
	private ListView lvEntregaDetalle;
	/**
	 * Filled by obtenerDetalleEntrega and read by setearValores, which builds the adapter only
	 * when it holds items.
	 */
	private ArrayList<DetallePedido> lstDetalleEntrega;

	private TextView tvEntregaDetalleFooterCantidadTotal;
	private TextView tvEntregaDetalleFooterNombreTotal;
	private TextView tvEntregaDetalleCantidad;
	private TextView tvEntregaDetalleFooterNombreLista;

	private Button bEntregaDetalleEntregado;
	private Button bEntregaDetalleNoEntregado;
	
	private ImageView ivEntregaDetalle;
	
	private LinearLayout llEntregaDetalleHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrega_detalle_activity);
		// All views are bound here, once, before onStart reads and fills them.
		setTextView();
		setButton();
		setListView();
		setImageView();
		setLinearLayout();
		ActionBarUtils.configurarActionBar(this);
	}
	
	private void setImageView(){
		ivEntregaDetalle = (ImageView)findViewById(R.id.ivEntregaDetalle);
	}
	
	private void setLinearLayout(){
		llEntregaDetalleHeader = (LinearLayout)findViewById(R.id.llEntregaDetalleHeader);
	}

	private void setTextView() {

		// Recipient fields use the Regular font and the list footer labels use Bold.
		tvEntregaDetalleNombreReceptor = TextViewUtils.instanciarVariable(this,
				this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleNombreReceptor, FuenteTipo.Regular);
		tvEntregaDetalleApellidoReceptor = TextViewUtils.instanciarVariable(
				this, this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleApellidoReceptor, FuenteTipo.Regular);
		tvEntregaDetalleDireccionReceptor = TextViewUtils.instanciarVariable(
				this, this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleDireccionReceptor, FuenteTipo.Regular);
		tvEntregaDetalleTotalCajas = TextViewUtils.instanciarVariable(this,
				this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleTotalCajas, FuenteTipo.Regular);
		tvEntregaDetalleNumeroPedido = TextViewUtils.instanciarVariable(this,
				this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleNumeroPedido, FuenteTipo.Regular);

		tvEntregaDetalleFooterNombreLista = TextViewUtils.instanciarVariable(
				this, this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleFooterNombreLista, FuenteTipo.Bold);
		tvEntregaDetalleFooterNombreTotal = TextViewUtils.instanciarVariable(
				this, this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleFooterNombreTotal, FuenteTipo.Bold);

		// Bound to the footer's list quantity view, which obtenerDetalleEntrega fills with the sum
		// of the detail quantities.
		tvEntregaDetalleCantidad = TextViewUtils.instanciarVariable(this, this
				.getWindow().getDecorView(),
				R.id.tvEntregaDetalleFooterCantidadLista, FuenteTipo.Bold);
		tvEntregaDetalleFooterCantidadTotal = TextViewUtils.instanciarVariable(
				this, this.getWindow().getDecorView(),
				R.id.tvEntregaDetalleFooterCantidadTotal, FuenteTipo.Bold);
	}

	private void setListView() {
		lvEntregaDetalle = (ListView) findViewById(R.id.lvEntregaDetalle);
	}

	private void setButton() {
		bEntregaDetalleEntregado = ButtonUtils
				.instanciarVariable(this,
						this.getWindow().getDecorView(),
						R.id.bEntregaDetalleEntregado, FuenteTipo.Regular);
		bEntregaDetalleNoEntregado = ButtonUtils.instanciarVariable(this,
				this.getWindow().getDecorView(), R.id.bEntregaDetalleNoEntregado,
				FuenteTipo.Regular);

		btEntregaDetalleLlamarReceptor = ButtonUtils.instanciarVariable(this,
				this.getWindow().getDecorView(),
				R.id.btEntregaDetalleLlamarReceptor, FuenteTipo.Regular);

		bEntregaDetalleEntregado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(PedidoDetalleActivity.this,
							EntregaConfirmacionDatosActivity.class);
					i.putExtra(
							PedidoDetalleActivity.this
									.getString(R.string.EXTRA_RECEPTOR),
							receptor);
					i.putExtra(
							PedidoDetalleActivity.this
									.getString(R.string.EXTRA_ENTREGA),
							pedido);
					ButtonUtils.onPressButtonEffect(PedidoDetalleActivity.this);
					startActivityForResult(i, StringUtils.REQUESTCODE_ENTREGAR);
					overridePendingTransition(R.anim.transition_in,
							R.anim.transition_out);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		bEntregaDetalleNoEntregado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PedidoDetalleActivity.this,
						EntregaNoConfirmadoActivity.class);
				i.putExtra(
						PedidoDetalleActivity.this
								.getString(R.string.EXTRA_RECEPTOR),
						receptor);
				i.putExtra(
						PedidoDetalleActivity.this
								.getString(R.string.EXTRA_ENTREGA),
						pedido);
				ButtonUtils.onPressButtonEffect(PedidoDetalleActivity.this);
				startActivityForResult(i, StringUtils.REQUESTCODE_ENTREGAR);
				overridePendingTransition(R.anim.transition_in,
						R.anim.transition_out);
			}
		});

		btEntregaDetalleLlamarReceptor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The number comes from the button's own text, which setearValores set to the
					// mobile number, or to the landline when the mobile is blank. A text of " 555
					// 0100 " gives the URI "tel:555 0100".
					String numero = ((Button) v).getText().toString().trim();

					// ACTION_CALL places the call directly instead of opening the dialer. Any
					// failure in starting it is caught and printed.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:".concat(numero.trim())));
					ButtonUtils.onPressButtonEffect(PedidoDetalleActivity.this);
					startActivity(intent);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	private void setInitialParams() {
		try {
			extras = getIntent().getExtras();
			// The buttons are disabled while no route has started. Nothing in this class enables
			// them again.
			if (!((BELEntregaApplication) getApplication()).isRutaIniciada()) {
				bEntregaDetalleEntregado.setEnabled(false);
				bEntregaDetalleNoEntregado.setEnabled(false);
			}

			// setearValores may have hidden the call button on an earlier start, so it is shown
			// again here before the recipient is checked once more.
			if (btEntregaDetalleLlamarReceptor.getVisibility() != View.VISIBLE)
				btEntregaDetalleLlamarReceptor.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.entrega_lista_detalle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ButtonUtils.onPressButtonEffect(this);
			this.onBackPressed();
			break;
		case R.id.action_mapa: {

			// Only the pedido is passed, because MapaActivity takes the recipient from it.
			Intent i = new Intent(this, MapaActivity.class);
			ButtonUtils.onPressButtonEffect(PedidoDetalleActivity.this);
			i.putExtra(this.getString(R.string.EXTRA_ENTREGA), pedido);
			startActivityForResult(i, StringUtils.REQUESTCODE_ENTREGAR);
			overridePendingTransition(R.anim.transition_in,
					R.anim.transition_out);
		}

		// The map case has no break, so after starting the map it also falls into this default and
		// calls super.
		default: {
			super.onOptionsItemSelected(item);
		}
			break;
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from a child screen, so the order and its
		// details are read again each time.
		setInitialParams();
		obtenerReceptor();
		obtenerDetalleEntrega();
		setearValores();
	}

	private void obtenerReceptor() {
		try {
			pedido = (Pedido) extras.getSerializable(this
					.getString(R.string.EXTRA_ENTREGA));
			receptor = pedido.getDestinatario();
			// Only an Entregado order disables both buttons and shows ivEntregaDetalle. Other
			// states keep whatever setInitialParams set.
			if (pedido.getEstado().equals(EstadoTipo.Entregado)) {
				bEntregaDetalleEntregado.setEnabled(false);
				bEntregaDetalleNoEntregado.setEnabled(false);
				ivEntregaDetalle.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setearValores() {
		try {
			if (pedido != null) {
				// Concatenating with an empty string turns the box count into text.
				tvEntregaDetalleTotalCajas.setText(""
						+ pedido.getNumCaja());

				// Each text field is hidden when its value is empty, so an order without a number
				// takes no space.
				if (pedido.getNumPedido().length() > 0) {
					tvEntregaDetalleNumeroPedido
							.setText(pedido.getNumPedido());
					tvEntregaDetalleNumeroPedido
							.setVisibility(View.VISIBLE);
				} else {
					tvEntregaDetalleNumeroPedido.setVisibility(View.GONE);
				}

			}
			if (receptor != null) {

				if (receptor.getApellido().length() > 0) {
					tvEntregaDetalleApellidoReceptor.setText(receptor
							.getApellido());
					tvEntregaDetalleApellidoReceptor.setVisibility(View.VISIBLE);
				} else {
					tvEntregaDetalleApellidoReceptor.setVisibility(View.GONE);
				}

				if (receptor.getNombre().length() > 0) {
					tvEntregaDetalleNombreReceptor.setText(receptor.getNombre());
					tvEntregaDetalleNombreReceptor.setVisibility(View.VISIBLE);
				} else {
					tvEntregaDetalleNombreReceptor.setVisibility(View.GONE);
				}

				if (receptor.getDireccion().length() > 0) {
					tvEntregaDetalleDireccionReceptor.setText(receptor
							.getDireccion());
					tvEntregaDetalleDireccionReceptor.setVisibility(View.VISIBLE);
				} else {
					tvEntregaDetalleDireccionReceptor.setVisibility(View.GONE);
				}

				// The mobile number is preferred, the landline is used only when the mobile is
				// blank, and the call button is hidden when both are blank.
				if (receptor.getTelefonoMovil().trim() == null
						|| receptor.getTelefonoMovil().trim().isEmpty()) {
					if (receptor.getTelefonoFijo().trim() == null
							|| receptor.getTelefonoFijo().trim().isEmpty()) {
						btEntregaDetalleLlamarReceptor.setVisibility(View.GONE);
					} else {
						btEntregaDetalleLlamarReceptor.setText(receptor
								.getTelefonoFijo().trim());
					}
				} else {
					btEntregaDetalleLlamarReceptor.setText(receptor
							.getTelefonoMovil().trim());
				}

			} else {
				// Without a recipient there is nothing to call.
				btEntregaDetalleLlamarReceptor.setVisibility(View.GONE);
			}

			// A new adapter is set only when there are items. With an empty list the ListView
			// keeps any adapter from an earlier start.
			if (lstDetalleEntrega != null && !lstDetalleEntrega.isEmpty()) {

				adapter = new ListaPedidoEntregaAdapter(this,
						R.layout.entrega_detalle_item, lstDetalleEntrega);
				lvEntregaDetalle.setAdapter(adapter);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void obtenerDetalleEntrega() {
		try {
			// Adds up the detail quantities, truncating the running sum to int at each step.
			int totalCantidad = 0;
			if (pedido != null) {
				lstDetalleEntrega = PedidoFacade.listarDetalleEntrega(pedido
						.getPedidoID());
				if (lstDetalleEntrega != null && !lstDetalleEntrega.isEmpty()) {
					for (int i = 0; i < lstDetalleEntrega.size(); i++) {
						totalCantidad = (int) (totalCantidad + lstDetalleEntrega
								.get(i).getCantidad());
					}

					tvEntregaDetalleCantidad.setText(totalCantidad
							+ "");
					// The overall total adds the boxes to the item sum. Items of 2 and 3 with 4
					// boxes show 5 for the list and 9 for the total.
					totalCantidad += pedido.getNumCaja();
					tvEntregaDetalleFooterCantidadTotal.setText(totalCantidad
							+ "");

				} else {
					// With no details, the header and the total and list labels are hidden. The
					// list quantity view keeps its earlier text.
					llEntregaDetalleHeader.setVisibility(View.GONE);
					tvEntregaDetalleFooterCantidadTotal.setVisibility(View.GONE);
					tvEntregaDetalleFooterNombreLista.setVisibility(View.GONE);
					tvEntregaDetalleFooterNombreTotal.setVisibility(View.GONE);
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUESTCODE_ENTREGAR covers both the delivery screens and the map. An OK from any of them
		// closes this screen and passes OK to its caller.
		if (requestCode == StringUtils.REQUESTCODE_ENTREGAR && resultCode == RESULT_OK) {
			try {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.transition_in_2,
						R.anim.transition_out_2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns CANCELED so the caller does not close itself, since callers close only on
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}

}
