/*
 * Runs the capture screen for photo 2 of the capture flow. On attach it caches the shared
 * application object and the custom action bar's child views. onCreateView then styles that bar
 * and wires the capture, use and repeat buttons onto the capture state inherited from
 * EvoFragmentCapturar. When Evolutivo's homing-back flag is set, setup is skipped and
 * gEvoFragmentReal is cleared, so onViewCreated and onViewStateRestored do nothing. Otherwise
 * onViewCreated starts capture through captura_onResume, calls salirProcesoCaptura on error, and
 * runs captura_changeRotation(5) once the layout settles.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class FragmentCapturarR2 extends EvoFragmentCapturar {
    public static final String TAG = "FragmentCapturarR2";
    /**
     * Photo identifier passed, together with the absolute initial foot, to captura_inicializar in
     * onCreateView.
     */
    public static final int ID_FOTO = 2;

    /**
     * Action bar child views, filled only by an onAttach overload that runs while captura_global
     * is still null, and read later by evoStyleBarBegin.
     */
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;
    private ActionBar the_actionBar;

    /**
     * Makes captura_changeRotation(5) run only on the first settled layout. It starts false and
     * this class never resets it.
     */
    private boolean the_generatedSilhouette;
    public EvoNavigation the_screenManager;

    /**
     * Stores the bundle with setArguments so the framework can hand it back when it recreates the
     * fragment.
     */
    public static FragmentCapturarR2 newInstance(Bundle arguments) {
        FragmentCapturarR2 myfragment = new FragmentCapturarR2();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    /**
     * Both onAttach overloads do the same lookups. Because of the null check on captura_global,
     * only the first one to run while it is null caches the views, and a later call skips them.
     */
    @Override
    public void onAttach(Activity context){
        super.onAttach(context);

        if(captura_global == null){
            Log.i("TAGG", "FragmentCapturarR2::onAttachA");

            captura_global = (GlobalData)context.getApplication();

            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            the_actionBar = the_screenManager.getNavActionBar();

            // Assumes a custom view is already set on the navigation action bar; every view below
            // is looked up inside it by id.
            View bar_view = the_actionBar.getCustomView();

            the_actionbarevo_left_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button)bar_view.findViewById(R.id.actionbarevo_left_txt);
            // Clearing the transformation method shows the label text exactly as set, not
            // transformed by the theme (for example, into all caps).
            the_actionbarevo_left_txt.setTransformationMethod(null);

            the_actionbarevo_title_txt = (TextView)bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView)bar_view.findViewById(R.id.actionbarevo_title_img);

            the_actionbarevo_right0_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);

            the_actionbarevo_right_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        if(captura_global == null){
            Log.i("TAGG", "FragmentCapturarR2::onAttachB");

            // Same cast as the Activity overload, but it reaches the application object through
            // getApplicationContext instead of getApplication.
            captura_global = (GlobalData)context.getApplicationContext();

            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            the_actionBar = the_screenManager.getNavActionBar();

            View bar_view = the_actionBar.getCustomView();

            the_actionbarevo_left_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button)bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_left_txt.setTransformationMethod(null);

            the_actionbarevo_title_txt = (TextView)bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView)bar_view.findViewById(R.id.actionbarevo_title_img);

            the_actionbarevo_right0_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);

            the_actionbarevo_right_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass view is not used. Only this layout is inflated and returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View myview = inflater.inflate(R.layout.activity_capturar_r2, container, false);

        // When homing back, no bar styling or capture setup happens. Clearing gEvoFragmentReal
        // makes the later lifecycle callbacks skip their work too.
        if(Evolutivo.sharedInstance().flag_homingBack){
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", "FragmentCapturarR2::onCreateView *********************************");

            evoStyleBarBegin();

            // Picks the camera overlay below. A value of 2 selects overlay5_gray, and any other
            // value, such as 1, selects overlay2_gray.
            int initialFootAbs = captura_global.getAbsInitialFoot();

            //flow and variable control
            captura_setGirar(true);
            // Capture starts out of preview. The capture button's click handler sets this flag
            // back to true.
            captura_global.setPrevisualizandoFoto(false);
            captura_inicializar(ID_FOTO, initialFootAbs);

            if (myview != null) {

                //Buttons and views
                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide = (ImageView) myview.findViewById(R.id.imgGuiaCamara);

                // Without the inclinometer flag, no overlay is set and the guide is made
                // INVISIBLE, so it keeps its layout space.
                if (Evolutivo.sharedInstance().flagkInclinometro()) {
                    if (initialFootAbs == 2) {
                        captura_cameraPreview.setImageResource(R.drawable.overlay5_gray);
                    } else {
                        captura_cameraPreview.setImageResource(R.drawable.overlay2_gray);
                    }
                } else {
                    captura_cameraGuide.setVisibility(View.INVISIBLE);
                }

                captura_txtComprobarFoto = (TextView) myview.findViewById(R.id.txtMensajeComprobarFoto);
                captura_txtOrientativa = (TextView) myview.findViewById(R.id.txtImgOrientativa);

                captura_buttonCaptura = (ImageButton) myview.findViewById(R.id.btnCaptura);

                captura_buttonCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Disabling the button first stops a second tap from starting another
                        // capture while captura_buttonCaptura_onClick runs. Nothing in this class
                        // re-enables it.
                        captura_buttonCaptura.setEnabled(false);

                        Context l_viewContext = v.getContext();

                        captura_global.setPrevisualizandoFoto(true);

                        captura_buttonCaptura_onClick(l_viewContext);
                    }
                });

                captura_buttonUsar = (Button) myview.findViewById(R.id.buttonUse);
                captura_buttonUsar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hiding both choices before sending stops the photo from being sent twice
                        // or reset mid-send.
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

                // Container for the capture controls, kept in shared state for the inherited
                // capture code.
                captura_waiting = (RelativeLayout) myview.findViewById(R.id.relativeThreeButtons);
            }
        }

        // On the homing-back path this is the bare inflated layout, with no listeners attached.
        return myview;
    }

    /**
     * Puts the title text only into a title view that is not GONE. The left slot shows the home
     * icon when its name resolves to a drawable, and the localized home text otherwise. Both
     * right-hand slots are hidden.
     */
    private void evoStyleBarBegin(){
        Log.i("TAGG", "FragmentCapturarR2::evoStyleBarBegin");

        String namePackage = captura_global.getContext().getPackageName();

        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();

        if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            the_actionbarevo_title_txt.setText(s_title);
        }

        String sImagenHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        if (sImagenHome.isEmpty()) {
            the_actionbarevo_left_img.setVisibility(View.GONE);
            String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
            the_actionbarevo_left_txt.setText(sTextoHome);
            the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            // getIdentifier returns 0 when no drawable has that name, which sends control to the
            // text fallback below.
            int intIdHome = captura_global.getResources().getIdentifier(sImagenHome, "drawable", namePackage);
            if (intIdHome > 0 ) {
                the_actionbarevo_left_txt.setVisibility(View.GONE);
                Drawable theImgHome = ContextCompat.getDrawable(captura_global.getContext(), intIdHome);
                the_actionbarevo_left_img.setImageDrawable(theImgHome);
                the_actionbarevo_left_img.setVisibility(View.VISIBLE);
            } else {
                the_actionbarevo_left_img.setVisibility(View.GONE);
                String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
                the_actionbarevo_left_txt.setText(sTextoHome);
                the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }


        //esconde la derecha
        the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        // The image slots are INVISIBLE, so they still take up bar width, while the text buttons
        // are GONE and take none.
        the_actionbarevo_right0_txt.setVisibility(View.GONE);

        //esconde la derecha
        the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    private void evoStyleScreen(){
        Log.i("TAGG", "FragmentCapturarR2::evoStyleScreen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarR2::onViewCreated **********************************");

            // A "Saved" entry is only logged; no state is restored from it.
            if (savedInstanceState != null && savedInstanceState.containsKey("Saved")) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }

            captura_view = null;
            captura_view = view;
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Generate the silhouette once, after the layout has settled
                    if ((!the_generatedSilhouette) && (left == oldLeft) && (right == oldRight) && (top == oldTop) && (bottom == oldBottom)) {
                        // Fires once the bounds match the previous pass. For example, a first
                        // layout from 0,0,0,0 to 0,0,1080,1920 differs and is skipped, and a later
                        // pass with the same 0,0,1080,1920 triggers the rotation.
                        the_generatedSilhouette = true;
                        captura_changeRotation(5);
                    }
                }

            });

            // An empty string means capture started. Any other text is an error message, which is
            // passed with code 13 to salirProcesoCaptura.
            String sError = captura_onResume();
            if (sError.isEmpty()) {
                evoStyleScreen();
            } else {
                Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(13, sError, true, false);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarR2::onViewStateRestored ***************************");
        }
    }

    /**
     * Restores the pre-capture state after the repeat button. It turns rotation back on, leaves
     * preview, restarts capture through captura_onResume, hides the use and repeat buttons and
     * shows the capture button again. On error it calls salirProcesoCaptura with code 123.
     */
    private void reiniciarCaptura(){
        Log.i("TAGG", "FragmentCapturarR2::reiniciarCaptura");

        captura_setGirar(true);
        captura_global.setPrevisualizandoFoto(false);

        String sError = captura_onResume();
        if (sError.isEmpty()) {

            captura_buttonRepetir.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.GONE);

            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);

            // Resets the hint to the initial instruction text that is shown before a photo is
            // taken.
            String sTexto07 = captura_global.getContext().getString(R.string.msg_avatar_7);
            captura_txtOrientativa.setText(sTexto07);

            captura_buttonCaptura.setVisibility(View.VISIBLE);
        } else {
            Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, sError, true, false);
        }

    }

    @Override
    public String theTag(){
        // The superclass tag is discarded, so this fragment is always identified by its own TAG.
        super.theTag();
        return TAG;
    }

    @Override
    public void extra(){
        super.extra();
        Log.i("TAGG", "FragmentCapturarR2::extra");

    }

    @Override
    public void backward(){
        super.backward();
        Log.i("TAGG", "FragmentCapturarR2::backward");

        // The sensor listener is stopped before leaving, so it does not keep delivering readings
        // after the capture process ends. A null message is passed because this is a user exit,
        // not an error.
        captura_stopJustSensorListener();
        Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, null, true, false);
    }

    @Override
    public void forward(){
        // Adds only logging to the inherited forward behaviour; this screen moves on through its
        // own buttons.
        super.forward();
        Log.i("TAGG", "FragmentCapturarR2::forward");

    }
}
