/*
 * Form for the recipient's data when a delivery is confirmed: name, identity document, address,
 * note, relationship and document type. onStart reloads both spinner lists from PedidoFacade,
 * reads the Pedido and Destinatario extras, prefills the name and document from the recipient and
 * connects a LocationClient. onConnected keeps the last known location in latlng and starts
 * AddressAsync with the address field. The button builds a Cargo and opens
 * EntregaConfirmacionFirmaActivity for a result. RESULT_OK from that screen is passed back and
 * closes this one, while back or home return RESULT_CANCELED.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.torbelor.belentrega.adapter.spinner.ParentescoAdapter;
import com.torbelor.belentrega.adapter.spinner.TipoDocumentoAdapter;
import com.torbelor.belentrega.asynctask.AddressAsync;
import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Destinatario;
import com.torbelor.belentrega.entity.Parentesco;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.entity.TipoDocumento;
import com.torbelor.belentrega.facade.PedidoFacade;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.EditTextUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.TextViewUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

/**
 * The location callbacks come from the LocationClient built in obtenerExtras. The selection
 * callback comes only from the relationship spinner.
 */
public class EntregaConfirmacionDatosActivity extends Activity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        AdapterView.OnItemSelectedListener {

    private Button bEntregaConfirmado;
    private EditText etEntregaConfirmadoRecibido;
    private EditText etEntregaConfirmadoDocumentoIdentidad;
    private EditText etEntregaConfirmadoDireccion;
    private EditText etEntregaConfirmadoObservacion;
    private Spinner spEntregaConfirmadoParentesco;
    private Spinner spEntregaConfirmadoTipoDocumentoIdentidad;
    private ParentescoAdapter adapter;
    /**
     * Backing list owned by this activity. onStart refills it in place and notifies the adapter,
     * so the adapter keeps the same list object.
     */
    private ArrayList<Parentesco> lstParentesco;
    private TipoDocumentoAdapter adapterTipoDocumento;
    private ArrayList<TipoDocumento> lstTipoDocumento;
    private Bundle extras;
    private Pedido pedido;
    private Destinatario receptor;
    /**
     * True once a relationship other than the first is chosen. While true, setearValores leaves
     * the name and document fields alone.
     */
    private boolean tieneCargo = false;
    private LocationClient locClient;
    /**
     * Stays null until onConnected gets a last known location. A Cargo built before that carries
     * no coordinates.
     */
    private LatLng latlng;
    private AddressAsync addressTask;
    private Cargo cargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_confirmacion_datos_activity);
        // Configuramos el ActionBar
        ActionBarUtils.configurarActionBar(this);
        // Configuramos las View
        setTextView();
        setEditText();
        setSpinner();
        setButton();
    }

    private void setTextView() {
        TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                R.id.tvEntregaConfirmadoDireccion, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                R.id.tvEntregaConfirmadoDocumentoIdentidad, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                R.id.tvEntregaConfirmadoObservacion, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                R.id.tvEntregaConfirmadoParentesco, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                R.id.tvEntregaConfirmadoRecibido, FuenteTipo.Regular);
    }

    private void setEditText() {
        this.etEntregaConfirmadoRecibido =
                EditTextUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                        R.id.etEntregaConfirmadoRecibido, FuenteTipo.Regular);
        this.etEntregaConfirmadoDocumentoIdentidad =
                EditTextUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                        R.id.etEntregaConfirmadoDocumentoIdentidad, FuenteTipo.Regular);
        this.etEntregaConfirmadoDireccion =
                EditTextUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                        R.id.etEntregaConfirmadoDireccion, FuenteTipo.Regular);
        this.etEntregaConfirmadoObservacion =
                EditTextUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                        R.id.etEntregaConfirmadoObservacion, FuenteTipo.Regular);
    }

    /**
     * Lists start empty here and are only filled in onStart, which the platform runs after
     * onCreate.
     */
    private void setSpinner() {
        spEntregaConfirmadoParentesco =
                (Spinner) this.findViewById(R.id.spEntregaConfirmadoParentesco);
        spEntregaConfirmadoTipoDocumentoIdentidad =
                (Spinner) this.findViewById(R.id.spEntregaConfirmadoTipoDocumentoIdentidad);
        // Lista de Parentescos
        lstParentesco = new ArrayList<Parentesco>();
        adapter = new ParentescoAdapter(this, R.layout.entrega_confirmaciondatos_item, lstParentesco);
        spEntregaConfirmadoParentesco.setAdapter(adapter);
        // Only this spinner reports selections. The document type spinner is read just once, when
        // the button is tapped.
        spEntregaConfirmadoParentesco.setOnItemSelectedListener(this);
        // Lista de tipoDocumento
        lstTipoDocumento = new ArrayList<TipoDocumento>();
        adapterTipoDocumento =
                new TipoDocumentoAdapter(EntregaConfirmacionDatosActivity.this,
                        R.layout.entrega_confirmaciondatos_item, lstTipoDocumento);
        spEntregaConfirmadoTipoDocumentoIdentidad.setAdapter(adapterTipoDocumento);
    }

    private void setButton() {
        this.bEntregaConfirmado =
                ButtonUtils.instanciarVariable(this, this.getWindow().getDecorView(),
                        R.id.bEntregaConfirmado, FuenteTipo.Regular);
        this.bEntregaConfirmado.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ButtonUtils.onPressButtonEffect(EntregaConfirmacionDatosActivity.this);
                    // Values are trimmed, so a field with only spaces counts as empty in
                    // camposLlenos.
                    String direccion = etEntregaConfirmadoDireccion.getText().toString().trim();
                    String documentoIdentidad =
                            etEntregaConfirmadoDocumentoIdentidad.getText().toString().trim();
                    String recibido = etEntregaConfirmadoRecibido.getText().toString().trim();
                    String observacion =
                            etEntregaConfirmadoObservacion.getText().toString().trim();
                    // For example, an address of "  " becomes "", camposLlenos returns false and
                    // the missing-fields toast is shown.
                    if (camposLlenos(direccion, documentoIdentidad, recibido)) {
                        // A new Cargo is built on each valid tap, so edits made after cancelling
                        // the signature screen are carried over.
                        cargo = new Cargo();
                        cargo.setNombre(recibido);
                        cargo.setDireccion(direccion);
                        if(latlng != null){
                            cargo.setLatitud(latlng.latitude);
                            cargo.setLongitud(latlng.longitude);
                        }
                        cargo.setObservacion(observacion);
                        cargo.setNumeroDocumento(documentoIdentidad);
                        // Both spinners are read through getSelectedItem. If a list is empty this
                        // is null and the call throws, which the catch below prints, so no screen
                        // is started.
                        cargo.setParetescoID(((Parentesco) spEntregaConfirmadoParentesco
                                .getSelectedItem()).getParentescoID());
                        cargo.setTipoDocumentoID(((TipoDocumento) spEntregaConfirmadoTipoDocumentoIdentidad
                                .getSelectedItem()).getTipoDocumentoID());

                        Intent intent =
                                new Intent(EntregaConfirmacionDatosActivity.this,
                                        EntregaConfirmacionFirmaActivity.class);
                        // The order, the Cargo and the recipient go to the signature screen under
                        // keys taken from string resources, the same keys obtenerExtras reads.
                        intent.putExtra(EntregaConfirmacionDatosActivity.this
                                .getString(R.string.EXTRA_ENTREGA), pedido);
                        intent.putExtra(EntregaConfirmacionDatosActivity.this
                                .getString(R.string.EXTRA_CARGO), cargo);
                        intent.putExtra(EntregaConfirmacionDatosActivity.this
                                .getString(R.string.EXTRA_RECEPTOR), receptor);
                        // The request code must match the check in onActivityResult.
                        startActivityForResult(intent, StringUtils.REQUESTCODE_ENTREGAR);
                        overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
                    } else {
                        ToastUtils.showCustomToast(EntregaConfirmacionDatosActivity.this,
                                R.string.textErrorFaltaIngresarCampos, Toast.LENGTH_SHORT);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code closes the screen. A cancel keeps the form open
        // with its values so they can be changed.
        if ((requestCode == StringUtils.REQUESTCODE_ENTREGAR) && (resultCode == Activity.RESULT_OK)) {
            try {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Address, document and name are required. The note may be empty.
     */
    private boolean camposLlenos(String direccion, String documentoIdentidad, String recibido) {
        return !direccion.isEmpty() && !documentoIdentidad.isEmpty() && !recibido.isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ButtonUtils.onPressButtonEffect(this);
                // The home action goes through onBackPressed so it also reports RESULT_CANCELED.
                this.onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity comes back, for example after the signature
        // screen is cancelled. Lists, extras and the location client are therefore renewed on each
        // start.
        extras = this.getIntent().getExtras();
        // Clearing before addAll keeps repeated starts from duplicating entries.
        this.lstParentesco.clear();
        this.lstParentesco.addAll(PedidoFacade.listarParentesco());
        this.lstTipoDocumento.clear();
        this.lstTipoDocumento.addAll(PedidoFacade.listarTipoDocumento());
        adapter.notifyDataSetChanged();
        adapterTipoDocumento.notifyDataSetChanged();
        // obtenerExtras must run before setearValores, because the prefill needs the recipient it
        // loads.
        this.obtenerExtras();
        this.setearValores();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects a new client each time, so the one from this start is released here.
        if (locClient != null) {
            locClient.disconnect();
        }
    }

    private void obtenerExtras() {
        try {
            // getExtras returns null when the intent has no extras. The exception this causes is
            // printed, and the second try below still starts location.
            if (extras.containsKey(this.getString(R.string.EXTRA_ENTREGA))) {
                this.pedido =
                        (Pedido) extras.getSerializable(this
                                .getString(R.string.EXTRA_ENTREGA));
            }
            if (extras.containsKey(this.getString(R.string.EXTRA_RECEPTOR))) {
                this.receptor =
                        (Destinatario) extras.getSerializable(this
                                .getString(R.string.EXTRA_RECEPTOR));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Instanciamos Google Client
        try {
            Log.i("BelEntrega - EntregaConfirmaciónDatos", "Se inicia el proceso de localización");
            // This activity acts as both the connection listener and the failure listener, so
            // onConnected and onConnectionFailed below receive the outcome.
            locClient = new LocationClient(this, this, this);
            locClient.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setearValores() {
        try {
            // Prefills name and document from the receptor unless tieneCargo is set, that is
            // unless another relationship is selected. With no receptor the fields are left as
            // they are.
            if (receptor != null && !tieneCargo) {
                // Name and surname are joined with one space, so "A" and "B" give "A B". A null
                // surname would print as "null".
                etEntregaConfirmadoRecibido.setText(receptor.getNombre() + " "
                        + receptor.getApellido());
                etEntregaConfirmadoDocumentoIdentidad.setText(receptor.getDocumentoIdentidad());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED lets the caller tell a plain back press from a completed delivery.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // getLastLocation can return null when no fix is known. In that case latlng is left as
            // it was and no address lookup starts.
            Location currentLocation = locClient.getLastLocation();
            if (currentLocation != null) {
                latlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                if (latlng != null) {
                    // AddressAsync receives the address field together with the coordinates when
                    // it is created.
                    addressTask = new AddressAsync(this, etEntregaConfirmadoDireccion);
                    addressTask.execute(latlng);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 restores the receptor's data. Any other relationship clears name and document
        // so they can be typed in, and onStart then keeps what was typed.
        tieneCargo = position != 0;
        // The spinner's initial selection at position 0 also arrives here and simply runs the
        // prefill again.
        if (position == 0) {
            setearValores();
        } else {
            this.etEntregaConfirmadoRecibido.setText("");
            this.etEntregaConfirmadoDocumentoIdentidad.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
