/*
 * Runs one step of a camera capture flow as a fragment built on EvoFragmentCapturar. onCreateView
 * inflates the layout and binds its preview, guide, message and three buttons into the inherited
 * captura_ fields. onViewCreated then sets up the shared toolbar, initializes capture with
 * ID_PHOTO and starts the camera. The Capture, Use and Repeat clicks pass to inherited captura_
 * methods and toggle MyFeet's photo-preview flag. When MyFeet's flag_homingBack is set, only the
 * layout is inflated and the later lifecycle steps return early. Leaving, through the toolbar back
 * icon or a failed camera start, goes through the_screenManager.salirProcesoCaptura.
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

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

/**
 A simple fragment subclass.
 Use the {@link #newInstance} factory method to
 create an instance of this fragment.
 */
public class FragmentCapturarR2 extends EvoFragmentCapturar {
    public static final String TAG = "FragmentCapturarR2";
    /**
     * Navigation manager read from MyFeet in onAttach. activar_captura, fragment_navbarConfig and
     * backward all use it, so onAttach must have run before the view is created.
     */
    private ActivityKernel the_screenManager;
    /**
     * Photo identifier that onViewCreated passes to captura_inicializar. FragmentCapturarR3 passes
     * 3 through the same call.
     */
    public static final int ID_PHOTO = 2;
    public FragmentCapturarR2() {
    }
    /**
     * The caller's Bundle is attached with setArguments, which Android keeps when it re-creates
     * the fragment through the empty constructor.
     */
    public static FragmentCapturarR2 newInstance(Bundle arguments) {
        Log.i("TAGG", TAG + "::newInstance");
        FragmentCapturarR2 fragment = new FragmentCapturarR2();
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
        // This is read again on every attach, so a re-attached fragment uses the manager MyFeet
        // holds at that moment.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        captura_view = inflater.inflate(R.layout.content_capturar_r2, container, false);
        // While MyFeet signals a return home, the inflated view is handed back with no child bound
        // or wired. Setting gEvoFragmentReal to false makes onViewCreated and onViewStateRestored
        // return at once.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return captura_view;
        }
        Log.i("TAGG", TAG + "::onCreateView");
        captura_layout = captura_view.findViewById(R.id.layout);
        captura_frame_preview = captura_view.findViewById(R.id.surfaceView);
        captura_cameraPreview = captura_view.findViewById(R.id.imgEncuadreCamara);
        captura_cameraGuide = captura_view.findViewById(R.id.imgGuiaCamara);
        captura_txtComprobarFoto = captura_view.findViewById(R.id.txtMensajeComprobarFoto);
        // The framework auto-size call exists from API 26 (O). Older releases get the same uniform
        // auto-sizing through TextViewCompat.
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
                // start another capture. No code in this class enables it again.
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
                // Both Repeat and Use are hidden before the photo is handed to
                // captura_buttonUsar_onClick, so neither can be tapped again during that step.
                captura_btnRepetir.setVisibility(View.GONE);
                captura_buttonUse.setVisibility(View.GONE);
                captura_buttonUsar_onClick();
            }
        });
        // Clearing the transformation method drops a Button's default all-caps display, so the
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
        // This is false only when onCreateView skipped setup for flag_homingBack. In that case no
        // widget was bound and capture must not start.
        if (!gEvoFragmentReal) return;
        Log.i("TAGG", TAG + "::" + "onViewCreated");
        fragment_navbarConfig();
        // The order matters: the toolbar is set up first, capture is then initialized for this
        // photo, and only after that does activar_captura start the camera.
        captura_inicializar(ID_PHOTO);
        activar_captura();
    }
    // ************************************************************
    // A C T I O N S
    // ************************************************************
    private void activar_captura() {
        Log.i("TAGG", TAG + "::" + "activar_captura");
        // captura_onResume reports failure as text. An empty string means the camera started and
        // focus handling continues. Any other message ends the capture process and is passed on to
        // salirProcesoCaptura.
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
     * Looks the toolbar widgets up again on MyFeet's toolbar at every call. The left text is
     * hidden, the left icon is shown and wired to backward, the right text is hidden and the right
     * icon is made INVISIBLE, which unlike GONE keeps its space.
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
        // getIdentifier returns 0 when no drawable of that name exists. The home icon is replaced
        // and tinted only when the resource is found.
        int bitmap_icon_id = the_screenManager.getResources().getIdentifier("reveal_home_black", "drawable", pkgName);
        if (bitmap_icon_id > 0) {
            Drawable drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), bitmap_icon_id);
            fragmentbar_evo_left_img.setImageDrawable(drawable);
            // The tint comes from MyFeet as a string and must be in a form Color.parseColor
            // accepts, such as "#000000"; any other form makes parseColor throw
            // IllegalArgumentException.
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
        // The base method is called for its side effects, but its result is ignored and this
        // class's TAG is returned.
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
        // The camera is paused before salirProcesoCaptura ends the process. The null message here
        // differs from activar_captura, which passes the camera error text.
        super.captura_onPauseLite();
        the_screenManager.salirProcesoCaptura(123, null, true, false, 0);
    }
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", TAG + "::forward");
    }
}
