/*
 * Screen where a delivery is confirmed with a drawn signature. onStart reads the Pedido and the
 * Cargo from the launching intent's extras. The clear button wipes the signature pad. The confirm
 * button turns the drawing into a string, sets it on the Cargo and passes both objects to
 * PedidoFacade.registrarCargo. A true result ends the screen with RESULT_OK, while back or the
 * action bar home ends it with RESULT_CANCELED, and both exits use the same transition pair.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.SignatureView;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.ToastUtils;

public class EntregaConfirmacionFirmaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrega_confirmacion_firma_activity);

		ActionBarUtils.configurarActionBar(this);
		setSignatureView();
		setButton();
	}

	private SignatureView svConfirmaFirma;
	private Button bEntregaFirmaLimpiar;
	private Button bEntregaFirmaConfirmar;

	private Pedido pedido;
	private Cargo cargo;

	/**
	 * Both listeners use svConfirmaFirma, which setSignatureView assigns in onCreate before this
	 * method runs, so it is set before any click can arrive.
	 */
	private void setButton() {
		bEntregaFirmaLimpiar = ButtonUtils.instanciarVariable(this, getWindow()
				.getDecorView(), R.id.bEntregaFirmaLimpiar,
				FuenteTipo.Regular);
		bEntregaFirmaConfirmar = ButtonUtils.instanciarVariable(this, getWindow()
				.getDecorView(), R.id.bEntregaFirmaConfirmar,
				FuenteTipo.Regular);

		bEntregaFirmaLimpiar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Efecto de botón presionado.
				ButtonUtils.onPressButtonEffect(EntregaConfirmacionFirmaActivity.this);

				svConfirmaFirma.clear();
			}
		});
		bEntregaFirmaConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Efecto de botón presionado.
					ButtonUtils.onPressButtonEffect(EntregaConfirmacionFirmaActivity.this);

					// cargo and pedido come from the extras read in onStart. If those extras were
					// missing, cargo is null here and the exception is reported below, and the
					// screen stays open.
					cargo.setFirma(StringUtils.setBitmapToString(svConfirmaFirma.getSignature()));
					// On a false result nothing else happens: no result is set, no toast is shown,
					// and the screen stays open so the signature can be confirmed again.
					if (PedidoFacade.registrarCargo(EntregaConfirmacionFirmaActivity.this, cargo, pedido)) {
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					ToastUtils.showCustomToast(EntregaConfirmacionFirmaActivity.this,
							R.string.textErrorRegistroCargo, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void setSignatureView() {
		svConfirmaFirma = (SignatureView) findViewById(R.id.svConfirmaFirma);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ButtonUtils.onPressButtonEffect(this);
			onBackPressed();
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}
		// True is returned for every item, including those handed to super in the default branch.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Bundle extras = getIntent().getExtras();
			// The extras are read again on every onStart. With no extras, getExtras yields null
			// and the NullPointerException is only logged, so pedido and cargo keep their earlier
			// values, which are null on the first start.
			pedido = (Pedido) extras.getSerializable(getString(R.string.EXTRA_ENTREGA));
			cargo = (Cargo) extras.getSerializable(getString(R.string.EXTRA_CARGO));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED lets the caller tell a back exit apart from a registered Cargo.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}
}
