/*
 * Runs the capture screen for photo 1 of a guided photo sequence, driving the shared navigation
 * action bar and inherited capture state. onAttach binds the bar's custom views once while
 * captura_global is unset. Unless homing back, onCreateView shows a back icon in the bar, starts
 * capture for this photo with the initial foot, and wires the capture, use and repeat buttons.
 * onViewCreated calls captura_changeRotation(5) once after the layout stops changing size, then
 * resumes capture. Resume failures and backward navigation call salirProcesoCaptura with flags
 * false, true.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentCapturarR1 extends EvoFragmentCapturar {

    /**
     * Photo identifier given to captura_inicializar for this screen.
     */
    public final static int ID_FOTO = 1;
    /**
     * Value reported by theTag().
     */
    public final static String TAG = "FragmentCapturarR1";

    /**
     * Views of the navigation manager's shared custom action bar, found in onAttach and set up in
     * evoStyleBarBegin.
     */
    private ActionBar the_actionBar;
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;
    public EvoNavigation the_screenManager;


    /**
     * Becomes true on the first layout pass with unchanged bounds, limiting
     * captura_changeRotation(5) to one call per instance.
     */
    private boolean the_generatedSilhouette;

    /**
     * Factory that attaches the arguments bundle before the fragment is used.
     */
    public static FragmentCapturarR1 newInstance(Bundle arguments) {
        FragmentCapturarR1 myfragment = new FragmentCapturarR1();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    /**
     * Deprecated overload; the null check on captura_global means only the first overload called
     * while it is unset binds the bar views.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarR1::onAttachA");
            // Throws ClassCastException unless the application is a GlobalData.
            captura_global = ((GlobalData) context.getApplication());

            this.the_screenManager = Evolutivo.sharedInstance().getNavManager();

            this.the_actionBar = the_screenManager.getNavActionBar();
            View bar_view = this.the_actionBar.getCustomView();
            this.the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            this.the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            // A null transformation method drops the button's default caps transformation, so the
            // text keeps its given case.
            this.the_actionbarevo_left_txt.setTransformationMethod(null);
            this.the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            this.the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
            this.the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            this.the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            this.the_actionbarevo_right0_txt.setTransformationMethod(null);
            this.the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            this.the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            this.the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Same binding as the Activity overload, with the application taken from the Context.
        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarR1::onAttachB");
            captura_global = ((GlobalData) context.getApplicationContext());

            this.the_screenManager = Evolutivo.sharedInstance().getNavManager();

            this.the_actionBar = the_screenManager.getNavActionBar();
            View bar_view = this.the_actionBar.getCustomView();
            this.the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            this.the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            this.the_actionbarevo_left_txt.setTransformationMethod(null);
            this.the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            this.the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
            this.the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            this.the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            this.the_actionbarevo_right0_txt.setTransformationMethod(null);
            this.the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            this.the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            this.the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated before the branch, so a view is returned even on the homing-back path.
        View myview = inflater.inflate(R.layout.activity_capturar_r1, container, false);

        // Homing back leaves the screen inert: gEvoFragmentReal becomes false, which makes the
        // later lifecycle callbacks skip their work.
        if (Evolutivo.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", "FragmentCapturarR1::onCreateView " + "*********************************");

            // === [begin]      evoStyleBarBegin // === //
            evoStyleBarBegin();
            // === [end]        evoStyleBarBegin // === //




            // === [begin]      iniciar CAPTURA  === //
            int initialFootAbs = captura_global.getAbsInitialFoot();
            captura_setGirar(true);
            captura_global.setPrevisualizandoFoto(false);

            // Initializes capture for photo 1 only after rotation is enabled and the preview flag
            // is cleared.
            captura_inicializar(ID_FOTO, initialFootAbs);
            // === [end]        iniciar CAPTURA  === //




            //No se entra aqui cuando flag_homingBack esta activo

            if (myview != null) {

                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide = (ImageView) myview.findViewById(R.id.imgGuiaCamara);
                // With the inclinometer flag on, foot 2 selects overlay4_gray and any other value
                // overlay1_gray; otherwise only the guide image is hidden.
                if (Evolutivo.sharedInstance().flagkInclinometro()) {
                    if (initialFootAbs == 2)
                        captura_cameraPreview.setImageResource(R.drawable.overlay4_gray);
                    else
                        captura_cameraPreview.setImageResource(R.drawable.overlay1_gray);
                } else
                    captura_cameraGuide.setVisibility(View.INVISIBLE);

                captura_txtComprobarFoto = (TextView) myview.findViewById(R.id.txtMensajeComprobarFoto);

                captura_buttonCaptura = (ImageButton) myview.findViewById(R.id.btnCaptura);
                // The button is disabled before the capture call so a repeated tap cannot start a
                // second capture; preview is flagged as active first.
                captura_buttonCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //desactivar el boton mientras se captura
                        captura_buttonCaptura.setEnabled(false);

                        Context l_viewContext = v.getContext();
                        captura_global.setPrevisualizandoFoto(true);

                        captura_buttonCaptura_onClick(l_viewContext);
                    }
                });
                captura_buttonUsar = (Button) myview.findViewById(R.id.buttonUse);
                // Both choices are hidden before sending, so the photo is sent once and cannot be
                // retaken meanwhile.
                captura_buttonUsar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captura_buttonRepetir.setVisibility(View.GONE);
                        captura_buttonUsar.setVisibility(View.GONE);

                        captura_sendPhoto(captura_global.getContext());
                    }
                });
                captura_buttonUsar.setTransformationMethod(null);


                captura_buttonRepetir = (Button) myview.findViewById(R.id.btnRepetir);
                captura_buttonRepetir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reiniciarCaptura();
                    }
                });
                captura_buttonRepetir.setTransformationMethod(null);

                captura_waiting = (RelativeLayout) myview.findViewById(R.id.relativeThreeButtons);

            }
        }

        return myview;
    }

    /**
     * Sets the bar for this screen: title if visible, the back icon from nav_iconoAtras on the
     * left, and right slots emptied.
     */
    private void evoStyleBarBegin() {
        Log.i("TAGG", "FragmentCapturarR1::evoStyleBarBegin");

        captura_global.getContext().getPackageName();

        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        // Skips the text when the title view is GONE.
        if (this.the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            this.the_actionbarevo_title_txt.setText(s_title);
        }

        // The left side always shows the image, never the text button.
        this.the_actionbarevo_left_txt.setVisibility(View.GONE);
        Drawable drawableAtras = Evolutivo.sharedInstance().nav_iconoAtras();
        this.the_actionbarevo_left_img.setImageDrawable(drawableAtras);
        this.the_actionbarevo_left_img.setVisibility(View.VISIBLE);

        // Right images stay INVISIBLE, holding their space, while right texts are removed with
        // GONE.
        this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right0_txt.setVisibility(View.GONE);
        this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    /**
     * Logging hook called only after a successful resume.
     */
    private void evoStyleScreen() {
        Log.i("TAGG", "FragmentCapturarR1::evoStyleScreen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when onCreateView took the homing-back path.
        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarR1::onViewCreated " + "**********************************");
            // A "Saved" value is logged only, not restored.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("Saved")) {
                    Object objSaved = savedInstanceState.get("Saved");
                    Log.i("TAGG", "objSaved = " + objSaved);
                }
            }

            captura_view = null;
            captura_view = view;
            // The first pass with all four bounds equal to the old ones, for example an unchanged
            // 0,0,1080,1920, marks a settled layout; the flag is set before the call, so it is not
            // repeated.
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // la silueta se genera una sola vez, cuando el layout ya no cambia de tamaño
                    if (!the_generatedSilhouette) {
                        Boolean conditionsH = left == oldLeft && right == oldRight;
                        Boolean conditionsV = top == oldTop && bottom == oldBottom;
                        if (conditionsH && conditionsV) {
                            the_generatedSilhouette = true;
                            captura_changeRotation(5);
                        }
                    }
                }
            });


            /* --------------------------------------------------------------------------------------       */
            /*  Si hay algun error en captura_onResume, salimos. */
      /* --------------------------------------------------------------------------------------       */
            String sError = captura_onResume();
            // Success is an empty error string; any message exits with code 13 and flags false,
            // true.
            if (sError.isEmpty()) {
                // === [begin]      evoStyleScreen // === //
                evoStyleScreen();
                // === [end]        evoStyleScreen // === //
            } else {
                Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(13, sError, false, true);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarR1::onViewStateRestored " + "***************************");
        }
    }

    /**
     * Puts the screen back into live capture after a rejected photo: rotation on, preview off,
     * then resume.
     */
    private void reiniciarCaptura() {
        Log.i("TAGG", "FragmentCapturarR1::reiniciarCaptura");
        captura_setGirar(true);
        captura_global.setPrevisualizandoFoto(false);
        /* --------------------------------------------------------------------------------------       */
        /*  Si hay algun error en captura_onResume, salimos. */
        /* --------------------------------------------------------------------------------------       */
        String sError = captura_onResume();

        if (sError.isEmpty()) {
            captura_buttonRepetir.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.GONE);
            // INVISIBLE keeps the check message's space in the layout.
            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
            String sTexto07 = captura_global.getContext().getString(R.string.msg_avatar_7);
            captura_txtOrientativa.setText(sTexto07);
            captura_buttonCaptura.setVisibility(View.VISIBLE);
        } else {
            // Resume failure here uses code 123, unlike the 13 in onViewCreated.
            Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, sError, false, true);
        }
    }

    @Override
    public String theTag() {
        // The superclass result is ignored; TAG is always returned.
        super.theTag();
        return TAG;
    }

    @Override
    public void extra() {
        super.extra();
        Log.i("TAGG", "FragmentCapturarR1::extra");
    }

    /* ------------------------------------------------------------------------       */
    /*  OnBackward             */
  /* ------------------------------------------------------------------------       */
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentCapturarR1::backward");
        // The sensor listener stops before the exit call, so readings end with the screen.
        captura_stopJustSensorListener();
        Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, null, false, true);
    }

    /* ------------------------------------------------------------------------       */
    /*  OnForward             */
  /* ------------------------------------------------------------------------       */
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "FragmentCapturarR1::forward");
    }
}
