/*
 * Shows one instruction screen: an image plus web-rendered text taken from carousels that the
 * shared Evolutivo singleton loads. On attach it takes the application object, the navigation
 * manager and the action bar's custom view, once. onCreateView then styles the bar, binds the
 * image and web views, and loads the carousels with the shared index reset to 0. onViewCreated
 * draws the entry at that index. When the shared homing-back flag is set, gEvoFragmentReal is
 * cleared so the later lifecycle steps skip their work. Back actions and swipes go home, and
 * forward actions and swipes call gofromInfoCapturarL.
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

public class FragmentInfoCapturarL extends EvoFragmentInformar {

    /**
     * Gates every Log.i call in this class; the messages go under the literal tag "TAGG", not
     * under TAG.
     */
    private final boolean B_FLAG = true;
    public static final String TAG = "FragmentInfoCapturarL";

    /**
     * Attaches the bundle through setArguments before returning, so it can be read back with
     * getArguments once the fragment is created.
     */
    public static FragmentInfoCapturarL newInstance(Bundle arguments) {
        FragmentInfoCapturarL myfragment = new FragmentInfoCapturarL();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    public FragmentInfoCapturarL() {
    }

    private ActionBar the_actionBar;
    public EvoNavigation the_screenManager;
    /**
     * Both onAttach overloads run the same setup, guarded by informa_the_global being null, so
     * whichever runs first does it and any later call only reaches super. The order inside
     * matters: the action bar comes from the navigation manager, and informa_bar_view must be set
     * before informa_assign_actionbarevo is called, because evoStyleBarBegin later uses the
     * informa_actionbarevo_ fields.
     */
    @Override public void onAttach(Activity context) {
        super.onAttach(context);
        final String TAG1 = "FragmentInfoCapturarL::onAttachA";
        if (informa_the_global==null) {
            if (B_FLAG) Log.i("TAGG", TAG1);
            // The cast expects the application class to be GlobalData; any other class throws
            // ClassCastException here.
            informa_the_global = (GlobalData) context.getApplication();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }
    }
    @SuppressWarnings("deprecation")
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        final String TAG2 = "FragmentInfoCapturarL::onAttachB";
        if (informa_the_global==null) {
            if (B_FLAG) Log.i("TAGG", TAG2);
            // Same setup as the Activity overload, but the application is read through
            // getApplicationContext.
            informa_the_global = (GlobalData) context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();
            the_actionBar = the_screenManager.getNavActionBar();
            informa_bar_view = the_actionBar.getCustomView();
            informa_assign_actionbarevo();
        }
    }

    private View the_myview;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        the_myview = inflater.inflate(R.layout.activity_info_capturar_l, container, false);
        // while navigating back home the layout is only inflated, not filled
        if(Evolutivo.sharedInstance().flag_homingBack==true) {
            // Cleared here so that onViewCreated and onViewStateRestored skip their work for this
            // instance.
            gEvoFragmentReal = false;
        } else {
            if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::onCreateView");
            evoStyleBarBegin();
            if (the_myview != null) {
                informa_imageInstr = (ImageView) the_myview.findViewById(R.id.imageInstr);
                informa_webViewInstr = (WebView) the_myview.findViewById(R.id.webViewInstr);
                // cargarDatos must run before refrescarDatos in onViewCreated, because it resets
                // the shared index to 0 and loads the carousels that the refresh reads.
                cargarDatos();
                evoStyleScreen();
            }
        }
        return the_myview;
    }

    /**
     * Resets the bar by hiding every side widget first, then showing only the home button on the
     * left and the forward icon on the right. The title text is written only when the title view
     * is not GONE.
     */
    private void evoStyleBarBegin() {
        final String TAG3 = "FragmentInfoCapturarL::evoStyleBarBegin";
        if (B_FLAG) Log.i("TAGG", TAG3);

        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        if (informa_actionbarevo_title_txt.getVisibility() != View.GONE) {
            informa_actionbarevo_title_txt.setText(s_title);
        }

        informa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_left_txt.setVisibility(View.GONE);
        informa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right0_txt.setVisibility(View.GONE);
        informa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        informa_actionbarevo_right_txt.setVisibility(View.GONE);

        String s_nombreIconoHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
        // An empty icon name, or a name matching no drawable resource (getIdentifier returns 0),
        // shows the home string as text with the image GONE. Otherwise the drawable is shown and
        // the text stays GONE.
        if (s_nombreIconoHome.isEmpty()) {
            informa_actionbarevo_left_img.setVisibility(View.GONE);
            String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
            informa_actionbarevo_left_txt.setText(textoIconoHome);
            informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
        } else {
            String namePackage = informa_the_global.getPackageName();
            int intId = informa_the_global.getResources().getIdentifier(s_nombreIconoHome, "drawable", namePackage);
            if (intId <= 0) {
                informa_actionbarevo_left_img.setVisibility(View.GONE);
                String textoIconoHome = informa_the_global.getString(R.string.barbutton_item_home);
                informa_actionbarevo_left_txt.setText(textoIconoHome);
                informa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
            } else {
                Drawable drawableIconoHome = ContextCompat.getDrawable(informa_the_global.getContext(), intId);
                informa_actionbarevo_left_img.setImageDrawable(drawableIconoHome);
                informa_actionbarevo_left_img.setVisibility(View.VISIBLE);
            }
        }
        // The right image gets the forward icon; right0 stays INVISIBLE and both right texts stay
        // GONE.
        Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
        informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
        informa_actionbarevo_right_img.setVisibility(View.VISIBLE);
    }

    private void evoStyleScreen() {
        final String TAG4 = "FragmentInfoCapturarL::evoStyleScreen";
        // Only logs; no screen styling is done here.
        if (B_FLAG) Log.i("TAGG", TAG4);
    }
    private void cargarDatos() {
        final String TAG5 = "FragmentInfoCapturarL::cargarDatos";
        if (B_FLAG) Log.i("TAGG", TAG5);
        // Restarts the carousel at its first entry each time the view is filled, before both
        // carousels are loaded.
        Evolutivo.sharedInstance().ind_paf_appi = 0;
        Evolutivo.sharedInstance().appi_load_carrusel_imagenes();
        Evolutivo.sharedInstance().appi_load_carrusel_htmls();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gEvoFragmentReal) {
            final String TAG6 = "FragmentInfoCapturarL::onViewCreated";
            if (B_FLAG) Log.i("TAGG", TAG6);
            // A "Saved" entry in the restored bundle is only logged, not applied; the screen
            // redraws from the shared index instead.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("Saved")) {
                    Object objSaved = savedInstanceState.get("Saved");
                    if (B_FLAG) Log.i("TAGG", "objSaved = " + objSaved);
                }
            }
            if ((informa_the_global != null) && (the_myview != null)) {
                refrescarDatos();
            }
        }
    }
    /**
     * Draws the entry at the shared index. Nothing happens when the image carousel is empty. The
     * text is drawn only if the image call returned true and the html carousel has entries. For
     * example, 3 images and 0 htmls show image 0 with no text.
     */
    private void refrescarDatos() {
        final String TAG7 = "FragmentInfoCapturarL::refrescarDatos";
        if (B_FLAG) Log.i("TAGG", TAG7);

        int indice = Evolutivo.sharedInstance().ind_paf_appi;
        int size_carruselImagenes = Evolutivo.sharedInstance().paf_size_carrusel_imagenes();
        if (size_carruselImagenes > 0) {
            // getSize fills the Point with the display width and height in pixels, and that size
            // is handed to the image refresh.
            Display display = the_screenManager.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            boolean b_okImg = informa_refrescaDatoImagenEnIndice(indice, size);
            int size_carruselHtmls = Evolutivo.sharedInstance().paf_size_carrusel_htmls();
            if ((b_okImg == true) && (size_carruselHtmls > 0)) informa_refrescarDatoTextoEnIndice(indice, true);
        }
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (gEvoFragmentReal) {
            final String TAG8 = "FragmentInfoCapturarL::onViewStateRestored";
            if (B_FLAG) Log.i("TAGG", TAG8);
        }
    }

    @Override public String theTag() {
        // The superclass result is discarded; this class reports its own TAG.
        super.theTag();
        return TAG;
    }

    @Override public void extra() {
        super.extra();
        if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::extra");
    }

    /**
     * The button and swipe handlers pair up. backward and swipeBackward both return home, and
     * forward and swipeForward both call gofromInfoCapturarL, each after its superclass hook.
     */
    @Override public void backward() {
        super.backward();
        if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::backward");
        Evolutivo.sharedInstance().getNavManager().navigationHome();
    }
    @Override public void forward() {
        super.forward();
        if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::forward");
        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL();
    }

    @Override public void swipeBackward() {
        super.swipeBackward();
        if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::swipeBackward");
        Evolutivo.sharedInstance().getNavManager().navigationHome();
    }
    @Override public void swipeForward() {
        super.swipeForward();
        if (B_FLAG) Log.i("TAGG", "FragmentInfoCapturarL::swipeForward");
        Evolutivo.sharedInstance().getNavManager().gofromInfoCapturarL();
    }
}
