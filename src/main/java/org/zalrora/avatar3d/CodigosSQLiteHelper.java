package org.zalrora.avatar3d;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * 
 * Vamos a usar Preference para guardar el registro actual y asi evitar que estorbe en la tabla.
 * 
 */

public class CodigosSQLiteHelper extends SQLiteOpenHelper {

	// The app works with a database of subjects (USERS) and their sessions 
	// (A session is a SESSION, an event when the subject has been explored physically).
	
	// Aqui el helper.

	public static final String TABLE_CODIGOS = "codigosfive";
	
	/**
	 * Ids are kept upper-case by Codigo, so the key comparison in SQL sees one casing.
	 */
	public static final String CODIGOS_ID = "codigo"; // PK, texto (estamos forzando a que lo sea en mayusculas, si es necesario)
	public static final String CODIGOS_IDUSULOCAL = "idusulocal";
	
	public static final String CODIGOS_NOMBRE = "nombre";
	public static final String CODIGOS_FECHA = "fecha";
	public static final String CODIGOS_ESTADO = "estado";

	public static final String CODIGOS_INITIALFOOT = "initialfoot";
	
	/**
	 * IF NOT EXISTS lets onCreate be rerun from onUpgrade without failing on existing tables.
	 */
	private static final String sqlCreateCodigos = "CREATE TABLE IF NOT EXISTS " + TABLE_CODIGOS +  " (" +
			
			CODIGOS_ID + " TEXT PRIMARY KEY, " +
			CODIGOS_NOMBRE + " TEXT, " +
			CODIGOS_FECHA + " TEXT, " +
			CODIGOS_ESTADO + " INTEGER DEFAULT 0, " +
			CODIGOS_IDUSULOCAL + " TEXT, " +
			CODIGOS_INITIALFOOT + " INTEGER DEFAULT 0" +
			")";
	
	 public static final String TABLE_SUJETOS = "sujetos";	
    public static final String SUJETOS_ID = "identificador"; // PK, texto
    public static final String SUJETOS_DESCRIPCION = "descripcion";
	public static final String SUJETOS_FECHA = "fecha";
	public static final String SUJETOS_BORRADO = "borrado";
	public static final String SUJETOS_IDUSULOCAL = "idusulocal";
	public static final String SUJETOS_SESIONES = "sesiones";
	
	// Database creation sql statement

	private static final String sqlCreateSujetos = "CREATE TABLE IF NOT EXISTS " + TABLE_SUJETOS +  " (" +
	    		
       SUJETOS_ID + " TEXT PRIMARY KEY, " +
  		 SUJETOS_DESCRIPCION + " TEXT, " +
    		 SUJETOS_FECHA + " TEXT, " +
    		 SUJETOS_BORRADO + " INTEGER DEFAULT 0, " +
    		 SUJETOS_IDUSULOCAL + " TEXT, " +
       SUJETOS_SESIONES + " TEXT" +
	 		")";
	
	/**
	 * Raising DATABASE_VERSION triggers onUpgrade, which only adds missing tables; columns are
	 * never altered in tables that already exist.
	 */
	private static final String DATABASE_NAME = "codigos.db"; // disk name
	private static final int DATABASE_VERSION = 5;

	public CodigosSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i("TAGG", "CodigosSQLiteHelper::onCreate");
		// A failure creating codigos skips creating sujetos as well; a failure creating sujetos
		// alone does not undo codigos.
		try {
			database.execSQL(sqlCreateCodigos);
			
			try {
				database.execSQL(sqlCreateSujetos);
			}
			catch (SQLException sqlCreateSujetosException) {
				Log.i("TAGG", "CodigosSQLiteHelper::sqlCreateSujetos:Exception=" + sqlCreateSujetosException.toString());
			}
			
		}
	  	catch (SQLException sqlCreateCodigosException) {
	    Log.i("TAGG", "CodigosSQLiteHelper::sqlCreateCodigos:Exception=" + sqlCreateCodigosException.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		Log.i("TAGG", "CodigosSQLiteHelper::onUpgrade");
		// Se crean las tablas que aun no existan
		onCreate(db);
	}
	
	/**
	 * Overriding onDowngrade stops SQLiteOpenHelper's default exception when an older build opens
	 * a newer database.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		Log.i("TAGG", "CodigosSQLiteHelper::onDowngrade");
		// NO HACER NADA EN DOWNGRADE
	}

	
}
