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
 * This is the capture screen with identifier ID_FOTO. It configures the shared navigation action
 * bar and wires the capture, use and retry buttons over the base capture behaviour.
 */
public class FragmentCapturarL2 extends EvoFragmentCapturar {
    // El TAG para diferenciar mensajes
    public static final String  TAG                 = "FragmentCapturarL2";
    // El identificador de esta subclase de CAPTURAR
    public static final int     ID_FOTO             = 5;

    /**
     * This stays false until the first settled layout pass generates the silhouette.
     */
    private boolean             the_generatedSilhouette ;

    // Los dos objetos principales de esta subclase de CAPTURAR
    public EvoNavigation        the_screenManager;
    private ActionBar               the_actionBar;

    // Los objetos auxiliares propios del ACTION BAR
    private ImageButton         the_actionbarevo_left_img;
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
        FragmentCapturarL2 myfragment = new FragmentCapturarL2();
        myfragment.setArguments    (args);
        return myfragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // captura_global acts as the "already attached" marker. Both onAttach overloads can run
        // for the same attach, and only the first one to see it null wires the action bar views.
        // Do not reset it between the two calls.
        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarL2::onAttachA");
            Log.i("TAGG", "FragmentCapturarL2::onAttachA::Begin");

            // Here the application comes from the Activity. The Context overload below takes it
            // from getApplicationContext(). Both casts assume the application class is GlobalData
            // and throw ClassCastException otherwise.
            captura_global = (GlobalData)context.getApplication();

            this.the_screenManager = Evolutivo.sharedInstance().getNavManager();
            this.the_actionBar = this.the_screenManager.getNavActionBar();
            View           bar_view = this.the_actionBar.getCustomView();

            this.the_actionbarevo_left_img   =              (ImageButton) bar_view.findViewById (R.id.actionbarevo_left_img  );
            this.the_actionbarevo_left_txt   =                   (Button) bar_view.findViewById (R.id.actionbarevo_left_txt  );
            // Passing a null transformation method removes the button's default all-caps style, so
            // the text appears exactly as set.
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

        // This mirrors the Activity overload. Keep the two bodies identical, because whichever
        // runs first is the only one that takes effect.
        if (captura_global == null) {
            Log.i("TAGG", "FragmentCapturarL2::onAttachB");

            captura_global = (GlobalData)context.getApplicationContext();

            this.the_screenManager = Evolutivo.sharedInstance().getNavManager();
            this.the_actionBar = this.the_screenManager.getNavActionBar();
            View           bar_view = this.the_actionBar.getCustomView();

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
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TAGG", "FragmentCapturarL2::onCreateView::00b");
        View myview = inflater.inflate (R.layout.activity_capturar_l2, container, false);
        Log.i("TAGG", "FragmentCapturarL2::onCreateView::00c");

        // When navigation is homing back, the fragment is marked as not real. onViewCreated and
        // onViewStateRestored then skip all capture setup, and the returned view gets no
        // listeners.
        if (Evolutivo.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", "FragmentCapturarL2::onCreateView *********************************");

            this.evoStyleBarBegin ();

            int             initialFootAbs;
            // The absolute initial foot is read before captura_inicializar, because it is both
            // passed there and used below to pick the overlay. A value of 2 selects overlay2, and
            // any other value selects overlay5.
            initialFootAbs = captura_global.getAbsInitialFoot();
            captura_setGirar                    ( true)                             ;
            // Todavia no se esta previsualizando ninguna foto
            captura_global.setPrevisualizandoFoto             ( false)                            ;

            captura_inicializar(ID_FOTO, initialFootAbs);

            if (null != myview) {
                captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
                captura_cameraGuide = (ImageView) myview.findViewById(R.id.imgGuiaCamara);

                if (Evolutivo.sharedInstance().flagkInclinometro()) {
                    if (initialFootAbs == 2) {
                        captura_cameraPreview.setImageResource(R.drawable.overlay2_gray);
                    } else {
                        captura_cameraPreview.setImageResource(R.drawable.overlay5_gray);
                    }
                } else {
                    // The value 4 is View.INVISIBLE. The guide keeps its layout space without an
                    // inclinometer, so the screen geometry stays the same.
                    captura_cameraGuide.setVisibility(4);
                }
                captura_txtComprobarFoto = (TextView)myview.findViewById(R.id.txtMensajeComprobarFoto);

                captura_buttonCaptura = (ImageButton)myview.findViewById(R.id.btnCaptura);
                captura_buttonCaptura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Se desactiva el boton de camara
                        captura_buttonCaptura.setEnabled(false);

                        Context l_viewContext = v.getContext();
                        // The preview flag is raised before the capture call, so that code running
                        // during the capture already sees the preview state.
                        captura_global.setPrevisualizandoFoto(true);
                        captura_buttonCaptura_onClick(l_viewContext);

                    }
                });

                captura_buttonUsar = (Button)myview.findViewById(R.id.buttonUse);
                captura_buttonUsar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both choice buttons are hidden before sending, so the photo cannot be
                        // sent twice or retried while it is being sent.
                        captura_buttonRepetir.setVisibility(View.GONE);
                        captura_buttonUsar.setVisibility(View.GONE);

                        captura_sendPhoto(captura_global.getContext());

                    }
                });
                captura_buttonUsar.setTransformationMethod(null);

                captura_buttonRepetir = (Button)myview.findViewById(R.id.btnRepetir);
                captura_buttonRepetir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reiniciarCaptura();
                    }
                });
                captura_buttonRepetir.setTransformationMethod(null);

                captura_waiting = (RelativeLayout)myview.findViewById(R.id.relativeThreeButtons);
            }
        }
        return myview;
    }

    private void evoStyleBarBegin () {
        Log.i("TAGG", "FragmentCapturarL2::evoStyleBarBegin");

        String    namePackage = captura_global.getContext().getPackageName();

        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        // The title is only written when its view is not GONE, so a bar configured to hide the
        // title keeps it hidden.
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            this.the_actionbarevo_title_txt.setText(s_title);
        }

        String sImagenHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        // An empty icon name, or a name with no matching drawable (getIdentifier returns 0), both
        // fall back to the localized home text. Exactly one of the image or the text is left
        // visible.
        if (sImagenHome.isEmpty()) {
            this.the_actionbarevo_left_img.setVisibility(View.GONE);
            String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
            this.the_actionbarevo_left_txt.setText(sTextoHome);
            this.the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            int intIdHome = captura_global.getResources().getIdentifier(sImagenHome, "drawable", namePackage);

            if (intIdHome > 0) {
                this.the_actionbarevo_left_txt.setVisibility(View.GONE);
                Drawable theImgHome = ContextCompat.getDrawable(captura_global.getContext(), intIdHome);
                this.the_actionbarevo_left_img.setImageDrawable(theImgHome);
                this.the_actionbarevo_left_img.setVisibility(View.VISIBLE);
            } else {
                this.the_actionbarevo_left_img.setVisibility(View.GONE);
                String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
                this.the_actionbarevo_left_txt.setText(sTextoHome);
                this.the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // The right-hand image buttons are set INVISIBLE rather than GONE, so they still reserve
        // their space and the title stays where the layout placed it. Their text buttons are
        // removed completely.
        this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right0_txt.setVisibility(View.GONE);
        this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        this.the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    private void evoStyleScreen () {
        Log.i("TAGG", "FragmentCapturarL2::evoStyleScreen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL2::onViewCreated **********************************");

            // The saved value is only logged and never restored into the fragment's state.
            if ((savedInstanceState != null) && (savedInstanceState.containsKey("Saved"))) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }

            // The view reference is replaced on every creation, so the base class always works
            // with the current view hierarchy.
            captura_view  = null;
            captura_view = view;
            captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // La silueta se genera una sola vez, cuando el layout ya no cambia
                    if (!the_generatedSilhouette) {
                        // The listener fires on every layout pass; only a pass whose bounds match
                        // the previous ones counts as settled, so the silhouette is generated
                        // once, after sizes stop changing, and never again for this fragment.
                        if ((left == oldLeft) && (right == oldRight) && (top == oldTop) && (bottom == oldBottom)) {
                            // The flag is set before the rotation call so that a layout pass
                            // triggered by that call cannot start a second generation.
                            the_generatedSilhouette = true;
                            // The argument 5 matches ID_FOTO, the identifier this subclass passes
                            // to captura_inicializar.
                            captura_changeRotation(5);
                        }
                    }
                }
            });

            // An empty string means the capture resumed correctly. Any other text is an error
            // message, and the capture process is exited with code 13.
            String sError = captura_onResume();
            if (sError.isEmpty()) {
                this.evoStyleScreen();
            } else {
                Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(13, sError, true, false);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (gEvoFragmentReal) {
            Log.i("TAGG", "FragmentCapturarL2::onViewStateRestored ***************************");

        }
    }

    private void reiniciarCaptura() {
        Log.i("TAGG", "FragmentCapturarL2::reiniciarCaptura");

        captura_setGirar               ( true)                         ;
        // Se deja de previsualizar la foto
        captura_global.setPrevisualizandoFoto             ( false)                        ;

        // This restarts the camera the same way onViewCreated does. If it fails, the process is
        // exited with code 123 and the UI is left unchanged.
        String sError = captura_onResume();

        if (sError.isEmpty()) {
            captura_buttonRepetir.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.GONE);
            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);

            String sTexto07 = captura_global.getContext().getString(R.string.msg_avatar_7);
            // The guidance text is set back to the first capture instruction for another attempt.
            captura_txtOrientativa.setText(sTexto07);

            captura_buttonCaptura.setVisibility(View.VISIBLE);
        } else {
            Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, sError, true, false);
        }
    }

    @Override
    public String theTag() {
        // The parent's result is ignored. This subclass always reports its own TAG.
        super.theTag();
        return TAG;
    }

    @Override
    public void extra() {
        super.extra();
        Log.i ("TAGG", "FragmentCapturarL2::extra");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentCapturarL2::backward");

        // Only the sensor listener is stopped before leaving. The exit passes a null message
        // because this is the user's own back action, not an error.
        captura_stopJustSensorListener();
        Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, null, true, false);
    }

    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "FragmentCapturarL2::forward");
    }
}
