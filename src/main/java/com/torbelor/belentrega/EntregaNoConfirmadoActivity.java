/*
 * Screen for recording why a delivery was not confirmed: an observation type picked from a spinner
 * plus a free text. onCreate binds an empty list to the spinner adapter. Each onStart refills that
 * list from PedidoFacade.listarTipoObservacion and reads the Pedido from the intent extras. The
 * button builds a Comentario from the text, the selected type's id and the current date, and hands
 * it with the Pedido to PedidoFacade.registrarComentario. A true result closes the screen with
 * RESULT_OK, and back closes it with RESULT_CANCELED.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torbelor.belentrega.adapter.spinner.TipoObservacionAdapter;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.entity.TipoObservacion;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.EditTextUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.TextViewUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

public class EntregaNoConfirmadoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrega_no_confirmado_activity);

		ActionBarUtils.configurarActionBar(this);
		setTextView();
		setEditText();
		setButton();
		// setSpinner has to run here, before onStart, because onStart clears lstTipoObservacion
		// and notifies adapter, and both are null until this call.
		setSpinner();
	}

	// Variables globales.
	private EditText etEntregaNoConfirmadoObservacion;
	private Button bEntregaNoConfirmado;
	private Spinner spEntregaNoConfirmadoTipoObservacion;

	private TipoObservacionAdapter adapter;
	/**
	 * The adapter keeps this list instance. The list is only changed in place, never replaced, so
	 * notifyDataSetChanged makes the spinner show the new entries.
	 */
	private ArrayList<TipoObservacion> lstTipoObservacion;
	
	private Pedido pedido;
	private Bundle extras;
	private Comentario comentario;

	private void setTextView() {
		// The returned view is not kept; the call is made only to set up the label with the
		// regular font.
		TextViewUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.tvEntregaNoConfirmadoObservacion, FuenteTipo.Regular);
	}
	
	private void setEditText() {
		etEntregaNoConfirmadoObservacion = EditTextUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.etEntregaNoConfirmadoObservacion, FuenteTipo.Regular);
	}

	private void setButton() {
		bEntregaNoConfirmado = ButtonUtils.instanciarVariable(this, getWindow().getDecorView(), R.id.bEntregaNoConfirmado, FuenteTipo.Regular);
		bEntregaNoConfirmado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only an empty field is rejected, so text made only of spaces is accepted.
					// The rejection shows a toast without the pressed-button effect.
					if (etEntregaNoConfirmadoObservacion.getText().length() == 0) {
						ToastUtils.showCustomToast(EntregaNoConfirmadoActivity.this, R.string.textErrorFaltaIngresarCampos, Toast.LENGTH_SHORT);
					} else {
						// Efecto de botón presionado.
						ButtonUtils.onPressButtonEffect(EntregaNoConfirmadoActivity.this);
						
						comentario = new Comentario();
						comentario.setDetalle(etEntregaNoConfirmadoObservacion.getText().toString());
						// If listarTipoObservacion returned nothing, the spinner has no selection
						// and this throws. The catch reports it and no comment is saved.
						comentario.setTipoComentarioID(((TipoObservacion)spEntregaNoConfirmadoTipoObservacion.getSelectedItem()).getTipoObservacionID());
						comentario.setFecha(StringUtils.obtenerFechaActual());
						
						// On false, no result is set and no toast is shown; the screen stays open.
						if (PedidoFacade.registrarComentario(EntregaNoConfirmadoActivity.this, comentario, pedido)) {
							setResult(RESULT_OK);
							finish();
							overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
						}
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
					ToastUtils.showCustomToast(EntregaNoConfirmadoActivity.this, R.string.textErrorRegistroComentario, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	private void setSpinner() {
		spEntregaNoConfirmadoTipoObservacion = (Spinner) findViewById(R.id.spEntregaNoConfirmadoTipoObservacion);
		
		// Instanciar arreglo.
		lstTipoObservacion = new ArrayList<TipoObservacion>();
		// Dar formato a los spinner.
		adapter = new TipoObservacionAdapter(this, R.layout.entrega_confirmaciondatos_item, lstTipoObservacion);
		spEntregaNoConfirmadoTipoObservacion.setAdapter(adapter);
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
		}
		
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// getExtras returns null when the intent carries no extras. obtenerExtras then throws on
		// containsKey, the exception is caught and logged, and pedido stays null.
		extras = getIntent().getExtras();
		
		// Clearing first keeps repeated onStart calls, such as the return from another screen,
		// from duplicating the entries.
		lstTipoObservacion.clear();
		lstTipoObservacion.addAll(PedidoFacade.listarTipoObservacion());
		adapter.notifyDataSetChanged();
		
		obtenerExtras();
	}
	
	private void obtenerExtras() {
		String mExtraEntrega = getString(R.string.EXTRA_ENTREGA);
		
		try {
			// EXTRA: EXTRA_ENTREGA.
			if (extras.containsKey(mExtraEntrega)) {
				pedido = (Pedido) extras.getSerializable(mExtraEntrega);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);

		finish();
		overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}
}
