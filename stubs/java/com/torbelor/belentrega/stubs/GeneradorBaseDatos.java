// Sustituto del backend WSBelEntrega de la app, escrito para ejecuciones y pruebas (no es el servicio real).
package com.torbelor.belentrega.stubs;

import java.nio.file.*;
import java.sql.*;
import java.util.*;
import org.json.*;

/**
 * Arma con sqlite-jdbc los archivos SQLite que descarga la app: BelEntrega.sqlite (tablas de dao/*)
 * y FFVVMovilSync.sqlite (tablas de daosync/*).
 */
final class GeneradorBaseDatos {
	private GeneradorBaseDatos() {
	}

	static final String[] COLUMNAS_DESTINATARIO = { "DestinatarioID", "EntregaID", "CodDestinatario", "Nombre",
			"Apellido", "Direccion", "DocumentoIdentidad", "TelefonoFijo", "TelefonoMovil", "Latitud", "Longitud" };
	private static final String[] COLUMNAS_DETALLE = { "DetallePedidoID", "PedidoID", "CodProducto", "NombreProducto",
			"Cantidad" };
	private static final String[] COLUMNAS_PEDIDO = { "PedidoID", "CargoID", "ComentarioID", "Estado", "FinRuta",
			"InicioRuta", "NumPedido", "NumCaja" };

	private static final String DDL_DESTINATARIO = "CREATE TABLE Destinatario (DestinatarioID INTEGER PRIMARY KEY, "
			+ "EntregaID INTEGER, CodDestinatario TEXT, Nombre TEXT, Apellido TEXT, Direccion TEXT, "
			+ "DocumentoIdentidad TEXT, TelefonoFijo TEXT, TelefonoMovil TEXT, Latitud REAL, Longitud REAL";
	private static final String DDL_DETALLE = "CREATE TABLE DetallePedido (DetallePedidoID INTEGER PRIMARY KEY, "
			+ "PedidoID INTEGER, CodProducto TEXT, NombreProducto TEXT, Cantidad REAL)";
	private static final String DDL_PEDIDO = "CREATE TABLE Pedido (PedidoID INTEGER PRIMARY KEY, CargoID INTEGER, "
			+ "ComentarioID INTEGER, Estado TEXT NOT NULL DEFAULT 'Pendiente', FinRuta TEXT, InicioRuta TEXT, "
			+ "NumPedido TEXT, NumCaja INTEGER";

	/** Tablas propias del dispositivo: sus claves las asigna la tabla. */
	private static final String[] DDL_LOCALES = {
			"CREATE TABLE Cargo (CargoID INTEGER PRIMARY KEY AUTOINCREMENT, Nombre TEXT, TipoDocumentoID INTEGER, "
					+ "DocumentoIdentidad TEXT, Direccion TEXT, Firma TEXT, Latitud REAL, Longitud REAL, "
					+ "Observacion TEXT, ParentescoID INTEGER, EstaSincronizado INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE Comentario (ComentarioID INTEGER PRIMARY KEY AUTOINCREMENT, Detalle TEXT, "
					+ "TipoComentarioID INTEGER, Fecha TEXT, EstaSincronizado INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE Incidencia (IncidenciaID INTEGER PRIMARY KEY AUTOINCREMENT, Detalle TEXT, Fecha TEXT, "
					+ "TipoIncidenciaID INTEGER, EstaSincronizado INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE Geolocalizacion (GeolocalizacionID INTEGER PRIMARY KEY AUTOINCREMENT, Latitud REAL, "
					+ "Longitud REAL, Fecha TEXT, EstaSincronizado INTEGER NOT NULL DEFAULT 0)" };

	static {
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Falta el driver org.sqlite.JDBC (sqlite-jdbc)", e);
		}
	}

	/** Base completa del dispositivo (BelEntrega.sqlite) con los pedidos actuales del transportista. */
	static void crearBaseDispositivo(Path archivo, List<JSONObject> pedidos, JSONObject catalogos) throws Exception {
		try (Connection cn = abrir(archivo); Statement st = cn.createStatement()) {
			st.execute(DDL_PEDIDO + ", EstaSincronizado INTEGER NOT NULL DEFAULT 1)");
			st.execute(DDL_DESTINATARIO + ")");
			st.execute(DDL_DETALLE);
			for (String ddl : DDL_LOCALES)
				st.execute(ddl);
			crearCatalogos(cn, st, catalogos);
			insertarPedidos(cn, pedidos);
			for (JSONObject pedido : pedidos)
				insertarFila(cn, "Destinatario", COLUMNAS_DESTINATARIO, pedido.getJSONObject(ClavesBackend.DESTINATARIO), null);
			cn.commit();
		}
	}

	/**
	 * Base de sincronizacion (FFVVMovilSync.sqlite): pedidos, detalle y catalogos completos;
	 * destinatarios con la columna Flag (I/U/D...). Cada elemento de destinatarios es {Flag, Destinatario}.
	 */
	static void crearBaseSync(Path archivo, List<JSONObject> pedidos, List<Object[]> destinatarios, JSONObject catalogos)
			throws Exception {
		try (Connection cn = abrir(archivo); Statement st = cn.createStatement()) {
			st.execute(DDL_PEDIDO + ")");
			st.execute(DDL_DESTINATARIO + ", Flag TEXT NOT NULL)");
			st.execute(DDL_DETALLE);
			crearCatalogos(cn, st, catalogos);
			insertarPedidos(cn, pedidos);
			for (Object[] d : destinatarios)
				insertarFila(cn, "Destinatario", COLUMNAS_DESTINATARIO, (JSONObject) d[1], (String) d[0]);
			cn.commit();
		}
	}

	private static Connection abrir(Path archivo) throws Exception {
		Files.deleteIfExists(archivo);
		Connection cn = DriverManager.getConnection("jdbc:sqlite:" + archivo.toAbsolutePath());
		try (Statement st = cn.createStatement()) {
			// Tabla que Android espera en bases abiertas con SQLiteDatabase.openDatabase
			st.execute("CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US')");
			st.execute("INSERT INTO android_metadata VALUES ('en_US')");
		}
		cn.setAutoCommit(false);
		return cn;
	}

	private static void crearCatalogos(Connection cn, Statement st, JSONObject catalogos) throws Exception {
		for (String[] cat : ClavesBackend.CATALOGOS) {
			st.execute("CREATE TABLE " + cat[0] + " (" + cat[1] + " INTEGER PRIMARY KEY, Nombre TEXT)");
			JSONArray filas = catalogos.optJSONArray(cat[0]);
			for (int i = 0; filas != null && i < filas.length(); i++)
				insertarFila(cn, cat[0], new String[] { cat[1], "Nombre" }, filas.getJSONObject(i), null);
		}
	}

	/** Pedido y DetallePedido; en la base del dispositivo EstaSincronizado toma su valor por omision (1). */
	private static void insertarPedidos(Connection cn, List<JSONObject> pedidos) throws Exception {
		for (JSONObject pedido : pedidos) {
			insertarFila(cn, "Pedido", COLUMNAS_PEDIDO, pedido, null);
			JSONArray detalle = pedido.optJSONArray(ClavesBackend.DETALLEPEDIDO);
			for (int i = 0; detalle != null && i < detalle.length(); i++)
				insertarFila(cn, "DetallePedido", COLUMNAS_DETALLE, detalle.getJSONObject(i), null);
		}
	}

	/** Inserta las columnas dadas tomando los valores del JSON (ausente o null -> NULL). */
	private static void insertarFila(Connection cn, String tabla, String[] columnas, JSONObject datos, String flag)
			throws SQLException {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tabla).append(" (");
		StringBuilder marcas = new StringBuilder();
		for (int i = 0; i < columnas.length; i++) {
			sql.append(i > 0 ? ", " : "").append(columnas[i]);
			marcas.append(i > 0 ? ", ?" : "?");
		}
		if (flag != null) {
			sql.append(", ").append(ClavesBackend.FLAG);
			marcas.append(", ?");
		}
		sql.append(") VALUES (").append(marcas).append(")");
		try (PreparedStatement ps = cn.prepareStatement(sql.toString())) {
			for (int i = 0; i < columnas.length; i++) {
				Object valor = datos.opt(columnas[i]);
				if (valor == null || JSONObject.NULL.equals(valor))
					ps.setNull(i + 1, java.sql.Types.NULL);
				else if (valor instanceof Boolean)
					ps.setInt(i + 1, ((Boolean) valor) ? 1 : 0);
				else if (valor instanceof Number)
					ps.setObject(i + 1, valor);
				else
					ps.setString(i + 1, valor.toString());
			}
			if (flag != null)
				ps.setString(columnas.length + 1, flag);
			ps.executeUpdate();
		}
	}
}
