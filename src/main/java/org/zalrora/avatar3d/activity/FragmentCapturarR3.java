/*
 * Runs the photo-3 step of the capture flow as a fragment built on EvoFragmentCapturar, with the
 * same layout binding, toolbar setup, camera start and exits as the photo-2 screen. Use works
 * differently. It shows a waiting toast and checks the login token through the FeetApi singleton.
 * The photo is handed to captura_buttonUsar_onClick only once the token is confirmed, either at
 * once or after one refresh. onCreateView registers an anonymous delegate that forwards each
 * finished request to capturar3_requestFinished, which routes by domain string. Both token
 * requests build their credentials from MyChainKey's stamps.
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
import android.widget.ImageButton;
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

/**
 A simple fragment subclass.
 Use the {@link #newInstance} factory method to
 create an instance of this fragment.
 */
public class FragmentCapturarR3 extends EvoFragmentCapturar {
    public static final String TAG = "FragmentCapturarR3";
    /**
     * Navigation manager read from MyFeet in onAttach. The Use toast, activar_captura,
     * fragment_navbarConfig and backward all use it.
     */
    private ActivityKernel the_screenManager;
    /**
     * Photo identifier that onViewCreated passes to captura_inicializar.
     */
    public static final int ID_PHOTO = 3;
    public FragmentCapturarR3() {
    }
    /**
     * The caller's Bundle is attached with setArguments, so Android keeps it when it re-creates
     * the fragment through the empty constructor.
     */
    public static FragmentCapturarR3 newInstance(Bundle arguments) {
        Log.i("TAGG", TAG + "::newInstance");
        FragmentCapturarR3 fragment = new FragmentCapturarR3();
        fragment.setArguments(arguments);
        return fragment;
    }
    // ************************************************************
    // F L U J O     F R A G M E N T
    // ************************************************************
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", TAG + "::onAttachB");
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        captura_view = inflater.inflate(R.layout.content_capturar_r3, container, false);
        // When MyFeet signals a return home, the view is returned unwired and no API delegate is
        // registered. Setting gEvoFragmentReal to false makes the later lifecycle steps return
        // early.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return captura_view;
        }
        Log.i("TAGG", TAG + "::onCreateView");
        {
            FeetApiDelegateClient apiDelegate = new FeetApiDelegateClient() {
                @Override
                public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
                    capturar3_requestFinished(aDomain, aResponseFeet, aError);
                }
            };
            // The delegate is registered on the FeetApi singleton before any button can be tapped.
            // Responses to the token requests sent from this fragment therefore reach
            // capturar3_requestFinished.
            FeetApi.sharedInstance().setApiDelegateClient(apiDelegate);
        }
        captura_layout = captura_view.findViewById(R.id.layout);
        captura_frame_preview = captura_view.findViewById(R.id.surfaceView);
        captura_cameraPreview = captura_view.findViewById(R.id.imgEncuadreCamara);
        captura_cameraGuide = captura_view.findViewById(R.id.imgGuiaCamara);
        captura_txtComprobarFoto = captura_view.findViewById(R.id.txtMensajeComprobarFoto);
        // The framework auto-size call exists from API 26 (O). Older releases reach the same
        // uniform auto-sizing through TextViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captura_txtComprobarFoto.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(captura_txtComprobarFoto, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        captura_btnCaptura = captura_view.findViewById(R.id.btnCaptura);
        captura_btnCaptura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "CLICK-CAPTURAR");
                // The preview flag is set true while the taken photo waits to be checked. Use and
                // Repeat both clear it.
                MyFeet.sharedInstance().setPrevisualizandoFoto(true);
                // The capture button is disabled before the capture starts, so a second tap cannot
                // start another capture while the first is in progress.
                captura_btnCaptura.setEnabled(false);
                captura_buttonCaptura_onClick();
            }
        });
        captura_buttonUse = captura_view.findViewById(R.id.buttonUse);
        captura_buttonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "CLICK-USAR");
                MyFeet.sharedInstance().setPrevisualizandoFoto(false);
                // Use hides both buttons and then starts the token check. The photo is used only
                // from the response callback, and if the token flow ends with an error the
                // buttons are shown again.
                captura_btnRepetir.setVisibility(View.GONE);
                captura_buttonUse.setVisibility(View.GONE);
                // 00.- Mensaje de espera
                {
                    // The toast is shown first because the photo is used only after one or two
                    // network round trips have finished.
                    String msg001 = the_screenManager.getString(R.string.FEET_PREPARING_PHOTOS);
                    Toast.makeText(the_screenManager, msg001, Toast.LENGTH_SHORT).show();
                }
                // 01.- CheckToken
                feetapi_doCheckToken();
            }
        });
        // Clearing the transformation method removes a Button's default all-caps display, so the
        // label shows as written in the resources. Repeat gets the same treatment below.
        captura_buttonUse.setTransformationMethod(null);
        captura_btnRepetir = captura_view.findViewById(R.id.btnRepetir);
        captura_btnRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "CLICK-REPETIR");
                MyFeet.sharedInstance().setPrevisualizandoFoto(false);
                reiniciarCaptura_onClick();
            }
        });
        captura_btnRepetir.setTransformationMethod(null);
        return captura_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is false only when onCreateView skipped setup for flag_homingBack. In that case
        // nothing was bound and capture must not start.
        if (!gEvoFragmentReal) return;
        Log.i("TAGG", TAG + "::" + "onViewCreated");
        fragment_navbarConfig();
        // The toolbar is set up first, capture is then initialized for photo 3, and the camera is
        // started last by activar_captura.
        captura_inicializar(ID_PHOTO);
        activar_captura();
    }
    // ************************************************************
    // A C T I O N S
    // ************************************************************
    private void activar_captura() {
        Log.i("TAGG", TAG + "::" + "activar_captura");
        // An empty message means the camera started and focus handling follows. Any other message
        // ends the capture process and is passed on to salirProcesoCaptura.
        String errmsg = super.captura_onResume();
        if (errmsg.isEmpty()) {
            super.captura_onWindowFocusChanged();
        } else {
            the_screenManager.salirProcesoCaptura(123, errmsg, true, false, 0);
        }
    }
    // ************************************************************
    // N A V I G A T I O N // B A R
    // ************************************************************
    private Button      fragmentbar_evo_left_txt;
    private ImageButton fragmentbar_evo_left_img;
    private TextView    fragmentbar_evo_title_txt;
    private Button      fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_right_img;
    /**
     * Looks the toolbar widgets up again on MyFeet's toolbar at each call. The left icon is shown
     * and wired to backward, both text buttons are hidden, and the right icon is made INVISIBLE so
     * that it keeps its space.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", TAG + "::" + "fragment_navbarPrepare");
        // left
        fragmentbar_evo_left_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        // Clears any listener left on the toolbar's left icon before this fragment's own listener
        // is set.
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", TAG + "::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });
        // title
        fragmentbar_evo_title_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
        // right
        fragmentbar_evo_right_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.INVISIBLE);
    }
    private void fragment_navbarConfig() {
        Log.i("TAGG", TAG + "::" + "fragment_navbarConfig");
        fragment_navbarPrepare();
        // title
        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        // left
        String s_icon_color = MyFeet.sharedInstance().get_title_letter_color();
        String pkgName = the_screenManager.getApplicationContext().getPackageName();
        // getIdentifier returns 0 when the drawable name is not found, so the icon is replaced and
        // tinted only for a positive id.
        int bitmap_icon_id = the_screenManager.getResources().getIdentifier("reveal_home_black", "drawable", pkgName);
        if (bitmap_icon_id > 0) {
            Drawable drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), bitmap_icon_id);
            fragmentbar_evo_left_img.setImageDrawable(drawable);
            // The color string from MyFeet must be one Color.parseColor accepts, for example
            // "#000000"; any other form makes parseColor throw IllegalArgumentException.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(s_icon_color));
        }
    }
    // ************************************************************
    // L I F E // C Y C L E
    // ************************************************************
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", TAG + "::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!gEvoFragmentReal) return;
        Log.i("TAGG", TAG + "::" + "onViewStateRestored");
    }
    // ************************************************************
    // F E E T // F R A G M E N T
    // ************************************************************
    @Override
    public String theTag() {
        // The base method is called, but its result is ignored and this class's TAG is returned.
        super.theTag();
        return TAG;
    }
    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", TAG + "::superOnResume");
        // Reapplies this screen's title and left icon to the toolbar on every resume.
        fragment_navbarConfig();
    }
    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", TAG + "::superOnPause");
    }
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", TAG + "::backward");
        // The camera is paused before salirProcesoCaptura ends the process. A null message is
        // passed here, whereas activar_captura passes the camera error text.
        super.captura_onPauseLite();
        the_screenManager.salirProcesoCaptura(123, null, true, false, 0);
    }
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", TAG + "::forward");
    }
    // ************************************************************
    // F E E T A P I
    // ************************************************************
    private void feetapi_doCheckToken() {
        Log.i("TAGG", TAG + "::feetapi_doCheckToken");
        // Both token requests fill client_id, client_secret and username from the same three
        // stamps, so the check and the refresh send matching credentials.
        StampsJSON stamps = MyChainKey.sharedInstance().logintra_getStamps();
        JSONCheckTokenInput feetInput = new JSONCheckTokenInput();
        feetInput.client_id = new String(stamps.stamp01);
        feetInput.client_secret = new String(stamps.stamp02);
        feetInput.username = new String(stamps.stamp03);
        // Nothing is returned here. The outcome arrives later through the registered delegate at
        // capturar3_requestFinished, which decides whether the photo is used.
        FeetApi.sharedInstance().request_withJSONCheckToken(feetInput);
    }
    private void feetapi_doRefreshToken() {
        Log.i("TAGG", TAG + "::feetapi_doRefreshToken");
        StampsJSON stamps = MyChainKey.sharedInstance().logintra_getStamps();
        JSONRefreshTokenInput feetInput = new JSONRefreshTokenInput();
        feetInput.client_id = new String(stamps.stamp01);
        feetInput.client_secret = new String(stamps.stamp02);
        feetInput.username = new String(stamps.stamp03);
        feetInput.refresh_token = new String("DUMMY");
        // Like the check, this returns at once. Its outcome also reaches capturar3_requestFinished
        // and ends either in captura_buttonUsar_onClick or in restored choices.
        FeetApi.sharedInstance().request_withJSONRefreshToken(feetInput);
    }
    /**
     * Responses are routed by the domain string. The flow is: check OK leads to use; check not OK,
     * or check error 317, leads to a refresh; a refresh with a bearer token type leads to use.
     * Check and refresh errors and refused refreshes show the Use and Repeat buttons again; other
     * outcomes are only logged.
     */
    public void capturar3_requestFinished(String aDomain, String aResponseFeet, FeetError aError) {
        Log.i("TAGG", TAG + "::" + "CALLBACK::" + "capturar3_requestFinished");
        // A non-null error takes precedence, and aResponseFeet is not read at all in that case.
        if (aError != null) {
            // Se produjo un error. Tomamos las acciones que procedan usando (aError).
            if ("JSONCheckToken".equals(aDomain)) {
                Log.i("TAGG", "Error DOMAIN_CHECKTOKEN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
                // Only this error code leads to a refresh. Any other check-token error shows the
                // buttons again after logging.
                if (aError.code == 317) {
                    feetapi_doRefreshToken();
                } else {
                    captura_restoreChoices();
                }
                return;
            }
            // Refresh errors are logged and the buttons shown again; there is no further retry,
            // so at most one refresh follows each check.
            if ("JSONGetNewToken".equals(aDomain)) {
                Log.i("TAGG", "Error DOMAIN_NEWTOKEN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
                captura_restoreChoices();
                return;
            }
            // Errors from any domain other than the two token domains reach this point. They are
            // logged without touching the buttons.
            Log.i("TAGG", "Error DOMAIN_UNKNOWN");
            Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
            Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
            return;
        }
        // Significa que se obtuvo respuesta positiva del servidor. Proceder a analizar (aResponseFeet).
        if ("JSONCheckToken".equals(aDomain)) {
            Log.i("TAGG", "Response DOMAIN_CHECKTOKEN");
            Gson gson = new Gson();
            // Gson maps the body onto JSONCheckTokenOutput. A true statusOK uses the photo at
            // once, and false asks for a new token instead of failing.
            JSONCheckTokenOutput theOutput = gson.fromJson(aResponseFeet, JSONCheckTokenOutput.class);
            if (theOutput != null) {
                Log.i("TAGG", "Ok JSONCheckTokenOutput.class");
                if (theOutput.statusOK) {
                    captura_buttonUsar_onClick();
                } else {
                    feetapi_doRefreshToken();
                }
            }
            return;
        }
        if ("JSONGetNewToken".equals(aDomain)) {
            Log.i("TAGG", "Response DOMAIN_NEWTOKEN");
            Gson gson = new Gson();
            // Gson returns null for a null or empty body. That case falls to the else branch below
            // and shows Use and Repeat again.
            JSONRefreshTokenOutput theOutput = gson.fromJson(aResponseFeet, JSONRefreshTokenOutput.class);
            if (theOutput != null) {
                Log.i("TAGG", "Ok JSONRefreshTokenOutput.class");
                String s_token_type = theOutput.token_type;
                // Only these three spellings count. For example, "Bearer" and "bearer" are
                // accepted, but "BeArEr" is not, and it shows the choices again, as does a null
                // token_type.
                if (s_token_type != null && (s_token_type.contains("Bearer") || s_token_type.contains("bearer") || s_token_type.contains("BEARER"))) {
                    // An accepted token type goes on exactly as a confirmed check does, by handing
                    // the photo to captura_buttonUsar_onClick.
                    captura_buttonUsar_onClick();
                } else {
                    captura_restoreChoices();
                }
            } else {
                captura_restoreChoices();
            }
            return;
        }
        // Successful responses from any other domain are only logged. The photo is not used and
        // the buttons are not shown again.
        Log.i("TAGG", "Response DOMAIN_UNKNOWN");
    }
}
