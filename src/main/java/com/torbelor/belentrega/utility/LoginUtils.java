/*
 * Keeps the logged-in user's session in one private SharedPreferences file, while the application
 * object holds an in-memory copy of the same user. registrarUsuario writes every field.
 * obtenerUsuario prefers the in-memory user and rebuilds one from preferences only when the five
 * core keys exist. eliminarUsuario and cerrarSession clear both copies. Every method opens the
 * shared static preferences on first use, so any method can be called first.
 */
package com.torbelor.belentrega.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.LoginActivity;
import com.torbelor.belentrega.R;
import com.torbelor.belentrega.belentregaenum.UsuarioTipo;
import com.torbelor.belentrega.entity.Usuario;

import org.json.JSONObject;

public class LoginUtils
{
	/**
	 * Opened by whichever method runs first and reused afterwards; every method checks it for null
	 * before use.
	 */
	private static SharedPreferences sp;
	private static final String NAME_SHARED_PREFERENCES = "com.torbelor.belentrega";
	private static final String USUARIO = "usuario";
	/**
	 * eliminarUsuario never removes this key, so obtenerLastUsuario still returns the previous
	 * login name after logout.
	 */
	private static final String LASTUSUARIO = "lastusuario";
	private static final String CONTRASENA = "contrasena";
	private static final String NOMBRE = "nombre";
	private static final String TRANSPORTE = "transporte";
	private static final String TIPO = "tipo";
	private static final String ENVIARSMS = "enviarsms";
	private static final String ISOPAIS = "isopais";
	
	public static void registrarUsuario(Context context, Usuario usuario, String contrasena)
	{
		if(sp == null)
			sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously, so a following obtenerUsuario or validarUsuario sees the
		// new values. A null getTipo() would throw on name() before anything is written.
		sp.edit()
		.putString(USUARIO, usuario.getUsuario())
		.putString(CONTRASENA, contrasena)
		.putString(NOMBRE, usuario.getNombre())
		.putString(TRANSPORTE, usuario.getTransporte())
		.putString(TIPO, usuario.getTipo().name())
		.putString(LASTUSUARIO, usuario.getUsuario())
		.putBoolean(ENVIARSMS, usuario.getEnviarMensaje())
		.putString(ISOPAIS, usuario.getIsoPais())
		.commit();
	}
	
	/**
	 * Returns the application's user when set, otherwise builds one from preferences without
	 * storing it back; inciarSession does the storing. Returns null when a core key is missing or
	 * anything throws.
	 */
	public static Usuario obtenerUsuario(Context context)
	{
		Usuario usuario = null;
		
		try 
		{
			//Intentar obtener el usuario desde la variable Global
			BELEntregaApplication mApp = (BELEntregaApplication) context.getApplicationContext();
			usuario = mApp.getUsuario();
			//Si la variable Global esta en null, solicitar usuario al SharedPreferences
			if(usuario == null)
			{
				if(sp == null)
					sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
				
				// ENVIARSMS and ISOPAIS are not required here, so stored data lacking them still
				// loads, with false and "CL" as fallbacks.
				if(sp.contains(USUARIO) 
						&& sp.contains(CONTRASENA)
						&& sp.contains(NOMBRE)
						&& sp.contains(TRANSPORTE)
						&& sp.contains(TIPO))
				{
					usuario = new Usuario();
					usuario.setNombre(sp.getString(NOMBRE, ""));
					// valueOf throws for a stored name that is not a UsuarioTipo constant; the
					// catch then turns the result into null.
					usuario.setTipo(UsuarioTipo.valueOf(sp.getString(TIPO, UsuarioTipo.Local.name())));
					usuario.setTransporte(sp.getString(TRANSPORTE, ""));
					usuario.setUsuario(sp.getString(USUARIO, ""));
					usuario.setEnviarMensaje(sp.getBoolean(ENVIARSMS, false));
					usuario.setIsoPais(sp.getString(ISOPAIS, "CL"));
				}
			}
		} 
		catch (Exception e) 
		{
				e.printStackTrace();
				usuario = null;
		}
		
		return usuario;
	}
	
	/**
	 * The user name is compared ignoring case and the password exactly. For example, stored
	 * "Juan"/"abc" matches "juan"/"abc" but not "juan"/"ABC". Returns false when no credentials
	 * are stored or on any exception.
	 */
	public static boolean validarUsuario(Context context, String usuario, String contrasena)
	{
		boolean resultado = false;
		
		try 
		{
			if(sp == null)
				sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
			if(sp.contains(USUARIO) 
					&& sp.contains(CONTRASENA))
			{
				String spusuario = sp.getString(USUARIO, "");
				String spcontrasena = sp.getString(CONTRASENA, "");
				
				if(spusuario.equalsIgnoreCase(usuario) 
						&& spcontrasena.equals(contrasena))
					resultado = true;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Clears the in-memory user first, so a later obtenerUsuario falls through to the now-emptied
	 * preferences.
	 */
	public static void eliminarUsuario(Context context)
	{
		((BELEntregaApplication) context.getApplicationContext()).setUsuario(null);
		
		if(sp == null)
			sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		
		sp.edit()
		.remove(USUARIO)
		.remove(CONTRASENA)
		.remove(NOMBRE)
		.remove(TRANSPORTE)
		.remove(TIPO)
		.remove(ENVIARSMS)
		.remove(ISOPAIS)
		.commit();
	}
	
	public static boolean compararContrasena(Context context, String contrasena)
	{
		if(sp == null)
			sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		
		// With no stored password the comparison is against "", so only an empty argument returns
		// true; a null argument returns false.
		return sp.getString(CONTRASENA, "").equals(contrasena)? true : false;
	}
	
	/**
	 * JSON keys come from string resources. The type is Local only when the JSON value equals
	 * Local ignoring case; any other or missing value becomes Troncal. The user code comes from
	 * the argument. Preferences and the application are left untouched.
	 */
	public static Usuario jsonObjectToUsuario(Context context, JSONObject jsonObject, String codUsuario)
	{
		Usuario usuario = null;
		
		try 
		{
			
			usuario = new Usuario();
			usuario.setNombre(jsonObject.optString(context.getString(R.string.JSONOBJECT_NOMBRE)));
			usuario.setTransporte(jsonObject.optString(context.getString(R.string.JSONOBJECT_MODELOTRANSPORTE)));
			usuario.setTipo(jsonObject.optString(context.getString(R.string.JSONOBJECT_TIPOUSUARIO)).equalsIgnoreCase(UsuarioTipo.Local.name())? UsuarioTipo.Local : UsuarioTipo.Troncal);
			usuario.setEnviarMensaje(jsonObject.optBoolean(context.getString(R.string.JSONOBJECT_ENVIARMENSAJE), false));
			usuario.setIsoPais(jsonObject.optString(context.getString(R.string.JSONOBJECT_PAISISO), "CL"));
			usuario.setUsuario(codUsuario);
			
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return usuario;
	}
	
	/**
	 * NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task, so Back cannot return to the
	 * logged-in screens. The transition is overridden after finish so it applies to this exit.
	 */
	public static void cerrarSession(Activity activity)
	{
		eliminarUsuario(activity);
		
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.transition_in_2, R.anim.transition_out_2);
	}
	
	/**
	 * Because obtenerUsuario returns the existing in-memory user when set, this only changes
	 * anything when that user is null, loading it from preferences or leaving it null.
	 */
	public static void inciarSession(Context context)
	{
		BELEntregaApplication mApp = (BELEntregaApplication) context.getApplicationContext();
		mApp.setUsuario(obtenerUsuario(context));
	}
	
	/**
	 * Returns "" when no password is stored, and null only if an exception occurs.
	 */
	public static String obtenerContrasena(Context context)
	{
		String contrasena = null;
		
		try 
		{
			if(sp == null)
				sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
			contrasena = sp.getString(CONTRASENA, "");
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return contrasena;
	}
	
	public static String obtenerLastUsuario(Context context)
	{
		String usuario = "";
		
		try 
		{
			if(sp == null)
				sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
			usuario = sp.getString(LASTUSUARIO, "");
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return usuario;
	}
	
	/**
	 * apply updates the in-memory preferences at once and writes to disk later, so true means the
	 * edit was queued, not persisted.
	 */
	public static boolean actualizarContrasena(Context context, String nuevaContrasena)
	{
		boolean resultado = false;
		
		try 
		{
			if(sp == null)
				sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
			sp.edit().putString(CONTRASENA, nuevaContrasena).apply();
			resultado = true;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Only the stored flag changes; the application's in-memory user keeps its old value until it
	 * is reloaded.
	 */
	public static boolean actualizarEnviarSMS(Context context, boolean enviarSMS)
	{
		boolean resultado = false;
		
		try 
		{
			if(sp == null)
				sp = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
			sp.edit().putBoolean(ENVIARSMS, enviarSMS).apply();
			resultado = true;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return resultado;
	}
}
