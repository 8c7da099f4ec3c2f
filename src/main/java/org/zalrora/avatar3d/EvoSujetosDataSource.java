/*
 * Stores and reads subject records in the SQLite table "sujetos" through one database helper held
 * on the shared MyFeet instance, so every call works on the same connection. A caller constructs
 * the data source, calls open() to fetch the writable database into the database field, runs its
 * operations and then calls close(). Reads and deletes are limited to the local user currently
 * running, taken from MyFeet, while updates match on the subject's own local user. The sesiones
 * column holds a comma-prefixed list of upper-case register codes.
 * agregarVinculoDeSujetoAlRegistro appends to that list and eliminarVinculosDeSujetosAlRegistro
 * strips from it, and both rewrite the row through updateSujeto.
 */
package org.zalrora.avatar3d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EvoSujetosDataSource {

	// Database fields
	  private SQLiteDatabase database;
	  /**
	   * Projection used by every query here; cursorToSujeto looks each column up by name, so the
	   * order of this array does not matter, but it reads all six of them.
	   */
	  private String[] allColumns = { "identificador"                  
                                    , "descripcion"
                                    , "fecha"
                                    , "borrado"
                                    , "idusulocal"
                                    , "sesiones"
                                    };

	  private Context appContext;
	  
	  public EvoSujetosDataSource(Context context) {
		this.appContext = context;
		// The helper is kept on the shared MyFeet instance, so all data sources share one
		// helper and it is only created once.
		if( MyFeet.sharedInstance().dbHelper == null ){
			MyFeet.sharedInstance().dbHelper = new CodigosSQLiteHelper(context);
		}
	  }

	  /**
	   * Must run before any other method, since it is the only place the database field is set; if
	   * the shared helper is missing, the field stays null and only a log line records it.
	   */
	  public void open() throws SQLException {
	    Log.i("TAGG", "EvoSujetosDataSource::open");
		if (MyFeet.sharedInstance().dbHelper != null){
			database = MyFeet.sharedInstance().dbHelper.getWritableDatabase();
		}
		if (database==null){
			Log.i("TAGG", "EvoSujetosDataSource::open::(database == null)");
		} else {
			Log.i("TAGG", "EvoSujetosDataSource::open::(database <> null)");
		}
	  }

	  /**
	   * Closes the helper shared on MyFeet, not a handle owned by this instance, so it affects
	   * every data source built on that helper.
	   */
	  public void close() {
   	    Log.i("TAGG", "EvoSujetosDataSource::close");
		if (MyFeet.sharedInstance().dbHelper != null){
			MyFeet.sharedInstance().dbHelper.close();
		}
		/*Al final lo cierra dbHelper*/
	  }                                                  
	
	  
	  /********************************************************************************/
	  /* Crear sujeto                                                                 */
	  /********************************************************************************/                
	  /**
	   * Crea el sujeto con todos los campos
	   * @param nuevoSujeto
	   */
	  public long crearSujeto( EvoSujeto nuevoSujeto ){

	    // Copies all six fields, including identificador, so the caller chooses the key; insert
	    // returns the new row id, or -1 when the insert fails.
	    ContentValues values = new ContentValues();
        values.put("identificador",nuevoSujeto.getIdentificador());
        values.put("descripcion",nuevoSujeto.getDescripcion());
        values.put("fecha",nuevoSujeto.getFecha());
        values.put("borrado",nuevoSujeto.getBorrado());
        values.put("idusulocal",nuevoSujeto.getIdusulocal());
        values.put("sesiones",nuevoSujeto.getSesiones());

        return database.insert("sujetos", null, values);
	    
	  }
	  
	  /********************************************************************************/
	  /* Borrar sujeto                                                                */
	  /********************************************************************************/                
	  /**
	   * Elimina el sujeto con el campo identificador
	   * @param idSujeto
	   */
	  public long deleteSujeto( String idSujeto){
		// The delete is limited to rows of the local user running now, so an identificador that
		// belongs to another local user is left alone and the returned count is 0.
		String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
		
		StringBuilder sbClause=new StringBuilder("identificador");
			   sbClause.append(" = ?");   
			   sbClause.append(" AND idusulocal"); 
			   sbClause.append(" = ?");   
		      
		
	    return database.delete("sujetos", sbClause.toString(),
	                           new String[]{ String.valueOf(idSujeto), String.valueOf(idUsuLocal) });
	    
	  }
	 

	/********************************************************************************/
	/* Actualizar registro                                                          */
	/********************************************************************************/                
	/**
	 * Actualiza el sujeto con todos los campos (identificar sujeto por campos
	 * identificador e idusulocal)
	 * @param nuevoSujeto
	 */
	public long updateSujeto( EvoSujeto nuevoSujeto ){

	  // identificador is left out of the values, so an update never changes the key; idusulocal is
	  // written back with the same value that the where clause matches on.
	  ContentValues values = new ContentValues();
      values.put("descripcion",nuevoSujeto.getDescripcion());
      values.put("fecha",nuevoSujeto.getFecha());
      values.put("borrado",nuevoSujeto.getBorrado());
      values.put("idusulocal",nuevoSujeto.getIdusulocal());
      values.put("sesiones",nuevoSujeto.getSesiones());
  	
      StringBuilder sbClause=new StringBuilder("identificador");
		   sbClause.append(" = ?");   
		   sbClause.append(" AND idusulocal"); 
		   sbClause.append(" = ?");   
	  
      // Matches on the subject's own idusulocal rather than the running user, and returns the
      // number of rows changed, which is 0 when no row matches.
      return database.update("sujetos", values, sbClause.toString(),
                             new String[]{ String.valueOf(nuevoSujeto.getIdentificador()),
                                           String.valueOf(nuevoSujeto.getIdusulocal()) });
	  
	}
	
	  
	  private EvoSujeto cursorToSujeto(Cursor cursor) {
		    // Reads the current cursor row, so the caller must have moved the cursor onto a row
		    // first; the constructor takes the first three columns and the rest are set
		    // afterwards.
		    EvoSujeto rSujeto = new EvoSujeto(cursor.getString(cursor.getColumnIndex("identificador"))                 
                                              ,cursor.getString(cursor.getColumnIndex("descripcion"))
                                              ,cursor.getString(cursor.getColumnIndex("fecha"))
							                 );
		                                           

		 int    i_borrado;                          //* Campo borrado               
		        i_borrado = cursor.getInt(cursor.getColumnIndex("borrado"));
		        rSujeto.setBorrado(i_borrado);
		 String s_idusulocal;
		 s_idusulocal = cursor.getString(cursor.getColumnIndex("idusulocal")); //* Campo idusulocal             
		        rSujeto.setIdusulocal(s_idusulocal);

		 String s_sesiones;
		 s_sesiones = cursor.getString(cursor.getColumnIndex("sesiones")); //* Campo sesiones             
		        rSujeto.setSesiones(s_sesiones);
					
		    return rSujeto;
	  }

	
	  /**
	   * Selecciona un Sujeto con ese identificador
	   * @param idSujeto
	   */
		  public EvoSujeto getSujeto(String idSujeto) {
		    EvoSujeto rSujeto = null;
			Cursor cursor;
			cursor = null;
		    
			String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
			
			StringBuilder sbSelection=new StringBuilder("identificador");
		      sbSelection.append(" = ?");   
		      sbSelection.append(" AND idusulocal"); 
		      sbSelection.append(" = ?");   
			
		      if (database==null){
		    	Log.i("TAGG", "EvoSujetosDataSource::getSujeto::database=null");
		      }
		      // Any exception from the query is logged and swallowed, leaving cursor null so the
		      // method returns null, the same result as when no row matches.
		      try{
					cursor =
							  database.query("sujetos",
									         allColumns, 
									         sbSelection.toString(),
									         new String[]{ String.valueOf(idSujeto), String.valueOf(idUsuLocal) }, 
									         null, 
									         null, 
									         null); 
				
				} catch (Exception except) {
					Log.i("TAGG", "EvoSujetosDataSource::getSujeto::cursorException = "+except.toString());
				}
			  
			  if (cursor==null){
		    	Log.i("TAGG", "EvoSujetosDataSource::getSujeto::cursor=null");
		      }else {
		    	// Only the first row is read if several match, and the cursor is closed in both
		    	// branches.
		    	if (cursor.moveToFirst()){
		    	  Log.i("TAGG", "EvoSujetosDataSource::getSujeto::cursor<>empty");
		  		rSujeto = cursorToSujeto(cursor);
		  		cursor.close();
		    	} else {
			    	Log.i("TAGG", "EvoSujetosDataSource::getSujeto::cursor=empty");
			    	cursor.close();
		    	}
		      }
		    return rSujeto;
	  }
		  
	  
	  
	  /**
	   * Retorna el número de sujetos que cumplen la condición especificada
	   * @param aCondicion
	   */
	  public int getNumSujetosFiltrados( String aCondicion ){
		int numSujetos = 0;
	    // A null or empty condition returns 0 without touching the database.
	    if (aCondicion==null || aCondicion.length()==0 ){
	      numSujetos = 0;
	    }else {
	      String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();

	      // Example: user "U1" and condition "borrado = 0" give "(idUsuLocal = 'U1') AND (borrado
	      // = 0)"; SQLite column names ignore case, so idUsuLocal matches the idusulocal column.
	      // The condition goes in as raw SQL, so it must be a valid expression on this table.
	      String    sCondicionTotal =  new String("(idUsuLocal = '[ARG1]'")
	                                            .concat(") AND (")
	                                            .concat("[ARGS]")
	                                            .concat(")");

		  sCondicionTotal = sCondicionTotal.replace("[ARG1]", idUsuLocal);
	      sCondicionTotal = sCondicionTotal.replace("[ARGS]", aCondicion);
		  Cursor cursor = database.query("sujetos",
		                                 allColumns, 
		                                 sCondicionTotal,
		                                 null, 
		                                 null, 
		                                 null, 
		                                 null);


		  // Only the row count is needed here; the rows themselves are never read.
		  numSujetos = cursor.getCount();
		  cursor.close();

	    }
	    return numSujetos;	    

	  }
		  
	  
	  
	  /**
	   * Retorna una lista con los sujetos que cumplen la condición especificada
	   * @param aCondicion
	   */
	  public List<EvoSujeto> getSujetosFiltrados( String aCondicion ){
		  
		  List<EvoSujeto> arrSujetos = new ArrayList<EvoSujeto>();
	    // A null or empty condition gives an empty list, never null.
	    if (aCondicion==null || aCondicion.length()==0 ){
	      return arrSujetos;
	    }else {
	  
	      String idUsuLocal = MyFeet.sharedInstance().getEjecucionUsuarioLOCAL();
	      
          // Builds the same filter as getNumSujetosFiltrados, written as a single template.
          String    sCondicionTotal =  new String("(idUsuLocal = '[ARG1]') AND ([ARGS])");

		  sCondicionTotal = sCondicionTotal.replace("[ARG1]", idUsuLocal);
		  sCondicionTotal = sCondicionTotal.replace("[ARGS]", aCondicion);

		 
		  Cursor cursor = database.query("sujetos",
		                                 allColumns, 
		                                 sCondicionTotal,
		                                 null, 
		                                 null, 
		                                 null, 
		                                 null);

		  // Walks every row from the first; on an empty result moveToFirst fails and isAfterLast
		  // is already true, so the loop body never runs.
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {            
			  EvoSujeto sujeto = cursorToSujeto(cursor);

			    arrSujetos.add(sujeto);
			    cursor.moveToNext();                   

		  }                                          
		                                             
		  // make sure to close the cursor           
		  cursor.close();                            

	    }
	    return arrSujetos;	    

	  }
	  	

		
	/**
	 * Agrega, al campo SESIONES del registro correspondiente al idSujeto, el nombre del codigo de registro 
	 * que se pasa como parámetro. Si el idSujeto no puede asociarse a un Sujeto también retornará NO error;
	 * simplemente termina la ejecución
	 * @param aIdSujeto
	 * @param aIdRegistro
	 */
	public void agregarVinculoDeSujetoAlRegistro(String aIdSujeto, String aIdRegistro ){
		// A null or empty string for either argument ends the call silently, as does an idSujeto
		// with no row for the running local user.
		if ( (aIdSujeto == null) || aIdSujeto.isEmpty() ) { return;}
		String idSujeto = new String(aIdSujeto);
		if ( (aIdRegistro == null) || aIdRegistro.isEmpty() ) { return; }
		// Codes are stored upper-case, matching the upper-casing done when links are removed.
		String idCodigo = aIdRegistro.toUpperCase();
		
		//***************************************************************
		//* Ubicar el registro a partir de idSujeto
		//***************************************************************
		EvoSujeto objSujeto = this.getSujeto(idSujeto); 
		if (objSujeto==null){
	      return;
		}
		
		//***************************************************************
		//* Nuevo valor del campo Sesiones  
		//***************************************************************
		
		String    oldSessions = objSujeto.getSesiones();
		// Each code is appended with a leading comma: sessions "" become ",ABC" and ",X" become
		// ",X,ABC"; a code already in the list is appended again.
		StringBuilder sbSessions=new StringBuilder(oldSessions);
		               sbSessions.append(","); 
		               sbSessions.append(idCodigo); 
		
		String    newSessions = sbSessions.toString();
		objSujeto.setSesiones(newSessions);
		
		 
		//***************************************************************
		//* Actualizar registros en la base de datos 
		//***************************************************************             
		if ( this.updateSujeto(objSujeto) > 0)
		 {
          Log.i("TAGG", "EvoSujetosDataSource::updateSujeto::OK");
		 }
		
	}  
	
	
	/**
	 * Borra, del campo SESIONES de los sujetos no borrados, el registro que se pasa como parámetro
	 * @param aIdRegistro
	 */
	public void eliminarVinculosDeSujetosAlRegistro( String aIdRegistro ){
		if ( (aIdRegistro == null) || aIdRegistro.isEmpty() ) { return; }
		
		// The search text is a comma plus the upper-case code, for example ",AB" for "ab".
		String    sBuscado = "," + aIdRegistro.toUpperCase();
		
		// Subjects whose borrado is not 0 keep their links; getSujetosFiltrados further limits the
		// list to the running local user.
		String    sCondition = "borrado = " + 0;
		
		List<EvoSujeto> arrSujetos = this.getSujetosFiltrados(sCondition); 
		int numSujetos = arrSujetos.size();
		
		for (int ind=0;ind <= numSujetos-1;ind++){
			EvoSujeto unSujeto = arrSujetos.get(ind);
			String    oldSesionesSujeto = unSujeto.getSesiones();
			// Each code is matched together with the comma that follows it (a closing comma is added
			// to the list), so removing ",AB" leaves ",ABC" untouched.
			String    sSesionesConCierre = oldSesionesSujeto + ",";
			if ( sSesionesConCierre.contains(sBuscado + ",") == true ){
				String    newSesionesSujeto = sSesionesConCierre;
				// One replace pass skips adjacent copies because they share a comma: ",AB,AB,"
				// becomes ",AB," after the first pass and "," after the second, hence the loop.
				while (newSesionesSujeto.contains(sBuscado + ",")) {
					newSesionesSujeto = newSesionesSujeto.replace(sBuscado + ",", ",");
				}
				// Drops the closing comma added above; for example ",AB,ABC" becomes ",AB,ABC,",
				// then ",ABC," after the replace, and finally ",ABC".
				newSesionesSujeto = newSesionesSujeto.substring(0, newSesionesSujeto.length() - 1);
				unSujeto.setSesiones(newSesionesSujeto);
				// Only subjects whose list actually contained the code are written back, each
				// matched on its own idusulocal.
				if ( this.updateSujeto(unSujeto) > 0)
				 {
			       Log.i("TAGG", "EvoSujetosDataSource::updateSujeto::OK");
				 }
			}
		}
		
	}
	  				
}
