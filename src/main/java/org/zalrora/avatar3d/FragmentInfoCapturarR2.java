/*
 * Shows an information screen made of a picture and an HTML text, both taken from shared carousels
 * held by the Evolutivo singleton, under a custom action bar with a home button on the left and a
 * forward icon on the right. Attaching caches the navigation manager and the action bar view.
 * onCreateView inflates the layout, styles the bar, binds the image and web views, loads the
 * carousels and resets their index to zero; onViewCreated then shows the item at that index. When
 * the app is homing back, creation stops after inflating and gEvoFragmentReal is cleared, so the
 * later callbacks do nothing. Back buttons and swipes go home, and forward ones continue through
 * gofromInfoCapturarR2.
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

// Fragment for EvoInformar.

public class FragmentInfoCapturarR2 extends EvoFragmentInformar {

    private final boolean B_FLAG = false;

    /**
     * Returned by theTag() and used as the prefix of this class's log messages.
     */
    public static final String TAG = "FragmentInfoCapturarR2";

    // Navigation manager.
    public EvoNavigation the_screenManager;

    // Toolbar information.
    private ActionBar the_actionBar; // Barra de acciones.

    // The view for this screen.
    private View the_myview;

    // New instance.
    public static FragmentInfoCapturarR2 newInstance(Bundle arguments) {
        // The arguments are attached before the fragment is returned, so the lifecycle callbacks
        // can read them.
        FragmentInfoCapturarR2 myfragment = new FragmentInfoCapturarR2();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    // onAttach().
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The null check makes this setup run once: whichever onAttach overload runs first fills
        // informa_the_global and the bar fields, and the other one skips. onAttach comes before
        // onCreateView, so informa_the_global is ready when evoStyleBarBegin looks up the home
        // icon and label.
        if ( informa_the_global == null ) {
            Log.i("TAGG", TAG + "::onAttachA");

            informa_the_global = (GlobalData) context.getApplication();

            // Get the Navigation Manager
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }

    }

    /**
     * Context variant of the same one-time setup; here the global data is the application context
     * cast to GlobalData.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if ( informa_the_global == null ) {
            Log.i("TAGG", TAG + "::onAttachB");

            informa_the_global = (GlobalData) context.getApplicationContext();

            // Get the Navigation Manager
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Get my layout.
        this.the_myview =
                inflater.inflate(R.layout.activity_info_capturar_r2, container, false);

        // Homing Back.
        if ( Evolutivo.sharedInstance().flag_homingBack ) {
            // Homing back: the view is still inflated and returned, but it is neither styled nor
            // filled, and clearing gEvoFragmentReal makes onViewCreated and onViewStateRestored
            // skip their work.
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", TAG + "::onCreateView");

            evoStyleBarBegin();

            if (this.the_myview != null) {
                // Images navigator.
                informa_imageInstr = (ImageView) the_myview.findViewById(R.id.imageInstr);
                // HTMLs navigator.
                informa_webViewInstr = (WebView) the_myview.findViewById(R.id.webViewInstr);

                // Must run before onViewCreated, because it resets the shared index and loads the
                // carousels that refrescarDatos reads.
                cargarDatos();

                evoStyleScreen();
            }

        }

        return this.the_myview;

    }

    /**
     * Sets the title only when the title view is not GONE. It hides every bar slot, then fills the
     * left slot with a home icon or a home label, and shows the forward icon on the right.
     */
    private void evoStyleBarBegin() {
        Log.i("TAGG", TAG + "::evoStyleBarBegin");

        // Titulo.
        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();

        if ( informa_actionbarevo_title_txt.getVisibility() != View.GONE )
            informa_actionbarevo_title_txt.setText(s_title);

        informa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_left_txt.setVisibility(View.GONE);
        informa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right0_txt.setVisibility(View.GONE);
        informa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right_txt.setVisibility(View.GONE);

        // Boton inicio.
        String s_nombreIconoHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        // An empty icon name means no image is configured, so the left slot shows the home label
        // text from resources instead of an icon.
        if ( s_nombreIconoHome.isEmpty() ) {
            informa_actionbarevo_left_img.setVisibility(View.GONE);

            String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
            informa_actionbarevo_left_txt.setText(textoIconoHome);
            informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);

        } else {
            String namePackage = informa_the_global.getPackageName();
            // getIdentifier looks the name up among this package's drawables and returns 0 when
            // nothing matches, so a name with no such drawable gives 0 and takes the text branch
            // below.
            int intId = informa_the_global.getResources().getIdentifier(s_nombreIconoHome, "drawable", namePackage);
            if ( intId > 0 ) {
                Drawable drawableIconoHome = ContextCompat.getDrawable(informa_the_global.getContext(), intId);
                informa_actionbarevo_left_img.setImageDrawable(drawableIconoHome);
                informa_actionbarevo_left_img.setVisibility(View.VISIBLE);

            } else { // Not valid name icon!!!
                    // Same text fallback as for an empty name, so the left slot always shows
                    // either the icon or the label.
                    informa_actionbarevo_left_img.setVisibility(View.GONE);

                    String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
                    informa_actionbarevo_left_txt.setText(textoIconoHome);
                    informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            }
        }

        // Boton avanzar.
        Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
        // The right0 slot and all the text labels other than the left one stay hidden from the
        // reset above.
        informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
        informa_actionbarevo_right_img.setVisibility(View.VISIBLE);

    }

    private void evoStyleScreen() {
        Log.i("TAGG", TAG + "::evoStyleScreen");

    }

    // Cargar los valores iniciales.
    private void cargarDatos() {
        Log.i("TAGG", TAG + "::cargarDatos");

        // Reset to 0 so each new view starts at the first carousel item, whatever index an earlier
        // visit left in the shared singleton.
        Evolutivo.sharedInstance().ind_paf_afd2 = 0;
        Evolutivo.sharedInstance().afd2_load_carrusel_imagenes();
        Evolutivo.sharedInstance().afd2_load_carrusel_htmls();

    }

    // onViewCreated().
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", TAG + "::onViewCreated");

            // Check the saved instance.
            if ( savedInstanceState != null ) {

                // The saved value is only logged; nothing is restored from it.
                if (savedInstanceState.containsKey("Saved") ) {
                    Object objSaved = savedInstanceState.get("Saved");
                    Log.i("TAGG", "objSaved = " + objSaved);
                }
            }

            // The refresh needs the global data set in onAttach and an inflated view; without them
            // the screen stays empty.
            if ((informa_the_global != null) &&
                (the_myview != null) ) {

                // Refresco de los datos.
                refrescarDatos();
            }

        }
    }

    // Refresco de los datos.
    private void refrescarDatos() {
        Log.i("TAGG", TAG + "::refrescarDatos");

        // refrescar imagen.
        boolean b_okImg = false;
        // cargarDatos has just set this to 0, so the first show uses item 0 of each carousel.
        int indice = Evolutivo.sharedInstance().ind_paf_afd2;

        // With an empty image carousel no image is drawn, and b_okImg stays false.
        if ( Evolutivo.sharedInstance().paf_size_carrusel_imagenes() > 0 ) {
            // The display.
            Display display = the_screenManager.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // Fills size with the display size in pixels; for example a 1080 by 1920 screen gives
            // size.x = 1080 and size.y = 1920, which are passed to the image refresh.
            display.getSize(size);
            // El ancho de la pantalla size.x.
            // El alto de la pantalla size.y.

            b_okImg = informa_refrescaDatoImagenEnIndice(indice, size);
        }

        // refrescarDatoTextoEnIndice
        if ( b_okImg ) {
            // The text is shown only after the image at the same index succeeded, and only when
            // the HTML carousel is not empty.
            if ( Evolutivo.sharedInstance().paf_size_carrusel_htmls() > 0 ) {

                informa_refrescarDatoTextoEnIndice(indice, false);
            }
        }

    }

    // onViewStateRestored()
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", TAG + "::onViewStateRestored");
        }
    }

    @Override
    public String theTag() {
        // The parent's result is discarded; TAG is returned instead.
        super.theTag();
        return TAG;
    }
    @Override
    public void extra() {
        super.extra();
        Log.i("TAGG", TAG + "::extra");
    }
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", TAG + "::backward");

        // The back button and the back swipe go to the home screen rather than the previous one,
        // which matches the home button shown on the left.
        Evolutivo.sharedInstance().getNavManager().navigationHome();
    }
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", TAG + "::forward");

        // The forward button and the forward swipe both continue through gofromInfoCapturarR2 on
        // the navigation manager.
        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarR2();
    }
    @Override
    public void swipeBackward() {
        super.swipeBackward();
        Log.i("TAGG", TAG + "::swipeBackward");

        Evolutivo.sharedInstance().getNavManager().navigationHome();
    }
    @Override
    public void swipeForward() {
        super.swipeForward();
        Log.i("TAGG", TAG + "::swipeForward");

        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarR2();
    }

}
