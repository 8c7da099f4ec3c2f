/*
 * Runs the capture screen for photo 1 on top of EvoFragmentCapturar, which owns the captura_*
 * views and the capture steps. With MyFeet's flag_homingBack set at view creation, it only
 * inflates its layout and clears gEvoFragmentReal, so later lifecycle callbacks return at once.
 * Otherwise onCreateView wires the capture, use and repeat buttons. onViewCreated then sets up the
 * shared toolbar, initializes photo 1 and starts the camera. Unlike a screen that checks a token
 * first, its use button accepts the photo directly through captura_buttonUsar_onClick.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

public class FragmentCapturarR1 extends EvoFragmentCapturar
{

	public static final String TAG = "FragmentCapturarR1";
	/**
	 * Passed to captura_inicializar in onViewCreated to select which photo this screen captures.
	 */
	public static final int ID_PHOTO = 1;
	
	/**
	 * Set in onAttach from MyFeet's navigation manager and used for resources and for leaving the
	 * capture flow through salirProcesoCaptura.
	 */
	private ActivityKernel the_screenManager;
	public static FragmentCapturarR1 newInstance(Bundle args) {
		Log.i("TAGG","FragmentCapturarR1::newInstance");
		FragmentCapturarR1 fragment = new FragmentCapturarR1();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.i("TAGG","FragmentCapturarR1::onAttachB");

		// Fetched here so it is already set when onViewCreated and the toolbar setup use it.
		the_screenManager = MyFeet.sharedInstance().getNavManager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.captura_view = inflater.inflate(R.layout.content_capturar_r1, container, false);
		// Returns the bare view with no listeners. Clearing gEvoFragmentReal makes onViewCreated
		// and onViewStateRestored skip their setup.
		if(MyFeet.sharedInstance().flag_homingBack) {
			super.gEvoFragmentReal = false;
			return captura_view;
		}
		Log.i("TAGG","FragmentCapturarR1::onCreateView");
		
		this.captura_layout = (FrameLayout) captura_view.findViewById(R.id.layout);
		this.captura_frame_preview = (FrameLayout) captura_view.findViewById(R.id.surfaceView);
		this.captura_cameraPreview = (ImageView) captura_view.findViewById(R.id.imgEncuadreCamara);
		this.captura_cameraGuide = (ImageView) captura_view.findViewById(R.id.imgGuiaCamara);
		this.captura_txtComprobarFoto = (TextView) captura_view.findViewById(R.id.txtMensajeComprobarFoto);
		// Platform autosizing from API 26, TextViewCompat below it, both uniform.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			captura_txtComprobarFoto.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		} else {
			TextViewCompat.setAutoSizeTextTypeWithDefaults(captura_txtComprobarFoto, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}
		this.captura_btnCaptura = (ImageButton) captura_view.findViewById(R.id.btnCaptura);
		this.captura_btnCaptura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("TAGG","CLICK-CAPTURAR");
				MyFeet.sharedInstance().setPrevisualizandoFoto(true);
				// Disabled so a second tap cannot start another capture while one is running.
				captura_btnCaptura.setEnabled(false);
				captura_buttonCaptura_onClick();
			}
		});
		this.captura_buttonUse = (Button) captura_view.findViewById(R.id.buttonUse);
		this.captura_buttonUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("TAGG","CLICK-USAR");
				MyFeet.sharedInstance().setPrevisualizandoFoto(false);
				// Both choices are hidden before the photo is accepted, so neither can be pressed
				// again during the hand-off.
				captura_btnRepetir.setVisibility(View.GONE);
				captura_buttonUse.setVisibility(View.GONE);
				captura_buttonUsar_onClick();
			}
		});
		// A null transformation method shows the button text exactly as written, without the
		// default all-caps.
		this.captura_buttonUse.setTransformationMethod(null);
		this.captura_btnRepetir = (Button) captura_view.findViewById(R.id.btnRepetir);
		this.captura_btnRepetir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("TAGG","CLICK-REPETIR");
				MyFeet.sharedInstance().setPrevisualizandoFoto(false);
				reiniciarCaptura_onClick();
			}
		});
		this.captura_btnRepetir.setTransformationMethod(null);
		
		return this.captura_view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fragment built while flag_homingBack was set skips the toolbar, initialization and
		// camera start.
		if (!super.gEvoFragmentReal) {
			return;
		}
		Log.i("TAGG","FragmentCapturarR1::onViewCreated");

		fragment_navbarConfig();

		// INICIALIZAR
		this.captura_inicializar(ID_PHOTO) ;

		activar_captura();
	}
	private void activar_captura() {
		Log.i("TAGG","FragmentCapturarR1::activar_captura");
		// An empty result means the camera started. Any other text is passed as the error to
		// salirProcesoCaptura, which ends the capture flow.
		String error = super.captura_onResume();
		if (error.isEmpty()) {
			super.captura_onWindowFocusChanged();
		} else {
			the_screenManager.salirProcesoCaptura(123, error, true, false, 0);
		}
	}
	private Button fragmentbar_evo_left_txt ;
	private ImageButton fragmentbar_evo_left_img ;
	private TextView fragmentbar_evo_title_txt ;
	private Button fragmentbar_evo_right_txt ;
	private ImageButton fragmentbar_evo_right_img ;
	/**
	 * Each call looks up and takes over the shared toolbar's views: left text and right text are
	 * GONE, the right image is INVISIBLE but keeps its space, and the left image calls backward.
	 */
	private void fragment_navbarPrepare() {
		Log.i("TAGG","FragmentCapturarR1::fragment_navbarPrepare");
		this.fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
		this.fragmentbar_evo_left_txt.setVisibility(View.GONE);
		this.fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
		this.fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
		this.fragmentbar_evo_left_img.setOnClickListener(null) ;
		this.fragmentbar_evo_left_img.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("TAGG","FragmentCapturarR1::fragmentbar_evo_left_img::OnClickListener");
				backward();
			}
		}));
		this.fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
		this.fragmentbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
		this.fragmentbar_evo_right_txt.setVisibility(View.GONE);
		this.fragmentbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
		this.fragmentbar_evo_right_img.setVisibility(View.INVISIBLE);
	}
	/**
	 * The home icon is found by name. A getIdentifier result of 0 leaves it unchanged, and a
	 * malformed colour string makes Color.parseColor throw IllegalArgumentException.
	 */
	private void fragment_navbarConfig() {
		Log.i("TAGG","FragmentCapturarR1::fragment_navbarConfig");
		fragment_navbarPrepare() ;
		this.fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
		String hex_color_title = MyFeet.sharedInstance().get_title_letter_color();
		int resId ;
		String pname = the_screenManager.getApplicationContext().getPackageName();
		resId = the_screenManager.getResources().getIdentifier("reveal_home_black", "drawable", pname);
		if (resId > 0) {
			Drawable icon = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), resId);
			this.fragmentbar_evo_left_img.setImageDrawable(icon);
			this.fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(hex_color_title));
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("TAGG","FragmentCapturarR1::onSaveInstanceState");
		super.onSaveInstanceState(outState) ;
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (!super.gEvoFragmentReal) {
			return;
		}
		Log.i("TAGG","FragmentCapturarR1::onViewStateRestored");
	}
	@Override
	public String theTag() {
		super.theTag() ;
		return TAG ;
	}
	@Override
	public void superOnResume() {
		super.extra() ;
		Log.i("TAGG","FragmentCapturarR1::superOnResume");
		fragment_navbarConfig() ;
	}
	@Override
	public void superOnPause() {
		super.extra() ;
		Log.i("TAGG","FragmentCapturarR1::superOnPause");
	}
	@Override
	public void backward() {
		super.backward() ;
		Log.i("TAGG","FragmentCapturarR1::backward");
		super.captura_onPauseLite();
		the_screenManager.salirProcesoCaptura(123,null,true,false, 0);
	}
	@Override
	public void forward() {
		super.forward() ;
		Log.i("TAGG","FragmentCapturarR1::forward");
	}
}
