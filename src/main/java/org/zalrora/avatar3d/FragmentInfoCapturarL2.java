/*
 * Shows one step of an instruction screen: an image and an HTML text taken from carousels held by
 * the shared Evolutivo singleton. onAttach caches the application object, navigation manager and
 * custom action bar view once per instance. onCreateView then styles the bar, binds the image and
 * web views and loads the carousels, resetting the shared ind_paf_afi2 index to 0. onViewCreated
 * draws the entry at that index. While Evolutivo's flag_homingBack is set, onCreateView clears
 * gEvoFragmentReal, which skips the styling and the refresh, so only the bare layout is returned.
 * Back actions go to the home screen and forward actions call gofromInfoCapturarL2.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class FragmentInfoCapturarL2 extends EvoFragmentInformar {

    public final static String TAG = "FragmentInfoCapturarL2";
    /**
     * Constant true, so every B_FLAG guard below runs; it is also passed as the second argument
     * when the HTML text is shown.
     */
    private final boolean B_FLAG = true;

    /**
     * Root of the inflated layout; null until onCreateView, and checked in onViewCreated before
     * any refresh.
     */
    private View the_myview = null;
    private ActionBar the_actionBar = null;
    /**
     * Set in onAttach from Evolutivo; refrescarDatos asks it for the window manager to measure the
     * display, so the refresh depends on attach having run first.
     */
    public EvoNavigation the_screenManager = null;

    /**
     * Stores the caller's bundle as the fragment arguments; this class never reads them back.
     */
    public static FragmentInfoCapturarL2 newInstance(Bundle arguments) {
        FragmentInfoCapturarL2 myfragment = new FragmentInfoCapturarL2();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step A - onAttach
    //------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (B_FLAG) {
            // The null check makes the setup run once per instance, even if both onAttach
            // overloads are called for the same attach. informa_bar_view is filled in before
            // informa_assign_actionbarevo is called.
            if (informa_the_global == null) {
                Log.i("TAGG", TAG + "::onAttachA");
                informa_the_global = (GlobalData) context.getApplication();
                the_screenManager = Evolutivo.sharedInstance().getNavManager();
                the_actionBar = the_screenManager.getNavActionBar();
                informa_bar_view = the_actionBar.getCustomView();
                informa_assign_actionbarevo();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (B_FLAG) {
            // Same setup as the Activity overload, but GlobalData comes from
            // getApplicationContext(); whichever overload runs first does the work.
            if (informa_the_global == null) {
                Log.i("TAGG", TAG + "::onAttachB");
                informa_the_global = (GlobalData) context.getApplicationContext();
                the_screenManager = Evolutivo.sharedInstance().getNavManager();
                the_actionBar = the_screenManager.getNavActionBar();
                informa_bar_view = the_actionBar.getCustomView();
                informa_assign_actionbarevo();
            }
        }
    }
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step C - onCreateView
    //------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated on every call, even when the homing-back branch skips the rest, so a view is
        // still returned.
        this.the_myview = inflater.inflate(R.layout.activity_info_capturar_l2, container, false);
        if (B_FLAG) {
            // While Evolutivo is homing back, clearing gEvoFragmentReal makes onViewCreated and
            // onViewStateRestored skip their work, so the screen is neither styled nor filled.
            if (Evolutivo.sharedInstance().flag_homingBack) {
                gEvoFragmentReal = false;
            } else {
                Log.i("TAGG", TAG + "::onCreateView");
                evoStyleBarBegin();
                if (this.the_myview != null) {
                    informa_imageInstr = (ImageView) this.the_myview.findViewById(R.id.imageInstr);
                    informa_webViewInstr = (WebView) this.the_myview.findViewById(R.id.webViewInstr);
                    // The views are bound before cargarDatos so the later refresh has targets;
                    // evoStyleScreen only logs.
                    cargarDatos();
                    evoStyleScreen();
                }
            }
        }
        return this.the_myview;
    }

    private void evoStyleBarBegin() {
        Log.i("TAGG", TAG + "::evoStyleBarBegin");

        // Prepara el titulo
        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        // The title is written only when the title view is not GONE; a GONE title keeps whatever
        // text it had.
        if (informa_actionbarevo_title_txt.getVisibility() != View.GONE)
        {
            informa_actionbarevo_title_txt.setText(s_title);
        }

        // Prepara el lado izquierdo
        informa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_left_txt.setVisibility(View.GONE);

        // Prepara el lado derecho 0 -- no importa
        informa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right0_txt.setVisibility(View.GONE);

        // Prepara el lado derecho
        informa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right_txt.setVisibility(View.GONE);

        // Obtiene el nombre del icono de HOME
        String s_nombreIconoHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        // An empty icon name means no drawable is configured, so the localized home string is
        // shown instead of an image.
        if (s_nombreIconoHome.isEmpty()) {
            // usa el texto como HOME
            informa_actionbarevo_left_img.setVisibility(View.GONE);
            String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
            informa_actionbarevo_left_txt.setText(textoIconoHome);
            informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            // hace un intento por usar el drawable
            String namePackage = informa_the_global.getPackageName();
            // getIdentifier returns 0 when no drawable of that name exists in the package. That
            // case takes the same text fallback, so a misspelled icon name yields 0 and shows the
            // home text.
            int intId = informa_the_global.getResources().getIdentifier(s_nombreIconoHome, "drawable", namePackage);
            if (intId > 0) {
                // puede usar el drawable
                Drawable drawableIconoHome = ContextCompat.getDrawable(informa_the_global.getContext(), intId);
                informa_actionbarevo_left_img.setImageDrawable(drawableIconoHome);
                informa_actionbarevo_left_img.setVisibility(View.VISIBLE);
            } else {
                // usa el texto como HOME
                informa_actionbarevo_left_img.setVisibility(View.GONE);
                String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
                informa_actionbarevo_left_txt.setText(textoIconoHome);
                informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // The right slot ends visible with the forward icon, which matches forward() below.
        Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
        informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
        informa_actionbarevo_right_img.setVisibility(View.VISIBLE);
    }

    private void evoStyleScreen() {
        Log.i("TAGG", TAG + "::evoStyleScreen");
    }

    private void cargarDatos() {
        Log.i("TAGG", TAG + "::cargarDatos");
        // Resetting the shared index to 0 before loading makes each newly created view start at
        // the first carousel entry; refrescarDatos reads this index.
        Evolutivo.sharedInstance().ind_paf_afi2=0;
        Evolutivo.sharedInstance().afi2_load_carrusel_imagenes();
        Evolutivo.sharedInstance().afi2_load_carrusel_htmls();
    }
    // POST: Termina de cargar los datos que fueron requeridos.
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step D - onViewCreated
    //------------------------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (B_FLAG) {
            if (gEvoFragmentReal) {
                Log.i("TAGG", TAG + "::onViewCreated");

                // The saved state is only logged; nothing is restored from it.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey("Saved")) {
                        Object objSaved = savedInstanceState.get("Saved");
                        Log.i("TAGG", "objSaved = " + objSaved);
                    }
                }

                // Refreshes only when attach set the application object and onCreateView produced
                // a view.
                if (informa_the_global != null) {
                    if (the_myview != null) {
                        refrescarDatos();
                    }
                }
            }
        }
    }

    private void refrescarDatos() {
        Log.i("TAGG", TAG + "::refrescarDatos");

        // Read once, so the image and its HTML text come from the same position. Right after
        // cargarDatos it is 0, so the first image and the first text are shown.
        final int indice = Evolutivo.sharedInstance().ind_paf_afi2;

        // Mostrar la imagen
        if (Evolutivo.sharedInstance().paf_size_carrusel_imagenes()>0) {
            Display display = the_screenManager.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            Log.i("TAGG", TAG + "::refrescarDatos::before_refrescaDatoImagenEnIndice");
            // The display size in pixels is passed to the base image routine, and its boolean
            // result gates the text.
            boolean b_okImg = informa_refrescaDatoImagenEnIndice(indice, size);
            Log.i("TAGG", TAG + "::refrescarDatos::after_refrescaDatoImagenEnIndice");
            if (b_okImg) {

                // Mostrar la instruccion de texto (html)
                if (Evolutivo.sharedInstance().paf_size_carrusel_htmls()>0) {
                    Log.i("TAGG", TAG + "::refrescarDatos::before_refrescarDatoTextoEnIndice");
                    informa_refrescarDatoTextoEnIndice(indice, B_FLAG);
                    Log.i("TAGG", TAG + "::refrescarDatos::after_refrescarDatoTextoEnIndice");
                }

            }
        }
    }
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step E - onViewStateRestored
    //------------------------------------------------------------------------------------------
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (B_FLAG) {
            if (gEvoFragmentReal) {
                // Only logs, and only for a real fragment.
                Log.i("TAGG", TAG + "::onViewStateRestored");
            }
        }
    }
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Funciones Comunes (Evolutivo)
    //------------------------------------------------------------------------------------------

    @Override
    public String theTag() {
        // The base result is discarded; this class always reports its own TAG.
        super.theTag();
        return FragmentInfoCapturarL2.TAG;
    }

    // Acciones no-estandard
    @Override
    public void extra() {
        // Only logs; this screen adds no extra action.
        super.extra();
        Log.i("TAGG", TAG + "::extra");
    }

    @Override
    public void backward() {
        super.backward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::backward");
            // backward and swipeBackward both go to the home screen instead of the previous one.
            Evolutivo.sharedInstance().getNavManager().navigationHome();
        }
    }

    @Override
    public void forward() {
        super.forward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::forward");
            // forward and swipeForward share this navigation call.
            Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL2();
        }
    }

    @Override
    public void swipeBackward() {
        super.swipeBackward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::swipeBackward");
            Evolutivo.sharedInstance().getNavManager().navigationHome();
        }
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::swipeForward");
            Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL2();
        }
    }

    //------------------------------------------------------------------------------------------
}
