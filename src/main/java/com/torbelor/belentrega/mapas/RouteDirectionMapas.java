/*
 * Fetches a route between two points from a directions service as XML and turns it into an ordered
 * list of map points. getDocument builds the query and parses the HTTP response into a DOM.
 * getDirection then walks every step element of that DOM, adding the step's start point, its
 * decoded polyline points and its end point. The decoding helpers share a one-element index array,
 * so reading a value advances the position for the next read. The service address is read from a
 * system property on each call, which lets the tests point it at their local server.
 */
package com.torbelor.belentrega.mapas;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pide la ruta entre dos puntos al servicio de direcciones (XML clásico) y convierte la respuesta
 * en la lista de puntos que se dibuja en el mapa.
 */
public class RouteDirectionMapas {

	// Dirección del servicio; la propiedad del sistema "belentrega.directions.url" la reemplaza.
	private static final String PROPIEDAD_URL = "belentrega.directions.url";
	/**
	 * Used only when the system property is not set.
	 */
	private static final String URL_POR_DEFECTO = "https://maps.googleapis.com/maps/api/directions/xml";

	/**
	 * Descarga el XML de la ruta entre inicio y fin con el modo dado ("driving", "walking"...).
	 * Si la descarga o el análisis fallan, lanza la excepción.
	 */
	public Document getDocument(LatLng inicio, LatLng fin, String modo) throws Exception {
		// The property is read again on every call, so changing it between requests takes effect
		// at once. The coordinates go through coordenadas so that small values are not written in
		// exponent form.
		String url = System.getProperty(PROPIEDAD_URL, URL_POR_DEFECTO)
				+ "?origin=" + coordenadas(inicio)
				+ "&destination=" + coordenadas(fin)
				+ "&sensor=false&units=metric&mode=" + modo;
		// Nothing is sent until getInputStream; an HTTP or I/O failure surfaces there as an
		// exception to the caller.
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream entrada = conexion.getInputStream();
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				return builder.parse(entrada);
			} finally {
				// The stream is closed before the connection is disconnected, because the nested
				// finally blocks run from the inside out.
				entrada.close();
			}
		} finally {
			conexion.disconnect();
		}
	}

	/**
	 * Puntos de la ruta en orden: por cada step, su start_location, los puntos de su polyline y su
	 * end_location.
	 */
	public ArrayList<LatLng> getDirection(Document documento) {
		// The result can be empty when the document has no step elements.
		ArrayList<LatLng> puntos = new ArrayList<LatLng>();
		// getElementsByTagName searches the whole tree in document order, so steps of every leg
		// are joined in sequence.
		NodeList steps = documento.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			LatLng inicio = leerLatLng(hijo(step, "start_location"));
			// Missing or incomplete locations are skipped rather than added as 0,0.
			if (inicio != null) {
				puntos.add(inicio);
			}
			Element polyline = hijo(step, "polyline");
			// Only a direct points child of a direct polyline child is decoded; either one missing
			// skips the decoding.
			Element codificado = polyline == null ? null : hijo(polyline, "points");
			if (codificado != null) {
				// The text is trimmed because whitespace around the XML content would otherwise be
				// read as encoded characters.
				puntos.addAll(decodificarPolyline(codificado.getTextContent().trim()));
			}
			LatLng fin = leerLatLng(hijo(step, "end_location"));
			if (fin != null) {
				puntos.add(fin);
			}
		}
		return puntos;
	}

	// "lat,lng" sin notación científica (1.0E-4 no lo entiende el servicio).
	private String coordenadas(LatLng punto) {
		// BigDecimal.valueOf(0.0001).toPlainString() gives "0.0001", whereas string concatenation
		// of the double would give "1.0E-4".
		return BigDecimal.valueOf(punto.latitude).toPlainString() + ","
				+ BigDecimal.valueOf(punto.longitude).toPlainString();
	}

	// Primer hijo directo con ese nombre, o null.
	private Element hijo(Element padre, String nombre) {
		// Only direct children are examined, so a nested element with the same name in a deeper
		// level is never returned.
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	// Lee <lat> y <lng> de un elemento de ubicación; null si falta alguno.
	private LatLng leerLatLng(Element ubicacion) {
		if (ubicacion == null) {
			return null;
		}
		Element lat = hijo(ubicacion, "lat");
		Element lng = hijo(ubicacion, "lng");
		if (lat == null || lng == null) {
			return null;
		}
		// A non-numeric lat or lng text makes parseDouble throw NumberFormatException, which
		// propagates out of getDirection.
		return new LatLng(Double.parseDouble(lat.getTextContent().trim()),
				Double.parseDouble(lng.getTextContent().trim()));
	}

	/**
	 * Decodifica una polyline con el algoritmo estándar de Google (precisión 1e5).
	 */
	private ArrayList<LatLng> decodificarPolyline(String codificado) {
		ArrayList<LatLng> puntos = new ArrayList<LatLng>();
		// The index is a one-element array so that leerValor can move the shared reading position
		// forward.
		int[] indice = { 0 };
		// Each point is encoded as a delta from the previous one, so the running sums give
		// absolute values in units of 1e-5 degrees.
		int lat = 0;
		int lng = 0;
		// An empty string yields an empty list. A string that ends in the middle of a value makes
		// charAt throw.
		while (indice[0] < codificado.length()) {
			lat += leerValor(codificado, indice);
			lng += leerValor(codificado, indice);
			// For example, sums of -3343140 and -7060930 give -33.4314 and -70.6093.
			puntos.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return puntos;
	}

	// Lee un valor de la polyline desde indice[0] y deja el índice en el siguiente.
	private int leerValor(String codificado, int[] indice) {
		int b;
		int desplazamiento = 0;
		int resultado = 0;
		do {
			// Each character carries its value plus 63. For example, 'A' (65) gives 2, and any
			// result of 32 or more means another chunk follows.
			b = codificado.charAt(indice[0]++) - 63;
			// The low 5 bits of each chunk are placed above the bits already read: first bits 0-4,
			// then 5-9, and so on.
			resultado |= (b & 0x1f) << desplazamiento;
			desplazamiento += 5;
		} while (b >= 0x20);
		// Undoes the sign folding: an even result is positive and an odd one negative. For
		// example, "A" gives 2 and then +1, "@" gives 1 and then ~0 = -1, and "?" gives 0.
		return (resultado & 1) != 0 ? ~(resultado >> 1) : (resultado >> 1);
	}
}
