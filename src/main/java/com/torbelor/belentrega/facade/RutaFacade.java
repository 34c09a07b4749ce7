/*
 * Stores route data locally and uploads it to a web service. Geolocation points and incidents are
 * inserted through DAOs inside a transaction on SQLDatabaseHelper.myDataBase. The enviar methods
 * then read the rows not yet synchronised, pack them into JSON with the carrier code and country
 * ISO, and post the payload from an AsyncTask. Rows are marked through actualizarElementos only
 * when the service's CODMSG equals the approved status, so a failed or rejected upload leaves them
 * unmarked. cambiarContrasena uses the same background pattern and stores the new password only
 * after approval. Errors are printed and swallowed.
 */
package com.torbelor.belentrega.facade;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.dao.GeolocalizacionDAO;
import com.torbelor.belentrega.dao.IncidenciaDAO;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.dao.TipoIncidenciaDAO;
import com.torbelor.belentrega.entity.Geolocalizacion;
import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.entity.TipoIncidencia;
import com.torbelor.belentrega.entity.Usuario;
import com.torbelor.belentrega.restclient.CoreRestClient;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.StringUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RutaFacade {

	
	public RutaFacade() {
		
	}
	
	/**
	 * Stores one fix dated now and shows no toast, so it needs no Context. An ID of 0 is accepted
	 * here (>= 0), so only a negative ID or an exception leaves the transaction uncommitted and
	 * returns false.
	 */
	public static boolean registrarGeolocalizacion(Location location){
		boolean resultado = false;
		
		try {
			
			SQLDatabaseHelper.myDataBase.beginTransaction();
			
			Geolocalizacion entity = new Geolocalizacion();
			entity.setLatitud(location.getLatitude());
			entity.setLongitud(location.getLongitude());
			entity.setFecha(StringUtils.obtenerFechaActual());
			
			GeolocalizacionDAO dao = new GeolocalizacionDAO();
			
			Long posicionID = dao.insertarElemento(entity);
			
			if(posicionID >= 0){
				SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
				resultado = true;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			SQLDatabaseHelper.myDataBase.endTransaction();
		}
		
		return resultado;
	}
	
	/**
	 * The list and payload are built on the calling thread, and only the web call and the marking
	 * run in the background, so the method returns before the upload finishes. An empty pending
	 * list still sends a payload with an empty array.
	 */
	public static void enviarGeolocalizacion(final Context context){
		try {
			
			final GeolocalizacionDAO dao = new GeolocalizacionDAO();
			
			// The task captures this same list and passes it to actualizarElementos, so the rows
			// marked are exactly those that were sent, even if new points are stored in the
			// meantime.
			final ArrayList<Geolocalizacion> lstGeolocalizacion = dao.listarElementosNoSincronizados();
			
			JSONArray jsonArrayGeolocalizacion = new JSONArray();
			final JSONObject jsonObject = new JSONObject();
			
			for (int i = 0; i < lstGeolocalizacion.size(); i++) {
				JSONObject jsonObjectGeolocalizacion = new JSONObject();
				
				Geolocalizacion geolocalizacion = lstGeolocalizacion.get(i);
				
				jsonObjectGeolocalizacion.put(context.getString(R.string.JSONOBJECT_FECHA), geolocalizacion.getFecha());
				jsonObjectGeolocalizacion.put(context.getString(R.string.JSONOBJECT_LATITUD), geolocalizacion.getLatitud());
				jsonObjectGeolocalizacion.put(context.getString(R.string.JSONOBJECT_LONGITUD), geolocalizacion.getLongitud());
				
				jsonArrayGeolocalizacion.put(jsonObjectGeolocalizacion);
			}
			
			jsonObject.put(context.getString(R.string.JSONOBJECT_LSTGEOLOCALIZACION), jsonArrayGeolocalizacion);
			
			// Takes the user kept in the application and falls back to LoginUtils only when that
			// is null.
			Usuario usuario = ((BELEntregaApplication)context.getApplicationContext()).getUsuario();
			
			if(usuario == null){
				usuario = LoginUtils.obtenerUsuario(context);
			}
			
			jsonObject.put(context.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario.getUsuario());
			jsonObject.put(context.getString(R.string.JSONOBJECT_PAISISO), usuario.getIsoPais());
			
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					
					try {
						JSONObject jsonObjectResultado = CoreRestClient.executeWebService("INS_Posicion", jsonObject);
						if(jsonObjectResultado != null){
							JSONObject jsonObjectResultadoResult = jsonObjectResultado.getJSONObject(context.getString(R.string.JSONOBJECT_POSICIONRESULT));
							// A missing CODMSG key or any other code leaves the rows unmarked. A
							// missing result object makes getJSONObject throw, which the catch
							// absorbs.
							if(jsonObjectResultadoResult.has(context.getString(R.string.CODMSG))){
								if(jsonObjectResultadoResult.getString(context.getString(R.string.CODMSG)).equalsIgnoreCase(context.getString(R.string.STATUS_APPROVED))){
									dao.actualizarElementos(lstGeolocalizacion);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					return null;
				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Inserts one incidence in its own transaction and shows a toast with the outcome. It commits
	 * and returns true only when the ID is above 0.
	 */
	public static boolean registrarIncidencia(Context context, Incidencia entity){
		boolean resultado = false;
		
		try {
			SQLDatabaseHelper.myDataBase.beginTransaction();
			
			IncidenciaDAO dao = new IncidenciaDAO();
			
			Long incidenciaID = dao.insertarElemento(entity);
			
			if(incidenciaID > 0){
				ToastUtils.showCustomToast(context, R.string.textSuccessServicioReporteIncidencia, Toast.LENGTH_SHORT);
				SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
				resultado = true;
			}else{
				ToastUtils.showCustomToast(context, R.string.textErrorServicioReporteIncidencia, Toast.LENGTH_SHORT);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			SQLDatabaseHelper.myDataBase.endTransaction();
		}
		
		return resultado;
	}
	
	/**
	 * Same upload pattern as enviarGeolocalizacion; LoginUtils gives the user, from the application
	 * or else from the saved login.
	 */
	public static void enviarIncidencia(final Context context){
		try {
			
			final IncidenciaDAO dao = new IncidenciaDAO();
			
			final ArrayList<Incidencia> lstIncidencia = dao.listarElementosNoSincronizados();
			
			JSONArray jsonArrayIncidencia = new JSONArray();
			final JSONObject jsonObject = new JSONObject();
			
			for (int i = 0; i < lstIncidencia.size(); i++) {
				JSONObject jsonObjectIncidencia = new JSONObject();
				
				Incidencia incidencia = lstIncidencia.get(i);
				
				jsonObjectIncidencia.put(context.getString(R.string.JSONOBJECT_FECHA), incidencia.getFecha());
				jsonObjectIncidencia.put(context.getString(R.string.JSONOBJECT_COMENTARIO), incidencia.getDetalle());
				jsonObjectIncidencia.put(context.getString(R.string.JSONOBJECT_TIPOINCIDENCIA), incidencia.getTipoIncidencia());
				
				jsonArrayIncidencia.put(jsonObjectIncidencia);
			}
			
			
			jsonObject.put(context.getString(R.string.JSONOBJECT_LSTINCIDENCIA), jsonArrayIncidencia);
			// Both user fields come from LoginUtils.obtenerUsuario, which is called once per
			// field.
			jsonObject.put(context.getString(R.string.JSONOBJECT_PAISISO), LoginUtils.obtenerUsuario(context).getIsoPais());
			jsonObject.put(context.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerUsuario(context).getUsuario());
			
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					try {
						JSONObject jsonObjectResultado = CoreRestClient.executeWebService("INS_Incidencia", jsonObject);
						if(jsonObjectResultado != null){
							JSONObject jsonObjectResultadoResult = jsonObjectResultado.getJSONObject(context.getString(R.string.JSONOBJECT_REPORTEINCIDENCIARESULT));
							// There is no has() check here: a missing CODMSG throws, is caught,
							// and leaves the rows unmarked.
							if(jsonObjectResultadoResult.getString(context.getString(R.string.CODMSG)).equalsIgnoreCase(context.getString(R.string.STATUS_APPROVED))){
								dao.actualizarElementos(lstIncidencia);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return null;
				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends the user code with the old and new passwords. Only the new one is captured by the
	 * task, which is why only it is final. The caller gets no result. The saved password changes
	 * only after approval, and that happens on the background thread.
	 */
	public static void cambiarContrasena(final Context context, final String contrasenaNueva, String contrasenaAntigua){
		try {
			final Usuario usuario = LoginUtils.obtenerUsuario(context);
			
			final JSONObject jsonObjectContrasena = new JSONObject();
			
			jsonObjectContrasena.put(context.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario.getUsuario());
			jsonObjectContrasena.put(context.getString(R.string.JSONOBJECT_ANTIGUACONTRASENA), contrasenaAntigua);
			jsonObjectContrasena.put(context.getString(R.string.JSONOBJECT_NUEVACONTRASENA), contrasenaNueva);
			
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						JSONObject jsonObjectResultadoMaster = CoreRestClient.executeWebService("MOD_Contrase\u00f1a", jsonObjectContrasena);
						if(jsonObjectResultadoMaster != null){
							// If this result key or CODMSG is missing, the exception is caught and
							// the stored password stays as it was.
							JSONObject jsonObjectResultado = jsonObjectResultadoMaster.getJSONObject(context.getString(R.string.JSONOBJECT_PUTCONTRASENARESULT));
							if(jsonObjectResultado.getString(context.getString(R.string.CODMSG)).equalsIgnoreCase(context.getString(R.string.STATUS_APPROVED))){
								LoginUtils.actualizarContrasena(context, contrasenaNueva);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return null;
				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the incidence types from the DAO, or the empty list if the DAO throws.
	 */
	public static ArrayList<TipoIncidencia> listarTipoIncidencia(){
		ArrayList<TipoIncidencia> lst = new ArrayList<TipoIncidencia>();
		
		try {
			TipoIncidenciaDAO dao = new TipoIncidenciaDAO();
			lst = dao.listarElementos();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return lst;
	}
}
