package com.torbelor.belentrega.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.torbelor.belentrega.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses two SQLite files copied from external storage instead of building a schema. onCreate and
 * onUpgrade are empty, so version 1 never changes the tables.
 */
public class SQLDatabaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	public static String DB_PATH;

	/**
	 * Nombre de la base de datos
	 */
	public static final String DB_NAME = "BelEntrega.sqlite";

	/**
	 * Nombre de la bd de sincronizacion
	 */
	public static final String DB_NAMESYNC = "FFVVMovilSync.sqlite";

	/**
	 * Version de usuario
	 */
	public static int versionInstaller;

	/**
	 * Version de la base de datos del usuario
	 */
	public static int versionUser = 0;

	/**
	 * These handles are static, so every helper instance and caller share them. They stay set
	 * after close().
	 */
	public static SQLiteDatabase myDataBase;

	public static SQLiteDatabase myDataBaseSync;

	private final Context myContext;

	/**
	 * En este constructor se obtiene el path del dir de las bd de la aplicacion
	 * 
	 * @param context
	 */
	public SQLDatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Derives the databases directory from the files directory, e.g. ".../files" becomes
		// ".../databases/". replace() acts on every "files" in the path. DB_PATH is static and set
		// only here, so a helper must be constructed before the check, copy or open methods run.
		DB_PATH = this.myContext.getFilesDir().getPath().replace("files", "databases/");
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, which catch (Exception) blocks in
				// callers do not catch.
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBaseSync() {

		boolean dbExist = checkDataBaseSync();
		if (!dbExist) {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			// The getReadableDatabase call above opens DB_NAME, not the sync file. It is what
			// creates the databases directory that this copy writes into.
			try {
				copyDataBaseSync();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase() {
		// Only file existence is checked. An empty or partial file counts as present and is never
		// copied again.
		boolean dbExist = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File file = new File(myPath);
			if (!file.exists()) {
				dbExist = false;
			} else {
				dbExist = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return dbExist;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBaseSync() {
		boolean dbExist = false;
		try {
			String myPath = DB_PATH + DB_NAMESYNC;
			File file = new File(myPath);
			if (!file.exists()) {
				dbExist = false;
			} else {
				dbExist = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			dbExist = true;
		}
		return dbExist;
	}

	/**
	 * Copies the database from the app folder on external storage to the just
	 * created empty database in the system folder, from where it can be
	 * accessed and handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		try {
			// The source is <external storage>/<app_name>/DB_NAME. If it is absent, nothing is
			// copied and no error is raised, leaving the empty database created before.
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + myContext.getString(R.string.app_name) + File.separator + DB_NAME);
			if (f.exists()) {
				// Open your local db as the input stream
				InputStream myInput = new FileInputStream(f);
				// Path to the just created empty db
				String outFileName = DB_PATH + DB_NAME;
				OutputStream myOutput = null;
				try {
					// Open the empty db as the output stream
					myOutput = new FileOutputStream(outFileName);
					// transfer bytes from the inputfile to the outputfile
					byte[] buffer = new byte[1024];
					int length;
					// read() returns -1 at the end of the stream, which ends the loop.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
				} finally {
					// Close the streams, also when the copy fails
					if (myOutput != null)
						myOutput.close();
					myInput.close();
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the sync database from the app folder on external storage to the
	 * just created empty database in the system folder, from where it can be
	 * accessed and handled. This is done by transferring bytestream.
	 * */
	private void copyDataBaseSync() throws IOException {
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + myContext.getString(R.string.app_name) + File.separator + DB_NAMESYNC);
			if (f.exists()) {
				// Open your local db as the input stream
				InputStream myInput = new FileInputStream(f);
				// Path to the just created empty db
				String outFileName = DB_PATH + DB_NAMESYNC;
				OutputStream myOutput = null;
				try {
					// Open the empty db as the output stream
					myOutput = new FileOutputStream(outFileName);
					// transfer bytes from the inputfile to the outputfile
					byte[] buffer = new byte[1024];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
				} finally {
					// Close the streams, also when the copy fails
					if (myOutput != null)
						myOutput.close();
					myInput.close();
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openDataBase() {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Without the create flag, opening throws SQLiteException when the file is missing, so
		// createDataBase must run first.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void openDataBaseSync() {
		// Open the database
		String myPath = DB_PATH + DB_NAMESYNC;
		myDataBaseSync = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void deleteDataBase() {
		try {
			myContext.deleteDatabase(DB_PATH + DB_NAME);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void deleteDataBaseSync() {
		try {
			myContext.deleteDatabase(DB_PATH + DB_NAMESYNC);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public synchronized void close() {
		// Closes both shared handles before the helper's own. The static fields are not cleared.
		if (myDataBase != null)
			myDataBase.close();
		if (myDataBaseSync != null) {
			myDataBaseSync.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
