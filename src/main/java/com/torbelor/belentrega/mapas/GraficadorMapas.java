/*
 * Draws one order's recipient on a Google Map and, when route drawing is on, the route from a
 * given point to that recipient. dibujarMapa asks for directions only if dibujarRuta is set and
 * the connection state is not Ninguno, and always adds the recipient marker. Directions are
 * fetched by DirectionAsync, which hands an XML Document to handler. handler turns it into points
 * with RouteDirectionMapas, clears the map, draws a polyline and puts the marker back. Coordinates
 * of 0.0 on the recipient count as absent, so in that case neither a destination point nor a
 * marker is drawn.
 */
package com.torbelor.belentrega.mapas;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.asynctask.DirectionAsync;
import com.torbelor.belentrega.belentregaenum.InternetTipo;
import com.torbelor.belentrega.entity.Pedido;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class GraficadorMapas {

    public static final String DOCUMENTO = "Documento";

    private Context context;
    private GoogleMap gMap;
    /**
     * The last route document received by handler, which is also passed to each new
     * DirectionAsync.
     */
    private Document direction;
    private boolean dibujarRuta;
    private Pedido pedido;

 

    public GraficadorMapas(Context context, GoogleMap gMap, boolean dibujarRuta, Pedido pedido) {
        this.context = context;
        this.gMap = gMap;
        this.dibujarRuta = dibujarRuta;
        this.direction = null;
        this.pedido = pedido;
    }

    public void dibujarMapa(LatLng location) {
        try {
            
            if (dibujarRuta && !RestClient.getInternetState(context).equals(InternetTipo.Ninguno)) {
                dibujarDirecciones(location);
            }
            dibujarMarcadores();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this class. Overriding dispatchMessage handles every message it receives as
     * a route Document.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            RouteDirectionMapas route = new RouteDirectionMapas();
            try {
                direction = (Document) msg.obj;
                ArrayList<LatLng> lstLatLng = new ArrayList<LatLng>();
                lstLatLng.addAll(route.getDirection(direction));

                // The line is 5 px wide and takes its color from a resource, looked up on every
                // redraw.
                PolylineOptions rectLine = new PolylineOptions().width(5).color(context.getResources().getColor(R.color.color_belentrega_inicioactivity_divider));
                for (int i = 0; i < lstLatLng.size(); i++) {
                    rectLine.add(lstLatLng.get(i));
                }
                // Clearing removes the previous route and marker, which is why the marker is drawn
                // again right after the new polyline.
                gMap.clear();
                gMap.addPolyline(rectLine);
                dibujarMarcadores();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    
    private void dibujarDirecciones(LatLng location) {
        try {
            if (location != null) {
                ArrayList<LatLng> lstLatLng = new ArrayList<LatLng>();
                // The current location is always the first point of the request.
                lstLatLng.add(location);

                DirectionAsync dirAsync = new DirectionAsync(direction, handler);
                // A recipient with either coordinate at 0.0 adds no destination. For example,
                // location (-12.05, -77.04) with recipient (0.0, -77.10) sends a one-element array
                // to DirectionAsync.
                if (pedido.getDestinatario().getLatitud() != 0.0 && pedido.getDestinatario().getLongitud() != 0.0) {
                    lstLatLng.add(new LatLng(pedido.getDestinatario().getLatitud(), pedido.getDestinatario().getLongitud()));
                }

                // Copies the list into an array because execute takes its points as varargs.
                lstLatLng.trimToSize();
                LatLng[] lst = new LatLng[lstLatLng.size()];
                for (int i = 0; i < lstLatLng.size(); i++) {
                    lst[i] = lstLatLng.get(i);
                }
                dirAsync.execute(lst);
            } else {
                // A null location skips the request and shows a short toast, while dibujarMapa
                // still adds the marker.
                ToastUtils.showCustomToast(context, R.string.textErrorDibujarRutaGraficadorMapas, Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dibujarMarcadores() {
        try {
            // With this flag set to true, a Pendiente order always gets the big gray pin.
            boolean esEntregaEnCurso = true;

            if (pedido.getDestinatario().getLatitud() != 0.0 && pedido.getDestinatario().getLongitud() != 0.0) {
                MarkerOptions marker = new MarkerOptions().position(new LatLng(pedido.getDestinatario().getLatitud(), pedido.getDestinatario().getLongitud()));

                // Entregado, NoEntregado and Pendiente each pick a pin with the same anchor, near
                // the bottom center of the image; any other state keeps the default marker icon.
                switch (pedido.getEstado()) {

                    case Entregado:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small_fuchsia)).anchor(0.480f, 0.86f);
                        break;

                    case NoEntregado:
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small_blue)).anchor(0.480f, 0.86f);
                        break;

                    case Pendiente:
                        if (esEntregaEnCurso) {
                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_big_gray)).anchor(0.480f, 0.86f);
                        } else {
                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small_gray)).anchor(0.480f, 0.86f);
                        }
                        break;
                }

                gMap.addMarker(marker);

                // Without a route the camera has nothing else to follow, so it animates to the
                // recipient at zoom 15.
                if (!dibujarRuta) {
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pedido.getDestinatario().getLatitud(), pedido.getDestinatario().getLongitud()), 15f));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
