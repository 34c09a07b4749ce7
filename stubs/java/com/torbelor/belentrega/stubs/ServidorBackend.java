// Sustituto del backend WSBelEntrega de la app, escrito para ejecuciones y pruebas (no es el servicio real).
package com.torbelor.belentrega.stubs;

import static com.torbelor.belentrega.stubs.ClavesBackend.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

/**
 * Servidor HTTP en 127.0.0.1 con los servicios TransportistaService.svc y DataBase.svc que usa la
 * app, los archivos SQLite que genera (GET /archivos/...) y una ruta de direcciones en XML. Los datos
 * salen de belentrega-semilla.json (cargada de nuevo en cada iniciar()) y viven en memoria; todo
 * acceso a ellos va sincronizado sobre la instancia.
 */
public class ServidorBackend {

	private static final String SEMILLA = "/belentrega-semilla.json";
	private static final DateTimeFormatter FORMATO_FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final HttpServer servidor;
	private final ExecutorService ejecutor = Executors.newCachedThreadPool();
	private final Path directorioArchivos;
	private final String urlBase;

	private final Map<String, JSONObject> transportistas = new LinkedHashMap<>(); // clave: usuario en minusculas
	private final Map<Long, JSONObject> pedidos = new LinkedHashMap<>(); // con Destinatario y DetallePedido
	private final JSONObject catalogos = new JSONObject();
	private final Map<String, List<JSONObject>> recibidos = new HashMap<>(); // por metodo
	private final Map<String, JSONObject> registrosNotificacion = new LinkedHashMap<>(); // por CodDispositivo
	/** Por transportista: DestinatarioID -> destinatario tal como se le envio la ultima vez. */
	private final Map<String, Map<Long, JSONObject>> enviados = new HashMap<>();
	private final Map<String, Path> archivos = new HashMap<>();
	private int contadorArchivos;
	private boolean detenido;

	private ServidorBackend(int puerto) throws IOException {
		cargarSemilla();
		directorioArchivos = Files.createTempDirectory("belentrega-archivos");
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
		servidor.setExecutor(ejecutor);
		servidor.createContext("/", this::atender);
		urlBase = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
	}

	/** Arranca el servidor en el puerto dado (0 = uno libre) con los datos de la semilla. */
	public static ServidorBackend iniciar(int puerto) {
		try {
			ServidorBackend s = new ServidorBackend(puerto);
			s.servidor.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo iniciar ServidorBackend en el puerto " + puerto, e);
		}
	}

	public String getUrlBase() { return urlBase; }
	public int getPuerto() { return servidor.getAddress().getPort(); }

	public void detener() {
		synchronized (this) {
			if (detenido)
				return;
			detenido = true;
		}
		servidor.stop(0);
		ejecutor.shutdownNow();
		synchronized (this) {
			archivos.values().forEach(p -> p.toFile().delete());
			archivos.clear();
			directorioArchivos.toFile().delete();
		}
	}

	public static void main(String[] args) throws Exception {
		String puerto = args.length > 0 ? args[0] : System.getProperty("belentrega.puerto", "8080");
		ServidorBackend s = iniciar(Integer.parseInt(puerto.trim()));
		Runtime.getRuntime().addShutdownHook(new Thread(s::detener));
		System.out.println("ServidorBackend escuchando en " + s.getUrlBase());
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ HTTP

	private void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = decodificarRuta(ex.getRequestURI().getRawPath());
			boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
			String prefijo = ruta.startsWith(SERVICIO_TRANSPORTISTA) ? SERVICIO_TRANSPORTISTA
					: ruta.startsWith(SERVICIO_BASEDATOS) ? SERVICIO_BASEDATOS : null;
			if (prefijo != null) {
				if (!post) {
					enviarJson(ex, 405, rechazo("Use POST"));
					return;
				}
				JSONObject peticion;
				try {
					peticion = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				} catch (JSONException e) {
					enviarJson(ex, 400, rechazo("El cuerpo no es un objeto JSON: " + e.getMessage()));
					return;
				}
				String metodo = ruta.substring(prefijo.length());
				JSONObject respuesta = servicio(prefijo.equals(SERVICIO_BASEDATOS), metodo, peticion);
				enviarJson(ex, respuesta == null ? 404 : 200, respuesta == null ? rechazo("Metodo desconocido: " + metodo) : respuesta);
			} else if (ruta.startsWith(ARCHIVOS) && !post) {
				Path archivo;
				synchronized (this) {
					archivo = archivos.get(ruta.substring(ARCHIVOS.length()));
				}
				if (archivo == null || !Files.exists(archivo))
					enviar(ex, 404, "text/plain; charset=utf-8", "Archivo no encontrado".getBytes(StandardCharsets.UTF_8));
				else
					enviar(ex, 200, "application/x-sqlite3", Files.readAllBytes(archivo));
			} else if (ruta.equals(DIRECCIONES) && !post) {
				Map<String, String> q = leerConsulta(ex.getRequestURI().getRawQuery());
				// Only origin and destination are read; mode, waypoints, key and every other
				// parameter are ignored, unlike the public Directions service, which honours them.
				String xml = RutaDirecciones.generarXml(q.get("origin"), q.get("destination"));
				enviar(ex, 200, "application/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
			} else {
				enviar(ex, 404, "text/plain; charset=utf-8", ("No existe " + ruta).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				enviarJson(ex, 500, rechazo("Error interno: " + e));
			} catch (Exception ignorada) {
				// la respuesta ya habia empezado
			}
		} finally {
			ex.close();
		}
	}

	private static void enviarJson(HttpExchange ex, int codigo, JSONObject cuerpo) throws IOException {
		enviar(ex, codigo, "application/json; charset=utf-8", cuerpo.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length); // fija Content-Length
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	/**
	 * Decodifica la ruta como UTF-8 aceptando %XX y bytes crudos (el servidor HTTP los entrega como
	 * caracteres Latin-1). Si los bytes no forman UTF-8 valido (una n con tilde enviada como un solo
	 * byte Latin-1, como hace HttpClient 4.0) se leen como ISO-8859-1.
	 */
	static String decodificarRuta(String cruda) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < cruda.length(); i++) {
			char c = cruda.charAt(i);
			if (c == '%' && i + 2 < cruda.length() && Character.digit(cruda.charAt(i + 1), 16) >= 0
					&& Character.digit(cruda.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(cruda.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				bytes.write(c);
			} else {
				bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		byte[] b = bytes.toByteArray();
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	private static Map<String, String> leerConsulta(String consulta) {
		Map<String, String> q = new HashMap<>();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				q.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	// ------------------------------------------------------------------ servicios

	private synchronized JSONObject servicio(boolean baseDatos, String metodo, JSONObject p) throws Exception {
		if (baseDatos)
			return metodo.equals(DATABASE) || metodo.equals(DATABASESYNC) ? baseDatos(metodo.equals(DATABASESYNC), p) : null;
		switch (metodo) {
		case LOGIN:
			return login(p);
		case INS_INCIDENCIA:
			return registrarLista(metodo, p, LSTINCIDENCIA, REPORTEINCIDENCIARESULT, null);
		case INS_POSICION:
			return registrarLista(metodo, p, LSTGEOLOCALIZACION, POSICIONRESULT, null);
		case INS_CARGO:
			return registrarLista(metodo, p, LSTCARGO, CARGORESULT, ENTREGADO);
		case INS_MOTIVONOENTREGA:
			return registrarLista(metodo, p, LSTMOTIVOS, MOTIVONOENTREGARESULT, NOENTREGADO);
		case MOD_INICIORUTA:
			return inicioRuta(p);
		case MOD_CONTRASENA:
			return modificarContrasena(p);
		case REGISTRAR_NOTIFICACION:
		case DESREGISTRAR_NOTIFICACION:
			return notificacion(metodo, p);
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject p) throws JSONException {
		JSONObject t = transportista(p.optString(USUARIO));
		JSONObject r;
		if (t == null || p.optString(CONTRASENA).isEmpty() || !t.optString(CONTRASENA).equals(p.optString(CONTRASENA))) {
			r = rechazo("Usuario o contrase\u00f1a incorrectos");
		} else {
			r = aprobado();
			for (String k : new String[] { USUARIO, NOMBRE, MODELOTRANSPORTE, TIPOUSUARIO, PAISISO, ENVIARMENSAJE, CODEMPRESA })
				r.put(k, t.get(k));
		}
		// LoginActivity y SyncInfo leen este resultado con getString y lo vuelven a parsear: va como texto JSON
		return json(LOGINRESULT, r.toString());
	}

	/** INS_Incidencia, INS_Posicion, INS_Cargo, INS_MOTIVONOENTREGA: guarda cada elemento recibido. */
	private JSONObject registrarLista(String metodo, JSONObject p, String claveLista, String claveResult, String nuevoEstado)
			throws JSONException {
		JSONObject t = transportista(p.optString(CODTRANSPORTISTA));
		JSONArray lista = p.optJSONArray(claveLista);
		if (t == null || lista == null)
			return json(claveResult, t == null ? desconocido(p) : rechazo("Falta la lista " + claveLista));
		String usuario = t.getString(USUARIO);
		for (int i = 0; i < lista.length(); i++) {
			JSONObject item = copiar(lista.getJSONObject(i)).put(CODTRANSPORTISTA, usuario);
			item.putOpt(PAIS, p.has(PAIS) ? p.opt(PAIS) : p.opt(PAISISO));
			recibidos.computeIfAbsent(metodo, k -> new ArrayList<>()).add(item);
			if (nuevoEstado == null)
				continue;
			JSONObject pedido = pedidos.get(item.optLong(CODPEDIDO, -1));
			if (pedido == null || !clave(pedido.getString(CODTRANSPORTISTA)).equals(clave(usuario)))
				continue;
			pedido.put(ESTADO, nuevoEstado);
			String fin = item.optString(nuevoEstado.equals(ENTREGADO) ? FINRUTA : FECHA);
			if (!fin.isEmpty())
				pedido.put(FINRUTA, fin);
			String inicio = item.optString(INICIORUTA, t.optString(INICIORUTA));
			if (!inicio.isEmpty())
				pedido.put(INICIORUTA, inicio);
		}
		return json(claveResult, aprobado());
	}

	private JSONObject inicioRuta(JSONObject p) throws JSONException {
		JSONObject t = transportista(p.optString(CODTRANSPORTISTA));
		if (t == null)
			return json(INICIORUTARESULT, desconocido(p));
		String fecha = LocalDateTime.now().format(FORMATO_FECHA);
		t.put(INICIORUTA, fecha);
		recibidos.computeIfAbsent(MOD_INICIORUTA, k -> new ArrayList<>())
				.add(copiar(p).put(CODTRANSPORTISTA, t.getString(USUARIO)).put(FECHA, fecha));
		return json(INICIORUTARESULT, aprobado());
	}

	private JSONObject modificarContrasena(JSONObject p) throws JSONException {
		JSONObject t = transportista(p.optString(CODTRANSPORTISTA));
		JSONObject r;
		if (t == null)
			r = desconocido(p);
		else if (!t.optString(CONTRASENA).equals(p.optString(ANTIGUACONTRASENA)))
			r = rechazo("La contrase\u00f1a actual no es correcta");
		else if (p.optString(NUEVACONTRASENA).isEmpty())
			r = rechazo("La nueva contrase\u00f1a no puede estar vac\u00eda");
		else {
			t.put(CONTRASENA, p.getString(NUEVACONTRASENA));
			r = aprobado();
		}
		return json(PUTCONTRASENARESULT, r);
	}

	/** RegisterNotificationID / UnRegisterNotificationID (cuerpo JSON de GCMServerUtil). */
	private JSONObject notificacion(String metodo, JSONObject p) throws JSONException {
		String dispositivo = p.optString(CODDISPOSITIVO);
		JSONObject r;
		if (dispositivo.isEmpty())
			r = rechazo("Falta " + CODDISPOSITIVO);
		else if (metodo.equals(DESREGISTRAR_NOTIFICACION)) {
			registrosNotificacion.remove(dispositivo);
			r = aprobado();
		} else if (p.optString(NOTIFICATIONID).isEmpty())
			r = rechazo("Falta " + NOTIFICATIONID);
		else {
			registrosNotificacion.put(dispositivo, copiar(p));
			r = aprobado();
		}
		return json(metodo + SUFIJO_RESULT, r);
	}

	/** DataBase (base completa del dispositivo) y DataBaseSync (FFVVMovilSync.sqlite con Flag). */
	private JSONObject baseDatos(boolean sync, JSONObject p) throws Exception {
		String claveResult = sync ? DATABASESYNCRESULT : DATABASESERVICERESULT;
		JSONObject t = transportista(p.optString(CODTRANSPORTISTA));
		if (t == null)
			return json(claveResult, desconocido(p));
		String usuario = t.getString(USUARIO);
		List<JSONObject> actuales = pedidosDe(usuario);
		Map<Long, JSONObject> ahora = new LinkedHashMap<>();
		for (JSONObject pedido : actuales)
			ahora.put(pedido.getJSONObject(DESTINATARIO).getLong(DESTINATARIOID), pedido.getJSONObject(DESTINATARIO));
		JSONObject r = aprobado();
		Path archivo = nuevoArchivo((sync ? "FFVVMovilSync_" : "BelEntrega_") + usuario);
		if (!sync) {
			GeneradorBaseDatos.crearBaseDispositivo(archivo, actuales, catalogos);
		} else {
			// Troncal aplica I/U/D. Local borra la tabla y recarga todas las filas sin mirar Flag, por
			// eso a Local se le manda el conjunto actual completo (N = sin cambios) y ninguna fila D.
			boolean local = TIPO_LOCAL.equalsIgnoreCase(t.optString(TIPOUSUARIO));
			Map<Long, JSONObject> antes = enviados.getOrDefault(clave(usuario), new HashMap<>());
			List<Object[]> filas = new ArrayList<>();
			for (Map.Entry<Long, JSONObject> e : ahora.entrySet()) {
				JSONObject previo = antes.get(e.getKey());
				String flag = previo == null ? "I" : firma(previo).equals(firma(e.getValue())) ? "N" : "U";
				if (!flag.equals("N") || local)
					filas.add(new Object[] { flag, e.getValue() });
			}
			for (Map.Entry<Long, JSONObject> e : antes.entrySet()) {
				if (!ahora.containsKey(e.getKey()) && !local)
					filas.add(new Object[] { "D", e.getValue() });
			}
			GeneradorBaseDatos.crearBaseSync(archivo, actuales, filas, catalogos);
		}
		Map<Long, JSONObject> copia = new LinkedHashMap<>();
		ahora.forEach((k, v) -> copia.put(k, copiar(v)));
		enviados.put(clave(usuario), copia);
		return json(claveResult, r.put(RUTA, urlBase + ARCHIVOS.substring(1) + archivo.getFileName()));
	}

	// ------------------------------------------------------------------ API para pruebas
	// (usuario null = de todos los transportistas; las listas son copias)

	public List<JSONObject> getIncidencias(String usuario) { return recibidosDe(INS_INCIDENCIA, usuario); }
	public List<JSONObject> getPosiciones(String usuario) { return recibidosDe(INS_POSICION, usuario); }
	public List<JSONObject> getCargos(String usuario) { return recibidosDe(INS_CARGO, usuario); }
	public List<JSONObject> getMotivosNoEntrega(String usuario) { return recibidosDe(INS_MOTIVONOENTREGA, usuario); }
	public List<JSONObject> getIniciosRuta(String usuario) { return recibidosDe(MOD_INICIORUTA, usuario); }

	/** Registros de notificacion vigentes, uno por CodDispositivo. */
	public synchronized List<JSONObject> getRegistrosNotificacion() {
		List<JSONObject> l = new ArrayList<>();
		registrosNotificacion.values().forEach(o -> l.add(copiar(o)));
		return l;
	}

	/** Estado del pedido (Pendiente, Entregado, NoEntregado) o null si no existe. */
	public synchronized String getEstadoPedido(long pedidoID) {
		JSONObject pedido = pedidos.get(pedidoID);
		return pedido == null ? null : pedido.optString(ESTADO);
	}

	public synchronized String getContrasena(String usuario) { return transportistaExistente(usuario).optString(CONTRASENA); }

	public synchronized void cambiarContrasena(String usuario, String nueva) {
		json(transportistaExistente(usuario), CONTRASENA, nueva);
	}

	/**
	 * Agrega un pedido con el formato de la semilla (PedidoID, NumPedido, NumCaja, Estado,
	 * Destinatario {...}, DetallePedido [...]); los IDs que falten se asignan. Devuelve el DestinatarioID.
	 */
	public synchronized long agregarPedido(String usuario, JSONObject pedido) {
		try {
			return agregarPedidoInterno(transportistaExistente(usuario).getString(USUARIO), copiar(pedido));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Version simple: pedido Pendiente de una caja con una linea de producto. Devuelve el DestinatarioID. */
	public long agregarPedido(String usuario, long pedidoID, String numPedido, String nombreDestinatario,
			String direccion, double lat, double lng) {
		JSONObject d = json("CodDestinatario", "C" + pedidoID, NOMBRE, nombreDestinatario, "Apellido", "",
				DIRECCION, direccion, "Latitud", lat, "Longitud", lng);
		JSONObject linea = json("CodProducto", "PRD-" + pedidoID, "NombreProducto", "Pedido " + numPedido, "Cantidad", 1);
		return agregarPedido(usuario, json(PEDIDOID, pedidoID, NUMPEDIDO, numPedido, NUMCAJA, 1, ESTADO, PENDIENTE,
				DESTINATARIO, d, DETALLEPEDIDO, new JSONArray().put(linea)));
	}

	/** Cambia la direccion de un destinatario; false si no existe. */
	public synchronized boolean modificarDestinatario(long destinatarioID, String nuevaDireccion) {
		for (JSONObject pedido : pedidos.values()) {
			JSONObject d = pedido.optJSONObject(DESTINATARIO);
			if (d.optLong(DESTINATARIOID) == destinatarioID) {
				json(d, DIRECCION, nuevaDireccion);
				return true;
			}
		}
		return false;
	}

	/** Elimina el pedido con su destinatario y su detalle; false si no existe. */
	public synchronized boolean eliminarPedido(long pedidoID) { return pedidos.remove(pedidoID) != null; }

	/** Da de baja a un transportista: desde entonces el servidor no lo reconoce. */
	public synchronized void eliminarTransportista(String usuario) { transportistas.remove(clave(usuario)); }

	// ------------------------------------------------------------------ datos

	private void cargarSemilla() throws IOException {
		try (InputStream in = ServidorBackend.class.getResourceAsStream(SEMILLA)) {
			if (in == null)
				throw new IOException("No se encontro " + SEMILLA + " en el classpath");
			JSONObject semilla = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray ts = semilla.getJSONArray(TRANSPORTISTAS);
			for (int i = 0; i < ts.length(); i++) {
				JSONObject t = copiar(ts.getJSONObject(i));
				JSONArray ps = (JSONArray) t.remove(PEDIDOS);
				transportistas.put(clave(t.getString(USUARIO)), t);
				for (int j = 0; ps != null && j < ps.length(); j++)
					agregarPedidoInterno(t.getString(USUARIO), ps.getJSONObject(j));
			}
			for (String[] cat : CATALOGOS)
				catalogos.put(cat[0], semilla.has(cat[0]) ? semilla.getJSONArray(cat[0]) : new JSONArray());
		} catch (JSONException e) {
			throw new IOException("Semilla no valida: " + e.getMessage(), e);
		}
	}

	/** Valida, completa y guarda un pedido (el llamador ya tiene el candado o es el constructor). */
	private long agregarPedidoInterno(String usuario, JSONObject p) throws JSONException {
		long id = p.getLong(PEDIDOID);
		String estado = p.optString(ESTADO, PENDIENTE);
		if (pedidos.containsKey(id) || !List.of(PENDIENTE, ENTREGADO, NOENTREGADO).contains(estado))
			throw new IllegalArgumentException("Pedido repetido o estado no valido: " + id + " " + estado);
		p.put(ESTADO, estado).put(CODTRANSPORTISTA, usuario).put(NUMPEDIDO, p.optString(NUMPEDIDO, String.valueOf(id)));
		JSONObject d = p.optJSONObject(DESTINATARIO);
		if (d == null)
			p.put(DESTINATARIO, d = new JSONObject());
		d.put(ENTREGAID, id).put(DESTINATARIOID, nuevoId(DESTINATARIOID, d.optLong(DESTINATARIOID)));
		JSONArray detalle = p.optJSONArray(DETALLEPEDIDO);
		if (detalle == null)
			p.put(DETALLEPEDIDO, detalle = new JSONArray());
		pedidos.put(id, p); // desde aqui sus lineas cuentan como IDs usados
		for (int i = 0; i < detalle.length(); i++) {
			JSONObject linea = detalle.getJSONObject(i).put(PEDIDOID, id);
			long propio = linea.optLong(DETALLEPEDIDOID);
			linea.remove(DETALLEPEDIDOID);
			linea.put(DETALLEPEDIDOID, nuevoId(DETALLEPEDIDOID, propio));
		}
		return d.getLong(DESTINATARIOID);
	}

	/** Devuelve propio si es > 0 y esta libre (si esta ocupado falla); si propio es 0, el siguiente libre. */
	private long nuevoId(String columna, long propio) {
		long max = 0;
		for (JSONObject p : pedidos.values()) {
			List<Long> ids = new ArrayList<>();
			if (columna.equals(DESTINATARIOID))
				ids.add(p.optJSONObject(DESTINATARIO).optLong(DESTINATARIOID));
			else
				for (int i = 0; i < p.optJSONArray(DETALLEPEDIDO).length(); i++)
					ids.add(p.optJSONArray(DETALLEPEDIDO).optJSONObject(i).optLong(DETALLEPEDIDOID));
			if (propio > 0 && ids.contains(propio))
				throw new IllegalArgumentException(columna + " repetido: " + propio);
			for (long id : ids)
				max = Math.max(max, id);
		}
		return propio > 0 ? propio : max + 1;
	}

	private List<JSONObject> pedidosDe(String usuario) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : pedidos.values())
			if (clave(p.optString(CODTRANSPORTISTA)).equals(clave(usuario)))
				l.add(copiar(p));
		return l;
	}

	private synchronized List<JSONObject> recibidosDe(String metodo, String usuario) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : recibidos.getOrDefault(metodo, List.of()))
			if (usuario == null || clave(o.optString(CODTRANSPORTISTA)).equals(clave(usuario)))
				l.add(copiar(o));
		return l;
	}

	private JSONObject transportista(String usuario) { return usuario == null ? null : transportistas.get(clave(usuario)); }

	private JSONObject transportistaExistente(String usuario) {
		JSONObject t = transportista(usuario);
		if (t == null)
			throw new IllegalArgumentException("Transportista desconocido: " + usuario);
		return t;
	}

	private Path nuevoArchivo(String prefijo) {
		String nombre = (prefijo + "_" + (++contadorArchivos) + ".sqlite").replaceAll("[^A-Za-z0-9_.-]", "_");
		archivos.put(nombre, directorioArchivos.resolve(nombre));
		return archivos.get(nombre);
	}

	private static String clave(String usuario) { return usuario.trim().toLowerCase(Locale.ROOT); }

	private static String firma(JSONObject destinatario) {
		StringBuilder sb = new StringBuilder();
		for (String c : GeneradorBaseDatos.COLUMNAS_DESTINATARIO)
			sb.append(destinatario.opt(c)).append('|');
		return sb.toString();
	}

	private static JSONObject copiar(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pone pares clave/valor en o (sin excepciones comprobadas). */
	private static JSONObject json(JSONObject o, Object... claveValor) {
		try {
			for (int i = 0; i < claveValor.length; i += 2)
				o.put((String) claveValor[i], claveValor[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject json(Object... claveValor) { return json(new JSONObject(), claveValor); }
	private static JSONObject aprobado() { return json(CODMSG, STATUS_APPROVED, ERRORMENSAJE, ""); }
	private static JSONObject rechazo(String mensaje) { return json(CODMSG, STATUS_REJECTED, ERRORMENSAJE, mensaje); }
	private static JSONObject desconocido(JSONObject p) { return rechazo("Transportista desconocido: " + p.optString(CODTRANSPORTISTA)); }
}
