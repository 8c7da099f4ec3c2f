/*
 * Shows one step of an instruction screen: an image and an HTML text taken from carousels that the
 * shared Evolutivo singleton loads into its afi3 slots. onAttach caches the application object,
 * navigation manager and action bar custom view once. onCreateView styles the bar, binds the image
 * and web views, resets ind_paf_afi3 to 0 and loads the carousels. onViewCreated then draws the
 * entry at that index. While Evolutivo's flag_homingBack is set, gEvoFragmentReal is cleared and
 * both steps are skipped. Back actions lead home and forward actions call gofromInfoCapturarL3.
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

public class FragmentInfoCapturarL3 extends EvoFragmentInformar {

    public final static String TAG = "FragmentInfoCapturarL3";
    /**
     * Constant true: the guards below always pass, and true is handed to the text routine in
     * refrescarDatos.
     */
    private final boolean B_FLAG = true;

    /**
     * Inflated root view; null before onCreateView, and tested before refreshing.
     */
    private View the_myview = null;
    private ActionBar the_actionBar = null;
    /**
     * Navigation manager from Evolutivo, used for the action bar at attach time and for the
     * display size in refrescarDatos.
     */
    public EvoNavigation the_screenManager = null;

    /**
     * Only attaches the given bundle as arguments; no argument is read here.
     */
    public static FragmentInfoCapturarL3 newInstance(Bundle arguments) {
        FragmentInfoCapturarL3 myfragment = new FragmentInfoCapturarL3();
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
            // Guarding on informa_the_global keeps the setup to a single run even when both attach
            // overloads are called. The custom view is stored before informa_assign_actionbarevo
            // runs.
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
            // Mirrors the Activity overload, casting getApplicationContext() to GlobalData.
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
        // Inflation happens before the homing-back check, so a view is returned on both branches.
        this.the_myview = inflater.inflate(R.layout.activity_info_capturar_l3, container, false);
        if (B_FLAG) {
            // Homing back clears gEvoFragmentReal, so the later lifecycle steps do nothing and no
            // data is loaded.
            if (Evolutivo.sharedInstance().flag_homingBack) {
                gEvoFragmentReal = false;
            } else {
                Log.i("TAGG", TAG + "::onCreateView");
                evoStyleBarBegin();
                if (this.the_myview != null) {
                    informa_imageInstr = (ImageView) this.the_myview.findViewById(R.id.imageInstr);
                    informa_webViewInstr = (WebView) this.the_myview.findViewById(R.id.webViewInstr);
                    // cargarDatos runs after the views are found, and evoStyleScreen does nothing
                    // but log.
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
        // A GONE title view is left untouched; otherwise it gets the app title.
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
        // No icon name configured: the home text from resources is used.
        if (s_nombreIconoHome.isEmpty()) {
            // usa el texto como HOME
            informa_actionbarevo_left_img.setVisibility(View.GONE);
            String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
            informa_actionbarevo_left_txt.setText(textoIconoHome);
            informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            // hace un intento por usar el drawable
            String namePackage = informa_the_global.getPackageName();
            // A resource id of 0 means no drawable matched the name, which also falls back to the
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

        // The forward icon is shown unconditionally, pairing with forward() and swipeForward().
        Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
        informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
        informa_actionbarevo_right_img.setVisibility(View.VISIBLE);
    }

    private void evoStyleScreen() {
        Log.i("TAGG", TAG + "::evoStyleScreen");
    }

    private void cargarDatos() {
        Log.i("TAGG", TAG + "::cargarDatos");
        // Starting the shared index at 0 means a fresh view shows the first carousel item; it is
        // set before the loaders run.
        Evolutivo.sharedInstance().ind_paf_afi3=0;
        Evolutivo.sharedInstance().afi3_load_carrusel_imagenes();
        Evolutivo.sharedInstance().afi3_load_carrusel_htmls();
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

                if (savedInstanceState != null) {
                    // Any "Saved" value is only logged, not applied.
                    if (savedInstanceState.containsKey("Saved")) {
                        Object objSaved = savedInstanceState.get("Saved");
                        Log.i("TAGG", "objSaved = " + objSaved);
                    }
                }

                // Both attach and onCreateView must have succeeded before data is drawn.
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

        // One index serves both the image and the text, so they stay paired. With the index at 0,
        // the first image and the first HTML are used.
        final int indice = Evolutivo.sharedInstance().ind_paf_afi3;

        // Mostrar la imagen
        if (Evolutivo.sharedInstance().paf_size_carrusel_imagenes()>0) {
            Display display = the_screenManager.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Takes the display size in pixels; a false result leaves the text untouched.
            boolean b_okImg = informa_refrescaDatoImagenEnIndice(indice, size);
            if (b_okImg) {

                // Mostrar la instruccion de texto (html)
                if (Evolutivo.sharedInstance().paf_size_carrusel_htmls()>0) {
                    informa_refrescarDatoTextoEnIndice(indice, B_FLAG);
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
                // Logs only when the fragment is real.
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
        super.theTag();
        // Calls super but returns this class's own TAG.
        return FragmentInfoCapturarL3.TAG;
    }

    // Acciones no-estandard
    @Override
    public void extra() {
        // No extra behaviour beyond logging.
        super.extra();
        Log.i("TAGG", TAG + "::extra");
    }

    @Override
    public void backward() {
        super.backward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::backward");
            // Going back from this screen, by button or swipe, returns home.
            Evolutivo.sharedInstance().getNavManager().navigationHome();
        }
    }

    @Override
    public void forward() {
        super.forward();
        if (B_FLAG) {
            Log.i("TAGG", TAG + "::forward");
            // Forward, by button or swipe, continues through gofromInfoCapturarL3.
            Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL3();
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
            Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL3();
        }
    }

    //------------------------------------------------------------------------------------------
}
