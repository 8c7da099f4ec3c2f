/*
 * Application-wide state shared by the screens. It holds the signed initial foot, a photo-preview
 * flag, six integer photo slots, the current Medida and the two corporate colors. onCreate loads
 * the Evolutivo configuration from the asset file named by custom_plist_filename once per process.
 * getSheetModel combines that configuration with the "sheet_model" preference that Preferencias
 * writes and resetSheetModel clears.
 */
package org.zalrora.avatar3d;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * Global data to all the application
 *
 */

public class GlobalData extends Application {

	/**
	 * Keeps its sign. getRealInitialFoot returns it as stored, and getAbsInitialFoot returns its
	 * magnitude.
	 */
	private int gInitialFoot;

	private boolean previsualizandoFoto;

	/**
	 * Six slots addressed by the numbers 1 to 6 through getFoto and setFoto.
	 */
	private int foto1;
	private int foto2;
	private int foto3;
	private int foto4;
	private int foto5;
	private int foto6;

	private Medida medida;

	/**
	 * These stay null unless onCreate loads the configuration. The valorColor methods return fixed
	 * colors while they are null.
	 */
	private EvoColor gColorUno = null;
	private EvoColor gColorDos = null;


	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAGG", "GlobalData::onCreate");

		foto1 = 0;
		foto2 = 0;
		foto4 = 0;
		foto5 = 0;

		// Loading happens only if Evolutivo is not loaded yet. setContexto runs after
		// initWithContentsOfFile, and the corporate colors are read in this branch only.
		if (!Evolutivo.sharedInstance().isLoaded()) {
			Log.i("TAGG", "Loading_Evolutivo::Begin");
			String custom_plist_filename = getResources().getString(R.string.custom_plist_filename);
			AssetManager theAssetManager = getApplicationContext().getAssets();
			Evolutivo.sharedInstance().initWithContentsOfFile(theAssetManager, custom_plist_filename);
			Log.i("TAGG", "Loading_Evolutivo::End");
			Evolutivo.sharedInstance().setContexto(getApplicationContext());
			gColorUno = Evolutivo.sharedInstance().global_colorCorporativoUno();
			gColorDos = Evolutivo.sharedInstance().global_colorCorporativoDos();
		}
	}


	public boolean getPrevisualizandoFoto() {
		return previsualizandoFoto;
	}


	public void setPrevisualizandoFoto(boolean estado) {
		previsualizandoFoto = estado;
	}


	/**
	 * Any id outside 1 to 6 reads slot 1; for example, getFoto(0) returns foto1.
	 */
	public int getFoto(int id) {
		int foto;
		switch (id) {
		case 1:
			foto = foto1;
			break;
		case 2:
			foto = foto2;
			break;
		case 3:
			foto = foto3;
			break;
		case 4:
			foto = foto4;
			break;
		case 5:
			foto = foto5;
			break;
		case 6:
			foto = foto6;
			break;
		default:
			foto = foto1;
		}
		return foto;
	}


	/**
	 * Ids outside 1 to 6 are ignored and store nothing.
	 */
	public void setFoto(int id, int foto) {
		switch (id) {
		case 1:
			foto1 = foto;
			break;
		case 2:
			foto2 = foto;
			break;
		case 3:
			foto3 = foto;
			break;
		case 4:
			foto4 = foto;
			break;
		case 5:
			foto5 = foto;
			break;
		case 6:
			foto6 = foto;
			break;
		default:
			break;
		}
	}


	public void resetFotos() {
		foto1 = 0;
		foto2 = 0;
		foto3 = 0;
		foto4 = 0;
		foto5 = 0;
		foto6 = 0;
	}


	public Medida getMedida() {
		return medida;
	}


	public void setMedida(Medida medida) {
		this.medida = medida;
	}


	/**
	 * Returns 0 when nothing picks a sheet. The asked mode takes precedence over forced A4, which
	 * takes precedence over forced US Letter. In asked mode, only the exact strings
	 * "NorthAmerican" and "isoA4" pick a sheet, so an unset or cleared preference gives 0.
	 */
	public int getSheetModel() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int sheet = 0;

		if (Evolutivo.sharedInstance().esHojaPreguntada()) {
			Log.i("TAGG", "GlobalData::getSheetModel::kA4_USLetter");
			if (prefs.getString("sheet_model", "").equals("NorthAmerican")) {
				sheet = Avatar3DKit.Avatar3DSheets.asUSLetter.getValue();
			} else if (prefs.getString("sheet_model", "").equals("isoA4")) {
				sheet = Avatar3DKit.Avatar3DSheets.asA4.getValue();
			}
		} else if (Evolutivo.sharedInstance().esHojaA4Forzada()) {
			Log.i("TAGG", "GlobalData::getSheetModel::kA4");
			sheet = Avatar3DKit.Avatar3DSheets.asA4.getValue();
		} else if (Evolutivo.sharedInstance().esHojaUSForzada()) {
			Log.i("TAGG", "GlobalData::getSheetModel::kUSLetter");
			sheet = Avatar3DKit.Avatar3DSheets.asUSLetter.getValue();
		}

		return sheet;
	}


	public void resetSheetModel() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor editorPrefs = prefs.edit();
		// An empty value makes getSheetModel return 0 in asked mode, so the Preferencias screen
		// shows no sheet as selected. apply writes in the background.
		editorPrefs.putString("sheet_model", "");
		editorPrefs.apply();
	}


	public Context getContext() {
		return (Context) this.getApplicationContext();
	}


	public String getNamePackage() {
		return this.getApplicationContext().getPackageName();
	}


	/**
	 * When the color is unset, each call builds a new EvoColor.
	 */
	public EvoColor valorColorUno() {
		if (gColorUno == null) {
			return new EvoColor("red:122.0,green:166.0,blue:155.0,alpha:1.0");
		}
		return gColorUno;
	}


	public EvoColor valorColorDos() {
		if (gColorDos == null) {
			return new EvoColor("red:242.0,green:148.0,blue:0.0,alpha:1.0");
		}
		return gColorDos;
	}


	public void setInitialFoot(int typeFoot) {
		gInitialFoot = typeFoot;
	}


	public int getRealInitialFoot() {
		return gInitialFoot;
	}


	public int getAbsInitialFoot() {
		// For example, a stored -2 returns 2, and 3 returns 3.
		return (gInitialFoot < 0) ? (gInitialFoot * -1) : (gInitialFoot);
	}


	public int capturar_getImageId(String imageName) {
		Context context = getContext();
		// Returns 0 when the package has no drawable with that name.
		return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

	}//capturar_getImageId

}
