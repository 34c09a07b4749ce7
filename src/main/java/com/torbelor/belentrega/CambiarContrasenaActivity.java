/*
 * Password change screen. onCreate binds three password fields, their labels and a button, all in
 * the regular font. A tap reads the fields, validates them locally, checks connectivity and then
 * passes the new and current password to RutaFacade.cambiarContrasena before closing. Validation
 * stops at the first failure and shows one toast for it: missing fields, then a mismatch between
 * the new and repeated password, then a wrong current password.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torbelor.belentrega.belentregaenum.FuenteTipo;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.facade.RutaFacade;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.ActionBarUtils;
import com.torbelor.belentrega.utility.ButtonUtils;
import com.torbelor.belentrega.utility.EditTextUtils;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.TextViewUtils;
import com.torbelor.belentrega.utility.ToastUtils;

public class CambiarContrasenaActivity extends Activity {

    private EditText etCambiarContrasenaActual;
    private EditText etCambiarContrasenaNuevo;
    private EditText etCambiarContrasenaRepiteNueva;
    private Button bCambiarContrasenaCambiar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cambiar_contrasena_activity);
        // Configuramos el ActionBar
        ActionBarUtils.configurarActionBar(this);
        // Configuramos las View
        setEditText();
        setTextView();
        setButton();
    }

    /**
     * Keeps the three inputs in fields because the click listener reads them on each tap.
     */
    private void setEditText() {
        this.etCambiarContrasenaActual =
                EditTextUtils.instanciarVariable(this, getWindow().getDecorView(),
                        R.id.etCambiarContrasenaActual, FuenteTipo.Regular);
        this.etCambiarContrasenaNuevo =
                EditTextUtils.instanciarVariable(this, getWindow().getDecorView(),
                        R.id.etCambiarContrasenaNuevo, FuenteTipo.Regular);
        this.etCambiarContrasenaRepiteNueva =
                EditTextUtils.instanciarVariable(this, getWindow().getDecorView(),
                        R.id.etCambiarContrasenaRepiteNueva, FuenteTipo.Regular);
    }

    /**
     * Labels only get the font, so the returned views are not kept.
     */
    private void setTextView() {
        TextViewUtils.instanciarVariable(this, getWindow().getDecorView(),
                R.id.tvCambiarContrasenaActual, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, getWindow().getDecorView(),
                R.id.tvCambiarContrasenaNuevo, FuenteTipo.Regular);
        TextViewUtils.instanciarVariable(this, getWindow().getDecorView(),
                R.id.tvCambiarContrasenaRepiteNueva, FuenteTipo.Regular);
    }

    private void setButton() {
        this.bCambiarContrasenaCambiar =
                ButtonUtils.instanciarVariable(this, getWindow().getDecorView(),
                        R.id.bCambiarContrasenaCambiar, FuenteTipo.Regular);
        this.bCambiarContrasenaCambiar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception in the handler is printed and swallowed, so the screen stays open
                // with the typed values.
                try {
                    ButtonUtils.onPressButtonEffect(CambiarContrasenaActivity.this);
                    String contrasenaActual =
                            etCambiarContrasenaActual.getText().toString();
                    String contrasenaNueva = etCambiarContrasenaNuevo.getText().toString();
                    String contrasenaRepiteNueva =
                            etCambiarContrasenaRepiteNueva.getText().toString();
                    // camposValidos shows its own toast for each failed check, so a false result
                    // needs no message here.
                    if (this.camposValidos(contrasenaActual, contrasenaNueva,
                            contrasenaRepiteNueva)) {
                        // With no connection only a toast is shown and the activity is not
                        // finished, so the user can retry.
                        if (RestClient.getInternetState(CambiarContrasenaActivity.this)
                                .equals(InternetTipo.Ninguno)) {
                            // No tiene conexion a internet
                            ToastUtils.showCustomToast(CambiarContrasenaActivity.this,
                                    R.string.textSinConexionInternet, Toast.LENGTH_SHORT);
                        } else {
                            // Tiene conexion a internet
                            RutaFacade.cambiarContrasena(CambiarContrasenaActivity.this,
                                    contrasenaNueva, contrasenaActual);
                            // The screen closes as soon as cambiarContrasena returns, using the
                            // same reverse transition as the home button.
                            CambiarContrasenaActivity.this.finish();
                            CambiarContrasenaActivity.this.overridePendingTransition(
                                    R.anim.transition_in_2, R.anim.transition_out_2);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Checks run in a fixed order and the first failure decides the toast. For example,
            // current "abc", new "x1" and repeat "x2" fail on the mismatch, return false and never
            // reach LoginUtils.
            private boolean camposValidos(String contrasenaActual, String contrasenaNueva,
                    String contrasenaRepiteNueva) {
                boolean resultado = false;
                // isEmpty is used without trim, so a field holding only spaces counts as filled.
                if (!contrasenaActual.isEmpty() && !contrasenaNueva.isEmpty()
                        && !contrasenaRepiteNueva.isEmpty()) {
                    if (!contrasenaNueva.equals(contrasenaRepiteNueva)) {
                        ToastUtils.showCustomToast(CambiarContrasenaActivity.this,
                                R.string.textContrasenasNoCoinciden, Toast.LENGTH_SHORT);
                    } else {
                        // A false result from LoginUtils.compararContrasena leads to the
                        // incorrect-password toast and a false return. Only a true result lets
                        // the change proceed.
                        if (!LoginUtils.compararContrasena(CambiarContrasenaActivity.this,
                                contrasenaActual)) {
                            ToastUtils.showCustomToast(CambiarContrasenaActivity.this,
                                    R.string.textContrasenaIncorrecta, Toast.LENGTH_SHORT);
                        } else {
                            resultado = true;
                        }
                    }
                } else {
                    // Reached when at least one of the three fields is empty, before any
                    // comparison is made.
                    ToastUtils.showCustomToast(CambiarContrasenaActivity.this,
                            R.string.textErrorFaltaIngresarCampos, Toast.LENGTH_SHORT);
                }
                return resultado;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes with the same effect and transition as a successful change, but
        // without calling RutaFacade.
        switch (item.getItemId()) {
            case android.R.id.home:
                ButtonUtils.onPressButtonEffect(this);
                this.finish();
                this.overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // Returns true for every item, including those passed to the superclass.
        return true;
    }
}
