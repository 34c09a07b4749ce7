/*
 * Authenticates a carrier and, on success, opens InicioActivity. A tap on the login button checks
 * that both fields are filled, then identificarUsuario picks a path. With no connection, it checks
 * the credentials already stored by LoginUtils. With a connection and an existing local database,
 * it first uploads pending incidents, positions, deliveries and comments. It then calls
 * LOGIN_Transportista, stores the user, downloads a new SQLite file and rebuilds the local
 * database. The stages chain through AsyncTask callbacks and share usuario, contrasena, pais,
 * codEmpresa and the one ProgressDialog pd, which each stage updates or dismisses.
 */
package com.torbelor.belentrega;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torbelor.belentrega.belentregaenum.InternetTipo;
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
import com.torbelor.belentrega.restclient.BaseDatosRestClient;
import com.torbelor.belentrega.restclient.CoreRestClient;
import com.torbelor.belentrega.restclient.RestClient;
import com.torbelor.belentrega.utility.ButtonUtils;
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

public class LoginActivity extends Activity {
	/**
	 * pais is fixed to "CL" and sent in both the login and database requests. usuario and
	 * contrasena are captured on each button tap and read again by the later async stages.
	 */
	private String usuario, contrasena, pais = "CL";
	/**
	 * Set from the approved login response and sent to the DataBase service, so obtenerBD must
	 * only run after a successful login.
	 */
	private int codEmpresa;
	private EditText etLoginUsuario, etLoginPassword;
	private Button bLoginIniciarSesion;
	/**
	 * Shared by every stage. obtenerBD replaces it with a horizontal progress dialog when the
	 * download starts, so code must always go through this field and never keep its own reference.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		setEditText();
		setButton();
		setSpinner();
	}

	private void setEditText() {
		etLoginUsuario = (EditText) findViewById(R.id.etLoginUsuario);
		etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
	}

	private void setSpinner() {
	}

	private void setButton() {
		bLoginIniciarSesion = (Button) findViewById(R.id.bLoginIniciarSesion);
		bLoginIniciarSesion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed, so a field holding only spaces counts as empty. They are
				// read at tap time, and the background stages use these snapshots.
				usuario = etLoginUsuario.getText().toString().trim();
				contrasena = etLoginPassword.getText().toString().trim();
				try {
					// Any exception from here on is only printed; the user gets no message.
					ButtonUtils.onPressButtonEffect(LoginActivity.this);
					if (!camposLlenos(usuario, contrasena)) {
						ToastUtils.showCustomToast(LoginActivity.this, R.string.textLoginUsuarioContrasenaNoIngresados, Toast.LENGTH_SHORT);
					} else {
						identificarUsuario();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * True only when both strings are non-empty; for example "ana" and "" gives false, and the
	 * toast is shown without any network call.
	 */
	private boolean camposLlenos(String usuario, String contrasena) {
		boolean flag = false;
		if (usuario.length() != 0 && contrasena.length() != 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The offline branch needs a user saved by an earlier online login, so a first login on a
	 * device always needs a connection.
	 */
	private void identificarUsuario() {
		try {
			// Aqui verificamos si hay internet
			if (!RestClient.getInternetState(this).equals(InternetTipo.Ninguno)) {
				// The dialog cannot be closed by back or by touch, so every stage that ends the
				// flow must dismiss it itself.
				pd = new ProgressDialog(this);
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.setTitle(R.string.app_name);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Si ya existe la base de datos local, primero se envia la informacion pendiente
				if (!BELEntregaApplication.database.checkDataBase()) {
					identificarUsuarioOnline();
				} else {
					enviarInformacion();
				}
			} else {
				// Without a connection, an earlier stored user is required; if there is none, the
				// no-internet toast is shown.
				if (LoginUtils.obtenerUsuario(this) == null) {
					ToastUtils.showCustomToast(this, R.string.textErrorInternet, Toast.LENGTH_SHORT);
				} else {
					identificarUsuarioOffline();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the four uploads on a background thread, reusing the already visible dialog.
	 */
	private void enviarInformacion() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				pd.setMessage(getString(R.string.textEnviandoInformacion));
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Cada envio se intenta aunque falle otro
					return enviarIncidencias() & enviarGeolocalizacion() & enviarCargo() & enviarComentario();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Reached only if something throws outside the uploads' own catch blocks. Each
				// upload already catches its errors and returns false, so normally the combined
				// expression decides. For example, a false from enviarIncidencias stops the login,
				// but the other three still run.
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					// Sin enviar lo pendiente no se ingresa: el ingreso reemplaza la base local
					if (result) {
						// The dialog stays open because identificarUsuarioOnline keeps using it.
						identificarUsuarioOnline();
					} else {
						pd.dismiss();
						ToastUtils.showCustomToast(LoginActivity.this, R.string.textErrorEnviarInformacion, Toast.LENGTH_SHORT);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Sends usuario, contrasena and pais to LOGIN_Transportista off the UI thread. On approval it
	 * registers the user, keeps codEmpresa and hands over to obtenerBD with the dialog still open.
	 * Every other outcome dismisses the dialog and shows a toast.
	 */
	private void identificarUsuarioOnline() {
		try {
			final JSONObject jsonObject = new JSONObject();

			jsonObject.put(getString(R.string.JSONOBJECT_USUARIO), usuario);
			jsonObject.put(getString(R.string.JSONOBJECT_CONTRASENA), contrasena);
			jsonObject.put(getString(R.string.JSONOBJECT_PAIS), pais);

			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected void onPreExecute() {
					pd.setMessage(getString(R.string.textAutenticandoAlUsuario));
				}

				@Override
				protected JSONObject doInBackground(Void... params) {
					JSONObject respuesta;
					try {
						// Any failure becomes null, which onPostExecute reports as an
						// identification service error.
						respuesta = CoreRestClient.executeWebService("LOGIN_Transportista", jsonObject);
					} catch (Exception ex) {
						respuesta = null;
						ex.printStackTrace();
					}
					return respuesta;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					try {
						if (result != null) {
							// The login result field holds JSON as a string, so it is parsed a
							// second time instead of being read with getJSONObject.
							JSONObject resultLogin = new JSONObject(result.getString(getString(R.string.JSONOBJECT_LOGINRESULT)));
							if (resultLogin.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
								// The user is stored before the database is fetched. obtenerBD
								// removes it again if the download or the database replacement
								// fails, so onStart will not skip login after a half-finished
								// attempt.
								LoginUtils.registrarUsuario(LoginActivity.this, LoginUtils.jsonObjectToUsuario(getBaseContext(), resultLogin, usuario), contrasena);
								codEmpresa = resultLogin.getInt(getString(R.string.JSONOBJECT_CODEMPRESA));
								obtenerBD();
							} else {
								pd.dismiss();
								String errorMensaje = resultLogin.getString(getString(R.string.ERRORMENSAJE));
								// A non-empty server message is shown as it is; otherwise the
								// generic invalid-credentials text is used.
								if (errorMensaje != null && errorMensaje.length() > 0) {
									ToastUtils.showCustomToast(LoginActivity.this, errorMensaje, Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showCustomToast(LoginActivity.this, R.string.textLoginUsuarioContrasenaNoValido, Toast.LENGTH_SHORT);
								}
							}
						} else {
							pd.dismiss();
							ToastUtils.showCustomToast(LoginActivity.this, R.string.textLoginUsuarioContrasenaErrorServicioIdentificacion, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						// Any parse error, such as a missing company code, ends here. The user
						// that registrarUsuario may already have saved is removed, so a stored
						// user is not left behind.
						e.printStackTrace();
						pd.dismiss();
						LoginUtils.eliminarUsuario(LoginActivity.this);
						ToastUtils.showCustomToast(LoginActivity.this, R.string.textLoginUsuarioContrasenaErrorServicioIdentificacion, Toast.LENGTH_SHORT);
					}
				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the DataBase service for a download route for this device, carrier, country and
	 * company. It downloads the file under external storage, then rebuilds the local database and
	 * opens the home screen. Failure shows an error and removes the stored user, so the next start
	 * returns to login.
	 */
	private void obtenerBD() {
		try {
			final JSONObject jsonObject = new JSONObject();

			jsonObject.put(getString(R.string.JSONOBJECT_CODDISPOSITIVO), BELEntregaApplication.CodDispositivo);
			jsonObject.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), usuario);
			jsonObject.put(getString(R.string.JSONOBJECT_PAIS), pais);
			jsonObject.put(getString(R.string.JSONOBJECT_CODEMPRESASEND), codEmpresa);

			new AsyncTask<Void, Integer, Boolean>() {
				String rutaArchivo;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The path is external storage, then the app name folder, then
					// BelEntrega.sqlite. It is computed once on the UI thread and shared by
					// doInBackground and onPostExecute.
					rutaArchivo = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator
							+ "BelEntrega.sqlite";

					pd.setMessage(getString(R.string.textObteniendoBD));
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						JSONObject result = BaseDatosRestClient.executeWebService("DataBase", jsonObject);
						if (result != null) {
							result = result.getJSONObject(getString(R.string.JSONOBJECT_DATABASESERVICERESULT));
							if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
								// A progress of 0 is the signal for onProgressUpdate to swap the
								// spinner dialog for a horizontal percentage dialog.
								publishProgress(0);
								// The download URL comes from the RUTA field of the approved
								// response, with one host name substituted before connecting.
								URL url = new URL(result.getString(getString(R.string.RUTA)).replace("mobile-server.example", "192.168.1.26"));
								HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								urlConnection.connect();
								// This is -1 when the server sends no content length.
								int tamanoArchivo = urlConnection.getContentLength();
								InputStream is = new BufferedInputStream(urlConnection.getInputStream(), 8192);

								// The folder is created first because FileOutputStream cannot
								// create missing parent directories.
								File f = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
								if (!f.exists()) {
									f.mkdirs();
								}
								OutputStream os = null;
								try {
									os = new FileOutputStream(rutaArchivo);
									byte data[] = new byte[1024];
									long total = 0;
									int count, avance;
									while ((count = is.read(data)) != -1) {
										total += count;
										// For example, 51200 of 204800 bytes gives 25. The product
										// is computed as a long, so large files do not overflow
										// before the division.
										avance = (int) (total * 100 / tamanoArchivo);
										// 0 abre el dialogo de avance; con tamano desconocido (-1) no hay avance
										if (avance > 0)
											publishProgress(avance);
										os.write(data, 0, count);
									}
									os.flush();
								} finally {
									// Los flujos y la conexion se cierran aunque la descarga falle
									if (os != null)
										os.close();
									is.close();
									urlConnection.disconnect();
								}
								// True is returned only after the whole body has been written and
								// flushed.
								return true;
							}
							pd.dismiss();
						} else {
							pd.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Reached for a null response, a non-approved status or any exception during
					// the request or download.
					return false;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					// An empty call is passed to the superclass and does not touch the dialog.
					if (values == null || values.length <= 0) {
						super.onProgressUpdate(values);
					} else {
						// Value 0 is published only once, before the copy loop, so the dialog is
						// replaced once. The new one is stored in pd so that onPostExecute
						// dismisses the visible dialog.
						if (values[0] == 0) {
							pd.dismiss();
							pd = new ProgressDialog(LoginActivity.this);
							pd.setIndeterminate(false);
							pd.setTitle(R.string.app_name);
							pd.setCanceledOnTouchOutside(false);
							pd.setCancelable(false);
							pd.setMax(100);
							pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pd.show();
						}
						pd.setProgress(values[0]);
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					try {
						pd.dismiss();
						if (result) {
							// The old local database is deleted before the new one is created and
							// opened. This is why pending records must be uploaded before this
							// stage runs.
							BELEntregaApplication.database.deleteDataBase();
							BELEntregaApplication.database.createDataBase();
							BELEntregaApplication.database.openDataBase();

							// The downloaded file is removed once the database has been rebuilt.
							File f = new File(rutaArchivo);
							if (f.exists()) {
								f.delete();
							}
							// The session starts only after the new database is open, so
							// InicioActivity never sees the old data.
							LoginUtils.inciarSession(LoginActivity.this);
							iniciarPantallaInicio();
						} else {
							ToastUtils.showCustomToast(LoginActivity.this, R.string.textErrorObtenerBD, Toast.LENGTH_SHORT);
							LoginUtils.eliminarUsuario(LoginActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showCustomToast(LoginActivity.this, R.string.textErrorObtenerBD, Toast.LENGTH_SHORT);
						LoginUtils.eliminarUsuario(LoginActivity.this);
					}
				}
			}.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread and uses no dialog. It compares the typed credentials with the user
	 * saved by LoginUtils.
	 */
	private void identificarUsuarioOffline() {
		try {
			if (LoginUtils.validarUsuario(this, usuario, contrasena)) {
				LoginUtils.inciarSession(this);
				iniciarPantallaInicio();
			} else {
				ToastUtils.showCustomToast(this, R.string.textLoginUsuarioContrasenaNoValido, Toast.LENGTH_SHORT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * finish takes the login screen off the back stack, so back from the home screen does not
	 * return here. The transition is set after both calls so it applies to this switch.
	 */
	private void iniciarPantallaInicio() {
		try {
			Intent intent = new Intent(this, InicioActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// This runs on every start of the screen. A stored user skips login entirely and is
			// placed on the application object before the home screen opens.
			Usuario usuario = LoginUtils.obtenerUsuario(this);
			if (usuario != null) {
				((BELEntregaApplication) getApplication()).setUsuario(usuario);
				iniciarPantallaInicio();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends all unsynchronized incidents in one INS_Incidencia request and marks them synchronized
	 * only on approval. It returns true when nothing is pending, and false on a null response,
	 * another status or an exception. The carrier code comes from obtenerLastUsuario because the
	 * new login has not registered anyone yet.
	 */
	private boolean enviarIncidencias() {
		try {
			IncidenciaDAO daoIncidencia = new IncidenciaDAO();
			ArrayList<Incidencia> lstIncidencia = daoIncidencia.listarElementosNoSincronizados();

			if (lstIncidencia.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				for (int i = 0; i < lstIncidencia.size(); i++) {
					JSONObject jsonItem = new JSONObject();
					Incidencia incidencia = lstIncidencia.get(i);

					jsonItem.put(getString(R.string.JSONOBJECT_FECHA), incidencia.getFecha());
					jsonItem.put(getString(R.string.JSONOBJECT_COMENTARIO), incidencia.getDetalle());
					jsonItem.put(getString(R.string.JSONOBJECT_TIPOINCIDENCIA), incidencia.getTipoIncidencia());

					jsonArray.put(jsonItem);
				}
				jsonObject.put(getString(R.string.JSONOBJECT_LSTINCIDENCIA), jsonArray);
				jsonObject.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerLastUsuario(this));

				JSONObject result = CoreRestClient.executeWebService("INS_Incidencia", jsonObject);
				if (result != null) {
					result = result.getJSONObject(getString(R.string.JSONOBJECT_REPORTEINCIDENCIARESULT));
					if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
						daoIncidencia.actualizarElementos(lstIncidencia);
						return true;
					}
				}
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Same pattern for stored positions through INS_Posicion. A result without the status code
	 * returns false instead of throwing.
	 */
	private boolean enviarGeolocalizacion() {
		try {
			GeolocalizacionDAO daoGeolocalizacion = new GeolocalizacionDAO();
			ArrayList<Geolocalizacion> lstGeolocalizacion = daoGeolocalizacion.listarElementosNoSincronizados();

			if (lstGeolocalizacion.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				for (int i = 0; i < lstGeolocalizacion.size(); i++) {
					JSONObject jsonItem = new JSONObject();
					Geolocalizacion geolocalizacion = lstGeolocalizacion.get(i);

					jsonItem.put(getString(R.string.JSONOBJECT_FECHA), geolocalizacion.getFecha());
					jsonItem.put(getString(R.string.JSONOBJECT_LATITUD), geolocalizacion.getLatitud());
					jsonItem.put(getString(R.string.JSONOBJECT_LONGITUD), geolocalizacion.getLongitud());

					jsonArray.put(jsonItem);
				}
				jsonObject.put(getString(R.string.JSONOBJECT_LSTGEOLOCALIZACION), jsonArray);
				jsonObject.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerLastUsuario(this));

				JSONObject result = CoreRestClient.executeWebService("INS_Posicion", jsonObject);
				if (result != null) {
					result = result.getJSONObject(getString(R.string.JSONOBJECT_POSICIONRESULT));
					if (result.has(getString(R.string.CODMSG))) {
						if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
							daoGeolocalizacion.actualizarElementos(lstGeolocalizacion);
							return true;
						}
					}
				}
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Each pending comment gets its order looked up by comment ID before building the
	 * INS_MOTIVONOENTREGA request.
	 */
	private boolean enviarComentario() {
		try {
			ComentarioDAO daoComentario = new ComentarioDAO();
			PedidoDAO daoPedido = new PedidoDAO();

			ArrayList<Comentario> lstComentario = daoComentario.listarElementosNoSincronizados();

			if (lstComentario.size() > 0) {
				for (int i = 0; i < lstComentario.size(); i++) {

					Comentario comentario = lstComentario.get(i);

					comentario.setPedido(daoPedido.obtenerElementoPorComentarioID(comentario.getComentarioID()));
				}
				// Se descartan los comentarios sin pedido asociado
				for (int i = lstComentario.size() - 1; i > -1; i--) {
					if (lstComentario.get(i).getPedido() == null)
						lstComentario.remove(i);
				}

				// The emptiness check ran before filtering. If every comment was discarded, a
				// request with an empty list is still sent.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				for (int i = 0; i < lstComentario.size(); i++) {
					JSONObject jsonItem = new JSONObject();
					Comentario comentario = lstComentario.get(i);

					jsonItem.put(getString(R.string.JSONOBJECT_CODPEDIDO), comentario.getPedido().getPedidoID());
					jsonItem.put(getString(R.string.JSONOBJECT_CODTIPOMOTIVO), comentario.getTipoComentarioID());
					jsonItem.put(getString(R.string.JSONOBJECT_OBSERVACION), comentario.getDetalle());
					jsonItem.put(getString(R.string.JSONOBJECT_FECHA), comentario.getFecha());

					jsonArray.put(jsonItem);
				}
				jsonObject.put(getString(R.string.JSONOBJECT_LSTMOTIVOS), jsonArray);
				jsonObject.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerLastUsuario(this));

				JSONObject result = CoreRestClient.executeWebService("INS_MOTIVONOENTREGA", jsonObject);
				if (result != null) {
					result = result.getJSONObject(getString(R.string.JSONOBJECT_MOTIVONOENTREGARESULT));
					if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
						// Only the comments that were sent are marked. Discarded ones stay
						// unsynchronized and are tried again at the next login.
						daoComentario.actualizarElementos(lstComentario);
						return true;
					}
				}
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Each pending delivery gets its order by cargo ID and its recipient by order ID, and entries
	 * lacking either are dropped. The rest go to INS_Cargo, then the last position of each is sent
	 * to INS_Posicion. The return value reflects only the INS_Cargo outcome.
	 */
	private boolean enviarCargo() {
		try {
			CargoDAO daoCargo = new CargoDAO();
			PedidoDAO daoPedido = new PedidoDAO();
			DestinatarioDAO daoDestinatario = new DestinatarioDAO();

			ArrayList<Cargo> lstCargo = daoCargo.listarElementosNoSincronizados();

			if (lstCargo.size() > 0) {
				for (int i = 0; i < lstCargo.size(); i++) {
					Cargo cargo = lstCargo.get(i);
					cargo.setPedido(daoPedido.obtenerElementoPorCargoID(cargo.getCargoID()));
					if (cargo.getPedido() != null)
						cargo.getPedido().setDestinatario(daoDestinatario.obtenerElemento(cargo.getPedido().getPedidoID()));
				}
				// Se descartan los cargos sin pedido o destinatario asociado
				for (int i = lstCargo.size() - 1; i > -1; i--) {
					if (lstCargo.get(i).getPedido() == null || lstCargo.get(i).getPedido().getDestinatario() == null)
						lstCargo.remove(i);
				}

				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObjectCargo = new JSONObject();
				for (int i = 0; i < lstCargo.size(); i++) {
					JSONObject jsonItem = new JSONObject();
					Cargo cargo = lstCargo.get(i);

					jsonItem.put(getString(R.string.JSONOBJECT_CODPEDIDO), cargo.getPedido().getPedidoID());
					jsonItem.put(getString(R.string.JSONOBJECT_FIRMA), cargo.getFirma());
					jsonItem.put(getString(R.string.JSONOBJECT_CODPARENTESCO), cargo.getParetescoID());
					jsonItem.put(getString(R.string.JSONOBJECT_CODCONSULTORA), cargo.getPedido().getDestinatario().getCodDestinatario());
					jsonItem.put(getString(R.string.JSONOBJECT_NOMBRERECEPTOR), cargo.getNombre());
					jsonItem.put(getString(R.string.JSONOBJECT_TIPODOCUMENTO), cargo.getTipoDocumentoID());
					jsonItem.put(getString(R.string.JSONOBJECT_DOCUMENTO), cargo.getNumeroDocumento());
					jsonItem.put(getString(R.string.JSONOBJECT_COMENTARIO), cargo.getObservacion());
					jsonItem.put(getString(R.string.JSONOBJECT_DIRECCION), cargo.getDireccion());
					jsonItem.put(getString(R.string.JSONOBJECT_LATITUD), cargo.getLatitud());
					jsonItem.put(getString(R.string.JSONOBJECT_LONGITUD), cargo.getLongitud());
					jsonItem.put(getString(R.string.JSONOBJECT_INICIORUTA), cargo.getPedido().getInicioRuta());
					jsonItem.put(getString(R.string.JSONOBJECT_FINRUTA), cargo.getPedido().getFinRuta());

					jsonArray.put(jsonItem);
				}
				jsonObjectCargo.put(getString(R.string.JSONOBJECT_LSTCARGO), jsonArray);
				jsonObjectCargo.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerLastUsuario(this));
				JSONObject result = CoreRestClient.executeWebService("INS_Cargo", jsonObjectCargo);
				// Holds the INS_Cargo outcome, so the position request below still runs when the
				// deliveries were not approved.
				boolean registrado = false;
				if (result != null) {
					result = result.getJSONObject(getString(R.string.JSONOBJECT_CARGORESULT));
					if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
						daoCargo.actualizarElementos(lstCargo);
						registrado = true;
					}
				}

				// Built from the same filtered list, using each order's route end as the position
				// time. Its outcome is only logged and never changes the return value.
				jsonArray = new JSONArray();
				JSONObject jsonObjectPosicion = new JSONObject();
				for (int i = 0; i < lstCargo.size(); i++) {
					JSONObject jsonItem = new JSONObject();
					jsonItem.put(getString(R.string.JSONOBJECT_FECHA), lstCargo.get(i).getPedido().getFinRuta());
					jsonItem.put(getString(R.string.JSONOBJECT_LATITUD), lstCargo.get(i).getLatitud());
					jsonItem.put(getString(R.string.JSONOBJECT_LONGITUD), lstCargo.get(i).getLongitud());
					jsonArray.put(jsonItem);
				}
				jsonObjectPosicion.put(getString(R.string.JSONOBJECT_LSTGEOLOCALIZACION), jsonArray);
				jsonObjectPosicion.put(getString(R.string.JSONOBJECT_CODTRANSPORTISTA), LoginUtils.obtenerLastUsuario(this));
				result = CoreRestClient.executeWebService("INS_Posicion", jsonObjectPosicion);
				if (result != null) {
					result = result.getJSONObject(getString(R.string.JSONOBJECT_POSICIONRESULT));
					if (result.has(getString(R.string.CODMSG))) {
						if (result.getString(getString(R.string.CODMSG)).equalsIgnoreCase(getString(R.string.STATUS_APPROVED))) {
							Log.i("BelEntrega", "Se insertaron exitosamente las ultimas posiciones de cada cargo.");
						}
					}
				}
				return registrado;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
