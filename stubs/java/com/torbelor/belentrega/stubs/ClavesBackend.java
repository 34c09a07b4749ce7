// Sustituto del backend WSBelEntrega de la app, escrito para ejecuciones y pruebas (no es el servicio real).
package com.torbelor.belentrega.stubs;

/**
 * Claves JSON y nombres de metodos exactamente como los usa la app (src/main/res/values/claves.xml,
 * restclient/*, gcm/GCMServerUtil y daos).
 */
public final class ClavesBackend {
	private ClavesBackend() {
	}

	// Rutas y metodos
	public static final String SERVICIO_TRANSPORTISTA = "/WSBelEntrega/TransportistaService.svc/",
			SERVICIO_BASEDATOS = "/WSBelEntrega/DataBase.svc/", ARCHIVOS = "/archivos/", DIRECCIONES = "/directions/xml";
	public static final String LOGIN = "LOGIN_Transportista", INS_INCIDENCIA = "INS_Incidencia",
			INS_POSICION = "INS_Posicion", INS_CARGO = "INS_Cargo", INS_MOTIVONOENTREGA = "INS_MOTIVONOENTREGA",
			MOD_INICIORUTA = "MOD_InicioRuta", MOD_CONTRASENA = "MOD_Contrase\u00f1a",
			REGISTRAR_NOTIFICACION = "RegisterNotificationID", DESREGISTRAR_NOTIFICACION = "UnRegisterNotificationID",
			DATABASE = "DataBase", DATABASESYNC = "DataBaseSync";

	// Estado y envoltorios de respuesta (los no listados en claves.xml siguen la forma <Metodo>Result)
	public static final String CODMSG = "CodMsg", ERRORMENSAJE = "ErrorMensaje", STATUS_APPROVED = "APPROVED",
			STATUS_REJECTED = "REJECTED", RUTA = "Ruta", SUFIJO_RESULT = "Result";
	public static final String LOGINRESULT = "LOGIN_TransportistaResult", REPORTEINCIDENCIARESULT = "INS_IncidenciaResult",
			POSICIONRESULT = "INS_PosicionResult", CARGORESULT = "INS_CargoResult",
			MOTIVONOENTREGARESULT = "INS_MOTIVONOENTREGAResult", PUTCONTRASENARESULT = "MOD_ContrasenaResult",
			INICIORUTARESULT = "MOD_InicioRutaResult", DATABASESERVICERESULT = "DataBaseResult",
			DATABASESYNCRESULT = "DataBaseSyncResult";

	// Campos de las peticiones y del login
	public static final String USUARIO = "Usuario", CONTRASENA = "Contrasena", ANTIGUACONTRASENA = "AntiguaContrasena",
			NUEVACONTRASENA = "NuevaContrasena", PAIS = "Pais", PAISISO = "PaisISO",
			NOMBRE = "Nombre", MODELOTRANSPORTE = "ModeloTransporte", TIPOUSUARIO = "TipoUsuario",
			ENVIARMENSAJE = "EnviarMensaje", CODEMPRESA = "CodEmpresa", CODTRANSPORTISTA = "CodTransportista",
			CODDISPOSITIVO = "CodDispositivo", NOTIFICATIONID = "NotificationID",
			LSTINCIDENCIA = "lstIncidencia", LSTGEOLOCALIZACION = "lstPosicion", LSTCARGO = "lstCargo",
			LSTMOTIVOS = "lstMotivos", CODPEDIDO = "CodPedido", FECHA = "Fecha", INICIORUTA = "InicioRuta",
			FINRUTA = "FinRuta";

	// Semilla y tablas
	public static final String TRANSPORTISTAS = "Transportistas", PEDIDOS = "Pedidos", PEDIDOID = "PedidoID",
			NUMPEDIDO = "NumPedido", NUMCAJA = "NumCaja", ESTADO = "Estado", DESTINATARIO = "Destinatario",
			DESTINATARIOID = "DestinatarioID", ENTREGAID = "EntregaID", DETALLEPEDIDO = "DetallePedido",
			DETALLEPEDIDOID = "DetallePedidoID", DIRECCION = "Direccion", FLAG = "Flag";

	// Estados (belentregaenum.EstadoTipo, guardados por name()) y tipos de usuario (UsuarioTipo)
	public static final String PENDIENTE = "Pendiente", ENTREGADO = "Entregado", NOENTREGADO = "NoEntregado";
	public static final String TIPO_LOCAL = "Local";

	/** Catalogos: tabla y columna ID (la otra columna es Nombre). */
	public static final String[][] CATALOGOS = { { "Parentesco", "ParentescoID" }, { "TipoDocumento", "TipoDocumentoID" },
			{ "TipoComentario", "TipoComentarioID" }, { "TipoIncidencia", "TipoIncidenciaID" } };
}
