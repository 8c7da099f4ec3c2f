/*
 * Runs the capture screen for photo 6 on top of EvoFragmentCapturar, which owns the captura_*
 * views and the capture steps. When MyFeet's flag_homingBack is set at view creation, the fragment
 * only inflates its layout and clears gEvoFragmentReal, so the later lifecycle callbacks return at
 * once. Otherwise onCreateView wires the capture, use and repeat buttons and sets a FeetApi
 * delegate. onViewCreated then sets up the shared toolbar and starts the camera. Pressing use does
 * not accept the photo at once: it starts a token check, and capturar6_requestFinished either
 * accepts the photo, asks for a token refresh, or restores the choices.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.gson.Gson;

import org.zalrora.avatar3d.MyChainKey;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.StampsJSON;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONCheckTokenInput;
import org.zalrora.avatar3d.apinetworking.JSONCheckTokenOutput;
import org.zalrora.avatar3d.apinetworking.JSONRefreshTokenInput;
import org.zalrora.avatar3d.apinetworking.JSONRefreshTokenOutput;

public class FragmentCapturarL3 extends EvoFragmentCapturar
{

	public static final String TAG = "FragmentCapturarL3";
	/**
	 * Passed to captura_inicializar in onViewCreated to select which photo this screen captures.
	 */
	public static final int ID_PHOTO = 6;

	/**
	 * Set in onAttach from MyFeet's navigation manager. It supplies strings, resources and the
	 * toast context, and ends the capture flow through salirProcesoCaptura.
	 */
	private ActivityKernel the_screenManager;
	/**
	 * Stores args with setArguments so the framework can hand them back when it recreates the
	 * fragment.
	 */
	public static FragmentCapturarL3 newInstance(Bundle args) {
		Log.i("TAGG","FragmentCapturarR3::newInstance");
		FragmentCapturarL3 fragment = new FragmentCapturarL3();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.i("TAGG","FragmentCapturarR3::onAttachB");
		// Fetched here so it is already set when onCreateView and onViewCreated run.
		the_screenManager = MyFeet.sharedInstance().getNavManager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.captura_view = inflater.inflate(R.layout.content_capturar_l3, container, false);
		// Returns the bare view with no listeners and no API delegate. Clearing gEvoFragmentReal
		// makes onViewCreated and onViewStateRestored skip all setup.
		if(MyFeet.sharedInstance().flag_homingBack) {
			super.gEvoFragmentReal = false;
			return captura_view;
		}
		Log.i("TAGG","FragmentCapturarR3::onCreateView");
		
		// Set before any button exists, so a token request started by the use button reports back
		// here. Every reply goes to capturar6_requestFinished with its domain, body and error.
		FeetApiDelegateClient fd = new FeetApiDelegateClient() {
			@Override
			public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
				capturar6_requestFinished(aDomain, aResponseFeet, aError);
			}
		};
		FeetApi.sharedInstance().setApiDelegateClient(fd);

		this.captura_layout = (FrameLayout) captura_view.findViewById(R.id.layout);
		this.captura_frame_preview = (FrameLayout) captura_view.findViewById(R.id.surfaceView);
		this.captura_cameraPreview = (ImageView) captura_view.findViewById(R.id.imgEncuadreCamara);
		this.captura_cameraGuide = (ImageView) captura_view.findViewById(R.id.imgGuiaCamara);
		this.captura_txtComprobarFoto = (TextView) captura_view.findViewById(R.id.txtMensajeComprobarFoto);
		// API 26 and up have autosizing on TextView itself; older versions get the same uniform
		// autosize through TextViewCompat.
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
				// Disabled so a second tap cannot start another capture while the first is
				// running.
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
				// Both choices are hidden while the token check runs, so the photo cannot be used
				// twice or repeated mid-request. The failure paths in capturar6_requestFinished
				// call captura_restoreChoices.
				captura_btnRepetir.setVisibility(View.GONE);
				captura_buttonUse.setVisibility(View.GONE);

				String mensaje = the_screenManager.getString(R.string.FEET_PREPARING_PHOTOS) ;
				Toast toast = Toast.makeText(the_screenManager, mensaje, Toast.LENGTH_SHORT);
				toast.show();

				// La foto solo se usa tras validar el token
				feetapi_doCheckToken();
			}
		});
		// A null transformation method makes the button show its text exactly as written, without
		// the default all-caps.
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
		Log.i("TAGG","FragmentCapturarR3::onViewCreated");

		// The toolbar is set first, then captura_inicializar(ID_PHOTO) runs before activar_captura
		// opens the camera.
		fragment_navbarConfig();

		// INICIALIZAR
		this.captura_inicializar(ID_PHOTO);

		activar_captura();
	}
	private void activar_captura() {
		Log.i("TAGG","FragmentCapturarR3::activar_captura");
		// An empty string from captura_onResume means the camera started, and focus handling
		// follows. Any other text is passed as the error to salirProcesoCaptura, which leaves the
		// capture flow.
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
	 * Views are looked up on MyFeet's shared toolbar on every call, so each call takes them over
	 * for this screen. Right image is INVISIBLE rather than GONE, so it keeps its space. The left
	 * image's listener is replaced so it calls this fragment's backward.
	 */
	private void fragment_navbarPrepare() {
		Log.i("TAGG","FragmentCapturarR3::fragment_navbarPrepare");
		this.fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
		this.fragmentbar_evo_left_txt.setVisibility(View.GONE);
		this.fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
		this.fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
		this.fragmentbar_evo_left_img.setOnClickListener(null) ;
		this.fragmentbar_evo_left_img.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("TAGG","FragmentCapturarL3::fragmentbar_evo_left_img::OnClickListener");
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
	 * The title comes from MyFeet. The home icon is looked up by name: getIdentifier returns 0
	 * when the drawable is absent, and then the icon is left untouched. Color.parseColor throws
	 * IllegalArgumentException if the stored colour string is malformed.
	 */
	private void fragment_navbarConfig() {
		Log.i("TAGG","FragmentCapturarR3::fragment_navbarConfig");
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
		Log.i("TAGG","FragmentCapturarR3::onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (!super.gEvoFragmentReal) {
			return;
		}
		Log.i("TAGG","FragmentCapturarR3::onViewStateRestored");
	}
	@Override
	public String theTag() {
		super.theTag() ;
		return TAG ;
	}
	@Override
	public void superOnResume() {
		super.extra() ;
		Log.i("TAGG","FragmentCapturarR3::superOnResume");
		fragment_navbarConfig() ;
	}
	@Override
	public void superOnPause() {
		super.extra() ;
		Log.i("TAGG","FragmentCapturarR3::superOnPause");
	}
	@Override
	public void backward() {
		super.backward() ;
		Log.i("TAGG","FragmentCapturarR3::backward");
		super.captura_onPauseLite();
		the_screenManager.salirProcesoCaptura(123,null,true,false, 0);
	}
	@Override
	public void forward() {
		super.forward() ;
		Log.i("TAGG","FragmentCapturarR3::forward");
	}


	/* *******************************************************************
	 * MAQUINA DE ESTADOS de LOGIN
	 * *******************************************************************/
	private void feetapi_doCheckToken()
	{
		Log.i("TAGG","FragmentCapturarR3::feetapi_doCheckToken");
		StampsJSON theStamps = MyChainKey.sharedInstance().logintra_getStamps() ;
		JSONCheckTokenInput theInput = new JSONCheckTokenInput();
		theInput.client_id = new String(theStamps.stamp01) ;
		theInput.client_secret = new String(theStamps.stamp02) ;
		theInput.username = new String(theStamps.stamp03) ;
		FeetApi.sharedInstance().request_withJSONCheckToken(theInput);
	}
	/**
	 * Sends the same three credentials as the check, plus a fixed refresh_token value. The reply
	 * comes back under the domain "JSONGetNewToken".
	 */
	private void feetapi_doRefreshToken() {
		Log.i("TAGG","FragmentCapturarR3::feetapi_doRefreshToken");
		// Podemos intentar obtener un nuevo token (refrescarlo)
		StampsJSON theStamps = MyChainKey.sharedInstance().logintra_getStamps() ;
		JSONRefreshTokenInput theInput = new JSONRefreshTokenInput();
		theInput.client_id = new String(theStamps.stamp01) ;
		theInput.client_secret = new String(theStamps.stamp02) ;
		theInput.username = new String(theStamps.stamp03) ;
		theInput.refresh_token = new String("DUMMY") ;
		FeetApi.sharedInstance().request_withJSONRefreshToken(theInput);
	}
	/**
	 * Dispatches on error and domain. Check-token success with statusOK true uses the photo, and
	 * statusOK false asks for a refresh. A refresh reply uses the photo only if token_type
	 * contains "Bearer", "bearer" or "BEARER". For example, "Bearer" passes, while "BeArEr" or a
	 * null token_type restores the choices instead. A refresh error restores the choices.
	 */
	public void capturar6_requestFinished(String aDomain, String aResponseFeet, FeetError aError) {
		Log.i("TAGG","FragmentCapturarL3::CALLBACK::capturar6_requestFinished");
		if (aError != null) {
			if (aDomain == "JSONCheckToken") {
				Log.i("TAGG","Error DOMAIN_CHECKTOKEN");
				Log.i("TAGG","aError.code = " + Integer.toString(aError.code));
				Log.i("TAGG","aError.userInfo = " + aError.userInfo);
				// Only error code 317 from the check leads to a refresh. Every other error is
				// logged, the photo is not used, and the choices are shown again.
				if (aError.code == 317) {
					feetapi_doRefreshToken();
				} else {
					captura_restoreChoices();
				}
			} else if (aDomain == "JSONGetNewToken") {
				Log.i("TAGG","Error DOMAIN_NEWTOKEN");
				Log.i("TAGG","aError.code = " + Integer.toString(aError.code));
				Log.i("TAGG","aError.userInfo = " + aError.userInfo);
				captura_restoreChoices();
			} else {
				// An error under an unrecognised domain is only logged: choices stay hidden and
				// nothing else is called.
				Log.i("TAGG","Error DOMAIN_UNKNOWN");
				Log.i("TAGG","aError.code = " + Integer.toString(aError.code));
				Log.i("TAGG","aError.userInfo = " + aError.userInfo);				
			}
		} else {
			if (aDomain == "JSONCheckToken") {
				Log.i("TAGG","Response DOMAIN_CHECKTOKEN");
				Gson gson = new Gson();
				JSONCheckTokenOutput theOutput = gson.fromJson(aResponseFeet, JSONCheckTokenOutput.class);
				// If Gson yields null, for example for an empty body, nothing further is called in
				// this branch and the choices stay hidden.
				if (theOutput != null) {
					Log.i("TAGG","Ok JSONCheckTokenOutput.class");
					if (theOutput.statusOK) {
						captura_buttonUsar_onClick();
					} else {
						feetapi_doRefreshToken();
					}
				}
			} else if (aDomain == "JSONGetNewToken") {
				Log.i("TAGG","Response DOMAIN_NEWTOKEN");
				Gson gson = new Gson();
				JSONRefreshTokenOutput theOutput = gson.fromJson(aResponseFeet, JSONRefreshTokenOutput.class);
				if (theOutput != null) {
					Log.i("TAGG","Ok JSONRefreshTokenOutput.class");
					String token_type = theOutput.token_type;
					if (token_type != null && (token_type.contains("Bearer") || token_type.contains("bearer") || token_type.contains("BEARER"))) {
						captura_buttonUsar_onClick();
					} else {
						captura_restoreChoices();
					}
				} else {
					captura_restoreChoices();
				}
			} else {
				// A successful reply under an unrecognised domain is only logged.
				Log.i("TAGG","Response DOMAIN_UNKNOWN");
			}
		}
	}


}
