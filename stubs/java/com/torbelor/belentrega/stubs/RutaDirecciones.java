// Sustituto del backend WSBelEntrega de la app, escrito para ejecuciones y pruebas (no es el servicio real).
package com.torbelor.belentrega.stubs;

import java.util.Locale;

/**
 * Reemplazo del servicio de direcciones (formato XML de Directions): la ruta va del origen a la
 * esquina (lat origen, lng destino) y de ahi al destino, en dos tramos rectos.
 */
final class RutaDirecciones {
	private RutaDirecciones() {
	}

	private static final int PUNTOS_POR_TRAMO = 5;

	/** origen y destino en forma "lat,lng"; devuelve el XML con status OK, INVALID_REQUEST o NOT_FOUND. */
	static String generarXml(String origen, String destino) {
		if (origen == null || destino == null || origen.isBlank() || destino.isBlank())
			return respuesta("INVALID_REQUEST", "");
		double[] o = leerPunto(origen), d = leerPunto(destino);
		// Only "lat,lng" text within ±90 and ±180 is accepted, so an address or place name such as
		// "Lima" gives NOT_FOUND here, whereas the public Directions service geocodes such text
		// and routes to it.
		if (o == null || d == null)
			return respuesta("NOT_FOUND", "");
		double[] esquina = { o[0], d[1] };
		// The route has only status, one leg and steps with start_location, polyline and
		// end_location; the public service also returns distance, duration, html_instructions,
		// overview_polyline and summary, which are missing here.
		return respuesta("OK", "<route>\n<leg>\n" + paso(o, esquina) + paso(esquina, d) + "</leg>\n</route>\n");
	}

	private static String respuesta(String status, String cuerpo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n<status>" + status + "</status>\n"
				+ cuerpo + "</DirectionsResponse>\n";
	}

	/** Un tramo recto: lo unico que lee la app de cada step es start_location, polyline y end_location. */
	private static String paso(double[] inicio, double[] fin) {
		return "<step>\n" + ubicacion("start_location", inicio) + "<polyline>\n<points>"
				+ codificarPolilinea(interpolar(inicio, fin)) + "</points>\n</polyline>\n"
				+ ubicacion("end_location", fin) + "</step>\n";
	}

	private static String ubicacion(String etiqueta, double[] p) {
		return String.format(Locale.US, "<%s>\n<lat>%.7f</lat>\n<lng>%.7f</lng>\n</%s>\n", etiqueta, p[0], p[1],
				etiqueta);
	}

	private static double[] leerPunto(String texto) {
		String[] partes = texto.trim().split(",");
		if (partes.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(partes[0].trim()), lng = Double.parseDouble(partes[1].trim());
			if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180)
				return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double[][] interpolar(double[] a, double[] b) {
		double[][] puntos = new double[PUNTOS_POR_TRAMO][];
		for (int i = 0; i < PUNTOS_POR_TRAMO; i++) {
			double t = i / (double) (PUNTOS_POR_TRAMO - 1);
			puntos[i] = new double[] { a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t };
		}
		return puntos;
	}

	/** Algoritmo estandar de polilinea codificada, precision 1e5. */
	private static String codificarPolilinea(double[][] puntos) {
		StringBuilder sb = new StringBuilder();
		long latPrevia = 0, lngPrevia = 0;
		for (double[] p : puntos) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			codificarValor(lat - latPrevia, sb);
			codificarValor(lng - lngPrevia, sb);
			latPrevia = lat;
			lngPrevia = lng;
		}
		return sb.toString();
	}

	private static void codificarValor(long valor, StringBuilder sb) {
		long v = valor < 0 ? ~(valor << 1) : (valor << 1);
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
