/*
 * Runs one photo capture screen on top of the base capture fragment. The two onAttach overloads
 * take the navigation manager and the views of the toolbar held by MyFeet. onCreateView styles
 * that toolbar, binds the capture views, picks the overlay and sets the capture, use and retry
 * listeners. onViewCreated starts the capture through captura_onResume and calls
 * captura_changeRotation(5) once the layout is stable. The MyFeet previsualizandoFoto flag is
 * shared with the base class and switched by the buttons. When the homing-back flag is set,
 * gEvoFragmentReal is cleared and the later lifecycle methods do nothing.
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
 * This is the capture screen with identifier ID_FOTO. It configures the shared navigation
 * toolbar and wires the capture, use and retry buttons over the base capture behaviour.
 */
public class FragmentCapturarL2 extends EvoFragmentCapturar {
    // El TAG para diferenciar mensajes
    public static final String  TAG                 = "FragmentCapturarL2";
    // El identificador de esta subclase de CAPTURAR
    public static final int     ID_FOTO             = 5;

    /**
     * Starts false and is set true by the layout listener in onViewCreated. Nothing else in this
     * class resets it, so captura_changeRotation(5) runs at most once for each instance.
     */
    private boolean             the_generatedSilhouette ;

    // Los dos objetos principales de esta subclase de CAPTURAR
    public ActivityKernel       the_screenManager;

    // Los objetos auxiliares propios del ACTION BAR
    private ImageButton         the_actionbarevo_left_img;
    /**
     * Filled in onAttach, these point into the toolbar held by MyFeet rather than into this
     * fragment's layout. Every text, icon, listener and visibility set here stays on that toolbar
     * for whatever screen shows it next.
     */
    private Button              the_actionbarevo_left_txt;
    private TextView            the_actionbarevo_title_txt;
    private ImageView           the_actionbarevo_title_img;
    private ImageButton         the_actionbarevo_right0_img;
    private Button              the_actionbarevo_right0_txt;
    private ImageButton         the_actionbarevo_right_img;
    private Button              the_actionbarevo_right_txt;

    /**
     * La funcion factoria para generar el fragmento con ciertos argumentos
     * @param args  Los argumentos elegidos para crear esta instancia
     * @return  Nueva instancia ya configurada
     */
    public static FragmentCapturarL2 newInstance (Bundle args) {
        // Creacion de la instancia autoconfigurada
        Log.i("TAGG", "FragmentCapturarL2::newInstance");
        // Arguments given through setArguments are kept by the framework and handed back when the
        // fragment is recreated, so the factory attaches them before returning.
        FragmentCapturarL2 myfragment = new FragmentCapturarL2();
        myfragment.setArguments    (args);
        return myfragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // the_screenManager acts as the "already attached" marker. Both onAttach overloads can run
        // for the same attach, and only the first one to see it null wires the toolbar views.
        // Do not reset it between the two calls.
        if (the_screenManager == null) {
            Log.i("TAGG", "FragmentCapturarL2::onAttachA");
            Log.i("TAGG", "FragmentCapturarL2::onAttachA::Begin");

            // The manager is stored before the toolbar lookups because its non-null value is what
            // makes the other overload skip this block.
            this.the_screenManager = MyFeet.sharedInstance().getNavManager();
            View           bar_view = MyFeet.sharedInstance().theToolbar;

            // The casts throw ClassCastException if an id in the toolbar layout belongs to another
            // widget type. Passing null to setTransformationMethod on the text buttons removes the
            // button's default transformation, such as a theme's all-caps style, so labels show as
            // set.
            this.the_actionbarevo_left_img   =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_left_img  );
            this.the_actionbarevo_left_txt   =                   (Button) bar_view.findViewById (R.id.actionbarevo_left_txt  );
            this.the_actionbarevo_left_txt.setTransformationMethod(null);
            this.the_actionbarevo_title_txt  =                (TextView) bar_view.findViewById (R.id.actionbarevo_title_txt );
            this.the_actionbarevo_title_img  =               (ImageView) bar_view.findViewById (R.id.actionbarevo_title_img );
            this.the_actionbarevo_right0_img =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_right0_img);
            this.the_actionbarevo_right0_txt =                   (Button) bar_view.findViewById (R.id.actionbarevo_right0_txt);
            this.the_actionbarevo_right0_txt.setTransformationMethod(null);
            this.the_actionbarevo_right_img  =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_right_img );
            this.the_actionbarevo_right_txt  =                   (Button) bar_view.findViewById (R.id.actionbarevo_right_txt );
            this.the_actionbarevo_right_txt.setTransformationMethod(null);

            Log.i("TAGG", "FragmentCapturarL2::onAttachA::End");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Same block as the Activity overload. Any change to the toolbar wiring has to be made in
        // both, or the result will depend on which overload runs first.
        if (the_screenManager == null) {
            Log.i("TAGG", "FragmentCapturarL2::onAttachB");

            this.the_screenManager = MyFeet.sharedInstance().getNavManager();
            View           bar_view = MyFeet.sharedInstance().theToolbar;

            this.the_actionbarevo_left_img   =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_left_img  );
            this.the_actionbarevo_left_txt   =                   (Button) bar_view.findViewById (R.id.actionbarevo_left_txt  );
            this.the_actionbarevo_left_txt.setTransformationMethod(null);
            this.the_actionbarevo_title_txt  =                (TextView) bar_view.findViewById (R.id.actionbarevo_title_txt );
            this.the_actionbarevo_title_img  =               (ImageView) bar_view.findViewById (R.id.actionbarevo_title_img );
            this.the_actionbarevo_right0_img =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_right0_img);
            this.the_actionbarevo_right0_txt =                   (Button) bar_view.findViewById (R.id.actionbarevo_right0_txt);
            this.the_actionbarevo_right0_txt.setTransformationMethod(null);
            this.the_actionbarevo_right_img  =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_right_img );
            this.the_actionbarevo_right_txt  =                   (Button) bar_view.findViewById (R.id.actionbarevo_right_txt );
            this.the_actionbarevo_right_txt.setTransformationMethod(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAGG", "FragmentCapturarL2::onCreateView::00a");
        // The view returned by the base class is ignored, and the layout inflated below is the one
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TAGG", "FragmentCapturarL2::onCreateView::00b");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myview = inflater.inflate (R.layout.content_capturar_l2, container, false);
        Log.i("TAGG", "FragmentCapturarL2::onCreateView::00c");

        // When homing back, the layout is still inflated and returned, but nothing is bound or
        // styled. Clearing gEvoFragmentReal makes onViewCreated and onViewStateRestored skip their
        // work.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", "FragmentCapturarL2::onCreateView *********************************");

            // Relies on the toolbar fields and the_screenManager set in onAttach; if attach has
            // not run, these are null and the call throws.
            this.evoStyleBarBegin ();

            int             initialFootAbs;
            // The absolute initial foot picks the overlay below (captura_inicializar reads it
            // again for its own overlays). A value of 2 selects overlay2, and
            // any other value selects overlay5.
            initialFootAbs = MyFeet.sharedInstance().getAbsInitialFoot();
            // reiniciarCaptura repeats these two calls, so a retry starts from the same state as
            // the first capture.
            captura_setGirar                    ( true)                             ;
            // Todavia no se esta previsualizando ninguna foto
            MyFeet.sharedInstance().setPrevisualizandoFoto             ( false)                            ;

            if (null != myview) {
                captura_layout = (FrameLayout) myview.findViewById(R.id.layout);
                captura_frame_preview = (FrameLayout) myview.findViewById(R.id.surfaceView);
                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide = (ImageView) myview.findViewById(R.id.imgGuiaCamara);

                // The inclinometer is always used here, so the overlay follows the initial foot.
                if (initialFootAbs == 2) {
                    captura_cameraPreview.setImageResource(R.drawable.overlay2_gray);
                } else {
                    captura_cameraPreview.setImageResource(R.drawable.overlay5_gray);
                }
                captura_txtComprobarFoto = (TextView)myview.findViewById(R.id.txtMensajeComprobarFoto);

                captura_btnCaptura = (ImageButton)myview.findViewById(R.id.btnCaptura);
                // The capture button is disabled before anything else, so repeated taps while a
                // capture is under way cannot start a second one. The preview flag is set true
                // before the base capture call runs.
                captura_btnCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Se desactiva el boton de camara
                        captura_btnCaptura.setEnabled(false);

                        MyFeet.sharedInstance().setPrevisualizandoFoto(true);
                        captura_buttonCaptura_onClick();

                    }
                });

                captura_buttonUse = (Button)myview.findViewById(R.id.buttonUse);
                // Use hides both the use and retry buttons and clears the preview flag, then hands
                // over to the base captura_buttonUsar_onClick.
                captura_buttonUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captura_btnRepetir.setVisibility(View.GONE);
                        captura_buttonUse.setVisibility(View.GONE);
                        MyFeet.sharedInstance().setPrevisualizandoFoto(false);

                        captura_buttonUsar_onClick();

                    }
                });
                captura_buttonUse.setTransformationMethod(null);

                captura_btnRepetir = (Button)myview.findViewById(R.id.btnRepetir);
                // Retry does all of its work in reiniciarCaptura, which also handles a failed
                // restart.
                captura_btnRepetir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Styles the shared toolbar for this screen. The title is written only while its view is not
     * GONE, the home slot gets a listener and an icon or label, and the right-hand slots are
     * hidden.
     */
    private void evoStyleBarBegin () {
        Log.i("TAGG", "FragmentCapturarL2::evoStyleBarBegin");

        // Package name used by getIdentifier below to look the home icon up by name among this
        // app's drawables.
        String    namePackage = the_screenManager.getApplicationContext().getPackageName();

        String s_title = MyFeet.sharedInstance().get_title_bar_text();
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            this.the_actionbarevo_title_txt.setText(s_title);
        }

        // The toolbar is shared, so any listener left by the previous screen is replaced; home,
        // as image or as text, leaves the capture through backward().
        View.OnClickListener homeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentCapturarL2::the_actionbarevo_left::OnClickListener");
                backward();
            }
        };
        this.the_actionbarevo_left_img.setOnClickListener(homeListener);
        this.the_actionbarevo_left_txt.setOnClickListener(homeListener);

        String sImagenHome = "reveal_home_black";
        if (sImagenHome.isEmpty()) {
            this.the_actionbarevo_left_img.setVisibility(View.GONE);
            String sTextoHome = the_screenManager.getString(R.string.barbutton_item_home);
            this.the_actionbarevo_left_txt.setText(sTextoHome);
            this.the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            // getIdentifier returns 0 when no drawable has that name, which sends control to the
            // text fallback below.
            int intIdHome = the_screenManager.getResources().getIdentifier(sImagenHome, "drawable", namePackage);

            if (intIdHome > 0) {
                this.the_actionbarevo_left_txt.setVisibility(View.GONE);
                Drawable theImgHome = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), intIdHome);
                this.the_actionbarevo_left_img.setImageDrawable(theImgHome);
                // The icon follows the title letter colour, as on the other capture screens.
                this.the_actionbarevo_left_img.getDrawable().setTint(Color.parseColor(MyFeet.sharedInstance().get_title_letter_color()));
                this.the_actionbarevo_left_img.setVisibility(View.VISIBLE);
            } else {
                this.the_actionbarevo_left_img.setVisibility(View.GONE);
                String sTextoHome = the_screenManager.getString(R.string.barbutton_item_home);
                this.the_actionbarevo_left_txt.setText(sTextoHome);
                this.the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // The images are INVISIBLE, so they keep their space in the bar, while the text buttons
        // are GONE and take none.
        this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right0_txt.setVisibility(View.GONE);
        this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    /**
     * Called only after captura_onResume reports no error; it just logs.
     */
    private void evoStyleScreen () {
        Log.i("TAGG", "FragmentCapturarL2::evoStyleScreen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL2::onViewCreated **********************************");

            // The "Saved" entry, if present, is only logged and has no effect on the capture.
            if ((savedInstanceState != null) && (savedInstanceState.containsKey("Saved"))) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }

            // The root view is stored in captura_view for the base capture code.
            captura_view  = null;
            captura_view = view;
            // The listener fires on every layout pass and is never removed; the flag turns every
            // later call into a no-op. Example: a first pass from 0,0,0,0 to 0,0,1080,1920 has
            // changed bounds and is skipped, and the next pass with the same 1080 by 1920 bounds
            // runs the rotation.
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // La silueta se genera una sola vez, cuando el layout ya no cambia
                    if (!the_generatedSilhouette) {
                        if ((left == oldLeft) && (right == oldRight) && (top == oldTop) && (bottom == oldBottom)) {
                            the_generatedSilhouette = true;
                            captura_changeRotation(5);
                        }
                    }
                }
            });

            // An empty result means the capture resumed. Any other text is an error message passed
            // to salirProcesoCaptura with code 13, which leaves the capture process.
            String sError = captura_onResume();
            if (sError.isEmpty()) {
                this.evoStyleScreen();
            } else {
                MyFeet.sharedInstance().getNavManager().salirProcesoCaptura(13, sError, true, false, 0);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Apart from the base call, this only logs, and only for a real fragment.
        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL2::onViewStateRestored ***************************");

        }
    }

    /**
     * Returns the screen to its pre-capture state. It clears the preview flag and resumes capture,
     * then hides the use and retry buttons and the check message and shows the capture button
     * again. If the resume fails, it exits with code 123 and the error text. The message is made
     * INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void reiniciarCaptura() {
        Log.i("TAGG", "FragmentCapturarL2::reiniciarCaptura");

        captura_setGirar               ( true)                         ;
        // Se deja de previsualizar la foto
        MyFeet.sharedInstance().setPrevisualizandoFoto             ( false)                        ;

        String sError = captura_onResume();

        if (sError.isEmpty()) {
            captura_btnRepetir.setVisibility(View.GONE);
            captura_buttonUse.setVisibility(View.GONE);
            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);

            captura_btnCaptura.setVisibility(View.VISIBLE);
        } else {
            MyFeet.sharedInstance().getNavManager().salirProcesoCaptura(123, sError, true, false, 0);
        }
    }

    @Override
    public String theTag() {
        // The base value is discarded; callers always get this subclass's TAG.
        super.theTag();
        return TAG;
    }

    @Override
    public void extra() {
        super.extra();
        Log.i ("TAGG", "FragmentCapturarL2::extra");
    }

    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "FragmentCapturarL2::superOnResume");
        // Another screen may have changed the shared toolbar while this one was hidden.
        this.evoStyleBarBegin ();
    }

    @Override
    public void backward() {
        // The base step runs first, then captura_onPauseLite, then the exit. salirProcesoCaptura
        // gets code 123 with a null message here, while the error paths pass the error text.
        super.backward();
        Log.i("TAGG", "FragmentCapturarL2::backward");

        captura_onPauseLite();
        MyFeet.sharedInstance().getNavManager().salirProcesoCaptura(123, null, true, false, 0);
    }

    @Override
    public void forward() {
        // Adds only a log line to the base behaviour.
        super.forward();
        Log.i("TAGG", "FragmentCapturarL2::forward");
    }
}
