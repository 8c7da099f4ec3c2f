/*
 * Shows a tutorial as a sequence of HTML pages read from the app's assets into a WebView, and sets
 * the shared navigation action bar's left, right and right0 controls to match the current page.
 * onAttach caches the action bar views and onCreateView styles the bar and configures the WebView.
 * onViewCreated then builds the page list and index bounds before the first page is shown, so this
 * call order is required. backward and forward move gIndPaginaActual and reload through
 * muestraPagina, which also refreshes the bar controls. When gflagForPdfs or gflagForYoutube is
 * set, the page HTML is handed to an inner WebViewClient, which swaps it in for a placeholder
 * document on its next URL-loading callback.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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
 * Extends EvoFragment, which supplies gEvoFragmentReal and the backward, forward and extra hooks
 * overridden below.
 */
public class EvoTutoFragment extends EvoFragment {

    /*******************************************/
    /* Global data                             */
    /*******************************************/
    private GlobalData the_global;
    /**
     * Evolutivo ID copied when the view is created. Every check for ID_Demo3Davatarfeet in the bar
     * logic reads it, so it must be set before evoStyleBarBegin runs.
     */
    private String gs_idEvolutivoReal;


    /**********************************/
    /* General data                   */
    /**********************************/
    public static final String TAG = "EvoTutoFragment";
    /**
     * Placeholder page loaded first in the PDF and YouTube modes. It only embeds basetutorial.html
     * in an iframe; the real page HTML replaces it from
     * MyWebViewClientTuto.shouldOverrideUrlLoading.
     */
    private final String the_dummyBis = "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\"></HEAD><BODY><br><br><br><iframe src='basetutorial.html'></iframe></BODY></HTML>";

    /******************************************************/
    /*   Data necessary for MyWebViewClientTuto           */
    /******************************************************/
    private MyWebViewClientTuto gMyWebViewClient;
    /**
     * Both clients are created anew on each muestraPagina call in PDF or YouTube mode and stay
     * null otherwise.
     */
    private MyWebChromeClientTuto gMyWebChromeClient;

    /*******************************************/
    /* Evolutivo navigation and views          */
    /*******************************************/
    private EvoNavigation the_screenManager;
    /**
     * Looked up once in onAttach from the navigation manager, so visibility changes made here show
     * on the bar that manager displays.
     */
    private ActionBar the_actionBar;
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;
    /**
     * The right0 pair holds the skip control for most IDs; for ID_Demo3Davatarfeet the skip
     * control moves to the right pair and right0 is hidden. In each pair the member not chosen is
     * set GONE, and the visibility helpers use GONE to tell which member to toggle.
     */
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;


    /*******************************************/
    /* Data necessary to manage the entity     */
    /*******************************************/
    // Listado de todos los items que vamos a sacar
    private ArrayList<String> gPaginas;

    /**
     * Language prefix from R.string.Id_Language, joined to each page name with an underscore to
     * build the asset path.
     */
    private String gPrefix;
    /**
     * Name of the page to show; when it is empty, muestraPagina does nothing.
     */
    private StringBuilder gNombrePaginaActual;
    // Indices de paginas para controlar los márgenes de navegación
    private int gIndPaginaActual;
    /**
     * Both bounds are -1 when the carousel is empty, which tells configura_bbiLeft and
     * configura_bbiRight there is nothing to page through; otherwise they are 0 and size - 1.
     */
    private int gIndPaginaMaxima;
    private int gIndPaginaMinima;
    /**
     * Scratch value holding the index one step left or right, recomputed in each configura call.
     */
    private int gIndPaginaFutura;

    /**
     * Selects the WebView settings and the two-step placeholder load; set when the consent URL
     * contains .PDF in any case.
     */
    private boolean gflagForPdfs;
    private boolean gflagForYoutube;

    /**
     * Fetched from the application on the first page load and reused after that.
     */
    private AssetManager the_assetManager;

    // OwnViews-----------------------------------------
    private Context the_context;

    /** Webkit **/
    private WebView the_webView;

    /*****************************************/
    /*				Constructor				 */
    /*****************************************/
    public EvoTutoFragment() {
        // the_html is declared further down and is allocated on the first muestraPagina call.
        the_html = null;
    }

    /**
     * Arguments go through setArguments so the framework can restore them when it recreates the
     * fragment.
     */
    public static EvoTutoFragment newInstance(Bundle arguments) {
        EvoTutoFragment myfragment = new EvoTutoFragment();
        myfragment.setArguments(arguments);
        return myfragment;
    }

    /**
     * Older-API attach hook with the same setup as onAttach(Context); the the_global null check
     * keeps the lookups from running twice if both hooks are called.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Solo se inicializa si aun no se habia hecho
        if (the_global == null) {
            Log.i("TAGG", "EvoTutoFragment::onAttachA");
            the_context = context;
            // The application object must be a GlobalData or this cast throws.
            the_global = (GlobalData) context.getApplication();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            // Recuperamos el ActionBar del gestor de navegacion
            the_actionBar = the_screenManager.getNavActionBar();

            // Each id must exist in the bar's custom layout, because the text buttons are
            // dereferenced right away and the others later.
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);

            the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            // Clearing the transformation method drops the button's default all-caps rendering, so
            // labels keep their original case.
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
     * Same initialization as the Activity overload, except that the GlobalData is taken from
     * getApplicationContext.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Solo se inicializa si aun no se habia hecho
        if (the_global == null) {
            Log.i("TAGG", "EvoTutoFragment::onAttachB");
            this.the_context = context;
            the_global = (GlobalData) context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            // Recuperamos el ActionBar del gestor de navegacion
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View myview = inflater.inflate(R.layout.fragment_evo_tuto, container, false);
        // When Evolutivo is homing back, the view is inflated but left unset, and clearing
        // gEvoFragmentReal makes onViewCreated skip loading any page.
        if (Evolutivo.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
        } else {
            Log.i("TAGG", "EvoTutoFragment::onCreateView");
            // The ID must be read before evoStyleBarBegin and the consent check done before
            // setupWebkitWebview, since both depend on these values.
            gs_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());
            boolean flagConConsentimiento = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();
            if (flagConConsentimiento) {
                String urlConsentimiento = Evolutivo.sharedInstance().pcoda_url();
                if (urlConsentimiento.length() > 0) {
                    // Example: a consent URL ending in doc.pdf upper-cases to DOC.PDF, matches,
                    // and switches the WebView to PDF mode; an empty URL leaves the flag
                    // unchanged.
                    if (urlConsentimiento.toUpperCase().contains(".PDF")) {
                        gflagForPdfs = true;
                    }
                }
            }
            gflagForYoutube = false;
            evoStyleBarBegin();
            if (myview != null) {
                // Recuperar componentes de layout
                the_webView = (WebView) myview.findViewById(R.id.fragmentevotuto_webview);
                // Runs after the flags are computed, since the settings it applies depend on them.
                setupWebkitWebview();
                // Cleared here; muestraPagina creates new clients only for PDF or YouTube pages.
                gMyWebChromeClient = null;
                gMyWebViewClient = null;
                evoStyleScreen();
            }
        }
        return myview;
    }

    /**
     * Before KitKat the page is fitted with the single-column layout; from KitKat on, overview
     * mode plus a wide viewport zoom the page out to the screen width. Each setter runs only when
     * the current value differs.
     */
    private void setupWebkitWebview() {
        Log.i("TAGG", "EvoTutoFragment::setupWebkitWebview");
        WebSettings settings = the_webView.getSettings();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!settings.getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!settings.getLoadWithOverviewMode()) {
                settings.setLoadWithOverviewMode(true);
            }
            if (!settings.getUseWideViewPort()) {
                settings.setUseWideViewPort(true);
            }
        }
        the_webView.setScrollbarFadingEnabled(true);
        // Only the PDF and YouTube modes enable JavaScript and file access; ordinary tutorial
        // pages keep the WebView defaults.
        if (gflagForPdfs) {
            Log.i("TAGG", "setupWebkitWebview for PDFs");
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setLoadsImagesAutomatically(true);
            the_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // ----------------------------------------------------
            // PDF
            the_webView.setInitialScale(1);
            settings.setBuiltInZoomControls(true);
        } else if (gflagForYoutube) {
            Log.i("TAGG", "setupWebkitWebview for YouTube");
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSaveFormData(true);
            settings.setAllowFileAccess(true);
            // In this mode, media playback waits for a user gesture.
            settings.setMediaPlaybackRequiresUserGesture(true);
            the_webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Picks which widget in each right slot is used. For ID_Demo3Davatarfeet the skip control goes
     * in the right slot and right0 is hidden; otherwise the right image is shown and skip goes in
     * right0. The skip control is an icon when nav_nombreIconoSaltarPresenta names an existing
     * drawable, and a text label otherwise. The GONE and VISIBLE choices made here are what the
     * visibility helpers rely on later.
     */
    private void evoStyleBarBegin() {
        Log.i("TAGG", "EvoTutoFragment::evoStyleBarBegin");
        String s_title = getString(R.string.pantalla_presentacion_title);
        // Title
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            the_actionbarevo_title_txt.setText(s_title);
        }
        // Left is Invisible
        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_left_txt.setVisibility(View.GONE);
        if (gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
            // Right0_txt is Invisible
            the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
            // Right0_img is Gone
            the_actionbarevo_right0_img.setVisibility(View.GONE);
            String sImageSkip = Evolutivo.sharedInstance().nav_nombreIconoSaltarPresenta();
            // An empty icon name falls back to the localized skip text.
            if (sImageSkip.isEmpty()) {
                the_actionbarevo_right_img.setVisibility(View.GONE);
                String stringSkip = the_context.getString(R.string.pantalla_presentacion_saltar);
                the_actionbarevo_right_txt.setText(stringSkip);
                the_actionbarevo_right_txt.setVisibility(View.VISIBLE);

            } else {
                // Comprobar si la imagen de skip es un drawable o no
                String namePackage = the_context.getPackageName();
                // getIdentifier returns 0 when no drawable has that name, so only a positive id
                // leads to the icon. For example, a name with no matching drawable gives 0 and the
                // text label is used instead.
                int intId = the_context.getResources().getIdentifier(sImageSkip, "drawable", namePackage);
                if (intId > 0) {
                    the_actionbarevo_right_txt.setVisibility(View.GONE);
                    Drawable imageSkip = ContextCompat.getDrawable(the_context, intId);
                    the_actionbarevo_right_img.setImageDrawable(imageSkip);
                    the_actionbarevo_right_img.setVisibility(View.VISIBLE);
                } else {
                    the_actionbarevo_right_img.setVisibility(View.GONE);
                    String stringSkip = the_context.getString(R.string.pantalla_presentacion_saltar);
                    the_actionbarevo_right_txt.setText(stringSkip);
                    the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Right_img is Visible
            the_actionbarevo_right_img.setVisibility(View.VISIBLE);
            // Right_txt is Gone
            the_actionbarevo_right_txt.setVisibility(View.GONE);
            String sImageSkip = Evolutivo.sharedInstance().nav_nombreIconoSaltarPresenta();
            if (sImageSkip.isEmpty()) {
                the_actionbarevo_right0_img.setVisibility(View.GONE);
                String stringSkip = the_context.getString(R.string.pantalla_presentacion_saltar);
                the_actionbarevo_right0_txt.setText(stringSkip);
                the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
                //------------------------------------------------
            } else {
                // Comprobar si la imagen de skip es un drawable o no
                String namePackage = the_context.getPackageName();
                // Same lookup as in the other branch, but the icon or text goes into the right0
                // pair.
                int intId = the_context.getResources().getIdentifier(sImageSkip, "drawable", namePackage);
                if (intId > 0) {
                    the_actionbarevo_right0_txt.setVisibility(View.GONE);
                    Drawable imageSkip = ContextCompat.getDrawable(the_context, intId);
                    the_actionbarevo_right0_img.setImageDrawable(imageSkip);
                    the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
                } else {
                    the_actionbarevo_right0_img.setVisibility(View.GONE);
                    String stringSkip = the_context.getString(R.string.pantalla_presentacion_saltar);
                    the_actionbarevo_right0_txt.setText(stringSkip);
                    the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void visibleLeft() {
        the_actionbarevo_left_img.setVisibility(View.VISIBLE);
    }

    private void invisibleLeft() {
        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows whichever right0 widget evoStyleBarBegin kept, the one not GONE. For
     * ID_Demo3Davatarfeet the text stays INVISIBLE, so right0 never appears for that ID. If both
     * widgets are GONE, nothing changes.
     */
    private void visibleRight0() {
        if (the_actionbarevo_right0_img.getVisibility() != View.GONE) {
            the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
        } else if (the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
            if (gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
                the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
            } else {
                the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of visibleRight0. It hides the chosen widget with INVISIBLE so it can be shown again;
     * setting GONE would make the helpers treat it as unused.
     */
    private void invisibleRight0() {
        if (the_actionbarevo_right0_img.getVisibility() != View.GONE) {
            the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        } else if (the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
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
     * Used on the last page so the right image takes no space; visibleRight can still bring it
     * back because it sets VISIBLE unconditionally.
     */
    private void goneRight() {
        the_actionbarevo_right_img.setVisibility(View.GONE);
    }

    private void evoStyleScreen() {
        Log.i("TAGG", "EvoTutoFragment::evoStyleScreen");
    }

    /**
     * Page setup runs only when onCreateView left gEvoFragmentReal set. The saved Saved value is
     * only logged, and doViewCreated restarts a non-empty carousel at page 0.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", "EvoTutoFragment::onViewCreated");
            if ((savedInstanceState != null) && savedInstanceState.containsKey("Saved")) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }
            doViewCreated();
        }
    }

    /**
     * Builds the page list and bounds, then sets the bar and shows the first page. Example: three
     * pages give minimum 0, maximum 2 and current 0, so the left control stays hidden while right0
     * and right are shown.
     */
    private void doViewCreated() {
        Log.i("TAGG", "EvoTutoFragment::doViewCreated");
        gPrefix = getString(R.string.Id_Language);
        gNombrePaginaActual = new StringBuilder("");
        // ---------------------------------------------------
        gPaginas = Evolutivo.sharedInstance().ppre_carruselPaginas();
        int the_size = gPaginas.size();
        // ------------------------------------------------------
        // Carrusel vacio: se muestra el tutorial base
        if (the_size == 0) {
            // An empty list shows basetutorial.html and leaves gIndPaginaActual untouched; both
            // bounds at -1 keep the paging controls off.
            gIndPaginaMinima = -1;
            gIndPaginaMaxima = -1;
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append("basetutorial.html");
        } else {
            gIndPaginaMinima = 0;
            gIndPaginaMaxima = the_size - 1;
            gIndPaginaActual = 0;
            String nombre_diapo = gPaginas.get(gIndPaginaActual);
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append(nombre_diapo);
        }
        configura_bbiLeft();
        configura_bbiRight();
        muestraPagina();
    }

    /**
     * Hides the left image, then shows it only when one step back stays at or above the minimum.
     * Example: current 1 and minimum 0 give 0 >= 0, so the control shows; current 0 gives -1, so
     * it stays hidden.
     */
    private void configura_bbiLeft() {
        invisibleLeft();
        if (gIndPaginaMinima != -1) {
            gIndPaginaFutura = gIndPaginaActual - 1;
            if (gIndPaginaFutura >= gIndPaginaMinima) {
                visibleLeft();
            }
        }
    }

    /**
     * Hides both right controls first, then shows right0 on every page and the right image only
     * while a next page exists; on the last page the right image is set GONE. Example: current 2
     * and maximum 2 give 3 > 2, so only right0 remains.
     */
    private void configura_bbiRight() {
        invisibleRight0();
        invisibleRight();
        if (gIndPaginaMaxima == -1) {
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
        // For this ID the right image is the skip control, so it stays shown on every page.
        if (gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet")
                && the_actionbarevo_right_txt.getVisibility() == View.GONE) {
            visibleRight();
        }
    }

    /**
     * Reusable buffer for the page HTML; muestraPagina clears it instead of allocating a new one
     * each time.
     */
    private StringBuilder the_html;

    /**
     * Maps the current page name to an asset path, reads the file and loads it into the WebView;
     * on success it also refreshes the bar controls for the new index. A read failure instead
     * loads basetutorial.html by URL, without refreshing the controls.
     */
    private void muestraPagina() {
        Log.i("TAGG", "EvoTutoFragment::muestraPagina");
        String sNombrePaginaActual = gNombrePaginaActual.toString();
        if (sNombrePaginaActual.length() != 0) {
            StringBuilder sbFileHtml = new StringBuilder();
            // Any name containing basetutorial goes to the shared base page with no language
            // prefix; all other names get the prefix. Example: with prefix en and page intro.html,
            // the path is presentacion/en_intro.html.
            if (sNombrePaginaActual.contains("basetutorial")) {
                sbFileHtml.append("presentacion").append("/").append("basetutorial.html");
            } else {
                sbFileHtml.append("presentacion").append("/").append(gPrefix).append("_").append(sNombrePaginaActual);
            }
            String aFileHtml = sbFileHtml.toString();
            // ---------------------------------------------------------
            if (the_html == null) {
                the_html = new StringBuilder("");
            } else {
                the_html.setLength(0);
            }
            BufferedReader br = null;
            try {
                if (the_assetManager == null) {
                    the_assetManager = the_global.getAssets();
                }
                try {
                    // Parte A
                    the_webView.setBackgroundColor(Color.WHITE);
                    // The loading drawable is set as background only in the PDF and YouTube modes,
                    // which load in two steps.
                    if (gflagForPdfs || gflagForYoutube) {
                        Drawable fondo_webView = getResources().getDrawable(R.drawable.loading_webview);
                        the_webView.setBackground(fondo_webView);
                    }
                    // Parte B
                    InputStream inputStream = the_assetManager.open(aFileHtml);
                    // Assets are decoded as UTF-8. readLine strips line terminators, so the
                    // collected page has no line breaks.
                    br = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        the_html.append(line);
                    }
                    // Parte C
                    Log.i("TAGG", "muestraPagina::withContent");
                    String the_html_string = the_html.toString();
                    // In PDF or YouTube mode the real HTML is stored in a fresh
                    // MyWebViewClientTuto and the placeholder is loaded first; the client swaps in
                    // the stored HTML on its next shouldOverrideUrlLoading call. The clients are
                    // installed before loadDataWithBaseURL so they receive that load.
                    if (gflagForPdfs || gflagForYoutube) {
                        // Desactivamos el WebChromeClient
                        gMyWebChromeClient = null;
                        // Activamos nuestro propio WebChromeClient
                        gMyWebChromeClient = new MyWebChromeClientTuto();
                        the_webView.setWebChromeClient(gMyWebChromeClient);
                        gMyWebViewClient = null;
                        gMyWebViewClient = new MyWebViewClientTuto();
                        the_webView.setWebViewClient(gMyWebViewClient);
                        gMyWebViewClient.setDataWebChromeClient(the_html_string);
                        this.the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", the_dummyBis, "text/html", "UTF-8", null);
                    } else {
                        // The base URL lets relative links and images in the page resolve against
                        // the presentacion folder in assets.
                        this.the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", the_html_string, "text/html", "UTF-8", null);
                    }
                    // Refreshing the controls here keeps them in step after backward and forward,
                    // which change gIndPaginaActual and call only this method.
                    configura_bbiRight();
                    configura_bbiLeft();
                } catch (IOException e) {
                    Log.i("TAGG", "muestraPagina::IOException");
                    String url = "file:///android_asset" + "/" + "presentacion" + "/" + "basetutorial.html";
                    this.the_webView.loadUrl(url);
                } finally {
                    // Closing can also throw; that IOException escapes the inner try and reaches
                    // the outer catch, which loads the same fallback page.
                    if (br != null) {
                        br.close();
                    }
                }
            } catch (Exception e) {
                Log.i("TAGG", "muestraPagina::Exception");
                String url = "file:///android_asset" + "/" + "presentacion" + "/" + "basetutorial.html";
                this.the_webView.loadUrl(url);
            }
        }
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (gEvoFragmentReal) {
            Log.i("TAGG", "EvoTutoFragment::onViewStateRestored");
        }
    }

    /**
     * Identifies this fragment by TAG; the result of the base-class call is ignored.
     */
    @Override
    public String theTag() {
        super.theTag();
        return EvoTutoFragment.TAG;
    }

    /**
     * Steps to the previous page and reloads it. The decrement assumes gPaginas is loaded and a
     * previous page exists; configura_bbiLeft shows the left image only in that case.
     */
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "EvoTutoFragment::backward");
        // Pagina anterior del tutorial
        gIndPaginaActual--;
        String nombre_diapo = gPaginas.get(gIndPaginaActual);
        gNombrePaginaActual.setLength(0);
        gNombrePaginaActual.append(nombre_diapo);
        muestraPagina();
    }

    /**
     * For any ID other than ID_Demo3Davatarfeet, hides the paging controls and returns home. For
     * that ID it does nothing, since forward returns home instead.
     */
    @Override
    public void extra() {
        super.extra();
        Log.i("TAGG", "EvoTutoFragment::extra");
        if (!gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
            // Home para el resto
            invisibleLeft();
            invisibleRight0();
            invisibleRight();
            the_screenManager.navigationHome();
        }
    }

    /**
     * For ID_Demo3Davatarfeet this returns home, so that ID never pages beyond page 0 here. For
     * other IDs it moves to the next page, relying on configura_bbiRight showing the right image
     * only while one exists.
     */
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "EvoTutoFragment::forward");
        if (gs_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
            // Vuelta a Home
            invisibleLeft();
            invisibleRight0();
            invisibleRight();
            the_screenManager.navigationHome();
        } else {
            // Siguiente pagina del tutorial
            gIndPaginaActual++;
            String nombre_diapo = gPaginas.get(gIndPaginaActual);
            gNombrePaginaActual.setLength(0);
            gNombrePaginaActual.append(nombre_diapo);
            muestraPagina();
        }
    }

    /******************************************************/
    /*   Clases necesarias para manejar el WebChromeClient */
    /******************************************************/
    private class MyWebChromeClientTuto extends WebChromeClient {

        public MyWebChromeClientTuto() {
            super();
        }

        /**
         * Routes page console output to the Android log and returns true, marking each message as
         * handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d("TAGG", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
            return true;
        }

    }

    /*************************************************/
    /* Clases necesarias para manejar el WebViewClient */
    /***************************************************/
    private class MyWebViewClientTuto extends WebViewClient {
        /**
         * Each pending value is used by at most one shouldOverrideUrlLoading call and then reset
         * to null.
         */
        private String url_webChromeClient = null;
        private String data_webChromeClient = null;

        public MyWebViewClientTuto() {
            super();
        }

        public void setUrlWebChromeClient(String aUrlWebChromeClient) {
            url_webChromeClient = aUrlWebChromeClient;
        }

        public void setDataWebChromeClient(String aDataWebChromeClient) {
            data_webChromeClient = aDataWebChromeClient;
        }

        // Para Api antigua
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors are only logged; no fallback page is loaded from here.
            Log.d("TAGG", "errorCode:" + String.valueOf(errorCode) + "description:" + description + "failingUrl:" + failingUrl);
        }

        /**
         * When HTML is pending, it is loaded in place of the requested URL and true is returned so
         * the WebView does not load the original URL. The base URL is a YouTube one if the HTML
         * references YouTube, and the assets folder otherwise. The pending HTML is then cleared,
         * so later navigations return false and load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView wView, String url) {
            boolean bReturn = false;
            if (data_webChromeClient != null) {
                Log.d("TAGG", "EvoTutoFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseDataCustom");
                // https is tested first, so HTML that mentions both schemes gets the https base.
                if (data_webChromeClient.contains("https://www.youtube.com/")) {
                    EvoTutoFragment.this.the_webView.loadDataWithBaseURL("https://www.youtube.com/", data_webChromeClient, "text/html", "UTF-8", null);
                } else if (data_webChromeClient.contains("http://www.youtube.com/")) {
                    EvoTutoFragment.this.the_webView.loadDataWithBaseURL("http://www.youtube.com/", data_webChromeClient, "text/html", "UTF-8", null);
                } else {
                    EvoTutoFragment.this.the_webView.loadDataWithBaseURL("file:///android_asset/presentacion/", data_webChromeClient, "text/html", "UTF-8", null);
                }
                data_webChromeClient = null;
                bReturn = true;
            } else if (url_webChromeClient != null) {
                Log.d("TAGG", "EvoTutoFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseUrlCustom");
                url_webChromeClient = null;
                bReturn = false;
            } else {
                Log.d("TAGG", "EvoTutoFragment::MyWebViewClient::shouldOverrideUrlLoading:CaseUrl");
                bReturn = false;
            }
            return bReturn;
        }
    }

}
