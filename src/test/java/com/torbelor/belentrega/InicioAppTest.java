/*
 * Smoke-tests a cold start: after Entorno.olvidarSesion both Roboto fonts are loaded but no local
 * database exists. A login attempt with only the user name filled is then refused with the "user
 * and password not entered" toast.
 */
package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioAppTest {

	@Test
	public void laAplicacionIniciaYElLoginPideUsuarioYContrasena() {
		Entorno.olvidarSesion();
		assertNotNull(BELEntregaApplication.robotoBold);
		assertNotNull(BELEntregaApplication.robotoRegular);
		assertFalse(BELEntregaApplication.database.checkDataBase());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText usuario = login.findViewById(R.id.etLoginUsuario);
		assertNotNull(login.findViewById(R.id.etLoginPassword));
		usuario.setText("jperez");
		// The password field is never filled, so the click has to stop at the missing-field check
		// and toast that message.
		login.findViewById(R.id.bLoginIniciarSesion).performClick();

		assertEquals(Entorno.texto(R.string.textLoginUsuarioContrasenaNoIngresados), Entorno.ultimoToast());
	}
}
