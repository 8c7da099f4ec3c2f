/*
 * Lets the user choose the A4 or US Letter sheet. onCreate marks the current choice from
 * GlobalData.getSheetModel and registers click handlers. A tap on either image saves the matching
 * "sheet_model" preference, which getSheetModel later reads, then closes the activity. An IFLAG
 * intent extra of 1 or more is copied into Evolutivo's iflag_fromPreferenciasContinuar on the way
 * out. An optional error message is shown, and colors, font and background come from the Evolutivo
 * configuration.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * Activity that allows to set preferences of application
 */

public class Preferencias extends Activity {

	ImageView folioUS;
	ImageView folioA4;
	TextView my_editText;

	ImageView my_imgFondoPantalla;
	RelativeLayout my_layout1;

	/**
	 * Holds the IFLAG extra, which defaults to 0. The click handlers read it.
	 */
	int g_iFlag = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAGG", "Preferencias::onCreate");
		this.setContentView(R.layout.activity_preferencias);

		my_layout1 = (RelativeLayout) findViewById(R.id.activitypreferencias_layout1);

		my_imgFondoPantalla = (ImageView) findViewById(R.id.activitypreferencias_imgFondoPantalla);

		my_editText = (TextView) findViewById(R.id.editText);

		folioA4 = (ImageView) findViewById(R.id.ivA4);
		folioUS = (ImageView) findViewById(R.id.ivUSLetter);

		int sheet = ((GlobalData) getApplication()).getSheetModel();
		// If getSheetModel returns 0, neither image is swapped to its selected drawable.
		if (sheet == Avatar3DKit.Avatar3DSheets.asUSLetter.getValue()) {
			folioUS.setImageResource(R.drawable.us_letter_sel);
		}
		if (sheet == Avatar3DKit.Avatar3DSheets.asA4.getValue()) {
			folioA4.setImageResource(R.drawable.a4_sel);
		}

		folioA4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folioA4.setImageResource(R.drawable.a4_sel);
				folioUS.setImageResource(R.drawable.us_letter);

				SharedPreferences.Editor editor;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = settings.edit();
				// This string must match the one getSheetModel compares against.
				editor.putString("sheet_model", "isoA4");
				editor.apply();

				// With a flag below 1 the activity just closes. Otherwise the flag is stored on
				// the shared Evolutivo instance, where it outlives this activity.
				if (g_iFlag < 1) {
					finish();
				} else {
					Evolutivo.sharedInstance().iflag_fromPreferenciasContinuar = g_iFlag;
					finish();
				}
			}
		});


		folioUS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folioA4.setImageResource(R.drawable.a4);
				folioUS.setImageResource(R.drawable.us_letter_sel);

				SharedPreferences.Editor editor;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = settings.edit();
				editor.putString("sheet_model", "NorthAmerican");
				editor.apply();

				if (g_iFlag < 1) {
					finish();
				} else {
					Evolutivo.sharedInstance().iflag_fromPreferenciasContinuar = g_iFlag;
					finish();
				}
			}
		});


		Intent intent = getIntent();
		// This is read after the listeners are registered. Clicks are only delivered after
		// onCreate returns, so the handlers always see the value.
		g_iFlag = intent.getIntExtra("IFLAG", 0);
		Boolean mostrarMensaje = intent.getBooleanExtra("show_msg", false);
		if (mostrarMensaje) {
			// When the show_msg extra is true, msg_avatar_17 is shown with the text of the
			// error3Ddes extra.
			Utils.mostrarMensaje(this, this.getApplicationContext().getString(R.string.msg_avatar_17), intent.getStringExtra("error3Ddes"), 1);
		}

		this.evoStyleScreen();
	}


	/**
	 * Each style setting is applied only when the configuration returns a non-null value;
	 * otherwise the layout's own defaults remain.
	 */
	private void evoStyleScreen() {
		EvoColor colorFondoPan = Evolutivo.sharedInstance().pconf_colorFondoPantalla();
		if (colorFondoPan != null) {
			String pColorFondoPan = colorFondoPan.getParseARGB();
			my_layout1.setBackgroundColor(Color.parseColor(pColorFondoPan));
		}

		Drawable imgFondoPan = Evolutivo.sharedInstance().pconf_imagenFondoPantalla();
		if (imgFondoPan != null) {
			my_imgFondoPantalla.setImageDrawable(imgFondoPan);
			my_imgFondoPantalla.setVisibility(View.VISIBLE);
			int i_opacidad = Evolutivo.sharedInstance().pconf_opacidadImagenFondoPantalla();
			// setImageAlpha exists from API 16. Older devices use setAlpha, and both take the
			// opacity as a value from 0 to 255.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				my_imgFondoPantalla.setImageAlpha(i_opacidad);
			} else {
				my_imgFondoPantalla.setAlpha(i_opacidad);
			}
		}

		EvoColor colorLetra = Evolutivo.sharedInstance().pconf_colorFuenteLetra();
		if (colorLetra != null) {
			String pColorLetra = colorLetra.getParseARGB();
			my_editText.setTextColor(Color.parseColor(pColorLetra));
		}

		Float tamanyoLetra = Evolutivo.sharedInstance().pconf_tamanyoLetra();
		if (tamanyoLetra != null) {
			// setTextSize with a float interprets the size in scaled pixels.
			my_editText.setTextSize(tamanyoLetra);
		}

		Typeface fontLetra = Evolutivo.sharedInstance().pconf_fuenteLetra();
		if (fontLetra != null) {
			my_editText.setTypeface(fontLetra);
		}
	}


}
