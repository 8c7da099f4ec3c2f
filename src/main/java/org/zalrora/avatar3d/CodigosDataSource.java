/*
 * Reads and writes code records in one SQLite table, through a helper kept on the MyFeet singleton
 * so every instance shares one helper. open() must run before any query, insert, update or delete,
 * because the database field is set only there. The actual* methods add a "current record" on top
 * of the table: its uppercase id is stored in the default SharedPreferences under the local-user
 * value. Create and destroy change the row first and then set or clear that id.
 */
package org.zalrora.avatar3d;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class CodigosDataSource {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Columns are fetched by name in cursorToCodigo, so their order here does not matter, but each
	 * one read there must be listed.
	 */
	private String[] allColumns = { CodigosSQLiteHelper.CODIGOS_ID,
			CodigosSQLiteHelper.CODIGOS_NOMBRE,
			CodigosSQLiteHelper.CODIGOS_FECHA,
			CodigosSQLiteHelper.CODIGOS_ESTADO,
			CodigosSQLiteHelper.CODIGOS_IDUSULOCAL, 
			CodigosSQLiteHelper.CODIGOS_INITIALFOOT};

	/**
	 * Used only to reach the default SharedPreferences for the current-record id.
	 */
	private Context appContext;
	
	/**
	 * Creates the helper only when the singleton has none, so later instances reuse the first one.
	 */
	public CodigosDataSource(Context context) {
		
		this.appContext = context;
		
		// Realmente solo inicializamos el SQLiteOpenHelper una vez, en la clase MyFeet.
		if (MyFeet.sharedInstance().dbHelper == null) {
			MyFeet.sharedInstance().dbHelper = new CodigosSQLiteHelper(context);
		}
	}

	/**
	 * If the helper is missing, database keeps its previous value, possibly null, and later calls
	 * on it fail.
	 */
	public void open() throws SQLException {
		// El helper debe existir
		Log.i("TAGG", "CodigosDataSource::open");
		
		if (MyFeet.sharedInstance().dbHelper != null )
			database = MyFeet.sharedInstance().dbHelper.getWritableDatabase();
		
		if (database == null) {
			Log.i("TAGG", "CodigosDataSource::open::(database == null)");
		} else {
			Log.i("TAGG", "CodigosDataSource::open::(database <> null)");
		}
		
	}

	/**
	 * Closes the helper shared by all instances, so the database that other instances opened is
	 * closed as well.
	 */
	public void close() {
		Log.i("TAGG", "CodigosDataSource::close");
		if (MyFeet.sharedInstance().dbHelper != null )
			MyFeet.sharedInstance().dbHelper.close();	
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert, for example on a duplicate
	 * codigo key.
	 */
	public long crearCodigo(Codigo codigo) {
		ContentValues values = new ContentValues();
		values.put(CodigosSQLiteHelper.CODIGOS_ID, codigo.getCodigo());
		values.put(CodigosSQLiteHelper.CODIGOS_NOMBRE, codigo.getNombre());
		values.put(CodigosSQLiteHelper.CODIGOS_FECHA, codigo.getFecha());
		values.put(CodigosSQLiteHelper.CODIGOS_ESTADO, codigo.getEstado());
		values.put(CodigosSQLiteHelper.CODIGOS_IDUSULOCAL, codigo.getIdusulocal());
		values.put(CodigosSQLiteHelper.CODIGOS_INITIALFOOT, codigo.getRealInitialFoot());
		return database.insert(CodigosSQLiteHelper.TABLE_CODIGOS, null, values);
	}

	/**
	 * Matches the argument against the key column, not the name column. The argument is not
	 * uppercased here, and keys are stored uppercase. Returns the number of rows deleted, 0 when
	 * nothing matched.
	 */
	public long deleteCodigo(String nombre) {
		String tStringbUsuario = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		StringBuilder miwhere = new StringBuilder();
		miwhere.append(CodigosSQLiteHelper.CODIGOS_ID);
		miwhere.append(" = ?");
		return database.delete(CodigosSQLiteHelper.TABLE_CODIGOS, miwhere.toString(),
				new String[] { String.valueOf(nombre) });
	}
	
	/**
	 * The key is left out of the values and used only in the WHERE clause, so the key itself
	 * cannot change here. Returns the number of rows changed.
	 */
	public long updateCodigo(Codigo codigo) {
		ContentValues values = new ContentValues();
		values.put(CodigosSQLiteHelper.CODIGOS_NOMBRE, codigo.getNombre());
		values.put(CodigosSQLiteHelper.CODIGOS_FECHA, codigo.getFecha());
		values.put(CodigosSQLiteHelper.CODIGOS_ESTADO, codigo.getEstado());
		values.put(CodigosSQLiteHelper.CODIGOS_IDUSULOCAL, codigo.getIdusulocal());
		values.put(CodigosSQLiteHelper.CODIGOS_INITIALFOOT, codigo.getRealInitialFoot());
		
		StringBuilder miwhere = new StringBuilder();
		miwhere.append(CodigosSQLiteHelper.CODIGOS_ID);
		miwhere.append(" = ?");
		
		return database.update(CodigosSQLiteHelper.TABLE_CODIGOS, values, miwhere.toString(),
				new String[] { String.valueOf(codigo.getCodigo()) });
	}
	
	/**
	 * The constructor fills idusulocal from MyFeet, and the stored column then overwrites it. The
	 * stored key passes through toUpperCase again.
	 */
	private Codigo cursorToCodigo(Cursor cursor) {
		Codigo codigo = new Codigo(
				cursor.getString(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_ID)),
				cursor.getString(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_NOMBRE)),
				cursor.getString(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_FECHA)),
				cursor.getInt(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_ESTADO)));
		
		codigo.setIdusulocal( 
		cursor.getString(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_IDUSULOCAL)));
		
		codigo.setInitialfoot(
		cursor.getInt(cursor.getColumnIndex(CodigosSQLiteHelper.CODIGOS_INITIALFOOT)));
		
		return codigo;
	}

	/**
	 * Returns null when no row matches or when the query throws. A null database makes query throw
	 * NullPointerException, which the catch below turns into a null cursor.
	 */
	public Codigo getCodigo(String id) {
		
		Codigo codigo = null;
		Cursor cursor = null;
		
		String tStringbUsuario = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		StringBuilder miwhere = new StringBuilder();
		miwhere.append(CodigosSQLiteHelper.CODIGOS_ID);
		miwhere.append(" = ?");
		
		if (database == null) {
			Log.i("TAGG", "CodigosDataSource::getCodigo::database=null");
		}
		
		try {
			cursor = database.query(CodigosSQLiteHelper.TABLE_CODIGOS,
				allColumns, miwhere.toString(), new String[] { String.valueOf(id) }, null, null, null);
		} catch (Exception cursorException) {
			Log.i("TAGG", "CodigosDataSource::getCodigo::cursorException = " + cursorException.toString());
		}
		
		if (cursor == null)  {
			Log.i("TAGG", "CodigosDataSource::getCodigo::cursor=null");
		} else {
			// Only the first row is read. The key is the primary key, so at most one row can
			// match.
			if (cursor.moveToFirst()) {
				Log.i("TAGG", "CodigosDataSource::getCodigo::cursor<>empty");
				codigo = cursorToCodigo(cursor);
				cursor.close();
			} else {
				Log.i("TAGG", "CodigosDataSource::getCodigo::cursor=empty");
				cursor.close();
			}
		}
		return codigo;
	}
	
    /**
     * Uses aCondicion verbatim as the WHERE clause with no bound arguments, so it must hold its
     * own literal values. An empty or null condition returns 0 without a query, because an empty
     * selection would count every row.
     */
    public int getNumCodigosFiltrados(String aCondicion) {
    	
    	if (aCondicion == null || aCondicion.length() == 0) return 0;
    	
    	String tStringbUsuario = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tstrConstant = new String("[ARGS]");
		// Replacing "[ARGS]" inside "[ARGS]" yields aCondicion itself: "estado = 1" stays "estado
		// = 1".
		String tInstantiatedQuery = tstrConstant.replace("[ARGS]", aCondicion);
				
		Cursor cursor = database.query(CodigosSQLiteHelper.TABLE_CODIGOS,
				allColumns, tInstantiatedQuery, null, null, null, null);
    		
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
	
	/**
	 * Same condition rules as getNumCodigosFiltrados. An empty condition returns an empty list
	 * instead of every row.
	 */
	public List<Codigo> getCodigosFiltrados(String aCondicion) {
		
		List<Codigo> codigos = new ArrayList<Codigo>();
		
		if (aCondicion == null || aCondicion.length() == 0) return codigos;
		
		String tStringbUsuario = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tstrConstant = new String("[ARGS]");
		String tInstantiatedQuery = tstrConstant.replace("[ARGS]", aCondicion);
		
		Cursor cursor = database.query(CodigosSQLiteHelper.TABLE_CODIGOS,
			allColumns, tInstantiatedQuery, null, null, null, null);
			
		// On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and the list stays empty.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Codigo codigo = cursorToCodigo(cursor);
			codigos.add(codigo);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return codigos;		
	}
	
	////////////
	//////////// PUNTO DE VISTA DE LA APLICACION, codigos (registros) como hojas...u otros
	////////////
	
	private void ponerUltimoRegistroProcesando (String aIdCodigo){
		// Writes the current id under the local-user value as key. Null is stored as "", which
		// ultimoRegistroProcesando reads as "no current record". The id is uppercased to match the
		// stored keys, and commit writes synchronously.
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		String tSS = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tStringRead = new String(tSS);
		SharedPreferences.Editor tParanoicEditor = mySharedPreferences.edit();
		
		if (aIdCodigo == null)
			tParanoicEditor.putString(tStringRead,"");
		else
			tParanoicEditor.putString(tStringRead,aIdCodigo.toUpperCase()); // siempre en mayusculas!
		
		tParanoicEditor.commit();
	}
	
	/**
	 * Returns "", never null, when nothing is stored, so callers can test isEmpty().
	 */
	private String ultimoRegistroProcesando (){
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		String tSS = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		String tStringRead = new String(tSS);
		String tHojaRegistroActual = mySharedPreferences.getString(tStringRead, ""); // siempre en mayusculas!
		if (tHojaRegistroActual == null || tHojaRegistroActual.length() == 0) return "";
		return new String(tHojaRegistroActual);	
	}
	
	/**
	 * Does not check that a row with aId exists; actualGetRecord then returns null for a missing
	 * row.
	 */
	public void actualCheck(String aId) {

		// Siempre tratamos de poner el valor, DETRAS ya se vera si se puede o no
		// conectar con el registro
		ponerUltimoRegistroProcesando (aId);
	
	}
	
	public void actualUncheck() {
	
		ponerUltimoRegistroProcesando (null);
	
	}
	
	public String actualGetId() {
	
		// El ID del registro actual se guarda en las preferencias, por usuario local
		String tLatestID = ultimoRegistroProcesando ();
		return tLatestID;
	
	}

	/**
	 * Returns null when there is no current id or when its row no longer exists.
	 */
	public Codigo actualGetRecord() {
		
		Codigo tCodigoStored = null;
		
		String tActualId = actualGetId ();
		if (tActualId.isEmpty()) return null;
		tCodigoStored = getCodigo (tActualId);
		return tCodigoStored;
	
	}
	
	/**
	 * The current id changes only after the insert succeeds, so a failed insert, such as a
	 * duplicate key, leaves the previous current record in place.
	 */
	public boolean actualNewRecord(Codigo newcodigo) {

		// Comprobaciones ...
		if (newcodigo == null) return false;
		
		if (crearCodigo(newcodigo) == -1) {
			return false;
		}

		Log.i("TAGG", "CodigosDataSource::record_creado_fisicamente_ok");
		actualCheck (newcodigo.getCodigo());

		return true;
	}

	/**
	 * If no row was deleted, the current id is kept and false is returned. It is cleared only
	 * after a real delete.
	 */
	public boolean actualDestroyRecord() {
		
		String tActualId = actualGetId ();
		if (tActualId.isEmpty()) return false;
		if (deleteCodigo (tActualId) == 0) {
			return false;
		}
		
		Log.i("TAGG", "CodigosDataSource::record_borrado_fisicamente_ok");
		actualUncheck ();
		
		return true;
	}
	
}
