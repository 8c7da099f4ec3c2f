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

/**
 * Capture screen for one photo step: wires the shared custom action bar, the preview overlay and
 * the capture, use and repeat buttons onto state held by EvoFragmentCapturar.
 */
public class FragmentCapturarL1 extends EvoFragmentCapturar{
    public static final String TAG = "FragmentCapturarL1";

    public static final int ID_FOTO = 4;

    private boolean the_generatedSilhouette;

    public static FragmentCapturarL1 newInstance(Bundle arguments){
        FragmentCapturarL1 myfragment = new FragmentCapturarL1();
        myfragment.setArguments(arguments);
        return myfragment;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Both onAttach overloads can run for the same attach on some platform levels; the null
        // check on captura_global keeps the action bar lookup to a single pass.
        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarL1::onAttachA");
            // The cast requires the application object to be a GlobalData, or attaching throws
            // ClassCastException.
            captura_global = (GlobalData) context.getApplication();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            // The custom view must hold every actionbarevo_* id below; a missing text button makes
            // the setTransformationMethod call throw NullPointerException.
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            // Null transformation keeps the button label's own case instead of the default
            // all-caps style.
            the_actionbarevo_left_txt.setTransformationMethod(null);
            the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
            the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);
            the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarL1::onAttachB");
            captura_global = (GlobalData) context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_left_txt.setTransformationMethod(null);
            the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
            the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);
            the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }


    public EvoNavigation the_screenManager;
    private ActionBar the_actionBar;
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00a");
        super.onCreateView(inflater, container, savedInstanceState);

        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00b");

        View myview = inflater.inflate(R.layout.activity_capturar_l1, container, false);

        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00c");

        // When homing back, gEvoFragmentReal is cleared and nothing is wired; onViewCreated and
        // onViewStateRestored then skip their work, and the inflated view is still returned.
        if (Evolutivo.sharedInstance().flag_homingBack)
            gEvoFragmentReal = false;
        else {
            Log.i("TAGG", "FragmentCapturarL1::onCreateView *********************************");

            evoStyleBarBegin();

            // The value 2 selects overlay1_gray below; every other value selects overlay4_gray.
            int initialFootAbs = captura_global.getAbsInitialFoot();

            // Rotation and preview flags are reset before captura_inicializar so it starts from a
            // live, not previewing, state.
            captura_setGirar(true);
            captura_global.setPrevisualizandoFoto(false);

            captura_inicializar(ID_FOTO, initialFootAbs);

            if (myview != null) {
                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide   = (ImageView) myview.findViewById(R.id.imgGuiaCamara);
                // Without the inclinometer flag no overlay is set and the guide image is hidden
                // instead.
                if(Evolutivo.sharedInstance().flagkInclinometro())
                    if (initialFootAbs == 2) {
                        captura_cameraPreview.setImageResource(R.drawable.overlay1_gray);
                    } else {
                        captura_cameraPreview.setImageResource(R.drawable.overlay4_gray);
                    }
                else{
                    captura_cameraGuide.setVisibility(View.INVISIBLE);
                }


                captura_txtComprobarFoto        = (TextView) myview.findViewById(R.id.txtMensajeComprobarFoto);
                captura_buttonCaptura           = (ImageButton) myview.findViewById(R.id.btnCaptura);
                captura_buttonCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // Disabled at once so a second tap cannot start another capture while this
                        // one is processing; reiniciarCaptura does not re-enable it.
                        captura_buttonCaptura.setEnabled(false);
                        Context l_viewContext = v.getContext();
                        captura_global.setPrevisualizandoFoto(true);
                        captura_buttonCaptura_onClick(l_viewContext);
                    }
                });

                captura_buttonUsar              = (Button) myview.findViewById(R.id.buttonUse);
                captura_buttonUsar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeat and use are hidden before sending so neither can be pressed while
                        // the photo is on its way.
                        captura_buttonRepetir.setVisibility(View.GONE);
                        captura_buttonUsar.setVisibility(View.GONE);
                        captura_sendPhoto(captura_global.getContext());
                    }
                });
                captura_buttonUsar.setTransformationMethod(null);

                captura_buttonRepetir           = (Button) myview.findViewById(R.id.btnRepetir);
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
     * Sets the title, picks an image or text home button and hides both right-hand slots.
     */
    private void evoStyleBarBegin(){
        Log.i("TAGG", "FragmentCapturarL1::evoStyleBarBegin");
        String namePackage = captura_global.getContext().getPackageName();
        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        // A GONE title view is left with its old text.
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE)
            the_actionbarevo_title_txt.setText(s_title);

        String sImagenHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        // An empty icon name, or one that getIdentifier resolves to 0 (no such drawable in this
        // package), falls back to the localized home text.
        if ( sImagenHome.isEmpty() ){
            the_actionbarevo_left_img.setVisibility(View.GONE);
            String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
            the_actionbarevo_left_txt.setText(sTextoHome);
            the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        }
        else {
            int intIdHome = captura_global.getResources().getIdentifier(sImagenHome, "drawable",namePackage);
            if(intIdHome > 0){
                the_actionbarevo_left_txt.setVisibility(View.GONE);
                Drawable theImgHome = ContextCompat.getDrawable(captura_global.getContext(), intIdHome);
                the_actionbarevo_left_img.setImageDrawable(theImgHome);
                the_actionbarevo_left_img.setVisibility(View.VISIBLE);
            }
            else{
                the_actionbarevo_left_img.setVisibility(View.GONE);
                String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
                the_actionbarevo_left_txt.setText(sTextoHome);
                the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // Right slots are INVISIBLE or GONE so they keep no click area on this screen.
        the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right0_txt.setVisibility(View.GONE);

        the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    private void evoStyleScreen(){
        Log.i("TAGG", "FragmentCapturarL1::evoStyleScreen");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL1::onViewCreated **********************************");

            if ( savedInstanceState != null && savedInstanceState.containsKey("Saved") ) {
                Object objSaved = savedInstanceState.get( "Saved" );
                Log.i("TAGG", "objSaved = " + objSaved);
            }

            // captura_view is reassigned on every view creation, so the layout listener is
            // attached to the current root view.
            captura_view = null;
            captura_view = view;

            // Once the layout settles with unchanged bounds, generate the silhouette a single time
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The flag makes this fire at most once per fragment instance; later layout
                    // passes, even with equal bounds, never rotate again.
                    if (!the_generatedSilhouette) {
                        // A layout pass whose bounds equal the previous ones means the view has
                        // stopped resizing, so sizes read inside captura_changeRotation are final.
                        if (left == oldLeft && right == oldRight && top == oldTop &&
                                bottom == oldBottom)
                            {
                                the_generatedSilhouette = true;
                                captura_changeRotation(5);
                            }
                    }
                }
            });

            // An empty string means resume succeeded; any other text is the message passed to
            // salirProcesoCaptura with code 13.
            String sError = captura_onResume();
            if(sError.isEmpty()){
                evoStyleScreen();
            }
            else {
                Evolutivo.sharedInstance().
                        getNavManager().salirProcesoCaptura(13,sError, true, false);
            }
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL1::onViewStateRestored ***************************");
        }
    }


    /**
     * Returns from the photo preview to live capture by resetting the same flags used at creation
     * and resuming the camera.
     */
    private void reiniciarCaptura(){
        Log.i("TAGG", "FragmentCapturarL1::reiniciarCaptura");
        captura_setGirar(true);
        captura_global.setPrevisualizandoFoto(false);
        // On failure the screen is left as it is and the process exits with code 123.
        String sError = captura_onResume();
        if(sError.isEmpty()) {
            captura_buttonRepetir.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.GONE);

            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
            String sTexto07 = captura_global.getContext().getString(R.string.msg_avatar_7);
            // captura_txtOrientativa is not assigned in this class, so the base class must have
            // set it before repeat is tapped.
            captura_txtOrientativa.setText(sTexto07);
            captura_buttonCaptura.setVisibility(View.VISIBLE);
        }
        else{
            Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123,sError, true, false);
        }
    }


    @Override
    public String theTag(){
        super.theTag();
        return TAG;
    }

    @Override
    public void extra(){
        super.extra();
        Log.i("TAGG", "FragmentCapturarL1::extra");
    }

    @Override
    public void backward(){
        super.backward();
        Log.i("TAGG", "FragmentCapturarL1::backward");
        // Sensor listening stops before leaving so no sensor callbacks reach a screen that is
        // being exited.
        captura_stopJustSensorListener();
        // Exits with code 123 and no message.
        Evolutivo.sharedInstance().
                getNavManager().salirProcesoCaptura(123,null, true, false);
    }

    @Override
    public void forward(){
        super.forward();
        Log.i("TAGG", "FragmentCapturarL1::forward");
    }

}
