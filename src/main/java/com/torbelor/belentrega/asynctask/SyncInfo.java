/*
 * Runs one background synchronisation for the logged-in carrier, entirely off the UI thread. It
 * first re-authenticates the user. It then uploads unsynchronised incidences, positions, cargos
 * and non-delivery comments to the core web service. Finally it asks the database service for a
 * fresh data file and applies it through SincronizacionFacade. Each upload reports a result code
 * and a step number to onProgressUpdate for toasts. The field usuario, loaded during
 * authentication, is read by every later step, so authentication must always run first.
 * onPreExecute and onPostExecute set and clear the application's syncing flag around the whole
 * run.
 */
package com.torbelor.belentrega.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.dao.CargoDAO;
import com.torbelor.belentrega.dao.ComentarioDAO;
import com.torbelor.belentrega.dao.DestinatarioDAO;
import com.torbelor.belentrega.dao.GeolocalizacionDAO;
import com.torbelor.belentrega.dao.IncidenciaDAO;
import com.torbelor.belentrega.dao.PedidoDAO;
import com.torbelor.belentrega.entity.Cargo;
import com.torbelor.belentrega.entity.Comentario;
import com.torbelor.belentrega.entity.Geolocalizacion;
import com.torbelor.belentrega.entity.Incidencia;
import com.torbelor.belentrega.entity.Usuario;
import com.torbelor.belentrega.facade.SincronizacionFacade;
import com.torbelor.belentrega.restclient.BaseDatosRestClient;
import com.torbelor.belentrega.restclient.CoreRestClient;
import com.torbelor.belentrega.utility.LoginUtils;
import com.torbelor.belentrega.utility.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncInfo extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Activity supplying string resources, the application object, toasts and the context handed
	 * to the facade; it is held for the whole run.
	 */
	Activity act;
	/**
	 * Result code that makes onPostExecute close the session instead of refreshing the screens.
	 */
	private final int USUARIO_NO_AUTENTICADO = 1;
	private final int SYNC_CORRECTO = 0;

	/**
	 * Filled by autenticarUsuario; every sender and actualizarBD read its user and country, so
	 * they depend on authentication having run first.
	 */
	Usuario usuario;

	MenuItem refreshMenuItem;

	ImageView iv;

	/**
	 * Must be set through setHandler before a run that does not end in logout, because
	 * actualizarActividades calls it directly.
	 */
	Handler handler;

	public SyncInfo(Activity pAct) {
		act = pAct;
		
	}
	
	public void setHandler(Handler pHandler)
	{
		handler = pHandler;
	}

	/**
	 * Runs on the UI thread before doInBackground; the flag stays true until onPostExecute clears
	 * it.
	 */
	@Override
	protected void onPreExecute() {
		((BELEntregaApplication) (act.getApplication())).setEstaSincronizando(true);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		((BELEntregaApplication) (act.getApplication())).setEstaSincronizando(false);
		// The Integer result is unboxed and compared with the int constant; any other value,
		// including SYNC_CORRECTO, refreshes the activities.
		if (result == USUARIO_NO_AUTENTICADO) {
			LoginUtils.cerrarSession(act);
		}
		else
			actualizarActividades();
	}
	
	private void actualizarActividades()
	{
		try 
		{
			// handleMessage is called directly on the UI thread with a null message, not posted
			// through the queue; if no handler was set, the NullPointerException is caught and
			// printed below.
			handler.handleMessage(null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	/**
	 * Steps run strictly in order, and each upload publishes its result code with a step number
	 * from 1 to 4. An exception escaping any step skips the remaining steps, yet the method still
	 * returns SYNC_CORRECTO, so only a refused login leads to logout.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		
		
		try {

			// Authentication fails only when the server answered and did not approve, so nothing
			// is sent with rejected credentials.
			if (!autenticarUsuario())
				return USUARIO_NO_AUTENTICADO;

			int reporteIncidencia = enviarIncidencias();
			// Progress pairs are (result code, step): the code is 1 when sent and approved, 0 when
			// nothing was pending and -1 on failure.
			publishProgress(reporteIncidencia, 1);

			int posicion = enviarGeolocalizacion();
			publishProgress(posicion, 2);

			int cargo = enviarCargo();
			publishProgress(cargo, 3);

			int noEntrega = enviarComentario();
			publishProgress(noEntrega, 4);

			// Runs after all uploads, so local changes reach the server before the downloaded data
			// is applied on the device.
			actualizarBD();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return SYNC_CORRECTO;

	}

	/**
	 * Runs on the UI thread; values[0] is a step's result code and values[1] its step number. For
	 * example (1, 3) shows the cargo-registered toast and (-1, 1) shows the incidence error. Code
	 * 0 and step 2 have no case, so they show nothing.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {

		if (values[1] == 0) {
			ToastUtils.showCustomToastSincro(act, R.string.textInicioSincro,
					Toast.LENGTH_SHORT);
		} else if (values[0] == 1) {
			switch (values[1]) {
			case 1:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textRegistroIncidencia,
								Toast.LENGTH_SHORT);
				break;
			case 3:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textRegistroCargo,
								Toast.LENGTH_SHORT);
				break;
			case 4:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textRegistroNoComentario,
								Toast.LENGTH_SHORT);
				break;
			}
		} else if (values[0] == -1) {

			switch (values[1]) {
			case 1:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textErrorSincroIncidencia,
								Toast.LENGTH_SHORT);
				break;
			case 3:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textErrorSincroCargo,
								Toast.LENGTH_SHORT);
				break;
			case 4:
				ToastUtils
						.showCustomToastSincro(act,
								R.string.textErrorSincroNoComentario,
								Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	/**
	 * Sends device code, carrier and country to DataBaseSync. Only an approved answer makes it
	 * download the file at the returned route, apply it with actualizarInfoDB and then delete it.
	 * Every failure is printed and swallowed.
	 */
	private void actualizarBD() {

		JSONObject jsonObject = new JSONObject();
		// The path is built once, so the download writes and the later delete removes the same
		// file in the app-name folder.
		String rutaArchivo = Environment.getExternalStorageDirectory()
				+ File.separator + act.getString(R.string.app_name)
				+ File.separator + "FFVVMovilSync.sqlite";

		try {

			jsonObject
					.put(act.getString(R.string.JSONOBJECT_CODDISPOSITIVO),
							BELEntregaApplication.CodDispositivo);
			jsonObject.put(act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA),
					usuario.getUsuario());
			jsonObject
					.put(act.getString(R.string.JSONOBJECT_PAIS),
							((BELEntregaApplication) act.getApplication())
									.getCodPais());

			JSONObject jsonResult = BaseDatosRestClient.executeWebService(
					"DataBaseSync", jsonObject);

			if (jsonResult != null) {

				jsonResult = jsonResult
						.getJSONObject(act
								.getString(R.string.JSONOBJECT_DATABASESYNCRESULT));

				if (jsonResult.getString(act.getString(R.string.CODMSG))
						.equalsIgnoreCase(
								act.getString(R.string.STATUS_APPROVED))) {

					// The host name in the route returned by the server is replaced before the
					// connection is opened.
					URL url = new URL(jsonResult.getString(
							act.getString(R.string.RUTA)).replace(
							"sync-server.example", "192.168.1.26"));

					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();

					urlConnection.connect();

					InputStream is = new BufferedInputStream(urlConnection.getInputStream(),
							8192);

					// Creates the app-name folder first so that FileOutputStream can open a file
					// inside it.
					File f = new File(Environment.getExternalStorageDirectory(),
							act.getString(R.string.app_name));
					if (!f.exists())
						f.mkdirs();

					OutputStream os = null;
					try {
						os = new FileOutputStream(rutaArchivo);
						// Copies in 1024-byte chunks from an 8192-byte buffered stream. read
						// returns -1 at the end, and a short last chunk, say 300 bytes, is written
						// with count so no stale bytes follow.
						byte[] data = new byte[1024];
						int count;
						while ((count = is.read(data)) != -1) {
							os.write(data, 0, count);
						}
						os.flush();
					} finally {
						// Los flujos y la conexion se cierran aunque la copia falle
						if (os != null)
							os.close();
						is.close();
						urlConnection.disconnect();
					}

					// Reached only after a copy that did not throw and after the streams are
					// closed. actualizarInfoDB catches its own errors, so the file is then always
					// deleted.
					actualizarInfoDB();
					File f1 = new File(rutaArchivo);
					if (f1.exists())
						f1.delete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Hands the stored user and the base context to SincronizacionFacade; exceptions are printed
	 * here so that actualizarBD still deletes the downloaded file.
	 */
	private void actualizarInfoDB() {
		try {

			SincronizacionFacade facadeSincronizacion = new SincronizacionFacade();
			facadeSincronizacion.sincronizarDispositivo(usuario,
					act.getBaseContext());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Autentica al usuario
	 * 
	 * @return True: Si el usuario es autenticado o el servidor no responde False:
	 *         Si el servidor NO autentica al usuario
	 */
	private boolean autenticarUsuario() {

		// An exception while reading stored credentials or parsing a non-null reply leaves this
		// false, which makes the task close the session.
		boolean autenticado = false;

		JSONObject jObject = new JSONObject();

		try {
			// Obtenemos el usuario y contraseña guardados
			usuario = LoginUtils.obtenerUsuario(act);

			jObject.put(act.getString(R.string.JSONOBJECT_USUARIO),
					usuario.getUsuario());
			jObject.put(act.getString(R.string.JSONOBJECT_CONTRASENA),
					LoginUtils.obtenerContrasena(act));
			jObject.put(act.getString(R.string.JSONOBJECT_PAIS),
					usuario.getIsoPais());

			JSONObject jsonResult = CoreRestClient.executeWebService(
					"LOGIN_Transportista", jObject);

			// Sin respuesta (sin red, tiempo agotado) las credenciales no se
			// rechazaron: la sesion sigue abierta
			autenticado = jsonResult == null;

			if (jsonResult != null) {

				// The login result arrives as a string holding JSON, so it is parsed a second
				// time, unlike the other results, which are read with getJSONObject.
				jsonResult = new JSONObject(jsonResult
						.getString(act
								.getString(R.string.JSONOBJECT_LOGINRESULT)));
				if (jsonResult
						.getString(act.getString(R.string.CODMSG))
						.equalsIgnoreCase(
								act.getString(R.string.STATUS_APPROVED))) {

					// Establecer true o false si se envian los mensajes al
					// servidor
					LoginUtils
							.actualizarEnviarSMS(
									act,
									jsonResult
											.optBoolean(
													act.getString(R.string.JSONOBJECT_ENVIARMENSAJE),
													false));

					autenticado = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return autenticado;
	}

	/**
	 * Returns 0 when nothing is pending, 1 when the server approved, and -1 otherwise. Rows are
	 * marked synchronised only after approval, so failed incidences are picked up again on the
	 * next run.
	 */
	private int enviarIncidencias() {

		try {

			IncidenciaDAO daoIncidencia = new IncidenciaDAO();
			ArrayList<Incidencia> lstIncidencia = daoIncidencia
					.listarElementosNoSincronizados();

			if (lstIncidencia.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();

				// Each incidence sends its date, its detail under the comment key and its type.
				for (int i = 0; i < lstIncidencia.size(); i++) {

					JSONObject jsonItem = new JSONObject();

					Incidencia incidencia = lstIncidencia.get(i);

					jsonItem.put(act.getString(R.string.JSONOBJECT_FECHA),
							incidencia.getFecha());
					jsonItem.put(
							act.getString(R.string.JSONOBJECT_COMENTARIO),
							incidencia.getDetalle());
					jsonItem.put(
							act.getString(R.string.JSONOBJECT_TIPOINCIDENCIA),
							incidencia.getTipoIncidencia());

					jsonArray.put(jsonItem);
				}

				jsonObject.put(act
						.getString(R.string.JSONOBJECT_LSTINCIDENCIA),
						jsonArray);
				jsonObject.put(act.getString(R.string.JSONOBJECT_PAIS),
						usuario.getIsoPais());
				jsonObject.put(
						act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA),
						usuario.getUsuario());

				JSONObject result = CoreRestClient.executeWebService(
						"INS_Incidencia", jsonObject);

				if (result != null) {

					result = result
							.getJSONObject(act
									.getString(R.string.JSONOBJECT_REPORTEINCIDENCIARESULT));

					if (result
							.getString(act.getString(R.string.CODMSG))
							.equalsIgnoreCase(
									act.getString(R.string.STATUS_APPROVED))) {

						// Marks exactly the list that was sent.
						daoIncidencia.actualizarElementos(lstIncidencia);
						return 1;
					}

				}

				// Sin respuesta o rechazadas: no quedo nada registrado
				return -1;

			}

			return 0;

		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns 1 whenever there were pending positions and no exception occurred, whatever the
	 * server answered; rows are marked synchronised only on an approved reply that carries CODMSG.
	 */
	private int enviarGeolocalizacion() {

		try {

			GeolocalizacionDAO daoGeolocalizacion = new GeolocalizacionDAO();

			ArrayList<Geolocalizacion> lstGeolocalizacion = daoGeolocalizacion
					.listarElementosNoSincronizados();

			if (lstGeolocalizacion.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();

				for (int i = 0; i < lstGeolocalizacion.size(); i++) {

					JSONObject jsonItem = new JSONObject();

					Geolocalizacion geolocalizacion = lstGeolocalizacion
							.get(i);

					jsonItem.put(act.getString(R.string.JSONOBJECT_FECHA),
							geolocalizacion.getFecha());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LATITUD),
							geolocalizacion.getLatitud());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LONGITUD),
							geolocalizacion.getLongitud());

					jsonArray.put(jsonItem);
				}

				jsonObject
						.put(act.getString(R.string.JSONOBJECT_LSTGEOLOCALIZACION),
								jsonArray);
				jsonObject.put(act.getString(R.string.JSONOBJECT_PAIS),
						usuario.getIsoPais());
				jsonObject.put(
						act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA),
						usuario.getUsuario());

				JSONObject result = CoreRestClient.executeWebService(
						"INS_Posicion", jsonObject);

				if (result != null) {

					result = result
							.getJSONObject(act
									.getString(R.string.JSONOBJECT_POSICIONRESULT));

					// A reply without CODMSG skips marking quietly, where the other senders would
					// throw in getString and return -1.
					if (result.has(act.getString(R.string.CODMSG))) {

						if (result
								.getString(act.getString(R.string.CODMSG))
								.equalsIgnoreCase(
										act.getString(R.string.STATUS_APPROVED))) {

							daoGeolocalizacion
									.actualizarElementos(lstGeolocalizacion);

						}
					}

				}

				return 1;

			}

			return 0;

		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Attaches each pending comment's pedido and drops comments that have none. It sends the rest
	 * to INS_MOTIVONOENTREGA and returns 0, 1 or -1 as enviarIncidencias does.
	 */
	private int enviarComentario() {

		try {
			
			ComentarioDAO daoComentario = new ComentarioDAO();
			PedidoDAO daoPedido = new PedidoDAO();
			
			ArrayList<Comentario> lstComentario = daoComentario.listarElementosNoSincronizados();
			
			if (lstComentario.size() > 0) {
				
				for(int i=0; i < lstComentario.size(); i++)
				{
					Comentario comentario = lstComentario.get(i);
					// One pedido lookup per comment; a null result marks the comment for removal
					// below.
					comentario.setPedido(daoPedido.obtenerElementoPorComentarioID(comentario.getComentarioID()));
				}
				
				// Se descartan los comentarios sin pedido asociado
				for(int i= lstComentario.size() - 1; i > -1; i--)
				{
					// Walking backwards keeps remove(i) from shifting unvisited entries. For
					// example, with two comments both lacking a pedido, removing index 1 and then
					// index 0 empties the list, where a forward walk would skip the second.
					if(lstComentario.get(i).getPedido() == null)
						lstComentario.remove(i);
				}

				// If every comment was dropped, an empty list is still sent to the server.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();

				for (int i = 0; i < lstComentario.size(); i++) {

					JSONObject jsonItem = new JSONObject();

					Comentario comentario = lstComentario.get(i);
					
					jsonItem.put(act.getString(R.string.JSONOBJECT_CODPEDIDO), comentario.getPedido().getPedidoID());
					jsonItem.put(act.getString(R.string.JSONOBJECT_CODTIPOMOTIVO), comentario.getTipoComentarioID());
					jsonItem.put(act.getString(R.string.JSONOBJECT_OBSERVACION), comentario.getDetalle());
					jsonItem.put(act.getString(R.string.JSONOBJECT_FECHA), comentario.getFecha());
					jsonArray.put(jsonItem);
				}

				jsonObject.put(act.getString(R.string.JSONOBJECT_LSTMOTIVOS), jsonArray);
				jsonObject.put(act.getString(R.string.JSONOBJECT_PAIS), usuario.getIsoPais());
				jsonObject.put(act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario.getUsuario());

				JSONObject result = CoreRestClient.executeWebService("INS_MOTIVONOENTREGA", jsonObject);

				if (result != null) {

					result = result.getJSONObject(act.getString(R.string.JSONOBJECT_MOTIVONOENTREGARESULT));

					if (result.getString(act.getString(R.string.CODMSG)).equalsIgnoreCase(act.getString(R.string.STATUS_APPROVED))) {

						// Only the filtered list is marked; dropped comments stay unsynchronised
						// and are looked up again next run.
						daoComentario.actualizarElementos(lstComentario);
						return 1;
					}

				}

				// Sin respuesta o rechazados: no quedo nada registrado
				return -1;

			}

			return 0;

		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Makes two requests: INS_Cargo with the full delivery data, then INS_Posicion with each
	 * cargo's final position. The returned code reflects only the first request.
	 */
	private int enviarCargo() {
		
		try {
			
			CargoDAO daoCargo = new CargoDAO();
			PedidoDAO daoPedido = new PedidoDAO();
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();
			
			ArrayList<Cargo> lstCargo = daoCargo.listarElementosNoSincronizados();
			
			if(lstCargo.size()> 0)
			{
				for(int i=0; i < lstCargo.size(); i++)
				{
					// A per-cargo try keeps one failed lookup from stopping the rest; a cargo left
					// without pedido or destinatario is removed by the filter below.
					try
					{
						Cargo cargo = lstCargo.get(i);
						cargo.setPedido(daoPedido.obtenerElementoPorCargoID(cargo.getCargoID()));
						cargo.getPedido().setDestinatario(daoDestinatario.obtenerElemento(cargo.getPedido().getPedidoID()));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
				JSONArray lstCargoGeolocalizacion = new JSONArray();
				
				// Se descartan los cargos sin pedido o destinatario asociado
				for(int i= lstCargo.size() - 1; i > -1; i--)
				{
					// Reverse order for the same index-shifting reason as in enviarComentario.
					if(lstCargo.get(i).getPedido() == null || lstCargo.get(i).getPedido().getDestinatario() == null)
						lstCargo.remove(i);
				}

				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObjectCargo = new JSONObject();
				

				for (int i = 0; i < lstCargo.size(); i++) {

					JSONObject jsonItem = new JSONObject();

					Cargo cargo = lstCargo.get(i);
					
					jsonItem.put(act.getString(R.string.JSONOBJECT_CODPEDIDO), cargo.getPedido().getPedidoID());
					jsonItem.put(act.getString(R.string.JSONOBJECT_FIRMA), cargo.getFirma());
					jsonItem.put(act.getString(R.string.JSONOBJECT_CODPARENTESCO), cargo.getParetescoID());
					jsonItem.put(act.getString(R.string.JSONOBJECT_CODCONSULTORA), cargo.getPedido().getDestinatario().getCodDestinatario());
					jsonItem.put(act.getString(R.string.JSONOBJECT_NOMBRERECEPTOR), cargo.getNombre());
					jsonItem.put(act.getString(R.string.JSONOBJECT_TIPODOCUMENTO), cargo.getTipoDocumentoID());
					jsonItem.put(act.getString(R.string.JSONOBJECT_DOCUMENTO), cargo.getNumeroDocumento());
					jsonItem.put(act.getString(R.string.JSONOBJECT_COMENTARIO), cargo.getObservacion());
					jsonItem.put(act.getString(R.string.JSONOBJECT_DIRECCION), cargo.getDireccion());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LATITUD), cargo.getLatitud());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LONGITUD), cargo.getLongitud());
					jsonItem.put(act.getString(R.string.JSONOBJECT_INICIORUTA), cargo.getPedido().getInicioRuta());
					jsonItem.put(act.getString(R.string.JSONOBJECT_FINRUTA), cargo.getPedido().getFinRuta());
										
					jsonArray.put(jsonItem);
				}

				jsonObjectCargo.put(act.getString(R.string.JSONOBJECT_LSTCARGO), jsonArray);
				jsonObjectCargo.put(act.getString(R.string.JSONOBJECT_PAIS), usuario.getIsoPais());
				jsonObjectCargo.put(act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario.getUsuario());
				
				JSONObject result = CoreRestClient.executeWebService("INS_Cargo", jsonObjectCargo);
				// Sin respuesta o rechazados no quedo nada registrado
				int registrado = -1;

				// A missing or unapproved reply keeps registrado at -1, and the cargos are not
				// marked.
				if (result != null) {

					result = result.getJSONObject(act.getString(R.string.JSONOBJECT_CARGORESULT));

					if (result.getString(act.getString(R.string.CODMSG)).equalsIgnoreCase(act.getString(R.string.STATUS_APPROVED))) {

						// Marks only the cargos that survived the filter and were sent.
						daoCargo.actualizarElementos(lstCargo);
						registrado = 1;
					}

				}
				
				
				//Enviar la última posición georreferenciada de cada cargo
				
				jsonArray = new JSONArray();
				// Builds the same list shape as enviarGeolocalizacion, using the pedido's
				// end-of-route time as the date. It is sent whatever the cargo request returned.
				JSONObject jsonObjectPosicion = new JSONObject();
				
				for (int i = 0; i < lstCargo.size(); i++) {

					JSONObject jsonItem = new JSONObject();

					jsonItem.put(act.getString(R.string.JSONOBJECT_FECHA), lstCargo.get(i).getPedido().getFinRuta());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LATITUD), lstCargo.get(i).getLatitud());
					jsonItem.put(act.getString(R.string.JSONOBJECT_LONGITUD), lstCargo.get(i).getLongitud());
										
					jsonArray.put(jsonItem);
				}

				jsonObjectPosicion.put(act.getString(R.string.JSONOBJECT_LSTGEOLOCALIZACION), jsonArray);
				jsonObjectPosicion.put(act.getString(R.string.JSONOBJECT_PAIS), usuario.getIsoPais());
				jsonObjectPosicion.put(act.getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario.getUsuario());

				// The outcome of this request is only logged and never changes the returned code.
				result = CoreRestClient.executeWebService("INS_Posicion", jsonObjectPosicion);

				if (result != null) {

					result = result
							.getJSONObject(act
									.getString(R.string.JSONOBJECT_POSICIONRESULT));

					if (result.has(act.getString(R.string.CODMSG))) {

						if (result
								.getString(act.getString(R.string.CODMSG))
								.equalsIgnoreCase(
										act.getString(R.string.STATUS_APPROVED))) {

														
							Log.i("BelEntrega", "Se insertaron exitosamente las ultimas posiciones de cada cargo.");

						}
					}

				}
				
								
				// Returns 1 only if INS_Cargo approved; a failure in the position request before
				// this point throws into the catch and returns -1.
				return registrado;
			}
			
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
}
