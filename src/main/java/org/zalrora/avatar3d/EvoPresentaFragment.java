/*
 * Shows either a data-consent page or a carousel of presentation HTML pages inside a single
 * WebView, and drives the shared navigation action bar while doing so. The onAttach overloads look
 * up the action bar controls once, then onCreateView reads the consent configuration, styles the
 * bar and sets up the WebView for the chosen content. onViewCreated picks the consent path
 * (muestraConsentimiento) or the carousel path (doViewCreated, then muestraPagina). forward,
 * backward and extra move through the pages or leave the screen, sharing the page indexes, the
 * current page name and the two content flags. The inner WebViewClient holds an override URL or
 * HTML that replaces navigations, and orientation changes rebuild the PDF viewer page.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 *
 * This Fragment represents Presentation Fragments HTML's: Instructions + Security
 * Creation of the pane where the GUI is placed and where user can interact with the application
 */
public class EvoPresentaFragment extends EvoFragment
{
    /**
     * Returned by theTag, so this fragment is identified by this string rather than by anything
     * the superclass returns.
     */
    public static final String TAG = "EvoPresentaFragment";

    private WebView the_webView;
    private Context the_context;
    private AssetManager the_assetManager;
    private EvoNavigationZero the_screenManager;
    private GlobalData the_global;
    /**
     * Buffer for the asset HTML. It is created on the first muestraPagina call and cleared and
     * refilled on each later one, so it only ever holds the last page read.
     */
    private StringBuilder the_html = null;
    /**
     * File name of the page to show. It is "basetutorial.html" when the carousel has no pages and
     * the current entry of gPaginas otherwise; muestraPagina does nothing while it is empty.
     */
    private StringBuilder gNombrePaginaActual;
    /**
     * Carousel page names from the configuration, indexed by gIndPaginaActual between
     * gIndPaginaMinima and gIndPaginaMaxima.
     */
    private ArrayList<String> gPaginas;
    /**
     * Language id from string resources, put before each carousel file name with an underscore;
     * for example prefix "xx" and page "p1.html" give the asset "presentacion/xx_p1.html".
     */
    private String gPrefix;

    /**
     * Set in onCreateView only when a consent screen is configured and its URL contains ".pdf" in
     * any case. It selects the PDF WebView settings, the loading background, the dummy-page load
     * in muestraPagina and the rebuild in onOrientationChanged.
     */
    private boolean gflagForPdfs;
    /**
     * Assigned false in onCreateView; the YouTube branches in setupWebkitWebview and muestraPagina
     * depend on it.
     */
    private boolean gflagForYoutube;

    /**
     * Both bounds are -1 when there are no carousel pages; otherwise they are 0 and size - 1.
     */
    private int gIndPaginaMinima;
    private int gIndPaginaMaxima;
    private int gIndPaginaActual;
    /**
     * Scratch value written by configura_bbiLeft and configura_bbiRight to test whether a previous
     * or next page exists.
     */
    private int gIndPaginaFutura;

    /**
     * WebView height taken in onViewCreated, reused as the minimum height when the PDF viewer is
     * rebuilt in portrait.
     */
    private int gMyWebHeightPortrait;

    /**
     * Both clients stay null until the consent path or the PDF path installs them, which is why
     * orientationChanged and muestraPagina check gMyWebViewClient for null.
     */
    private MyWebViewClientPresenta gMyWebViewClient;
    private MyWebChromeClientPresenta gMyWebChromeClient;

    /**
     * Copy of the configuration id. When it contains "ID_Demo3Davatarfeet", the skip control moves
     * to the right slot, forward leaves the screen and extra does nothing.
     */
    private String gs_idEvolutivoReal;

    // Action bar views
    private ActionBar the_actionBar;
    /**
     * The action bar controls below come from the shared action bar's custom view. They are looked
     * up once in onAttach and then shown, hidden or retitled by the helper methods.
     */
    private ImageView the_actionbarevo_title_img;
    private TextView the_actionbarevo_title_txt;

    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;

    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;

    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;

    private final String the_dummyBis = "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\"></HEAD><BODY><br><br><br><iframe src='basetutorial.html'></iframe></BODY></HTML>";



    /**
     * Creates the fragment and keeps the given bundle as its arguments; a null bundle is passed
     * as-is.
     */
    public static EvoPresentaFragment newInstance(Bundle arguments)
    {

        EvoPresentaFragment myfragment = new EvoPresentaFragment();
        myfragment.setArguments(arguments);

        return myfragment;
    }


    /**
     * Older attach callback. The null check on the_global means that whichever overload runs first
     * does the lookups, and a later call for the same attach skips them.
     */
    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);

        if(the_global==null) {

            Log.i("TAGG", "EvoPresentaFragment::onAttachA");

            the_context = context;
            // Casts the Application to GlobalData, so attaching throws ClassCastException if the
            // app uses another Application class.
            the_global = (GlobalData) context.getApplication();

            // The navigation manager comes from the Evolutivo singleton. Its action bar must
            // already hold a custom view, because the lookups below call findViewById on it.
            the_screenManager = Evolutivo.sharedInstance().getNavzeroManager();
            the_actionBar = the_screenManager.getNav0ActionBar();

            View bar_view = the_actionBar.getCustomView();

            the_actionbarevo_left_img  = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_left_txt.setTransformationMethod(null);  // No capitalize, default mode capitalize

            the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);

            the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);

            the_actionbarevo_right_img  = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);  // No capitalize, default mode capitalize

        }

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Same guard as the Activity overload, so the views are not looked up twice when both
        // callbacks fire.
        if(the_global==null){

            Log.i("TAGG", "EvoPresentaFragment::onAttachB");

            the_context = context;
            // The application context is cast to GlobalData here, while the other overload uses
            // getApplication.
            the_global = (GlobalData) context.getApplicationContext();

            the_screenManager = Evolutivo.sharedInstance().getNavzeroManager();
            the_actionBar = the_screenManager.getNav0ActionBar();

            View bar_view = the_actionBar.getCustomView();

            the_actionbarevo_left_img  = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_left_txt.setTransformationMethod(null);  // No capitalize, default mode capitalize

            the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);

            the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right0_txt.setTransformationMethod(null);  // No capitalize, default mode capitalize

            the_actionbarevo_right_img  = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt  = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
            the_actionbarevo_right_txt.setTransformationMethod(null);  // No capitalize, default mode capitalize

        }
    }

    /**
     * Order matters: the ID and the PDF flag are set before evoStyleBarBegin and
     * setupWebkitWebview, because both read them.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {

        super.onCreateView(inflater, container, savedInstanceState);

        Log.i("TAGG", "EvoPresentaFragment::onCreateView");

        // Must be assigned before evoStyleBarBegin, which calls contains on it.
        gs_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());

        boolean flagConConsentimiento = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();
        if(flagConConsentimiento==true) {

            String urlConsentimiento = Evolutivo.sharedInstance().pcoda_url();
            if (urlConsentimiento.length() > 0) {

                if (urlConsentimiento.toUpperCase().contains(".PDF")) {

                    gflagForPdfs = true;
                }


            }
        }

        gflagForYoutube = false;


        evoStyleBarBegin();


        View myview = inflater.inflate(R.layout.fragment_evo_presenta, container, false);
        if(myview!=null) {

            the_webView = (WebView) myview.findViewById(R.id.fragmentevopresenta_webview);

            setupWebkitWebview();

            // Any clients from a previous view are dropped. They are installed again only on the
            // consent or PDF paths.
            gMyWebChromeClient = null;
            gMyWebViewClient = null;

            evoStyleScreen();
        }

        return myview;
    }



    /**
     * Configures the WebView to fit content to the screen width. It uses the single-column layout
     * below API 19 and overview mode with a wide viewport from API 19 on. It then adds settings
     * for PDF or YouTube content, which depend on the flags set in onCreateView.
     */
    private void setupWebkitWebview()
    {

        Log.i("TAGG", "EvoPresentaFragment::setupWebkitWebview");

        WebSettings settings = the_webView.getSettings();

        if(Build.VERSION.SDK_INT < 19)
        {
            // Set up Layout Algorithm, below ANDROID 4.4 KitKat
            if (!settings.getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
        else
        {
            // Set up Overview

            if(settings.getLoadWithOverviewMode()==false)
            {
                settings.setLoadWithOverviewMode(true);
            }

            if(settings.getUseWideViewPort()==false)
            {
                settings.setUseWideViewPort(true);
            }

        }

        the_webView.setScrollbarFadingEnabled(true);

        // Settings differ for PDFs and YouTube
        if (gflagForPdfs == true) {

            Log.i("TAGG", "setupWebkitWebview for PDFs");

            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setLoadsImagesAutomatically(true);
            the_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Asks for a 1 percent initial scale, so the page starts zoomed out as far as WebView
            // allows, and pinch zoom is then available through the built-in controls.
            the_webView.setInitialScale(1);
            settings.setBuiltInZoomControls(true);


        }else if (gflagForYoutube == true) {

            Log.i("TAGG", "setupWebkitWebview for YouTube");

            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSaveFormData(true);
            settings.setAllowFileAccess(true);
            settings.setMediaPlaybackRequiresUserGesture(true);

            the_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }

    }



    /**
     * Sets the bar title and places the skip control. Outside the demo ID, the skip control goes
     * to the right0 slot and the right image stays visible. For the demo ID, it goes to the right
     * slot and the right0 text is kept INVISIBLE. In either slot it is shown as an icon when a
     * drawable name is configured and found, and as "skip" text otherwise. visibleRight0 and
     * invisibleRight0 later rely on which right0 view was left GONE here.
     */
    private void evoStyleBarBegin() {

        Log.i("TAGG", "EvoPresentaFragment::evoStyleBarBegin");

        boolean flagConPcoda = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();


        String s_title;

        String s_imagen_name;
        int i_imagen_id;
        String name_package;


        // The consent title is used only while a consent screen is configured and not yet
        // accepted.
        if (flagConPcoda && Evolutivo.sharedInstance().pcoda_nofue_aceptado()) {

            s_title = getString(R.string.pantalla_consentimiento_title);
        }
        else
        {

            s_title = getString(R.string.pantalla_presentacion_title);
        }

        // A GONE title view keeps its old text.
        if(the_actionbarevo_title_txt.getVisibility()!=View.GONE)
        {
            the_actionbarevo_title_txt.setText(s_title);
        }


        // INVISIBLE, unlike GONE, keeps the button's space in the bar layout.
        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_left_txt.setVisibility(View.GONE);

        // Demo layout: the right0 slot is emptied but keeps its space, and the skip control uses
        // the right slot.
        if(gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet") == true)
        {
            the_actionbarevo_right0_img.setVisibility(View.GONE);
            the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);

            s_imagen_name = Evolutivo.sharedInstance().nav_nombreIconoSaltarPresenta();

            if (s_imagen_name.isEmpty())
            {
                the_actionbarevo_right_img.setVisibility(View.GONE);
                String skip_title = the_context.getString(R.string.pantalla_presentacion_saltar);
                the_actionbarevo_right_txt.setText(skip_title);
                the_actionbarevo_right_txt.setVisibility(View.VISIBLE);


            } else
            {

                name_package = the_context.getPackageName();
                // getIdentifier returns 0 when no drawable has that name, which is why the check
                // below is > 0. A configured name with no matching drawable falls back to the text
                // button.
                i_imagen_id = the_context.getResources().getIdentifier(s_imagen_name, "drawable", name_package);

                // Lectura del Icono
                if (i_imagen_id > 0) {

                    the_actionbarevo_right_txt.setVisibility(View.GONE);

                    Drawable dwImgSkip = ContextCompat.getDrawable(the_context, i_imagen_id);
                    the_actionbarevo_right_img.setImageDrawable(dwImgSkip);
                    the_actionbarevo_right_img.setVisibility(View.VISIBLE);
                } else

                {

                    the_actionbarevo_right_img.setVisibility(View.GONE);
                    String skip_title = the_context.getString(R.string.pantalla_presentacion_saltar);
                    the_actionbarevo_right_txt.setText(skip_title);
                    the_actionbarevo_right_txt.setVisibility(View.VISIBLE);

                }

            }



        }
        else
        {
            // Non-demo layout: the right image stays visible and the skip control is placed in the
            // right0 slot instead.
            the_actionbarevo_right_img.setVisibility(View.VISIBLE);
            the_actionbarevo_right_txt.setVisibility(View.GONE);

            s_imagen_name = Evolutivo.sharedInstance().nav_nombreIconoSaltarPresenta();
            if (s_imagen_name.isEmpty())
            {
                the_actionbarevo_right0_img.setVisibility(View.GONE);
                String skip_title = the_context.getString(R.string.pantalla_presentacion_saltar);
                the_actionbarevo_right0_txt.setText(skip_title);
                the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);


            } else
            {

                name_package = the_context.getPackageName();
                // Same lookup and text fallback as the demo branch, applied to the right0 slot.
                i_imagen_id = the_context.getResources().getIdentifier(s_imagen_name, "drawable", name_package);

                // Lectura del Icono
                if (i_imagen_id > 0) {

                    the_actionbarevo_right0_txt.setVisibility(View.GONE);

                    Drawable dwImgSkip = ContextCompat.getDrawable(the_context, i_imagen_id);
                    the_actionbarevo_right0_img.setImageDrawable(dwImgSkip);
                    the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
                } else
                {

                    the_actionbarevo_right0_img.setVisibility(View.GONE);
                    String skip_title = the_context.getString(R.string.pantalla_presentacion_saltar);
                    the_actionbarevo_right0_txt.setText(skip_title);
                    the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);

                }

            }


        }

    }


    /**
     * Left and right helpers only toggle the image buttons. The right0 helpers below pick the
     * image or the text, whichever evoStyleBarBegin or muestraConsentimiento did not set to GONE.
     */
    private void visibleLeft() {

        the_actionbarevo_left_img.setVisibility(View.VISIBLE);
    }

    private void invisibleLeft() {

        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
    }

    private void visibleRight0() {

        // The image is checked first. If both right0 views are GONE, nothing changes.
        if(the_actionbarevo_right0_img.getVisibility() != View.GONE) {

            the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
        } else  if(the_actionbarevo_right0_txt.getVisibility() != View.GONE) {

            // With the demo ID, the right0 text stays INVISIBLE even when asked to show, so that
            // slot only reserves space.
            if(gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet") == true ) {

                the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
            } else {

                the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
            }
        }
    }

    private void invisibleRight0() {


        // Mirrors visibleRight0: it hides the active right0 view but keeps its space.
        if(the_actionbarevo_right0_img.getVisibility() != View.GONE) {

            the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        } else  if(the_actionbarevo_right0_txt.getVisibility() != View.GONE) {

            the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
        }
    }


    private void visibleRight() {

        the_actionbarevo_right_img.setVisibility(View.VISIBLE);
    }

    private void invisibleRight() {

        the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE, unlike invisibleRight, removes the right button's space. configura_bbiRight uses it on
     * the last page.
     */
    private void goneRight() {

        the_actionbarevo_right_img.setVisibility(View.GONE);
    }





    /**
     * Only logs; it holds no screen styling.
     */
    private void evoStyleScreen() {

        Log.i("TAGG", "EvoPresentaFragment::evoStyleScreen");

    }


    /**
     * The saved state is only logged; no field is restored from it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Log.i("TAGG", "EvoPresentaFragment::onViewCreated");

        if(savedInstanceState!=null) {

            if(savedInstanceState.containsKey("Saved")) {

                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }
        }

        gMyWebHeightPortrait = the_webView.getHeight();


        boolean flagConPcoda = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();

        // On the consent path, fresh clients must be installed before muestraConsentimiento,
        // because it calls setUrlWebChromeClient on gMyWebViewClient, which onCreateView left
        // null.
        if(flagConPcoda &&
                Evolutivo.sharedInstance().pcoda_nofue_aceptado()) {

            // Always MyWebViewClient

            gMyWebChromeClient = null;
            gMyWebChromeClient = new MyWebChromeClientPresenta();
            the_webView.setWebChromeClient(gMyWebChromeClient);

            gMyWebViewClient = null;
            gMyWebViewClient = new MyWebViewClientPresenta();
            the_webView.setWebViewClient(gMyWebViewClient);


            muestraConsentimiento();

        }
        else
        {

            doViewCreated();
        }

    }

    /**
     * Builds the carousel state and shows the first page. For 3 pages the bounds become 0 and 2,
     * the current index becomes 0 and the name becomes the first entry. With no pages both bounds
     * are -1 and basetutorial.html is shown. The bar buttons are set before muestraPagina, which
     * sets them again after loading.
     */
    private void doViewCreated() {

        Log.i("TAGG", "EvoPresentaFragment::doViewCreated");

        gPrefix = getString(R.string.Id_Language);
        gNombrePaginaActual = new StringBuilder("");
        gPaginas = Evolutivo.sharedInstance().ppre_carruselPaginas();

        int the_size = gPaginas.size();
        if(the_size==0) {

            gIndPaginaMinima = -1;
            gIndPaginaMaxima = -1;
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append("basetutorial.html");

        } else {

            gIndPaginaMinima = 0;
            gIndPaginaMaxima = the_size -1;
            gIndPaginaActual = 0;
            // The cast is redundant for an ArrayList<String> but harmless.
            String nombre_diapo = (String)(gPaginas.get(gIndPaginaActual));
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append(nombre_diapo);
        }

        configura_bbiLeft();
        configura_bbiRight();
        muestraPagina();
    }


    /**
     * With no consent URL, consent is skipped: it continues to the carousel when presentation
     * screens are enabled, or navigates to login or home. With a URL, the right0 text becomes the
     * accept button, the other right controls are hidden, the URL is stored on the client and the
     * dummy page is loaded.
     */
    private void muestraConsentimiento() {

        Log.d("TAGG","EvoPresentaFragment::muestraConsentimiento");

        String url_pcoda = Evolutivo.sharedInstance().pcoda_url();

        if(url_pcoda.isEmpty()) {

            Log.d("TAGG","EvoPresentaFragment::muestraConsentimiento::sin_url");

            boolean flagConPresen = Evolutivo.sharedInstance().esConPantallasPresentacion();
            boolean flagConLogin = Evolutivo.sharedInstance().esConPantallaLogin();

            // Siguiente pantalla EvoPresentaFragment o EvoMainFragment EvoLoginFragment
            if (flagConPresen)
            {

                // The bar is restyled because the carousel needs the skip and page controls, not
                // the consent layout.
                evoStyleBarBegin();
                doViewCreated();
            } else {


                if (flagConLogin) {

                    Evolutivo.sharedInstance().getNavzeroManager().gotoLoginNavzero();
                } else {

                    Evolutivo.sharedInstance().getNavzeroManager().gotoHomeNav();
                }
            }

        } else {

            String s_botonBis = getString(R.string.pantalla_consentimiento_aceptar);

            // Setting the right0 image to GONE makes visibleRight0 and invisibleRight0 act on the
            // accept text from now on.
            the_actionbarevo_right0_img.setVisibility(View.GONE);
            the_actionbarevo_right0_txt.setText(s_botonBis);
            the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
            the_actionbarevo_right_img.setVisibility(View.GONE);
            the_actionbarevo_right_txt.setVisibility(View.GONE);

            // shouldOverrideUrlLoading turns this URL into an iframe page; .pdf URLs go through
            // the document viewer.
            gMyWebViewClient.setUrlWebChromeClient(url_pcoda);


            Log.d("TAGG", "EvoPresentaFragment::muestraConsentimiento::before_the_dummyBis");
            // The dummy page triggers shouldOverrideUrlLoading, which loads the real url
            the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", the_dummyBis, "text/html", "UTF-8", null);

        }

    }

    /**
     * Hides the left button, then shows it only if a previous page exists. Current 0 gives a
     * future index of -1, below the minimum 0, so the button stays hidden; current 2 gives 1, so
     * it is shown. With no pages the minimum is -1 and the button stays hidden.
     */
    private void configura_bbiLeft() {

        invisibleLeft();

        if(gIndPaginaMinima!=-1) {

            gIndPaginaFutura = gIndPaginaActual - 1;
            if(gIndPaginaFutura>=gIndPaginaMinima) {

                visibleLeft();
            }
        }

    }

    /**
     * Hides both right controls, then always shows the right0 skip or accept control again. The
     * right button is shown only when a next page exists. For 3 pages and current 2, the future
     * index 3 exceeds the maximum 2, so it is set to GONE. With no pages, only right0 is shown.
     */
    private void configura_bbiRight() {


        invisibleRight0();
        invisibleRight();

        if(gIndPaginaMaxima==-1) {

            visibleRight0();

        } else {

            gIndPaginaFutura = gIndPaginaActual + 1;

            if (gIndPaginaFutura > gIndPaginaMaxima) {

                visibleRight0();
                goneRight();

            } else {

                visibleRight0();
                visibleRight();
            }
        }

    }


    /**
     * Reads the current page from assets and loads it. basetutorial is read as is; every other
     * name gets the language prefix. PDF or YouTube content goes through the dummy page and the
     * client's stored data, and any other content is loaded directly. On any read failure it loads
     * basetutorial.html by URL instead.
     */
    private void muestraPagina() {

        Log.i("TAGG","EvoPresentaFragment::muestraPagina");

        // An empty name returns before anything is loaded, and the buttons are not updated.
        String sNombrePaginaActual = gNombrePaginaActual.toString();

        if(sNombrePaginaActual.length()==0) {

            return;
        }

        StringBuilder sbFileHtml = new StringBuilder();

        if(sNombrePaginaActual.contains("basetutorial")==true) {

            sbFileHtml.append("presentacion/").append("basetutorial.html");
        } else {

            sbFileHtml.append("presentacion/").append(gPrefix).append("_").append(sNombrePaginaActual);
        }

        String aFileHtml = sbFileHtml.toString();


        if(the_html==null) {

            the_html = new StringBuilder("");
        } else {

            the_html.setLength(0);
        }

        try {

            if(the_assetManager==null) {

                // The asset manager is fetched from the application once and then cached.
                the_assetManager = the_global.getAssets();
            }

            // Start Input Information
            BufferedReader br = null;

            try {

                String line;

                the_webView.setBackgroundColor(Color.WHITE);
                if (gflagForPdfs || gflagForYoutube) {

                    // The loading drawable replaces the white background for PDF and YouTube
                    // content, and stays visible until the page paints over it.
                    Drawable fondo_webView = getResources().getDrawable(R.drawable.loading_webview);
                    the_webView.setBackground(fondo_webView);


                }

                InputStream inputStream = the_assetManager.open(aFileHtml);
                br = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));


                // Lines are appended with no line terminator between them, so the page reaches the
                // WebView as one line.
                while ((line = br.readLine()) != null) {

                    the_html.append(line);
                }

                Log.i("TAGG", "muestraPagina::withContent");

                String the_html_string = the_html.toString();

                // gflagForYoutube this case not used
                if (gflagForPdfs==true || gflagForYoutube==true ) {

                    // New clients are made for each such load, so data_webChromeClient starts out
                    // null and only the HTML set just below is used.
                    gMyWebChromeClient = null;
                    gMyWebChromeClient = new MyWebChromeClientPresenta();
                    the_webView.setWebChromeClient(gMyWebChromeClient);

                    gMyWebViewClient = null;
                    gMyWebViewClient = new MyWebViewClientPresenta();
                    the_webView.setWebViewClient(gMyWebViewClient);

                    gMyWebViewClient.setDataWebChromeClient(the_html_string);

                    the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", the_dummyBis, "text/html", "UTF-8", null);

                } else {

                    if (gMyWebViewClient != null) {

                        // Clears any consent URL left on the client, so later navigations from
                        // carousel pages are not replaced by the consent iframe.
                        gMyWebViewClient.setUrlWebChromeClient(null);
                    }
                    // The asset folder is used as base URL so relative links, images and scripts
                    // in the page resolve inside presentacion/.
                    the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", the_html_string, "text/html", "UTF-8", null);
                }

                configura_bbiRight();
                configura_bbiLeft();

            } catch (IOException ex) {

                Log.i("TAGG", "muestraPagina::IOException");

                // Missing or unreadable assets land here; br stays null if open failed.
                the_webView.loadUrl("file:///android_asset/presentacion/basetutorial.html");
            } finally {

                if (br != null) {

                    // close can throw IOException. The outer catch handles that and any other
                    // exception with the same basetutorial fallback.
                    br.close();
                }
            }

        } catch (Exception ex) {

            Log.i("TAGG", "muestraPagina::Exception");

            the_webView.loadUrl("file:///android_asset/presentacion/basetutorial.html");
        }

    }


    @Override
    public String theTag() {

        super.theTag();
        return TAG;
    }


    /**
     * Handles the extra action, which does nothing for the demo ID. While consent is pending, it
     * records acceptance, then continues to the carousel or navigates to login or home, as
     * muestraConsentimiento does without a URL. Otherwise it hides the bar buttons and leaves the
     * presentation, pushing a new login fragment or going home.
     */
    @Override
    public void extra() {

        super.extra();

        Log.i("TAGG", "EvoPresentaFragment::extra");

        boolean flagConPcoda = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();

        if(gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet") == false)
        {
            if (flagConPcoda &&
                    Evolutivo.sharedInstance().pcoda_nofue_aceptado()) {

                Log.i("TAGG", "EvoPresentaFragment::extra::consentimiento_datos_aceptar");

                Evolutivo.sharedInstance().pcoda_marcar_aceptado();

                boolean flagConPresen = Evolutivo.sharedInstance().esConPantallasPresentacion();
                boolean flagConLogin = Evolutivo.sharedInstance().esConPantallaLogin();

                // Siguiente pantalla EvoPresentaFragment o EvoMainFragment EvoLoginFragment
                if (flagConPresen)
                {

                    evoStyleBarBegin();
                    doViewCreated();
                } else {


                    if (flagConLogin) {

                        Evolutivo.sharedInstance().getNavzeroManager().gotoLoginNavzero();
                    } else {

                        Evolutivo.sharedInstance().getNavzeroManager().gotoHomeNav();
                    }
                }


            } else {

                // The buttons are hidden before navigation, so they cannot be pressed again during
                // the transition.
                invisibleLeft();

                invisibleRight0();
                invisibleRight();


                boolean flagConLogin = Evolutivo.sharedInstance().esConPantallaLogin();

                // Siguiente pantalla EvoLoginFragment o EvoMainFragment
                if (flagConLogin) {


                    EvoFragment nextFragment = EvoLoginFragment.newInstance(null);
                    the_screenManager.navigationForward(nextFragment, "EvoLoginFragment");

                } else {

                    the_screenManager.navigationNextHome();
                }

            }
        }

    }


    /**
     * Precondition: a previous page exists. configura_bbiLeft shows the left button only then; at
     * index 0, get(-1) would throw IndexOutOfBoundsException.
     */
    @Override
    public void backward() {

        super.backward();

        Log.i("TAGG", "EvoPresentaFragment::backward");

        gIndPaginaActual--;
        String nombre_diapo = (String)(gPaginas.get(gIndPaginaActual));
        gNombrePaginaActual.setLength(0);
        gNombrePaginaActual.append(nombre_diapo);

        muestraPagina();
    }

    /**
     * For the demo ID, forward leaves the presentation just as extra's skip branch does. Otherwise
     * it moves to the next page, which requires the current index to be below gIndPaginaMaxima;
     * configura_bbiRight shows the right button only then.
     */
    @Override
    public void forward() {

        super.forward();

        Log.i("TAGG", "EvoPresentaFragment::forward");

        if(gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet") == true) {

            invisibleLeft();

            invisibleRight0();
            invisibleRight();


            boolean flagConLogin = Evolutivo.sharedInstance().esConPantallaLogin();

            // Siguiente pantalla EvoLoginFragment o EvoMainFragment
            if (flagConLogin) {


                EvoFragment nextFragment = EvoLoginFragment.newInstance(null);
                the_screenManager.navigationForward(nextFragment, "EvoLoginFragment");

            } else {

                the_screenManager.navigationNextHome();
            }

        } else {

            gIndPaginaActual++;
            String nombre_diapo = (String)(gPaginas.get(gIndPaginaActual));
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append(nombre_diapo);


            muestraPagina();
        }
    }



    /**
     * Only the WebView client holds orientation-dependent content, so this does nothing while no
     * client is installed.
     */
    @Override
    public void orientationChanged() {

        super.orientationChanged();

        Log.i("TAGG", "EvoPresentaFragment::orientationChanged");


        // gflagForYoutube no usado
        if(gMyWebViewClient!=null) {

            gMyWebViewClient.onOrientationChanged();
        }
    }



    // *******************************
    //   Class: MyWebViewClientPresenta
    // ********************************

    private class MyWebViewClientPresenta extends WebViewClient {


        /**
         * Consent URL to show inside an iframe; it is consulted only when data_webChromeClient is
         * null.
         */
        private String url_webChromeClient = null;
        /**
         * Full HTML to load instead of any navigation; it takes precedence over the URL.
         */
        private String data_webChromeClient = null;

        /**
         * Last error code from onReceivedError; 0 means none, and onPageFinished only logs it.
         */
        private int ierror_webChromeClient = 0;


        public MyWebViewClientPresenta() {

            url_webChromeClient = null;
            data_webChromeClient = null;

            ierror_webChromeClient = 0;
        }


        /**
         * Passing null turns off the URL override, so navigations go through normally unless data
         * is set.
         */
        public void setUrlWebChromeClient(String aUrlWebChromeClient) {

            url_webChromeClient = aUrlWebChromeClient;
        }

        public void setDataWebChromeClient(String aDataWebChromeClient) {

            data_webChromeClient = aDataWebChromeClient;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The error code is stored for onPageFinished.
            Log.d("TAGG","errorCode:" + String.valueOf(errorCode) + "description:" + description + "failingUrl:" + failingUrl );

            ierror_webChromeClient = errorCode;
        }


        /**
         * Returning true tells WebView not to load the URL itself; the load started here replaces
         * it. While data or a URL is set, every navigation, including link taps, is replaced by
         * that content.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            boolean flag_interceptado;

            Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::shouldOverrideUrlLoading");

            // Priority: 1).-data_webChromeClient  2).-url_webChromeClient  3).-url
            //
            if (data_webChromeClient != null) {

                Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseDataCustom");

                // The base URL follows the scheme of a YouTube address found in the HTML. HTML
                // with no such address gets the asset folder, as muestraPagina uses.
                if (data_webChromeClient.contains("https://www.youtube.com/")) {

                    the_webView.loadDataWithBaseURL("https://www.youtube.com/", data_webChromeClient, "text/html", "UTF-8", null);

                } else if (data_webChromeClient.contains("http://www.youtube.com/")) {

                    the_webView.loadDataWithBaseURL("http://www.youtube.com/", data_webChromeClient, "text/html", "UTF-8", null);

                } else {

                    the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", data_webChromeClient, "text/html", "UTF-8", null);

                }

                flag_interceptado = true;

            } else if (url_webChromeClient!=null) {

                Log.d("TAGG","EvoPresentaFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseUrlCustom");

                String html_data;

                if(url_webChromeClient.toUpperCase().contains(".PDF")) {

                    Log.d("TAGG","Caso de Uso: Pdf-Embedded");
                    html_data = "<iframe src='" + "http://docs.google.com/viewer?embedded=true&url=" + url_webChromeClient + "' width='100%' height='100%' style='border: none;'></iframe>";

                    the_webView.loadData(html_data,"text/html; charset=utf-8", "UTF-8");


                } else {

                    // Any URL that is not a PDF is placed directly in a full-size borderless
                    // iframe.
                    html_data = "<iframe src='" + url_webChromeClient + "' width='100%' height='100%' style='border: none;'></iframe>";

                    the_webView.loadData(html_data,"text/html; charset=utf-8", "UTF-8");
                }

                flag_interceptado = true;

            } else {

                Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseUrl");

                flag_interceptado = false; // Normal Case
            }


            return flag_interceptado;

        } // shouldOverrideUrlLoading


        /**
         * Only logs whether the load recorded an error, produced content or ended with zero
         * content height.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {

            if(ierror_webChromeClient!=0) {

                Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::onPageFinished::ierror");
            }
            else if(the_webView.getContentHeight()>0) {

                Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::onPageFinished::ContentHeight>0");
            }
            else {

                Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::onPageFinished::ContentHeight=0");
            }

        }


        /**
         * Rebuilds the document viewer page for the current orientation, but only for a PDF
         * consent URL. Landscape uses a width-only viewport. Portrait adds device height, restores
         * the portrait minimum height and reloads. Any other orientation value leaves the page as
         * it is.
         */
        public void onOrientationChanged() {

            Log.d("TAGG", "EvoPresentaFragment::MyWebViewClient::onOrientationChanged");

            if (url_webChromeClient != null) {

                url_webChromeClient.toUpperCase();

                if (gflagForPdfs == true) {

                    StringBuilder sb_html_data = new StringBuilder();

                    if (Evolutivo.sharedInstance().gCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                        sb_html_data.append("<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\"></HEAD><BODY>");
                        sb_html_data.append("<iframe src='http://docs.google.com/viewer?embedded=true&url=");
                        sb_html_data.append(url_webChromeClient);
                        sb_html_data.append("' width='100%' height='100%' style='border: none;'></iframe></BODY></HTML>");

                        the_webView.loadData(sb_html_data.toString(), "text/html; charset=utf-8", "UTF-8");


                    } else if (Evolutivo.sharedInstance().gCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {


                        sb_html_data.append("<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1, user-scalable=yes\"></HEAD><BODY>");
                        sb_html_data.append("<iframe src='http://docs.google.com/viewer?embedded=true&url=");
                        sb_html_data.append(url_webChromeClient);
                        sb_html_data.append("' width='100%' height='100%' style='border: none;'></iframe></BODY></HTML>");

                        the_webView.invalidate();
                        the_webView.setMinimumHeight(gMyWebHeightPortrait);

                        the_webView.loadData(sb_html_data.toString(), "text/html; charset=utf-8", "UTF-8");
                        the_webView.reload();


                    }
                } // gflagForPdfs

            }

        } // onOrientationChanged

    }



    // *******************************
    //   Class: MyWebChromeClientPresenta
    // ********************************

    private class MyWebChromeClientPresenta extends WebChromeClient
    {
        /**
         * Forwards JavaScript console messages to the log with their source and line; returning
         * true marks each one handled, so WebView does not log it again itself.
         */
        public MyWebChromeClientPresenta() {}

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm)
        {
            Log.d("TAGG", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());

            return true;

        }
    }

} // EvoPresentaFragment
