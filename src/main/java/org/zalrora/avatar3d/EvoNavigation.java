/*
 * Shows fragments in one container on a back stack whose entry names equal the fragment tags, so
 * the top entry's name finds the active fragment. A custom action bar passes its three buttons to
 * that fragment's backward, extra and forward methods. The goto methods push fragments or open
 * activities, and the gofrom and continue methods pick the next capture or help screen from
 * Evolutivo flags. Lifecycle, focus and touch callbacks read the stack depth and the active
 * fragment type (1 capture, 2 inform, 3 process). Dialogs and delayed tasks update the current
 * record, store a Medida on GlobalData and open Ver3D or VerPieD.
 */
package org.zalrora.avatar3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered with Evolutivo in onStart, so fragments and the dialog and task callbacks below reach
 * it through getNavManager. The home fragment is the bottom stack entry. The lifecycle overrides
 * treat depths 0 and 1 as having no screen above home, and only inspect the active fragment at
 * depth 2 or more.
 */
public class EvoNavigation extends ActionBarActivity {
    public static final String TAG = "EvoNavigation";

    /**
     * Image and text variants of the three action-bar slots, found in the custom view by
     * evoStyleBar. Both views of a slot are wired to the same action, so the layout can show
     * either one.
     */
    private ImageButton       g_actionbarevo_left_img   = null;
    private Button            g_actionbarevo_left_txt   = null;
    private TextView          g_actionbarevo_title_txt  = null;
    private ImageView         g_actionbarevo_title_img  = null;
    private ImageButton       g_actionbarevo_right0_img = null;
    private Button            g_actionbarevo_right0_txt = null;
    private ImageButton       g_actionbarevo_right_img  = null;
    private Button            g_actionbarevo_right_txt  = null;

    /**
     * Set in onCreate. getNavActionBar fetches and colours it itself if it is still null.
     */
    private ActionBar         gActionBar;
    private FragmentManager   gFragmentManager;

    /**
     * Takes the action-bar calls when the stack is empty. navigationHome pops back to the entry
     * named by this fragment's theTag().
     */
    public  EvoFragment       gHomeFragment;

// inicializar items del home 
    public  static final int gNumItems = 6;     // exactly six items

    public       int          gind_itemsHome = 0;
    /**
     * Rebuilt on every onStart by prepareItemsHome from six slots (gNumItems). After the build it
     * holds only entries that Evolutivo placed at a valid index, in index order.
     */
    public List<EvoItemHome> glist_itemsHome = null;

    /**
     * Written into each home item's flag field by prepareItemsHome, one value per menu source, so
     * readers of the list can tell entries apart without relying on their position.
     */
    public final static String ITEM_SUJETOS    = "SUJETOS";
    public final static String ITEM_CONFIG     = "CONFIG";
    public final static String ITEM_HISTO      = "HISTO";
    public final static String ITEM_INISESION  = "INISESION";
    public final static String ITEM_LOGOUT     = "LOGOUT";
    public final static String ITEM_TUTO       = "TUTO";
//

    private GestureDetectorCompat informar_gestureDetectorCompat;

//  construir el action bar del home 
    public ActionBar getNavActionBar() {
        // Returns the cached bar. When none is cached, it fetches the bar and applies the same
        // colour and custom layout as evoStyleBar, but leaves the title empty and wires no
        // buttons.
        ActionBar lActionBar;

        if (gActionBar != null) {
            lActionBar = gActionBar;
        }
        else {
        //// demandar este codigo aqui no tiene sentido
        //// mejor dejarlo siempre en onCreate 
            Log.i("TAGG", "EvoNavigation::getNavActionBar:something strange");

            gActionBar = getSupportActionBar();
            EvoColor colorCorporativoUno = Evolutivo.sharedInstance().global_colorCorporativoUno();
            String textoColor = colorCorporativoUno.getParseARGB();
            // Color.parseColor accepts #RRGGBB or #AARRGGBB text and throws
            // IllegalArgumentException for anything else, so getParseARGB has to yield one of
            // those forms.
            ColorDrawable theColorDrawable = new ColorDrawable(Color.parseColor(textoColor));

            gActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            gActionBar.setDisplayShowCustomEnabled(true);
            gActionBar.setCustomView(R.layout.actionbar_evo);
            gActionBar.setBackgroundDrawable(theColorDrawable);

            lActionBar = gActionBar;
        }

        return lActionBar;
    }
//

/// prepara el action bar con los menus principales del home
///
    private void evoStyleBar() {
        // Needs gActionBar already set by onCreate. The custom layout is installed first and every
        // slot view is then looked up inside it, because getCustomView has nothing to search
        // before setCustomView.
        EvoColor mColorCorporativoUno = Evolutivo.sharedInstance().global_colorCorporativoUno();
        String mColor_textHTML = mColorCorporativoUno.getParseARGB();
        ColorDrawable theColorDrawable = new ColorDrawable(Color.parseColor(mColor_textHTML));
        String s_title  = Evolutivo.sharedInstance().global_textoTituloNombreApp();

        // setDisplayOptions replaces all display flags, so passing only DISPLAY_SHOW_CUSTOM hides
        // the standard title and home icon and leaves just the custom view.
        gActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);        
        gActionBar.setDisplayShowCustomEnabled(true);
        gActionBar.setCustomView(R.layout.actionbar_evo);
        gActionBar.setBackgroundDrawable(theColorDrawable);

        View background_view = gActionBar.getCustomView();

        EvoColor mColorNombreApp = Evolutivo.sharedInstance().global_colorNombreApp();
        String   psColor = mColorNombreApp.getParseARGB();

        g_actionbarevo_title_txt = (TextView) background_view.findViewById(R.id.actionbarevo_title_txt);
        g_actionbarevo_title_img = (ImageView)background_view.findViewById(R.id.actionbarevo_title_img);

        // The title text and colour are set only when the layout leaves the TextView visible. A
        // GONE title leaves the space to the image view, which is not filled here.
        if (g_actionbarevo_title_txt.getVisibility() != View.GONE) {
            g_actionbarevo_title_txt.setText(s_title);
            g_actionbarevo_title_txt.setTextColor(Color.parseColor(psColor));
        }

        g_actionbarevo_left_img = (ImageButton) background_view.findViewById(R.id.actionbarevo_left_img);
        // Both left views call action_barevo_left, which hands the tap to the active fragment's
        // backward method.
        g_actionbarevo_left_img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_left();
            }
        });
        g_actionbarevo_left_txt = (Button) background_view.findViewById(R.id.actionbarevo_left_txt);
        g_actionbarevo_left_txt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_left();
            }
        });

        // The right0 pair is the middle slot and maps to the active fragment's extra method.
        g_actionbarevo_right0_img = (ImageButton) background_view.findViewById(R.id.actionbarevo_right0_img);
        g_actionbarevo_right0_img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_right0();
            }
        });
        g_actionbarevo_right0_txt = (Button) background_view.findViewById(R.id.actionbarevo_right0_txt);
        g_actionbarevo_right0_txt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_right0();
            }
        });

        // The right pair maps to the active fragment's forward method.
        g_actionbarevo_right_img = (ImageButton) background_view.findViewById(R.id.actionbarevo_right_img);
        g_actionbarevo_right_img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_right();
            }
        });
        g_actionbarevo_right_txt = (Button) background_view.findViewById(R.id.actionbarevo_right_txt);
        g_actionbarevo_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                action_barevo_right();
            }
        });
    }
    // end of evoStyleBar

/// actionbar actions
///
    private void action_barevo_left() {
        // With an empty stack no entry names a fragment, so the home fragment takes the call.
        // Otherwise the fragment whose tag equals the top entry name gets it. The cast requires
        // every pushed fragment to extend EvoFragment.
        String theActiveTag = navigationActiveTag();
        if (theActiveTag == null) {
           gHomeFragment.backward();
        }
        else {
           EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
           theFragment.backward();
        }
    }

    private void action_barevo_right0() {
        // Same dispatch as the left slot, calling extra. The medioProceso and finalProceso message
        // methods also call extra on their fragment before they act.
        String theActiveTag = navigationActiveTag();
        if (theActiveTag == null) {
           gHomeFragment.extra();
        }
        else {
           EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
           theFragment.extra();
        }
    }

    private void action_barevo_right() {
        // Same dispatch as the left slot, calling forward.
        String theActiveTag = navigationActiveTag();
        if (theActiveTag == null) {
           gHomeFragment.forward();
        }
        else {
           EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
           theFragment.forward();
        }
    }
//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must exist before any transaction targets
        // evonavigation_container, and gActionBar must be set before evoStyleBar reads it.
        super.onCreate(savedInstanceState);

        Log.i("TAGG", "EvoNavigation::onCreate");

        setContentView(R.layout.activity_evo_navigation);

    //  instanciar los action bar 
        gFragmentManager = getSupportFragmentManager();
        gActionBar = getSupportActionBar();

        evoStyleBar();

        // detector de gestos para las pantallas de tipo informar 
        this.informar_gestureDetectorCompat = new GestureDetectorCompat(this, new InstructionGestureListenerInformar());
    }

    @Override
    protected void onStart() {
        super.onStart();
      
        Log.i("TAGG", "EvoNavigation::onStart");

        // Registers this instance as the navigation manager, so the callbacks that use
        // getNavManager reach it. A restarted or recreated activity registers itself again here.
        Evolutivo.sharedInstance().setNavManager(this);

    // inicializar para no tener basura 
        prepareItemsHome();

    // Reaccionar cuando el stack de Fragmentos genera un evento
        gFragmentManager.addOnBackStackChangedListener(
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Fires after every stack change, including pushes from navigationForward and
                    // pops from navigationHome, so the trace string on Evolutivo follows the
                    // stack.
                    navigationEvent();
                }
            });

        // The home fragment is added only when the back stack is empty, so it is not added twice
        // when onStart runs again with the stack intact. In that case gHomeFragment is looked up
        // by its tag in the existing stack.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onStart::Transaction_To_Home");

            gHomeFragment = null;
            gHomeFragment = EvoHomeFragment.newInstance(null);
      
            // The fragment tag and the back-stack name are both EvoHomeFragment. This lets
            // navigationActiveTag find home by the top entry name while home is the only entry.
            gFragmentManager.beginTransaction().
                add(R.id.evonavigation_container, gHomeFragment, "EvoHomeFragment").
                addToBackStack("EvoHomeFragment").
                commit();
        }
        else if (gHomeFragment == null) {
            gHomeFragment = (EvoFragment) gFragmentManager.findFragmentByTag("EvoHomeFragment");
        }
    }

    // prepara la lista con idiomas y comprime los caso de ausencia 
    //
       private void prepareItemsHome() {
           // Builds six blank slots, lets each of the six Evolutivo menu sources overwrite the
           // slot at its own ind, then drops slots whose ind is -1. A source with a negative ind
           // is left out. An ind of 6 or more makes get throw IndexOutOfBoundsException. When two
           // sources share an ind, the later one in this order wins, ending with Tuto.
           Log.i("TAGG", "EvoNavigation::prepareItemsHome:BEGIN");
           glist_itemsHome = null;
           glist_itemsHome = new ArrayList<EvoItemHome>();
           for (int ind = 0 ; ind < gNumItems ; ind++) {
               EvoItemHome newItemHome = new EvoItemHome();
               glist_itemsHome.add(newItemHome);
           }
           //
           EvoItemHome homeSujetos = Evolutivo.sharedInstance().pho_menuSujetos();
           if (homeSujetos.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeSujetos.ind);
               oneItemHome.ind   = homeSujetos.ind;
               // The new String copies detach the home list from the Evolutivo item's strings. A
               // null texto or icono throws NullPointerException in these constructors.
               oneItemHome.flag  = new String(ITEM_SUJETOS);
               oneItemHome.texto = new String(homeSujetos.texto);
               oneItemHome.icono = new String(homeSujetos.icono);
           }
           //
           EvoItemHome homeConfiguraciones = Evolutivo.sharedInstance().pho_menuConfiguraciones();
           if (homeConfiguraciones.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeConfiguraciones.ind);
               oneItemHome.ind   = homeConfiguraciones.ind;
               oneItemHome.flag  = new String(ITEM_CONFIG);
               oneItemHome.texto = new String(homeConfiguraciones.texto);
               oneItemHome.icono = new String(homeConfiguraciones.icono);
           }
           //
           EvoItemHome homeHistorico = Evolutivo.sharedInstance().pho_menuHistorico();
           if (homeHistorico.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeHistorico.ind);
               oneItemHome.ind   = homeHistorico.ind;
               oneItemHome.flag  = new String(ITEM_HISTO);
               oneItemHome.texto = new String(homeHistorico.texto);
               oneItemHome.icono = new String(homeHistorico.icono);
           }
           //
           EvoItemHome homeSesion = Evolutivo.sharedInstance().pho_menuSesion();
           if (homeSesion.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeSesion.ind);
               oneItemHome.ind   = homeSesion.ind;
               oneItemHome.flag  = new String(ITEM_INISESION);
               oneItemHome.texto = new String(homeSesion.texto);
               oneItemHome.icono = new String(homeSesion.icono);
           }
           //
           EvoItemHome homeLogout = Evolutivo.sharedInstance().pho_menuLogout();
           if (homeLogout.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeLogout.ind);
               oneItemHome.ind   = homeLogout.ind;
               oneItemHome.flag  = new String(ITEM_LOGOUT);
               oneItemHome.texto = new String(homeLogout.texto);
               oneItemHome.icono = new String(homeLogout.icono);
           }
           //
           EvoItemHome homeTuto = Evolutivo.sharedInstance().pho_menuTuto();
           if (homeTuto.ind >= 0) {
               EvoItemHome oneItemHome = glist_itemsHome.get(homeTuto.ind);
               oneItemHome.ind   = homeTuto.ind;
               oneItemHome.flag  = new String(ITEM_TUTO);
               oneItemHome.texto = new String(homeTuto.texto);
               oneItemHome.icono = new String(homeTuto.icono);
           }
           //
           // desde atras para evitar corrimiento de indices al borrar de la lista
           for (int indice = gNumItems - 1 ; indice >= 0 ; indice--) {
               EvoItemHome unItemHome = glist_itemsHome.get(indice);
               // A claimed slot can only reach this test with its source's non-negative ind,
               // because the copy wrote that value, so only unclaimed slots can match.
               if (unItemHome.ind == -1) {
                   glist_itemsHome.remove(indice);
               }
           }
           //
           Log.i("TAGG", "EvoNavigation::prepareItemsHome:END");
       }
    // end of prepareItemsHome


    @Override
    protected void onNewIntent(Intent intent) {
      // Only logs. A new intent leaves the stack and the current screen unchanged.
      super.onNewIntent(intent);
      Log.i("TAGG", "EvoNavigation::onNewIntent");
    }
       
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs both codes. The activities opened here use startActivity, and the flow after
        // them is driven by Evolutivo flags checked in onResume.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAGG", "EvoNavigation::onActivityResult::" + requestCode);
        Log.i("TAGG", "EvoNavigation::onActivityResult::" + resultCode);
    }
//

    /// return at top of view hierarchy
    ///

    // el boton HOME del ActionBar se trata como pulsar atras
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("TAGG", "EvoNavigation::onOptionsItemSelected");
        boolean lResult = false;

        // The action-bar home id runs the same handling as the system back key, so capture
        // teardown and the home-only finish apply to it as well.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            lResult = true;
    
            break;
        default:
            lResult = super.onOptionsItemSelected(item);
            break; 
        }
    
        return lResult;
    }
    //

    /// navigation context
    ///

    public void navigationForward(Fragment nextFragment, String aTag) {
        // One tag names both the fragment and its back-stack entry, and navigationActiveTag
        // depends on that pairing to find the active fragment. replace removes the current
        // fragment's view, and popping the entry restores it. commit is asynchronous, so the new
        // entry becomes the top only once the transaction runs.
        Log.i("TAGG", "EvoNavigation::navigationForward");
        // Cleared on forward and backward moves and set to true only by navigationHome in this
        // class, so Evolutivo readers can tell a jump home from a single step.
        Evolutivo.sharedInstance().flag_homingBack = false;
        gFragmentManager
            .beginTransaction()
            .replace(R.id.evonavigation_container, nextFragment, aTag)
            .addToBackStack(aTag)
            .commit();
    }
    
    public void navigationBackward() {
      // popBackStack only queues the pop, unlike the immediate pop in navigationHome. The previous
      // fragment returns when the queue runs.
      Log.i("TAGG", "EvoNavigation::navigationBackward");
      Evolutivo.sharedInstance().flag_homingBack = false;
      gFragmentManager.popBackStack();
    }
    
    public void navigationHome() {
      // Flag 0 pops every entry above the one named by the home fragment's theTag() and keeps that
      // entry. The Immediate form finishes before returning. If no entry has that name, nothing is
      // popped.
      Log.i("TAGG", "EvoNavigation::navigationHome");
      Evolutivo.sharedInstance().flag_homingBack = true;
      gFragmentManager.popBackStackImmediate(gHomeFragment.theTag(), 0);
    }
    

    //// Invocacion desde HomeFragment para navegar al Tuto

    public void gotoTuto() {
      Log.i("TAGG", "EvoNavigation::gotoTuto");
      // Each fragment goto creates a fresh instance and pushes it under the tag it reports. Later
      // lookups by tag and the action-bar dispatch use that tag.
      EvoFragment nextFragment = EvoTutoFragment.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }

    //// Invocacion desde HomeFragment para navegar a Preferencias

    public void gotoSettings(int iFlag) {
        // Preferencias runs as a separate activity and receives iFlag as the IFLAG extra. On
        // return, onResume reads iflag_fromPreferenciasContinuar on Evolutivo and, when it is
        // positive, resumes through gofromPreferenciasContinuar.
        Log.i("TAGG", "EvoNavigation::gotoSettings");
        Intent intent = new Intent(this, Preferencias.class);
        intent.putExtra("IFLAG",iFlag);
        startActivity(intent);
    }

    ////// Invocacion desde HomeFragment para navegar a las sesiones en la base de datos

    public void gotoHistorico() {
      Log.i("TAGG", "EvoNavigation::gotoHistorico");
      EvoFragment nextFragment = EvoSesionesFragment.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }

    public void gotoSujetos() {
      Log.i("TAGG", "EvoNavigation::gotoSujetos");
      EvoFragment nextFragment = EvoSujetosFragment.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }

    public void gotoVer3D() {
      // Ver3D opens as another activity while this stack stays in place. When this activity
      // resumes, onResume checks iflag_fromVer3DContinuar.
      Log.i("TAGG", "EvoNavigation::gotoVer3D");
      Intent intent = new Intent(this, Ver3D.class);
      startActivity(intent);
    }
    //

    public void gotoVerPieD() {
      // VerPieD opens as another activity. The flow after it resumes through
      // medioProceso_continuarFromVerPieD or medioProceso_finalizarFromVerPieD.
      Log.i("TAGG", "EvoNavigation::gotoVerPieD");
      Intent intent = new Intent(this, VerPieD.class);
      startActivity(intent);
    }
    //

    public void gotoCapturarR1() {
      // The capture and process screens run in the order R1, R2, R3, middle process, L1, L2, L3,
      // final process. continuarProcesoCapturaFrom steps along that order using a photo number.
      Log.i("TAGG", "EvoNavigation::gotoCapturarR1");
      EvoFragmentCapturar nextFragment = FragmentCapturarR1.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarR2() {
      Log.i("TAGG", "EvoNavigation::gotoCapturarR2");
      EvoFragmentCapturar nextFragment = FragmentCapturarR2.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarR3() {
      Log.i("TAGG", "EvoNavigation::gotoCapturarR3");
      EvoFragmentCapturar nextFragment = FragmentCapturarR3.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarMedioProceso() {
      // The medioProceso message methods find this fragment by the literal tag
      // FragmentMedioProceso, so its theTag() has to return that text for them to reach it.
      Log.i("TAGG", "EvoNavigation::gotoCapturarMedioProceso");
      EvoFragmentProcesar nextFragment = FragmentMedioProceso.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarL1() {
      Log.i("TAGG", "EvoNavigation::gotoCapturarL1");
      EvoFragmentCapturar nextFragment = FragmentCapturarL1.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarL2() {
      Log.i("TAGG", "EvoNavigation::gotoCapturarL2");
      EvoFragmentCapturar nextFragment = FragmentCapturarL2.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarL3() {
      Log.i("TAGG", "EvoNavigation::gotoCapturarL3");
      EvoFragmentCapturar nextFragment = FragmentCapturarL3.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoCapturarFinalProceso() {
      // finalProceso_mostrarError and finalProceso_mostrarMensaje look this fragment up by the
      // literal tag FragmentFinalProceso.
      Log.i("TAGG", "EvoNavigation::gotoCapturarFinalProceso");
      EvoFragmentProcesar nextFragment = FragmentFinalProceso.newInstance(null);
      this.navigationForward(nextFragment, nextFragment.theTag());
    }

    public void gofromPreferenciasContinuar(int a_iContinuar) {
        Log.i("TAGG", "EvoNavigation::gofromPreferenciasContinuar:" + Integer.toString(a_iContinuar));
        // A sheet model of 0 or less sends 0 after 100 ms. onPostExecute matches 0 to no screen,
        // so that path only clears iflag_fromPreferenciasContinuar. Otherwise a_iContinuar passes
        // through after 500 ms. Example: a positive model with a_iContinuar 2 opens the middle
        // process screen half a second later.
        int iTypeSheet = ((GlobalData)getApplication()).getSheetModel();
        if (iTypeSheet <= 0) {
            new FromPreferenciasContinuarTask(100).execute(new Integer(0));
        }
        else {
            new FromPreferenciasContinuarTask(500).execute(new Integer(a_iContinuar));
        }
    }
    //

    public void gotoInfoHerramientas() {
        // The help screens are inform-type fragments. onTouchEvent feeds their swipes to the
        // gesture detector, and the back key takes them straight home.
        Log.i("TAGG", "EvoNavigation::gotoInfoHerramientas");
        EvoFragmentInformar nextFragment = FragmentInfoHerramientas.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarR() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarR");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarR.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoFig1() {
        Log.i("TAGG", "EvoNavigation::gotoInfoFig1");
        EvoFragmentInformar nextFragment = FragmentInfoFig1.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoFig2() {
        Log.i("TAGG", "EvoNavigation::gotoInfoFig2");
        EvoFragmentInformar nextFragment = FragmentInfoFig2.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarR1() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarR1");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarR1.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarR2() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarR2");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarR2.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarR3() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarR3");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarR3.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarL() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarL");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarL.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarL1() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarL1");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarL1.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarL2() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarL2");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarL2.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gotoInfoCapturarL3() {
        Log.i("TAGG", "EvoNavigation::gotoInfoCapturarL3");
        EvoFragmentInformar nextFragment = FragmentInfoCapturarL3.newInstance(null);
        this.navigationForward(nextFragment, nextFragment.theTag());
    }
    //

    public void gofromInfoHerramientas() {
        Log.i("TAGG", "EvoNavigation::gofromInfoHerramientas");
        // Opens the first enabled step after the tools screen: the R info screen when appd_se_usa
        // is set, else the first figure when flagkAyudaFigura is set, else R1 info when
        // afd1_se_usa is set. With none set, capture R1 starts directly.
        if (Evolutivo.sharedInstance().appd_se_usa()) {
            gotoInfoCapturarR();
        }
        else if (Evolutivo.sharedInstance().flagkAyudaFigura()) {
            gotoInfoFig1();
        }
        else if (Evolutivo.sharedInstance().afd1_se_usa()) {
            gotoInfoCapturarR1();
        }
        else {
            gotoCapturarR1();
        }
    }
    //

    public void gofromInfoCapturarR() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarR");
        // Same chain as gofromInfoHerramientas without its first step, because the R info screen
        // is the one being left.
        if (Evolutivo.sharedInstance().flagkAyudaFigura()) {
            gotoInfoFig1();
        }
        else if (Evolutivo.sharedInstance().afd1_se_usa()) {
            gotoInfoCapturarR1();
        }
        else {
            gotoCapturarR1();
        }
    }
    //

    public void gofromInfoFig1() {
        Log.i("TAGG", "EvoNavigation::gofromInfoFig1");
        // Fig1 leads to Fig2 with no flag check. flagkAyudaFigura decides only whether Fig1 is
        // reached at all.
        gotoInfoFig2();
    }
    //

    public void gofromInfoFig2() {
        Log.i("TAGG", "EvoNavigation::gofromInfoFig2");
        // Ends the R help chain: R1 info when afd1_se_usa is set, otherwise capture R1.
        if (Evolutivo.sharedInstance().afd1_se_usa()) {
            gotoInfoCapturarR1();
        }
        else {
            gotoCapturarR1();
        }
    }
    //

    // si aparece es por que hay motivo para hacerlo,
    // de otro modo se salta por afd1
    public void gofromInfoCapturarR1() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarR1");
        gotoCapturarR1();
    }
    //

    public void gofromInfoCapturarR2() {
        // The R2 and R3 info screens are entered from continuarProcesoCapturaFrom when afd2_se_usa
        // or afd3_se_usa is set. Each one leads only to its own capture.
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarR2");
        gotoCapturarR2();
    }
    //

    public void gofromInfoCapturarR3() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarR3");
        gotoCapturarR3();
    }
    //

    public void gofromInfoCapturarL() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarL");
        // Leads to L1 info or capture L1 using afi1_se_usa, the same rule the continue paths apply
        // after their appi_se_usa check.
        if (Evolutivo.sharedInstance().afi1_se_usa()) {
            gotoInfoCapturarL1();
        }
        else {
            gotoCapturarL1();
        }
    }
    //

    // si aparece es por que hay motivo para hacerlo,
    // de otro modo se salta por afi1
    public void gofromInfoCapturarL1() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarL1");
        gotoCapturarL1();
    }
    //

    public void gofromInfoCapturarL2() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarL2");
        gotoCapturarL2();
    }
    //

    public void gofromInfoCapturarL3() {
        Log.i("TAGG", "EvoNavigation::gofromInfoCapturarL3");
        gotoCapturarL3();
    }
    //

    private void navigationEvent() {
      // Joins every entry name from bottom to top, each prefixed with +, and passes the text to
      // setTraceTags. Example: home with two entries named A and B above it gives
      // +EvoHomeFragment+A+B. An empty stack gives an empty string.
      int  sizeTags = gFragmentManager.getBackStackEntryCount();
      FragmentManager.BackStackEntry oneEntry;
      StringBuilder sbTags = new StringBuilder();
      String indexTag;
    
      for (int indexTag_i = 0; indexTag_i < sizeTags; indexTag_i++) {
            oneEntry = gFragmentManager.getBackStackEntryAt(indexTag_i);
            sbTags.append("+" + oneEntry.getName());
      }
      indexTag = sbTags.toString();
    
      Log.i("TAGG", "EvoNavigation::navigationEvent::" + indexTag);
      Evolutivo.sharedInstance().setTraceTags(indexTag);
    }
    //

    private String navigationActiveTag() {
      // Returns the top entry's name, which navigationForward makes equal to the fragment tag, or
      // null when the stack is empty. Most callers here run it only at depth 2 or more, where a
      // name is present.
      int  sizeTags = gFragmentManager.getBackStackEntryCount();
      String activeTag;
      FragmentManager.BackStackEntry oneEntry;

      if (sizeTags <= 0) {
        activeTag = null;
      }
      else {
        oneEntry = gFragmentManager.getBackStackEntryAt(sizeTags-1);
        activeTag = oneEntry.getName();
      }
    
      return activeTag;
    }
    //

    /// captura actions
    ///

    // detener la captura activa (tipos de fragment: 1 capturar, 2 informar, 3 procesar)
    //
    public void salirProcesoCaptura(int a_idDestroy,String a_msgError,boolean a_returnHome,boolean a_returnBack) {
        // Shows a_msgError as a long Toast when it is non-empty. A capture fragment (type 1) on
        // top is then torn down. Any other type goes straight home, and the remaining arguments
        // are ignored.
        Log.i("TAGG", "EvoNavigation::abortarProcesoCaptura:" + Integer.toString(a_idDestroy));

        if (a_msgError != null && (! a_msgError.isEmpty())) {
            Toast.makeText(this, a_msgError, Toast.LENGTH_LONG).show();
        }

        String sTagActive = navigationActiveTag();
        EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

        if (evofragmentActive.getEvoFragmentType() != 1) {
            Log.i("TAGG", "EvoNavigation::salirProcesoCaptura:NO_es_tipo_EvoFragmentCapturar");
            navigationHome();
        }
        else {
            // Set on Evolutivo before any teardown step and not cleared in this class.
            Evolutivo.sharedInstance().flag_noForeground = true;

            // a_idDestroy lists the steps as digits, run in ascending order: 1 pause, 2 stop, 3
            // destroy. Example: 23 runs stop then destroy, and 123 runs all three. A value other
            // than 1, 2, 3, 12, 13, 23 or 123 runs no step but still applies the navigation choice
            // below.
            if (a_idDestroy == 123) {
                // ciclo completo 
                ((EvoFragmentCapturar)evofragmentActive).captura_onPause();
                ((EvoFragmentCapturar)evofragmentActive).captura_onStop();
                ((EvoFragmentCapturar)evofragmentActive).captura_onDestroy();
            }
            else if (a_idDestroy == 12) {
                // sin destroy 
                ((EvoFragmentCapturar)evofragmentActive).captura_onPause();
                ((EvoFragmentCapturar)evofragmentActive).captura_onStop();
            }
            else if (a_idDestroy == 13) {
                // sin stop 
                ((EvoFragmentCapturar)evofragmentActive).captura_onPause();
                ((EvoFragmentCapturar)evofragmentActive).captura_onDestroy();
            }
            else if (a_idDestroy == 23) {
                // sin pause 
                ((EvoFragmentCapturar)evofragmentActive).captura_onStop();
                ((EvoFragmentCapturar)evofragmentActive).captura_onDestroy();
            }
            else if (a_idDestroy == 1) {
                // solo pause 
                ((EvoFragmentCapturar)evofragmentActive).captura_onPause();
            }
            else if (a_idDestroy == 2) {
                // solo stop 
                ((EvoFragmentCapturar)evofragmentActive).captura_onStop();
            }
            else if (a_idDestroy == 3) {
                // solo destroy 
                ((EvoFragmentCapturar)evofragmentActive).captura_onDestroy();
            }
            
            // a_returnHome wins when both flags are true. With both false the caller keeps control
            // of navigation, as continuarProcesoCapturaFrom and onBackPressed do.
            if (a_returnHome) {
                navigationHome();
            }
            else if (a_returnBack) {
                navigationBackward();
            }
        }
    }
    //

    // cuando la captura finaliza con exito
    //
    public void continuarProcesoCapturaFrom(int a_idFoto) {
        // Called when a capture finishes. The current capture fragment is fully torn down without
        // navigating, then the next screen is pushed by a_idFoto: 1 to R2, 2 to R3, 3 to middle
        // process, 4 to L2, 5 to L3, 6 to final process. Steps 1, 2, 4 and 5 show their info
        // screen first when the matching afd or afi flag is set. Any other number tears down and
        // stays.
        Log.i("TAGG", "EvoNavigation::continuarProcesoCapturaFrom:" + Integer.toString(a_idFoto));

        String sTagActive = navigationActiveTag();
        EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

        if (evofragmentActive.getEvoFragmentType() != 1) {
            Log.i("TAGG", "EvoNavigation::continuarProcesoCapturaFrom:NO_es_tipo_EvoFragmentCapturar");
            navigationHome();
        }
        else {
            salirProcesoCaptura(123, null, false, false);

            if (a_idFoto == 1) {
                if (Evolutivo.sharedInstance().afd2_se_usa()) {
                    gotoInfoCapturarR2();
                }
                else {
                    gotoCapturarR2();
                }
            }
            else if (a_idFoto == 2) {
                if (Evolutivo.sharedInstance().afd3_se_usa()) {
                    gotoInfoCapturarR3();
                }
                else {
                    gotoCapturarR3();
                }
            }
            else if (a_idFoto == 3) {
                gotoCapturarMedioProceso();
            }
            else if (a_idFoto == 4) {
                if (Evolutivo.sharedInstance().afi2_se_usa()) {
                    gotoInfoCapturarL2();
                }
                else {
                    gotoCapturarL2();
                }
            }
            else if (a_idFoto == 5) {
                if (Evolutivo.sharedInstance().afi3_se_usa()) {
                    gotoInfoCapturarL3();
                }
                else {
                    gotoCapturarL3();
                }
            }
            else if (a_idFoto == 6) {
                gotoCapturarFinalProceso();
            }
        }
    }
    /////

    // decision para seguir capturando o usar sencillo 
    //    
    public void medioProceso_mostrarMensaje(String titulo,String mensaje,boolean aFlagAutomaticWarning) {
        // Calls extra on the fragment tagged FragmentMedioProceso, then offers the next step in
        // one of three modes. deseaForzarMedirDosPies gives a two-button dialog.
        // deseaForzarMedirUnSoloPie finishes at once with no dialog. Otherwise a three-button
        // dialog adds a finish choice. aFlagAutomaticWarning changes the log line and adds
        // metadato 2 with value 4 to any Medida built.
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentMedioProceso");
        theFragment.extra();

        if (aFlagAutomaticWarning) {
            Log.i("TAGG", "EvoNavigation::medioProceso_mostrarMensaje::automaticWarning=true");
        }
        else {
            Log.i("TAGG", "EvoNavigation::medioProceso_mostrarMensaje::automaticWarning=false");
        }

        final boolean is2Pies = Evolutivo.sharedInstance().deseaForzarMedirDosPies();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo).setMessage(mensaje);
        // Back and outside taps do not close the dialog, so the flow continues only through one of
        // its buttons.
        builder.setCancelable(false);

        if (is2Pies) {
            String s_ContinuarLang = getString(R.string.boton_desea2pies_continuar);
            String s_VisualizarLang = getString(R.string.boton_desea2pies_visualizar);
            String s_ContinuarLangBis;
            String s_VisualizarLangBis;
            String s_tagVisualizar;
            String s_tagContinuar;

            int i_AbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
            // With getAbsInitialFoot equal to 2, the continue label takes the foot_right_lower
            // text and the view label takes foot_left_lower; any other value swaps them. The
            // [FOOTLOWER] marker in each label is replaced by that text.
            if (i_AbsInitialFoot == 2) {
                s_tagVisualizar = getString(R.string.foot_left_lower);
                s_tagContinuar = getString(R.string.foot_right_lower);
            }
            else {
                s_tagVisualizar = getString(R.string.foot_right_lower);
                s_tagContinuar = getString(R.string.foot_left_lower);
            }
            s_ContinuarLangBis = s_ContinuarLang.replace("[FOOTLOWER]", s_tagContinuar);
            s_VisualizarLangBis = s_VisualizarLang.replace("[FOOTLOWER]", s_tagVisualizar);

            // Continue: stores the initial foot as a positive 2 or 1 on GlobalData and on the
            // current record, then opens the first enabled L step: the L info screen, else L1
            // info, else capture L1.
            builder.setPositiveButton(s_ContinuarLangBis, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                dsRegistros.open();
                Codigo recordActual = dsRegistros.actualGetRecord();
                int    iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
                if (iAbsInitialFoot == 2) {
                    ((GlobalData)getApplication()).setInitialFoot(2);
                    recordActual.setInitialfoot(2);
                }
                else {
                    ((GlobalData)getApplication()).setInitialFoot(1);
                    recordActual.setInitialfoot(1);
                }
                dsRegistros.updateCodigo(recordActual);
                dsRegistros.close();
                dialog.dismiss();
                if (Evolutivo.sharedInstance().appi_se_usa()) {
                    gotoInfoCapturarL();
                }
                else if (Evolutivo.sharedInstance().afi1_se_usa()) {
                    gotoInfoCapturarL1();
                }
                else {
                    gotoCapturarL1();
                }
              }
            });

            // View: builds a Medida for the current record's code, sets metadato 1 to 0, 3 to
            // getRealInitialFoot and 4 to 1, stores it on GlobalData and opens VerPieD. The record
            // is read but not updated.
            builder.setNegativeButton(s_VisualizarLangBis,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                        dsRegistros.open();
                        Codigo recordActual = dsRegistros.actualGetRecord();
                        String s_idRecord = new String(recordActual.getCodigo());
                        Medida objMedida = new Medida(s_idRecord);
                        objMedida.setMetadato(1, 0);
                        objMedida.setMetadato(3, ((GlobalData)getApplication()).getRealInitialFoot());
                        objMedida.setMetadato(4, 1);
                        if (aFlagAutomaticWarning) {
                            objMedida.setMetadato(2,4);
                        }
                        ((GlobalData)getApplication()).setMedida(objMedida);
                        dialog.dismiss();
                        gotoVerPieD();
                    }
                });
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns null until the dialog is shown, so clearing the transformation
            // must follow show(). With no transformation, the labels appear exactly as the strings
            // give them, without forced upper case.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);
        }
        else if (Evolutivo.sharedInstance().deseaForzarMedirUnSoloPie()) {
            // Finishes the record at once. It stores the initial foot as -2 or -1, stamps the
            // date, unchecks the current record, saves its code under c1 in the package-named
            // preferences, builds the Medida and opens Ver3D. The negative sign is what differs
            // from the continue path, which stores 2 or 1.
            CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
            dsRegistros.open();
            Codigo recordActual = dsRegistros.actualGetRecord();
            String s_idRecord = new String(recordActual.getCodigo());

            int    iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
            if (iAbsInitialFoot == 2) {
                ((GlobalData)getApplication()).setInitialFoot(-2);
                recordActual.setInitialfoot(-2);
            }
            else {
                ((GlobalData)getApplication()).setInitialFoot(-1);
                recordActual.setInitialfoot(-1);
            }

            // Builds day-month-year with a two-digit day and month and an unpadded year.
            // Calendar.MONTH counts from 0, hence the +1. Example: day 7 with Calendar.MONTH 8
            // gives 07-09- followed by the year.
            String fecha = "";
            Calendar cal = Calendar.getInstance();
            int aux = cal.get(Calendar.DATE);
            if (aux < 10)
                fecha += "0";
            fecha += aux;
            fecha += "-";
            aux = cal.get(Calendar.MONTH) + 1;
            if (aux < 10)
                fecha += "0";
            fecha += aux;
            fecha += "-";
            aux = cal.get(Calendar.YEAR);
            fecha += aux;
            recordActual.setFecha(fecha);
            dsRegistros.updateCodigo(recordActual);

            // actualUncheck runs after updateCodigo and before close, while the data source is
            // still open, so the foot and date are saved first.
            dsRegistros.actualUncheck();
            dsRegistros.close();

            SharedPreferences settings = getSharedPreferences(getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
            // commit writes synchronously and returns only after the preferences are stored, so
            // the c1 entry is in place before Ver3D opens.
            settings.edit().putString("c1", s_idRecord).commit();

            Medida objMedida = new Medida(s_idRecord);
            objMedida.setMetadato(1, 0);
            objMedida.setMetadato(3, ((GlobalData)getApplication()).getRealInitialFoot());
            objMedida.setMetadato(4, 1);
            if (aFlagAutomaticWarning) {
                objMedida.setMetadato(2,4);
            }
            ((GlobalData)getApplication()).setMedida(objMedida);
            // Goes through the registered manager, which is this activity once onStart has run.
            Evolutivo.sharedInstance().getNavManager().gotoVer3D();
        }
        else {
            String s_ContinuarLang = getString(R.string.boton_desea0pies_continuar);
            String s_VisualizarLang = getString(R.string.boton_desea0pies_visualizar);
            String s_FinalizarLang = getString(R.string.boton_desea0pies_finalizar);
            String s_ContinuarLangBis;
            String s_VisualizarLangBis;
            String s_FinalizarLangBis;
            String s_tagVisualizar;
            String s_tagFinalizar;
            String s_tagContinuar;

            // In the three-button layout the finish and view labels take the same foot text, and
            // the continue label takes the other one.
            int i_AbsInitialFoot = ((GlobalData) getApplication()).getAbsInitialFoot();
            if (i_AbsInitialFoot == 2) {
                s_tagVisualizar = getString(R.string.foot_left_lower);
                s_tagFinalizar  = getString(R.string.foot_left_lower);
                s_tagContinuar  = getString(R.string.foot_right_lower);
            } else {
                s_tagVisualizar = getString(R.string.foot_right_lower);
                s_tagFinalizar  = getString(R.string.foot_right_lower);
                s_tagContinuar  = getString(R.string.foot_left_lower);
            }

            s_ContinuarLangBis = s_ContinuarLang.replace("[FOOTLOWER]", s_tagContinuar);
            s_VisualizarLangBis = s_VisualizarLang.replace("[FOOTLOWER]", s_tagVisualizar);
            s_FinalizarLangBis = s_FinalizarLang.replace("[FOOTLOWER]", s_tagFinalizar);

            // Finish, on the positive button: the same steps as the single-foot path, with the
            // initial foot stored as -2 or -1, then dismiss and open Ver3D.
            builder.setPositiveButton(s_FinalizarLangBis,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                        dsRegistros.open();
                        Codigo recordActual = dsRegistros.actualGetRecord();
                        String s_idRecord = new String(recordActual.getCodigo());

                        int iAbsInitialFoot = ((GlobalData) getApplication()).getAbsInitialFoot();
                        if (iAbsInitialFoot == 2) {
                            ((GlobalData) getApplication()).setInitialFoot(-2);
                            recordActual.setInitialfoot(-2);
                        } else {
                            ((GlobalData) getApplication()).setInitialFoot(-1);
                            recordActual.setInitialfoot(-1);
                        }

                        String fecha = "";
                        Calendar cal = Calendar.getInstance();
                        int aux = cal.get(Calendar.DATE);
                        if (aux < 10)
                            fecha += "0";
                        fecha += aux;
                        fecha += "-";
                        aux = cal.get(Calendar.MONTH) + 1;
                        if (aux < 10)
                            fecha += "0";
                        fecha += aux;
                        fecha += "-";
                        aux = cal.get(Calendar.YEAR);
                        fecha += aux;
                        recordActual.setFecha(fecha);
                        dsRegistros.updateCodigo(recordActual);

                        dsRegistros.actualUncheck();
                        dsRegistros.close();

                        SharedPreferences settings = getSharedPreferences(getApplicationContext().getPackageName(),
                                Context.MODE_PRIVATE);
                        settings.edit().putString("c1", s_idRecord).commit();

                        Medida objMedida = new Medida(s_idRecord);
                        objMedida.setMetadato(1, 0);
                        objMedida.setMetadato(3, ((GlobalData) getApplication()).getRealInitialFoot());
                        objMedida.setMetadato(4, 1);
                        if (aFlagAutomaticWarning) {
                            objMedida.setMetadato(2, 4);
                        }
                        ((GlobalData) getApplication()).setMedida(objMedida);

                        dialog.dismiss();
                        Evolutivo.sharedInstance().getNavManager().gotoVer3D();
                    }
                });

            // Continue, on the negative button: the same steps as the two-button continue, storing
            // 2 or 1 and opening the first enabled L step.
            builder.setNegativeButton(s_ContinuarLangBis,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                        dsRegistros.open();
                        Codigo recordActual = dsRegistros.actualGetRecord();
                        int iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
                        if (iAbsInitialFoot == 2) {
                            ((GlobalData)getApplication()).setInitialFoot(2);
                            recordActual.setInitialfoot(2);
                        }
                        else {
                            ((GlobalData)getApplication()).setInitialFoot(1);
                            recordActual.setInitialfoot(1);
                        }
                        dsRegistros.updateCodigo(recordActual);
                        dsRegistros.close();

                        dialog.dismiss();
                        if (Evolutivo.sharedInstance().appi_se_usa()) {
                            gotoInfoCapturarL();
                        }
                        else if (Evolutivo.sharedInstance().afi1_se_usa()) {
                            gotoInfoCapturarL1();
                        }
                        else {
                            gotoCapturarL1();
                        }
                    }
                });

            // View, on the neutral button: the same steps as the two-button view, ending in
            // VerPieD with the record unchanged.
            builder.setNeutralButton(s_VisualizarLangBis,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                        dsRegistros.open();
                        Codigo recordActual = dsRegistros.actualGetRecord();
                        String s_idRecord = new String(recordActual.getCodigo());
                        Medida objMedida = new Medida(s_idRecord);
                        objMedida.setMetadato(1, 0);
                        objMedida.setMetadato(3, ((GlobalData)getApplication()).getRealInitialFoot());
                        objMedida.setMetadato(4, 1);
                        if (aFlagAutomaticWarning) {
                            objMedida.setMetadato(2,4);
                        }
                        ((GlobalData) getApplication()).setMedida(objMedida);

                        dialog.dismiss();
                        gotoVerPieD();
                    }
                });
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);
            // The neutral button also gets its transformation cleared, after show() for the same
            // reason as the other two.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTransformationMethod(null);
        }
    }
    // end of medioProceso_mostrarMensaje/

    // decision para continuar con segundo pie o continuar con sencillo 
    //    
    public void medioProceso_mostrarMensajeFolio(String titulo,String mensaje,boolean aFlagAutomaticWarning) {
        // Shows a one-button notice. Pressing it swaps the message for the msg_avatar_10 text and,
        // through towards_medioProcesoMostrarMensaje, opens the main decision dialog 500 ms later
        // with the same title and warning flag. extra runs on the middle process fragment here and
        // again when that dialog opens.
        Log.i("TAGG", "EvoNavigation::medioProceso_mostrarMensajeFolio");
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentMedioProceso");
        theFragment.extra();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo).setMessage(mensaje);
        builder.setCancelable(false);

        String s_continue = getString(R.string.msg_avatar_0);
        builder.setPositiveButton(s_continue,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final String s_maybe_ok = getString(R.string.msg_avatar_10);
                    dialog.dismiss();
                    Evolutivo.sharedInstance().getNavManager().towards_medioProcesoMostrarMensaje(titulo, s_maybe_ok,
                        aFlagAutomaticWarning);
                }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
    }
    // end of medioProceso_mostrarMensajeFolio
    //

    public void towards_medioProcesoMostrarMensaje(String titulo,String mensaje,boolean aFlagAutomaticWarning) {
// usar delay continuar
        Log.i("TAGG", "EvoNavigation::towards_medioProcesoMostrarMensaje");
        // The delay runs off the main thread. The dialog is then built in onPostExecute on the
        // main thread, after this notice has been dismissed.
        new MedioProcesoMostrarMensajeTask(500, titulo, mensaje, aFlagAutomaticWarning).execute();
    }
    //

    // informa el error ocurrido
    //    
    public void medioProceso_mostrarError(String titulo,String mensaje) {
        // Non-fatal error: the record is kept, and the single button returns home.
        Log.i("TAGG", "EvoNavigation::medioProceso_mostrarError");
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentMedioProceso");
        theFragment.extra();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo).setMessage(mensaje);
        builder.setCancelable(false);

        String s_ErrorLang = getString(R.string.msg_avatar_0);
        builder.setPositiveButton(s_ErrorLang,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Evolutivo.sharedInstance().getNavManager().navigationHome();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
    }
    // end of medioProceso_mostrarError
    //

    // informa el error ocurrido
    //    
    public void medioProceso_mostrarErrorFatal(String titulo,String mensaje) {
        // Fatal error: the single button deletes the current record before returning home.
        Log.i("TAGG", "EvoNavigation::medioProceso_mostrarErrorFatal");
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentMedioProceso");
        theFragment.extra();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo).setMessage(mensaje);
        builder.setCancelable(false);

        String s_ErrorFatalLang = getString(R.string.msg_avatar_0);
        builder.setPositiveButton(s_ErrorFatalLang,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                //// borrar este registro codigo por haberse estropeado 
                    CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
                    dsRegistros.open();

                    // The id is copied before actualDestroyRecord, because the unlink step below
                    // needs it after the record has been deleted.
                    String s_idActual = new String(dsRegistros.actualGetId());
                    boolean bDestroyOk = dsRegistros.actualDestroyRecord();

                    dsRegistros.close();

                    // Links from subjects are removed only when the delete succeeded and
                    // getEjecucionSujetoID is non-null.
                    if (bDestroyOk) {
                    // desvincular si lo hubiere 
                        String sIdSujetoEjecutando = Evolutivo.sharedInstance().getEjecucionSujetoID();
                        if (sIdSujetoEjecutando != null) {
                            Log.i("TAGG", "Sesión en progreso desvinculada de Sujetos");
                            Evolutivo.sharedInstance().op_eliminarVinculosDeSujetosAlRegistro(s_idActual);
                        }
                    }

                    dialog.dismiss();
                    Evolutivo.sharedInstance().getNavManager().navigationHome();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
    }
    // end of medioProceso_mostrarErrorFatal
    //

    public void medioProceso_continuarFromVerPieD() {
        // After 500 ms, FromVerPieDContinuarTask stores the positive initial foot and opens the
        // first enabled L step, the same result as the dialog's continue button.
        Log.i("TAGG", "EvoNavigation::medioProceso_continuarFromVerPieD");
        // usar delay continuar
        new FromVerPieDContinuarTask(500).execute();
    }
    //

    public void medioProceso_finalizarFromVerPieD() {
        // After 500 ms, FromVerPieDFinalizarTask finishes the record with the negative initial
        // foot and opens Ver3D. It sets no metadato 2, because no warning flag reaches this path.
        Log.i("TAGG", "EvoNavigation::medioProceso_finalizarFromVerPieD");
        // usar delay continuar
        new FromVerPieDFinalizarTask(500).execute();
    }
    //

    // informa el error ocurrido
    //    
    public void finalProceso_mostrarError(String titulo,String mensaje) {
        // Same as medioProceso_mostrarError, acting on the fragment tagged FragmentFinalProceso.
        Log.i("TAGG", "EvoNavigation::finalProceso_mostrarError");
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentFinalProceso");
        theFragment.extra();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo).setMessage(mensaje);
        builder.setCancelable(false);

        String s_ErrorLang = getString(R.string.msg_avatar_0);
        builder.setPositiveButton(s_ErrorLang,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Evolutivo.sharedInstance().getNavManager().navigationHome();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);
    }
    // end of finalProceso_mostrarError
    //

    public void finalProceso_mostrarMensaje(String titulo,String mensaje,boolean aFlagAutomaticWarning) {
        // Finishes the record with no dialog. After extra on the final process fragment, it stores
        // the initial foot as a positive 2 or 1, stamps the date, unchecks the record, saves its
        // code under c1, builds the Medida and opens Ver3D. The middle-process finish stores the
        // negative value instead.
        Log.i("TAGG", "EvoNavigation::finalProceso_mostrarMensaje");
        EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag("FragmentFinalProceso");
        theFragment.extra();

        CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
        dsRegistros.open();
        Codigo recordActual = dsRegistros.actualGetRecord();
        String s_idRecord = new String(recordActual.getCodigo());

        int iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
        if (iAbsInitialFoot == 2) {
            ((GlobalData)getApplication()).setInitialFoot(2);
            recordActual.setInitialfoot(2);
        }
        else {
            ((GlobalData)getApplication()).setInitialFoot(1);
            recordActual.setInitialfoot(1);
        }

        String fecha = "";
        Calendar cal = Calendar.getInstance();
        int aux = cal.get(Calendar.DATE);
        if (aux < 10)
            fecha += "0";
        fecha += aux;
        fecha += "-";
        aux = cal.get(Calendar.MONTH) + 1;
        if (aux < 10)
            fecha += "0";
        fecha += aux;
        fecha += "-";
        aux = cal.get(Calendar.YEAR);
        fecha += aux;
        recordActual.setFecha(fecha);
        dsRegistros.updateCodigo(recordActual);

        dsRegistros.actualUncheck();
        dsRegistros.close();

        SharedPreferences settings = getSharedPreferences(getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
        settings.edit().putString("c1", s_idRecord).commit();

        Medida objMedida = new Medida(s_idRecord);
        objMedida.setMetadato(1, 0);
        objMedida.setMetadato(3, ((GlobalData)getApplication()).getRealInitialFoot());
        objMedida.setMetadato(4, 1);
        if (aFlagAutomaticWarning) {
            objMedida.setMetadato(2,4);
        }
        ((GlobalData)getApplication()).setMedida(objMedida);
        Evolutivo.sharedInstance().getNavManager().gotoVer3D();
    }
    /////


    /////
    ///// BACK-PRESSED
    ////
    @Override
    public void onBackPressed() {
        Log.i("TAGG", "EvoNavigation::onBackPressed");

        // At depth 1 only home remains, so the activity finishes instead of popping home and
        // leaving the container empty. Above that, capture fragments are fully torn down before
        // the jump home, inform and process fragments go home directly, and any other type falls
        // to the default, which pops one entry.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onBackPressed::count=0");
            super.onBackPressed();
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onBackPressed::count=1");
            finish();
        }
        else {
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onBackPressed::EvoFragment is type EvoFragmentCapturar");
                salirProcesoCaptura(123, null, false, false);
                navigationHome();
            }
            else if (evofragmentActive.getEvoFragmentType() == 2) {
                Log.i("TAGG", "EvoNavigation::onBackPressed::EvoFragment is type EvoFragmentInformar");
                navigationHome();
            }
            else if (evofragmentActive.getEvoFragmentType() == 3) {
                Log.i("TAGG", "EvoNavigation::onBackPressed::EvoFragment is type EvoFragmentProcesar");
                navigationHome();
            }
            else {
                super.onBackPressed();
            }
        }
    }
    //

    /////
    ///// WINDOW-FOCUS-CHANGED
    ////
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("TAGG", "EvoNavigation::onWindowFocusChanged");

        // On gaining focus with a capture fragment on top, the call goes to
        // captura_onWindowFocusChanged instead of super. Every other case calls super.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onWindowFocusChanged::count=0");
            super.onWindowFocusChanged(hasFocus);
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onWindowFocusChanged::count=1");
            super.onWindowFocusChanged(hasFocus);
        }
        else if (hasFocus) {
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onWindowFocusChanged::EvoFragment is type EvoFragmentCapturar");
                ((EvoFragmentCapturar) gFragmentManager.findFragmentByTag(sTagActive)).captura_onWindowFocusChanged();
            }
            else {
                super.onWindowFocusChanged(hasFocus);
            }
        }
        else {
            Log.i("TAGG", "EvoNavigation::onWindowFocusChanged::hasFocus=false");
            super.onWindowFocusChanged(hasFocus);
        }
    }
    //

    /////
    ///// RESUME
    ////
    @Override
    protected void onResume() {
        Log.i("TAGG", "EvoNavigation::onResume");

        // super.onResume runs first in every branch, before any fragment or navigation call. With
        // only home on the stack, a positive iflag_fromPreferenciasContinuar resumes the flow
        // chosen in Preferencias.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onResume::count=0");
            super.onResume();
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onResume::count=1");
            int iflag_fromPreferenciasContinuar = Evolutivo.sharedInstance().iflag_fromPreferenciasContinuar;
            if (iflag_fromPreferenciasContinuar > 0) {
                Log.i("TAGG", "EvoNavigation::onResume::iflag_fromPreferenciasContinuar > 0");
                super.onResume();
                gofromPreferenciasContinuar(iflag_fromPreferenciasContinuar);
            }
            else {
                super.onResume();
            }
        }
        else {
            //
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);
            int iflag_fromPreferenciasContinuar = Evolutivo.sharedInstance().iflag_fromPreferenciasContinuar;
            int iflag_fromVer3DContinuar = Evolutivo.sharedInstance().iflag_fromVer3DContinuar;
            // A capture fragment on top takes priority over both flags. captura_onResume returns
            // an error text, empty meaning success, after which focus handling runs. A non-empty
            // text is shown as a Toast while the capture is fully torn down and the app returns
            // home.
            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onResume::EvoFragment is type EvoFragmentCapturar");
                super.onResume();
                String sError = ((EvoFragmentCapturar)gFragmentManager.findFragmentByTag(sTagActive)).captura_onResume();
                if (sError.isEmpty()) {
                    ((EvoFragmentCapturar)gFragmentManager.findFragmentByTag(sTagActive)).captura_onWindowFocusChanged();
                }
                else {
                    salirProcesoCaptura(123, sError, true, false);
                }
            }
            else if (iflag_fromPreferenciasContinuar > 0) {
                Log.i("TAGG", "EvoNavigation::onResume::iflag_fromPreferenciasContinuar > 0");
                super.onResume();
                gofromPreferenciasContinuar(iflag_fromPreferenciasContinuar);
            }
            else if (iflag_fromVer3DContinuar > 0) {
                Log.i("TAGG", "EvoNavigation::onResume::iflag_fromVer3DContinuar > 0");
                super.onResume();
                // The flag is reset to 0 in both branches, so it acts once. The value 2 also jumps
                // home.
                if (iflag_fromVer3DContinuar != 2) {
                    Evolutivo.sharedInstance().iflag_fromVer3DContinuar = 0;
                }
                else {
                    Evolutivo.sharedInstance().iflag_fromVer3DContinuar = 0;
                    navigationHome();
                }
            }
            else {
                super.onResume();
            }
        }
    }
    //

    /////
    ///// PAUSE
    ////
    @Override
    protected void onPause() {
        Log.i("TAGG", "EvoNavigation::onPause");

        // Pairs with onResume: a capture fragment on top gets only the pause step (code 1, no
        // navigation) before super. Other types just call super.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onPause::count=0");
            super.onPause();
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onPause::count=1");
            super.onPause();
        }
        else {
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onPause::EvoFragment is type EvoFragmentCapturar");
                salirProcesoCaptura(1, null, false, false);
                super.onPause();
            }
            else if (evofragmentActive.getEvoFragmentType() == 2) {
                Log.i("TAGG", "EvoNavigation::onPause::EvoFragment is type EvoFragmentInformar");
                super.onPause();
            }
            else if (evofragmentActive.getEvoFragmentType() == 3) {
                Log.i("TAGG", "EvoNavigation::onPause::EvoFragment is type EvoFragmentProcesar");
                super.onPause();
            }
            else {
                super.onPause();
            }
        }
    }
    //

    /////
    ///// STOP
    ////
    @Override
    protected void onStop() {
        Log.i("TAGG", "EvoNavigation::onStop");

        // Every branch calls super, and the type check only selects the log line.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onStop::count=0");
            super.onStop();
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onStop::count=1");
            super.onStop();
        }
        else {
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onStop::EvoFragment is type EvoFragmentCapturar");
                super.onStop();
            }
            else {
                super.onStop();
            }
        }
    }
    //

    /////
    ///// DESTROY
    ////
    @Override
    protected void onDestroy() {
        Log.i("TAGG", "EvoNavigation::onDestroy");

        // As in onStop, every branch ends in super. Capture fragments get no teardown here.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            Log.i("TAGG", "EvoNavigation::onDestroy::count=0");
            super.onDestroy();
        }
        else if (count == 1) {
            Log.i("TAGG", "EvoNavigation::onDestroy::count=1");
            super.onDestroy();
        }
        else {
            String sTagActive = navigationActiveTag();
            EvoFragment evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);

            if (evofragmentActive.getEvoFragmentType() == 1) {
                Log.i("TAGG", "EvoNavigation::onDestroy::EvoFragment is type EvoFragmentCapturar");
                super.onDestroy();
            }
            else {
                Log.i("TAGG", "EvoNavigation::onDestroy::EvoFragment <> EvoFragmentCapturar");
                super.onDestroy();
            }
        }
    }
    //

// manejo del orientation / flag 
// ---
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Compares against the orientation stored on Evolutivo, updates it, and notifies the
        // active fragment only on a real change. With an empty stack the value is still stored but
        // no fragment is told. Example: stored portrait, then a landscape event gives one
        // orientationChanged call, and a second landscape event gives none.
        if(newConfig.orientation != Evolutivo.sharedInstance().gCurrentOrientation) {
            Evolutivo.sharedInstance().gCurrentOrientation = newConfig.orientation;
            // enviar el evento al fragment activo 
            String theActiveTag = navigationActiveTag();
            if (theActiveTag != null) {
                EvoFragment theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
                theFragment.orientationChanged();
            }
        }
    }

    ////
    //// Gestos
    ////
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean lWorked;

        String sTagActive;
        EvoFragment evofragmentActive;

        // Only an inform-type fragment (type 2) above home feeds events to the swipe detector.
        // super.onTouchEvent runs in every branch, and its result, not the detector's, is
        // returned.
        int count = gFragmentManager.getBackStackEntryCount();

        if (count == 0) {
            lWorked = super.onTouchEvent(event);
        }
        else if (count == 1) {
            lWorked = super.onTouchEvent(event);
        }
        else {
            sTagActive = navigationActiveTag();
            evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);
            if (evofragmentActive.getEvoFragmentType() == 2) {
                this.informar_gestureDetectorCompat.onTouchEvent(event);
                lWorked = super.onTouchEvent(event);
            }
            else {
                lWorked = super.onTouchEvent(event);
            }
        }

        return lWorked;
    }

    /////
    //////// INFORMAR
    ////////
    private class InstructionGestureListenerInformar extends GestureDetector.SimpleOnGestureListener {
        /**
         * Direction comes only from the x positions of the two events, and velocity is ignored.
         * Moving left (smaller end x) calls swipeForward, moving right calls swipeBackward, and
         * equal x calls neither. Example: a fling from x 400 to x 100 is forward.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            String sTagActive;
            EvoFragment evofragmentActive;

            // Swipe logic
            if (event2.getX() < event1.getX()) {
                sTagActive = navigationActiveTag();
                evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);
                evofragmentActive.swipeForward();
            }
            else if (event1.getX() < event2.getX()) {
                sTagActive = navigationActiveTag();
                evofragmentActive = (EvoFragment) gFragmentManager.findFragmentByTag(sTagActive);
                evofragmentActive.swipeBackward();
            }
            // return true so we accept the event
            return true;
        }
    }
    //

/////////////////////////////////////////////////////////////
//////////////////////////////////////////// ASYNC CLASSES
////////////////////////////////////////////////////////


    // subclase FromVerPieDFinalizarTask
    //
       private class FromVerPieDFinalizarTask extends AsyncTask<Void, Void, Void> {
        /**
         * Milliseconds slept on the background thread before onPostExecute continues on the main
         * thread. An interrupt is swallowed and only shortens the wait.
         */
        private long the_longDelay;

        public FromVerPieDFinalizarTask(long aDelay) {
           //
           this.the_longDelay = aDelay;
        }
            
        @Override
        protected Void doInBackground(Void... params) {
            try {
                  Thread.sleep(the_longDelay);
            }
            catch(InterruptedException e) {
            }
            return(null);
        }
            
        @Override
        protected void onPostExecute(Void res) {
            // Runs on the main thread, so the database work and the activity start happen there.
            // It finishes the record like the single-foot path of medioProceso_mostrarMensaje,
            // with the initial foot stored as -2 or -1, then opens Ver3D.
            Log.i("TAGG", "EvoNavigation::FromVerPieDFinalizarTask::onPostExecute");
            // aca va la logica a continuar
            CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
            dsRegistros.open();
            Codigo recordActual = dsRegistros.actualGetRecord();
            String s_idRecord = new String(recordActual.getCodigo());

            int iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
            if (iAbsInitialFoot == 2) {
                ((GlobalData)getApplication()).setInitialFoot(-2);
                recordActual.setInitialfoot(-2);
            }
            else {
                ((GlobalData)getApplication()).setInitialFoot(-1);
                recordActual.setInitialfoot(-1);
            }

            String fecha = "";
            Calendar cal = Calendar.getInstance();
            int aux = cal.get(Calendar.DATE);
            if (aux < 10)
                fecha += "0";
            fecha += aux;
            fecha += "-";
            aux = cal.get(Calendar.MONTH) + 1;
            if (aux < 10)
                fecha += "0";
            fecha += aux;
            fecha += "-";
            aux = cal.get(Calendar.YEAR);
            fecha += aux;
            recordActual.setFecha(fecha);
            dsRegistros.updateCodigo(recordActual);

            dsRegistros.actualUncheck();
            dsRegistros.close();

            SharedPreferences settings = getSharedPreferences(getApplicationContext().getPackageName(),
                    Context.MODE_PRIVATE);
            settings.edit().putString("c1", s_idRecord).commit();

            Medida objMedida = new Medida(s_idRecord);
            objMedida.setMetadato(1, 0);
            objMedida.setMetadato(3, ((GlobalData)getApplication()).getRealInitialFoot());
            objMedida.setMetadato(4, 1);
            ((GlobalData)getApplication()).setMedida(objMedida);
            gotoVer3D();
        }
    }
    //

    // subclase FromVerPieDContinuarTask
    //
       private class FromVerPieDContinuarTask extends AsyncTask<Void, Void, Void> {
        private long the_longDelay;

        public FromVerPieDContinuarTask(long aDelay) {
           //
           this.the_longDelay = aDelay;
        }
            
        @Override
        protected Void doInBackground(Void... params) {
            try {
                  Thread.sleep(the_longDelay);
            }
            catch(InterruptedException e) {
            }
            return(null);
        }
            
        @Override
        protected void onPostExecute(Void res) {
            // Stores the initial foot as a positive 2 or 1 and closes the data source before
            // navigating to the first enabled L step.
            Log.i("TAGG", "EvoNavigation::FromVerPieDContinuarTask::onPostExecute");
            // aca va la logica a continuar
            CodigosDataSource dsRegistros = new CodigosDataSource(getApplicationContext());
            dsRegistros.open();
            Codigo recordActual = dsRegistros.actualGetRecord();
            int iAbsInitialFoot = ((GlobalData)getApplication()).getAbsInitialFoot();
            if (iAbsInitialFoot == 2) {
                ((GlobalData)getApplication()).setInitialFoot(2);
                recordActual.setInitialfoot(2);
            }
            else {
                ((GlobalData)getApplication()).setInitialFoot(1);
                recordActual.setInitialfoot(1);
            }
            dsRegistros.updateCodigo(recordActual);
            dsRegistros.close();

            if (Evolutivo.sharedInstance().appi_se_usa()) {
                gotoInfoCapturarL();
            }
            else if (Evolutivo.sharedInstance().afi1_se_usa()) {
                gotoInfoCapturarL1();
            }
            else {
                gotoCapturarL1();
            }
        }
    }
    //

    // subclase MedioProcesoMostrarMensajeTask
    //
    private class MedioProcesoMostrarMensajeTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the title, message and warning flag until the delayed call to
         * medioProceso_mostrarMensaje.
         */
        private long the_longDelay;
        private String the_titulo;
        private String the_mensaje;
        private boolean the_flagAutomaticWarning;

        public MedioProcesoMostrarMensajeTask(long aDelay,String aTitulo,String aMensaje,boolean aFlag) {
           //
           this.the_longDelay = aDelay;
           this.the_titulo = aTitulo;
           this.the_mensaje = aMensaje;
           this.the_flagAutomaticWarning = aFlag;
        }
            
        @Override
        protected Void doInBackground(Void... params) {
            try {
                  Thread.sleep(the_longDelay);
            }
            catch(InterruptedException e) {
            }
            return(null);
        }
            
        @Override
        protected void onPostExecute(Void res) {
        // aca va la logica a continuar
            Log.i("TAGG", "EvoNavigation::MedioProcesoMostrarMensajeTask::onPostExecute");
            // Goes through getNavManager, the activity registered in onStart, to build the
            // decision dialog on the main thread once the delay ends.
            Evolutivo.sharedInstance().getNavManager().medioProceso_mostrarMensaje(this.the_titulo, this.the_mensaje,
                this.the_flagAutomaticWarning);
        }
    }
    //

    // subclase FromPreferenciasContinuarTask
    //
    private class FromPreferenciasContinuarTask extends AsyncTask<Integer, Void, Integer> {
        /**
         * The Integer parameter carries the step number across the background thread to
         * onPostExecute.
         */
        private long the_longDelay;

        public FromPreferenciasContinuarTask(long aDelay) {
           //
           this.the_longDelay = aDelay;
        }
            
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer integer_result;
            try {
                  Thread.sleep(the_longDelay);
                  // params[0] is read only after the sleep. An interrupt returns 0, which
                  // onPostExecute treats as no step.
                  integer_result = params[0];
            }
            catch(InterruptedException e) {
                  integer_result = new Integer(0);
            }
            return integer_result;
        }
            
        @Override
        protected void onPostExecute(Integer res) {
            // The flag is cleared before navigating, so the next onResume does not start the same
            // continuation again. Steps 1 and 5 start the R side at its first enabled help screen
            // and fall back to capture R1. Step 2 opens middle process, 3 final process, and 4 the
            // L side. Example: step 4 with appi_se_usa false and afi1_se_usa true opens L1 info.
            Evolutivo.sharedInstance().iflag_fromPreferenciasContinuar = 0;
            int iContinuar = res;
            if (iContinuar == 1) {
                if (Evolutivo.sharedInstance().apf0_se_usa()) {
                    gotoInfoHerramientas();
                }
                else if (Evolutivo.sharedInstance().appd_se_usa()) {
                    gotoInfoCapturarR();
                }
                else if (Evolutivo.sharedInstance().flagkAyudaFigura()) {
                    gotoInfoFig1();
                }
                else if (Evolutivo.sharedInstance().afd1_se_usa()) {
                    gotoInfoCapturarR1();
                }
                else {
                    gotoCapturarR1();
                }
            }
            else if (iContinuar == 2) {
                gotoCapturarMedioProceso();
            }
            else if (iContinuar == 3) {
                gotoCapturarFinalProceso();
            }
            else if (iContinuar == 4) {
                if (Evolutivo.sharedInstance().appi_se_usa()) {
                    gotoInfoCapturarL();
                }
                else if (Evolutivo.sharedInstance().afi1_se_usa()) {
                    gotoInfoCapturarL1();
                }
                else {
                    gotoCapturarL1();
                }
            }
            else if (iContinuar == 5) {
                if (Evolutivo.sharedInstance().apf0_se_usa()) {
                    gotoInfoHerramientas();
                }
                else if (Evolutivo.sharedInstance().appd_se_usa()) {
                    gotoInfoCapturarR();
                }
                else if (Evolutivo.sharedInstance().flagkAyudaFigura()) {
                    gotoInfoFig1();
                }
                else if (Evolutivo.sharedInstance().afd1_se_usa()) {
                    gotoInfoCapturarR1();
                }
                else {
                    gotoCapturarR1();
                }
            }
        }
    }
    //
        
} // final clase Navigation
