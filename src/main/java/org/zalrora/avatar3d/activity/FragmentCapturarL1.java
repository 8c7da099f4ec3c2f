/*
 * Runs one step of a photo capture flow on top of EvoFragmentCapturar. On attach it caches the
 * navigation manager and the shared toolbar's buttons from the MyFeet singleton. onCreateView
 * restyles that toolbar, binds the preview, guide and button views into inherited captura_*
 * fields, then calls captura_inicializar. onViewCreated starts the capture with captura_onResume
 * and triggers silhouette generation once the layout settles. The capture, use and repeat buttons
 * switch between shooting and review while keeping MyFeet's previewing flag in step. Errors and
 * the home button leave the flow through salirProcesoCaptura.
 */
package org.zalrora.avatar3d.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

/**
 * Capture screen for one photo step: wires the shared toolbar, the preview overlay and
 * the capture, use and repeat buttons onto state held by EvoFragmentCapturar.
 */
public class FragmentCapturarL1 extends EvoFragmentCapturar{
    /**
     * Value returned by theTag().
     */
    public static final String TAG = "FragmentCapturarL1";

    /**
     * Step id handed to captura_inicializar in onCreateView.
     */
    public static final int ID_FOTO = 4;

    /**
     * Set by the layout listener in onViewCreated so captura_changeRotation(5) runs at most once
     * per instance; nothing in this class resets it, including reiniciarCaptura.
     */
    private boolean the_generatedSilhouette;

    /**
     * Arguments go through setArguments, so the platform hands them back when it recreates the
     * fragment.
     */
    public static FragmentCapturarL1 newInstance(Bundle arguments){
        Log.i("TAGG", "FragmentCapturarL1::newInstance");
        FragmentCapturarL1 myfragment = new FragmentCapturarL1();
        myfragment.setArguments(arguments);
        return myfragment;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Both onAttach overloads can run for the same attach on some platform levels; the null
        // check on the_screenManager keeps the toolbar lookup to a single pass.
        if (the_screenManager == null) {
            Log.i("TAGG", "FragmentCapturarL1::onAttachA");
            // the_screenManager doubles as the "already set up" marker; nothing in this class
            // clears it, so a later attach keeps the toolbar views found the first time.
            the_screenManager = MyFeet.sharedInstance().getNavManager();
            // The shared toolbar must hold every actionbarevo_* id below; a missing text button makes
            // the setTransformationMethod call throw NullPointerException.
            View bar_view = MyFeet.sharedInstance().theToolbar;
            the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            // A null transformation method drops the button's default all-caps transform, so
            // labels show exactly as set.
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
        if (the_screenManager == null) {
            Log.i("TAGG", "FragmentCapturarL1::onAttachB");
            the_screenManager = MyFeet.sharedInstance().getNavManager();
            View bar_view = MyFeet.sharedInstance().theToolbar;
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


    /**
     * These views belong to MyFeet.theToolbar, not to this fragment's layout, and evoStyleBarBegin
     * restyles them on create and in superOnResume.
     */
    public ActivityKernel the_screenManager;
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;




    /**
     * On the homing-back path the inflated view is still returned, but nothing is bound and
     * gEvoFragmentReal is cleared, so onViewCreated and onViewStateRestored skip their work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00a");
        super.onCreateView(inflater, container, savedInstanceState);

        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00b");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myview = inflater.inflate(R.layout.content_capturar_l1, container, false);

        Log.i("TAGG", "FragmentCapturarL1::onCreateView::00c");

        if (MyFeet.sharedInstance().flag_homingBack)
            gEvoFragmentReal = false;
        else {
            Log.i("TAGG", "FragmentCapturarL1::onCreateView *********************************");

            // Needs the toolbar fields and the_screenManager set in onAttach; evoStyleBarBegin
            // dereferences them without checks.
            evoStyleBarBegin();

            // Only the value 2 selects overlay1_gray below; every other value, including 1 or 3,
            // gets overlay4_gray.
            int initialFootAbs = MyFeet.sharedInstance().getAbsInitialFoot();

            // Puts the inherited capture into shooting state before any view is bound;
            // reiniciarCaptura repeats the same pair of calls.
            captura_setGirar(true);
            MyFeet.sharedInstance().setPrevisualizandoFoto(false);

            if (myview != null) {
                captura_layout = (FrameLayout) myview.findViewById(R.id.layout);
                captura_frame_preview = (FrameLayout) myview.findViewById(R.id.surfaceView);
                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide   = (ImageView) myview.findViewById(R.id.imgGuiaCamara);
                // The inclinometer is always used here, so the overlay follows the initial foot.
                if (initialFootAbs == 2) {
                    captura_cameraPreview.setImageResource(R.drawable.overlay1_gray);
                } else {
                    captura_cameraPreview.setImageResource(R.drawable.overlay4_gray);
                }


                captura_txtComprobarFoto        = (TextView) myview.findViewById(R.id.txtMensajeComprobarFoto);
                captura_btnCaptura           = (ImageButton) myview.findViewById(R.id.btnCaptura);
                captura_btnCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // Disabling the button first blocks further taps while the shot is
                        // handled, and the previewing flag is raised before the base handler runs.
                        captura_btnCaptura.setEnabled(false);
                        MyFeet.sharedInstance().setPrevisualizandoFoto(true);
                        captura_buttonCaptura_onClick();
                    }
                });

                captura_buttonUse              = (Button) myview.findViewById(R.id.buttonUse);
                captura_buttonUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both review buttons are hidden and previewing is cleared before
                        // captura_buttonUsar_onClick takes over, so the review state is gone
                        // whatever that call does next.
                        captura_btnRepetir.setVisibility(View.GONE);
                        captura_buttonUse.setVisibility(View.GONE);
                        MyFeet.sharedInstance().setPrevisualizandoFoto(false);
                        captura_buttonUsar_onClick();
                    }
                });
                captura_buttonUse.setTransformationMethod(null);

                captura_btnRepetir           = (Button) myview.findViewById(R.id.btnRepetir);
                captura_btnRepetir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeat discards the shot and returns to shooting state through the same
                        // captura_onResume path used at start.
                        reiniciarCaptura();
                    }
                });
                captura_btnRepetir.setTransformationMethod(null);

                // captura_inicializar puts the overlays on the views bound above, so it runs
                // after them.
                captura_inicializar(ID_FOTO);
            }
        }
        return myview;
    }


    /**
     * Restyles the shared toolbar for this screen: title text, a home button shown as a tinted
     * icon or as a text label, and both right-hand slots hidden.
     */
    private void evoStyleBarBegin(){
        Log.i("TAGG", "FragmentCapturarL1::evoStyleBarBegin");
        String namePackage = the_screenManager.getApplicationContext().getPackageName();
        String s_title = MyFeet.sharedInstance().get_title_bar_text();
        // A title view that another screen set to GONE keeps its old text.
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE)
            the_actionbarevo_title_txt.setText(s_title);

        // The toolbar is shared, so any listener left by the previous screen is replaced; home,
        // as image or as text, leaves the capture through backward().
        View.OnClickListener homeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentCapturarL1::the_actionbarevo_left::OnClickListener");
                backward();
            }
        };
        the_actionbarevo_left_img.setOnClickListener(homeListener);
        the_actionbarevo_left_txt.setOnClickListener(homeListener);

        String sImagenHome = "reveal_home_black";
        if ( sImagenHome.isEmpty() ){
            the_actionbarevo_left_img.setVisibility(View.GONE);
            String sTextoHome = the_screenManager.getString(R.string.barbutton_item_home);
            the_actionbarevo_left_txt.setText(sTextoHome);
            the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        }
        else {
            // getIdentifier returns 0 when the package has no drawable of that name; in that case
            // the else branch falls back to the localized text label, just as an empty image name
            // would.
            int intIdHome = the_screenManager.getResources().getIdentifier(sImagenHome, "drawable",namePackage);
            if(intIdHome > 0){
                the_actionbarevo_left_txt.setVisibility(View.GONE);
                Drawable theImgHome = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), intIdHome);
                the_actionbarevo_left_img.setImageDrawable(theImgHome);
                // The icon follows the title letter colour, as on the other capture screens.
                the_actionbarevo_left_img.getDrawable().setTint(Color.parseColor(MyFeet.sharedInstance().get_title_letter_color()));
                the_actionbarevo_left_img.setVisibility(View.VISIBLE);
            }
            else{
                the_actionbarevo_left_img.setVisibility(View.GONE);
                String sTextoHome = the_screenManager.getString(R.string.barbutton_item_home);
                the_actionbarevo_left_txt.setText(sTextoHome);
                the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // INVISIBLE image slots keep their space in the toolbar layout, while the GONE text slots
        // take none.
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

            captura_view = null;
            captura_view = view;

            // Once the layout settles with unchanged bounds, generate the silhouette a single time
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!the_generatedSilhouette) {
                        // The first pass usually differs, for example old bounds 0,0,0,0 against
                        // new 0,0,1080,1920, so nothing happens; the next pass with identical
                        // bounds generates the silhouette.
                        if (left == oldLeft && right == oldRight && top == oldTop &&
                                bottom == oldBottom)
                            {
                                the_generatedSilhouette = true;
                                captura_changeRotation(5);
                            }
                    }
                }
            });

            // captura_onResume must return a non-null string; empty means success, anything else
            // is the message passed to salirProcesoCaptura with code 13.
            String sError = captura_onResume();
            if(sError.isEmpty()){
                evoStyleScreen();
            }
            else {
                MyFeet.sharedInstance().
                        getNavManager().salirProcesoCaptura(13,sError, true, false, 0);
            }
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only logs; no view state is restored here.
        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL1::onViewStateRestored ***************************");
        }
    }


    /**
     * Resets to shooting state; on success the review buttons are removed, the check message
     * becomes INVISIBLE so it keeps its space, and the capture button shows again, while an error
     * leaves through salirProcesoCaptura with code 123.
     */
    private void reiniciarCaptura(){
        Log.i("TAGG", "FragmentCapturarL1::reiniciarCaptura");
        captura_setGirar(true);
        MyFeet.sharedInstance().setPrevisualizandoFoto(false);
        String sError = captura_onResume();
        if(sError.isEmpty()) {
            captura_btnRepetir.setVisibility(View.GONE);
            captura_buttonUse.setVisibility(View.GONE);

            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
            captura_btnCaptura.setVisibility(View.VISIBLE);
        }
        else{
            MyFeet.sharedInstance().getNavManager().salirProcesoCaptura(123,sError, true, false, 0);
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

    // Overrides
    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "FragmentCapturarL1::superOnResume");
        // Another screen may have changed the shared toolbar while this one was hidden.
        evoStyleBarBegin();
    }

    @Override
    public void backward(){
        super.backward();
        Log.i("TAGG", "FragmentCapturarL1::backward");
        captura_onPauseLite();
        MyFeet.sharedInstance().
                getNavManager().salirProcesoCaptura(123,null, true, false, 0);
    }

    @Override
    public void forward(){
        super.forward();
        Log.i("TAGG", "FragmentCapturarL1::forward");
    }

}
