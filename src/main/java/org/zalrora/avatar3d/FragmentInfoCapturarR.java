/*
 * Shows one step of an instruction screen: an image and an HTML text from carousels loaded through
 * Evolutivo's appd methods, positioned by the shared ind_paf_appd index. onAttach caches the
 * application object, navigation manager and custom action bar view once. onCreateView styles the
 * bar with back and forward icons, binds the views and loads the data. onViewCreated draws the
 * current entry. When Evolutivo is homing back, gEvoFragmentReal is cleared and drawing is
 * skipped. Back actions call navigationBackward and forward actions call gofromInfoCapturarR.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class FragmentInfoCapturarR extends EvoFragmentInformar {

    public final static String TAG = "FragmentInfoCapturarR";
    /**
     * Constant false; unlike the flag in the other screens it guards nothing here, and it is only
     * passed as the second argument of the text routine.
     */
    private final boolean B_FLAG = false;

    /**
     * Root view from onCreateView; must be non-null for onViewCreated to refresh.
     */
    private View the_myview = null;
    private ActionBar the_actionBar = null;
    /**
     * Kept from attach; refrescarDatos reads the window manager from it to get the display size.
     */
    public EvoNavigation the_screenManager = null;

    /**
     * Stores the bundle as arguments, which this class does not read.
     */
    public static FragmentInfoCapturarR newInstance(Bundle arguments) {
        FragmentInfoCapturarR myfragment = new FragmentInfoCapturarR();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step A - onAttach
    //------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Runs the setup once per instance; if the Context overload already ran, this call does
        // nothing.
        if (informa_the_global == null) {
            Log.i("TAGG", TAG + "::onAttachA");
            informa_the_global = (GlobalData) context.getApplication();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same setup as above, using getApplicationContext() for the GlobalData cast.
        if (informa_the_global == null) {
            Log.i("TAGG", TAG + "::onAttachB");
            informa_the_global = (GlobalData) context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }
    }
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step C - onCreateView
    //------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated before the homing-back test, so the layout is returned in both cases.
        this.the_myview = inflater.inflate(R.layout.activity_info_capturar, container, false);
        // During homing back, clearing gEvoFragmentReal makes onViewCreated skip the refresh; the
        // bar is not restyled either.
        if (Evolutivo.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", TAG + "::onCreateView");
            evoStyleBarBegin();
            if (this.the_myview != null) {
                informa_imageInstr = (ImageView) this.the_myview.findViewById(R.id.imageInstr);
                informa_webViewInstr = (WebView) this.the_myview.findViewById(R.id.webViewInstr);
                // Data loading follows view binding; evoStyleScreen only logs.
                cargarDatos();
                evoStyleScreen();
            }
        }
        return this.the_myview;
    }

    private void evoStyleBarBegin() {
        Log.i("TAGG", TAG + "::evoStyleBarBegin");

        // Prepara el titulo
        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        // Only a visible or invisible title gets the new text.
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

        // Unlike the home-icon logic of the other screens, the left slot always gets the back
        // icon, which matches backward() calling navigationBackward.
        Drawable drawableAtras = Evolutivo.sharedInstance().nav_iconoAtras();
        informa_actionbarevo_left_img.setImageDrawable(drawableAtras);
        informa_actionbarevo_left_img.setVisibility(View.VISIBLE);

        Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
        informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
        informa_actionbarevo_right_img.setVisibility(View.VISIBLE);
    }

    private void evoStyleScreen() {
        Log.i("TAGG", TAG + "::evoStyleScreen");
    }

    private void cargarDatos() {
        Log.i("TAGG", TAG + "::cargarDatos");
        // The shared index is reset to 0 before loading, so each new view starts at the first
        // item.
        Evolutivo.sharedInstance().ind_paf_appd=0;
        Evolutivo.sharedInstance().appd_load_carrusel_imagenes();
        Evolutivo.sharedInstance().appd_load_carrusel_htmls();
    }
    // POST: Termina de cargar los datos que fueron requeridos.
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Fragment Lifecycle Step D - onViewCreated
    //------------------------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", TAG + "::onViewCreated");

            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("Saved")) {
                    // The saved value is only logged.
                    Object objSaved = savedInstanceState.get("Saved");
                    Log.i("TAGG", "objSaved = " + objSaved);
                }
            }

            if (informa_the_global != null) {
                if (the_myview != null) {
                    refrescarDatos();
                }
            }
        }
    }

    private void refrescarDatos() {
        Log.i("TAGG", TAG + "::refrescarDatos");

        // A single index picks both the image and the text; after cargarDatos it is 0, the first
        // entry.
        final int indice = Evolutivo.sharedInstance().ind_paf_appd;

        // Mostrar la imagen
        if (Evolutivo.sharedInstance().paf_size_carrusel_imagenes()>0) {
            Display display = the_screenManager.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The pixel display size goes to the base routine; its success gates the text.
            boolean b_okImg = informa_refrescaDatoImagenEnIndice(indice, size);
            if (b_okImg) {

                // Mostrar la instruccion de texto (html)
                if (Evolutivo.sharedInstance().paf_size_carrusel_htmls()>0) {
                    // Passes false here, where the other screens pass true.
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
        if (gEvoFragmentReal) {
            // Logs only when the fragment is real.
            Log.i("TAGG", TAG + "::onViewStateRestored");
        }
    }
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // Funciones Comunes (Evolutivo)
    //------------------------------------------------------------------------------------------

    @Override
    public String theTag() {
        super.theTag();
        // Ignores the base tag and returns this class's own.
        return FragmentInfoCapturarR.TAG;
    }

    // Acciones no-estandard
    @Override
    public void extra() {
        super.extra();
        // Only logs.
        Log.i("TAGG", TAG + "::extra");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", TAG + "::backward");
        // backward and swipeBackward both step back through navigationBackward rather than going
        // home.
        Evolutivo.sharedInstance().getNavManager().navigationBackward();
    }

    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", TAG + "::forward");
        // forward and swipeForward both continue through gofromInfoCapturarR.
        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarR();
    }

    @Override
    public void swipeBackward() {
        super.swipeBackward();
        Log.i("TAGG", TAG + "::swipeBackward");
        Evolutivo.sharedInstance().getNavManager().navigationBackward();
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        Log.i("TAGG", TAG + "::swipeForward");
        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarR();
    }

    //------------------------------------------------------------------------------------------
}
