/*
 * Keeps the process-wide state that the activities share. On start it opens the SQLite helper,
 * reads the device ID and loads three condensed Roboto typefaces into static fields. Each instance
 * also holds the session: the user, the country code, the route start text, whether the route has
 * started, and the sync flag. onCreate calls getDatabase before getPrimaryValues, so the helper
 * exists before anything else is set up. setUsuario keeps CodPais in step with the user.
 */
package com.torbelor.belentrega;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.provider.Settings;

import com.torbelor.belentrega.asynctask.SyncInfo;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.entity.Usuario;

public class BELEntregaApplication extends Application {

    /**
     * Shared helper that stays null until onCreate runs. It is opened only when checkDataBase
     * reports true.
     */
    public static SQLDatabaseHelper database = null;
    public static Typeface robotoRegular;
    public static Typeface robotoBold;
    public static Typeface robotoLight;
    /**
     * ANDROID_ID value from Settings.Secure, filled once in getPrimaryValues.
     */
    public static String CodDispositivo;
    private Usuario usuario;
    private boolean estaSincronizando;

    // Variables Globales
    public SyncInfo asyncInfo = null;

    // Inicio de la ruta.
    private String inicioRuta;

    public String getInicioRuta() {
        return inicioRuta;
    }

    public void setInicioRuta(String inicioRuta) {
        this.inicioRuta = inicioRuta;
    }

    // Cod pais
    public String CodPais;

    public String getCodPais() {
        return CodPais;
    }

    public void setCodPais(String CodPais) {
        this.CodPais = CodPais;
    }

    // Verificar si se esta sincronizando o no
    public boolean isEstaSincronizando() {
        return estaSincronizando;
    }

    public void setEstaSincronizando(boolean estaSincronizando) {
        this.estaSincronizando = estaSincronizando;
    }

    // Datos de Sesion - Usuario
    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
        // A null user clears CodPais, and any other user copies its ISO country code, so
        // getCodPais follows the last setUsuario call.
        this.CodPais = usuario == null ? null : usuario.getIsoPais();
    }

    // Indica si la ruta ya fue iniciada.
    private boolean isRutaIniciada = false;

    public boolean isRutaIniciada() {
        return isRutaIniciada;
    }

    public void setRutaIniciada(boolean isRutaIniciada) {
        this.isRutaIniciada = isRutaIniciada;
    }

    // Fin Datos Sesion

    // Nombre de Fuentes
    public static final String sRobotoRegular = "RobotoCondensed-Regular.ttf";
    public static final String sRobotoLight = "RobotoCondensed-Light.ttf";
    public static final String sRobotoBold = "RobotoCondensed-Bold.ttf";

    @Override
    public void onCreate() {
        super.onCreate();
        this.getDatabase();
        this.getPrimaryValues();
    }

    /**
     * Obtiene valores iniciales.
     */
    private void getPrimaryValues() {
        // Obtenemos el ID del Dispositivo.
        CodDispositivo =
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // Instancia las Fuentes (Font)
        AssetManager assets = getAssets();
        // Each typeface is built from the asset file named by the constants above, so renaming a
        // font file means changing those constants.
        robotoRegular = Typeface.createFromAsset(assets, sRobotoRegular);
        robotoLight = Typeface.createFromAsset(assets, sRobotoLight);
        robotoBold = Typeface.createFromAsset(assets, sRobotoBold);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        database.close();
    }

    /**
     * Always builds a new helper but opens it only when checkDataBase returns true. Otherwise the
     * static field holds an unopened helper.
     */
    private void getDatabase() {
        database = new SQLDatabaseHelper(BELEntregaApplication.this);
        if (database.checkDataBase()) {
            database.openDataBase();
        }
    }

}
