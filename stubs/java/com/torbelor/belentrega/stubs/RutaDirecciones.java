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
	private static final double VELOCIDAD_MS = 30 / 3.6; // 30 km/h en ciudad

	/** origen y destino en forma "lat,lng"; devuelve el XML con status OK, INVALID_REQUEST o NOT_FOUND. */
	static String generarXml(String origen, String destino) {
		if (origen == null || destino == null || origen.isBlank() || destino.isBlank())
			return respuesta("INVALID_REQUEST", "");
		double[] o = leerPunto(origen), d = leerPunto(destino);
		if (o == null || d == null)
			return respuesta("NOT_FOUND", "");
		double[] esquina = { o[0], d[1] };
		double[][] tramo1 = interpolar(o, esquina), tramo2 = interpolar(esquina, d);
		long dist1 = Math.round(distancia(o, esquina)), dist2 = Math.round(distancia(esquina, d));
		double[][] todos = new double[tramo1.length + tramo2.length - 1][];
		System.arraycopy(tramo1, 0, todos, 0, tramo1.length);
		System.arraycopy(tramo2, 1, todos, tramo1.length, tramo2.length - 1);
		StringBuilder sb = new StringBuilder();
		sb.append("<route>\n<summary>Ruta simulada</summary>\n<leg>\n");
		sb.append(paso(o, esquina, tramo1, dist1, d[1] >= o[1] ? "Dirígete al este" : "Dirígete al oeste"));
		sb.append(paso(esquina, d, tramo2, dist2, d[0] >= o[0] ? "Gira hacia el norte" : "Gira hacia el sur"));
		sb.append(valor("duration", segundos(dist1) + segundos(dist2)));
		sb.append(valor("distance", dist1 + dist2));
		sb.append(ubicacion("start_location", o)).append(ubicacion("end_location", d));
		sb.append("<start_address>").append(escaparXml(origen.trim())).append("</start_address>\n");
		sb.append("<end_address>").append(escaparXml(destino.trim())).append("</end_address>\n");
		sb.append("</leg>\n<overview_polyline>\n<points>").append(escaparXml(codificarPolilinea(todos)))
				.append("</points>\n</overview_polyline>\n</route>\n");
		return respuesta("OK", sb.toString());
	}

	private static String respuesta(String status, String cuerpo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n<status>" + status + "</status>\n"
				+ cuerpo + "</DirectionsResponse>\n";
	}

	private static String paso(double[] inicio, double[] fin, double[][] puntos, long metros, String instruccion) {
		return "<step>\n<travel_mode>DRIVING</travel_mode>\n" + ubicacion("start_location", inicio)
				+ ubicacion("end_location", fin) + "<polyline>\n<points>" + escaparXml(codificarPolilinea(puntos))
				+ "</points>\n</polyline>\n" + valor("duration", segundos(metros)) + "<html_instructions>"
				+ instruccion + "</html_instructions>\n" + valor("distance", metros) + "</step>\n";
	}

	private static long segundos(long metros) {
		return Math.round(metros / VELOCIDAD_MS);
	}

	private static String valor(String etiqueta, long valor) {
		String texto = etiqueta.equals("distance") ? String.format(Locale.US, "%.1f km", valor / 1000.0)
				: (valor / 60) + " min";
		return "<" + etiqueta + ">\n<value>" + valor + "</value>\n<text>" + texto + "</text>\n</" + etiqueta + ">\n";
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

	/** Distancia en metros (haversine). */
	static double distancia(double[] a, double[] b) {
		double r = 6371000, dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Algoritmo estandar de polilinea codificada, precision 1e5. */
	static String codificarPolilinea(double[][] puntos) {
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

	static String escaparXml(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
