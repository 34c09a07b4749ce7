package com.torbelor.belentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.utility.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Entorno.iniciarServidor();
		Entorno.conectar(true, false);
	}

	@Test
	public void primerIngresoDescargaLaBaseYAbreInicio() {
		LoginActivity login = Entorno.iniciarSesion("jperez", "clave123");
		assertEquals(InicioActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BELEntregaApplication.database.checkDataBase());
		assertEquals("jperez", LoginUtils.obtenerUsuario(login).getUsuario());
		assertEquals(4, new PedidoDAO().listarElementos().size());
	}
}
