/*
 * Drives all navigation in the app from one fragment container: the home menu, settings, session
 * history, info pages and the right and left foot capture steps. onStart styles the toolbar,
 * builds the home menu, registers this activity with the shared MyFeet singleton and adds the home
 * fragment when the back stack is empty. Every later screen is pushed by a goto method through
 * navigationForward, which names each back-stack entry after the fragment's tag. Lifecycle, focus,
 * touch and back handlers read the stack depth and the top entry's name, then forward work to the
 * top fragment by its type. Session start and resume read the local record and shared MyFeet and
 * MyPictures30 state.
 */
package org.zalrora.avatar3d.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.zalrora.avatar3d.Codigo;
import org.zalrora.avatar3d.CodigosDataSource;
import org.zalrora.avatar3d.EvoItemHome;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.graphics.AlertDialogue;

/**
 * Screens are tracked only through the back stack. Each entry's name equals the tag given to its
 * fragment, so the name of the top entry is enough to find the fragment on top with
 * findFragmentByTag.
 */
public class ActivityKernel extends AppCompatActivity {

    final static public String TAG = "ActivityKernel";

    //| Parts in Actionbar
    private Button actionbar_evo_left_txt;
    private ImageButton actionbar_evo_left_img;
    private TextView actionbar_evo_title_txt;
    private Button actionbar_evo_right_txt;
    private ImageButton actionbar_evo_right_img;
    /**
     * Fetched in onCreate. Every navigation, lifecycle, focus and touch handler below reads the
     * back stack through it, so none of them may run before onCreate.
     */
    private FragmentManager gFragmentManager;
    /**
     * Holds the last fragment created by a goto method, and onResume and onPause call its
     * superOnResume and superOnPause. Only the goto methods reassign it and back-stack pops do
     * not, so it holds the most recently pushed fragment, which is not always the one on top.
     */
    private EvoFragment gActiveFragment;
    /**
     * Created in onStart only when the back stack is empty, then added under the tag
     * ActivityExplorerExos.
     */
    public ActivityExplorerExos gHomeFragment;
    /**
     * Stays null until prepareItemsHome first runs. The null check there makes the list a one-time
     * build that later onStart calls reuse.
     */
    public List<EvoItemHome> glist_itemsHome = null;

    //| Ventana
    protected @Override
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAGG", "ActivityKernel::onCreate");
        setContentView(R.layout.activity_kernel);

        //| For Toolbar
        MyFeet.sharedInstance().theToolbar = null;
        // The toolbar is kept in the MyFeet singleton. navbarPrepare and navbarConfig find the
        // custom action-bar views through that shared reference rather than through this activity.
        MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
        setSupportActionBar(MyFeet.sharedInstance().theToolbar);

        // Kept in a field because the back-stack listener, the lifecycle overrides and every
        // navigation method use the same manager.
        gFragmentManager = getSupportFragmentManager();

        //| --- Swipe for Informar: ini
        informar_gestureDetectorCompat = new GestureDetectorCompat(this, new ActivityKernel.InstructionGestureListenerInformar());
        //| --- Swipe for Informar: end

        //| Register for backstack change events
        gFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every push or pop rebuilds the trace string of entry names stored in MyFeet.
                navigationEvent();
            }
        });
    }


    //| Toolbar and Tabs
    private void navbarPrepare() {
        //| Left and Right buttons
        {

            //| Set icons/invisible
            actionbar_evo_left_txt = ((Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt));
            // The text buttons are GONE, so they take no layout room. The image buttons are
            // INVISIBLE, so they keep their space while hidden.
            actionbar_evo_left_txt.setVisibility(View.GONE);
            actionbar_evo_left_img = ((ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img));
            actionbar_evo_left_img.setVisibility(View.INVISIBLE);
            // Only the title view is left visible. navbarConfig fills its text and colour
            // afterwards, so navbarPrepare must run first.
            actionbar_evo_title_txt = ((TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt));

            //| Set texts/invisible
            actionbar_evo_right_txt = ((Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt));
            actionbar_evo_right_txt.setVisibility(View.GONE);
            actionbar_evo_right_img = ((ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img));
            actionbar_evo_right_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the toolbar look from the MyFeet colour and title getters. It runs on every onStart
     * and on each navigationHome, so values changed in MyFeet appear when the user returns home.
     */
    private void navbarConfig() {
        navbarPrepare();

        //| Removing Title from main Action-Bar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //| Actionbar background according to intended home-page
        String hexColor = MyFeet.sharedInstance().get_title_bar_color();
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else, so the MyFeet string must use one of these
        // forms. For example, #FF0000 gives opaque red.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(hexColor));

        // The ColorDrawable only wraps the parsed int, and getColor returns that same value to
        // setBackgroundColor.
        MyFeet.sharedInstance().theToolbar.setBackgroundColor(colorDrawable.getColor());
        // Title on Actionbar
        actionbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        hexColor = MyFeet.sharedInstance().get_title_letter_color();
        // The title letter colour goes through the same parseColor rule as the bar colour.
        actionbar_evo_title_txt.setTextColor(Color.parseColor(hexColor));
    }


    //| --- Swipe for Informar: ini
    private GestureDetectorCompat informar_gestureDetectorCompat;
    /**
     * The touch handler feeds events to this listener only when the fragment on top reports type
     * 2. Each fling then becomes a page step on that fragment.
     */
    private class InstructionGestureListenerInformar extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Swiping left moves forward, swiping right moves backward
            if (event2.getX() < event1.getX()) {
                // Direction depends only on the start and end X, and velocity is ignored. Example:
                // down at x=400 and up at x=120 gives 120 < 400, so swipeForward runs. Equal X
                // values match neither branch.
                String strActiveTag = navigationActiveTag();
                ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).swipeForward();
            } else if (event1.getX() < event2.getX()) {
                String strActiveTag = navigationActiveTag();
                ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).swipeBackward();
            }
            // Returns true even when no direction matched, so every fling counts as consumed.
            return true;
        }
    }
    //| --- Swipe for Informar: end


    //| Initialize home menu
    private void prepareItemsHome() {

        if (glist_itemsHome != null) {
            //| Items prepared already
            return;
        }

        Log.i("TAGG", "ActivityKernel::prepareItemsHome");

        // Items are added in display order, but their ind values follow the branches of
        // forwardFromHome. For example, the first item has ind 2 and leads to
        // action_iniciar_sesion, while the third has ind 0 and leads to settings.
        glist_itemsHome = new ArrayList<EvoItemHome>();

        //| Item-1
        String aTexto = getString(R.string.phome_menu_iniciar_sesion);
        EvoItemHome itemHome1 = new EvoItemHome();
        itemHome1.ind = 2;
        itemHome1.texto = new String(aTexto);
        itemHome1.icono = new String("menustart");
        glist_itemsHome.add(itemHome1);


        //| Item-2
        aTexto = getString(R.string.phome_menu_historico_sesiones);
        EvoItemHome itemHome2 = new EvoItemHome();
        itemHome2.ind = 1;
        itemHome2.texto = new String(aTexto);
        itemHome2.icono = new String("menumes");
        glist_itemsHome.add(itemHome2);

        //| Item-3
        aTexto = getString(R.string.phome_menu_configuraciones);
        EvoItemHome itemHome3 = new EvoItemHome();
        itemHome3.ind = 0;
        itemHome3.texto = new String(aTexto);
        itemHome3.icono = new String("menusettings");
        glist_itemsHome.add(itemHome3);

        //| Item-4
        aTexto = getString(R.string.phome_menu_logout);
        EvoItemHome itemHome4 = new EvoItemHome();
        itemHome4.ind = 3;
        itemHome4.texto = new String(aTexto);
        itemHome4.icono = new String("ic_menu_user");
        glist_itemsHome.add(itemHome4);

        //| Item-5
        aTexto = getString(R.string.phome_menu_tuto);
        EvoItemHome itemHome5 = new EvoItemHome();
        itemHome5.ind = 4;
        itemHome5.texto = new String(aTexto);
        itemHome5.icono = new String("menuibvabout");
        glist_itemsHome.add(itemHome5);
    }


    //| Ventana
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("TAGG", "ActivityKernel::onStart");

        // navbarConfig needs the toolbar stored during onCreate, so it can only run after it.
        navbarConfig();
        // Re-registers this activity in MyFeet on every start, so the singleton always refers to
        // the current instance.
        MyFeet.sharedInstance().setNavManager(this);
        prepareItemsHome();

        // Only an empty back stack gets the home fragment, so a restart with screens already
        // stacked keeps them.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            gHomeFragment = null;
            gHomeFragment = ActivityExplorerExos.newInstance(null);
            // The home fragment is added rather than replaced and becomes the bottom entry, named
            // ActivityExplorerExos. A depth of 1 therefore means only home is showing, and
            // navigationHome pops back to this name.
            gFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.kernel_container, gHomeFragment, "ActivityExplorerExos")
                    .addToBackStack("ActivityExplorerExos")
                    .commit();
        }
    }

    private void navigationEvent() {
        // Builds a path of entry names from bottom to top, each with a '+' in front. Example: home
        // plus one pushed screen gives "+ActivityExplorerExos+" followed by that screen's tag. An
        // empty stack gives an empty string.
        StringBuilder sbBuild = new StringBuilder();



        int iBackStack = gFragmentManager.getBackStackEntryCount();
        for(int iStack = 0; iStack < iBackStack; ++iStack) {
            FragmentManager.BackStackEntry stackEntry = gFragmentManager.getBackStackEntryAt(iStack);
            String strLabel = stackEntry.getName();
            sbBuild.append("+" + strLabel);
        }
        Log.i("TAGG", "ActivityKernel::navigationEvent::" + sbBuild.toString());
        MyFeet.sharedInstance().setTraceTags(sbBuild.toString());
    }

    /**
     * Returns the name of the top entry, or null when the stack is empty. Because
     * navigationForward names each entry after its fragment's tag, findFragmentByTag with this
     * value finds the fragment on top.
     */
    private String navigationActiveTag() {
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack <=0 ) {
            return null;
        } else {
            FragmentManager.BackStackEntry stackEntry = gFragmentManager.getBackStackEntryAt(iBackStack-1);
            return stackEntry.getName();
        }
    }


    @Override
    public void onBackPressed() {
        Log.i("TAGG", "ActivityKernel::onBackPressed");
        // Three cases by depth. At 0 the default handling runs. At 1 only home is left, so the
        // user is asked to confirm leaving. Deeper stacks show a toast instead, so system back
        // never pops screens and only in-app navigation does.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            Log.i("TAGG", "ActivityKernel::onBackPressed::count=0");
            super.onBackPressed();
        } else if (iBackStack == 1) {
            Log.i("TAGG", "ActivityKernel::onBackPressed::count=1");
            final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
            appAlert.showTwoButtonDialogueBis(getString(R.string.MESSAGEFINISH_FEETAPP), getColor(R.color.colorWhite), getString(R.string.FEET_TEXT_OK), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // On confirm, capture state, photos and reconstruction memory are cleared
                    // before the app closes.
                    reset_context_previous();
                    resetearFotosTomadas();
                    vaciarMemoria();
                    // finishAffinity exists from API 16 (JELLY_BEAN); on older devices the process
                    // ends with System.exit instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        System.exit(0);
                    }
                    return null;
                }
            }, getColor(R.color.colorWhite), getString(R.string.FEET_TEXT_CANCEL), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Cancel does nothing, so the user stays on home.
                    return null;
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.FEET_BACK_DISABLED), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("TAGG", "ActivityKernel::onWindowFocusChanged");
        // At depth 0 or 1, or when focus is lost, the default handling runs. Only when focus
        // returns to a deeper screen whose top fragment reports type 1 is that capture fragment
        // notified instead, and super is skipped in that case.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            Log.i("TAGG", "ActivityKernel::onWindowFocusChanged::count=0");
            super.onWindowFocusChanged(hasFocus);
        } else if (iBackStack == 1) {
            Log.i("TAGG", "ActivityKernel::onWindowFocusChanged::count=1");
            super.onWindowFocusChanged(hasFocus);
        } else if (!hasFocus) {
            Log.i("TAGG", "ActivityKernel::onWindowFocusChanged::hasFocus=false");
            super.onWindowFocusChanged(hasFocus);
        } else {
            String strActiveTag = navigationActiveTag();
            // Type 1 is the value that permits the cast to EvoFragmentCapturar here and in
            // onResume, onPause and salirProcesoCaptura.
            if ( ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).getEvoFragmentType() == 1) {
                Log.i("TAGG", "ActivityKernel::onWindowFocusChanged::EvoFragment is type EvoFragmentCapturar");
                ((EvoFragmentCapturar) gFragmentManager.findFragmentByTag(strActiveTag)).captura_onWindowFocusChanged();
            } else {
                super.onWindowFocusChanged(hasFocus);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i("TAGG", "ActivityKernel::onResume");
        // super.onResume always runs first. At depth 1 or more, the last pushed fragment also gets
        // superOnResume.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            Log.i("TAGG", "ActivityKernel::onResume::count=0");
            super.onResume();
        } else if (iBackStack == 1) {
            super.onResume();
            if (gActiveFragment != null) {
                gActiveFragment.superOnResume();
            }
        } else {
            super.onResume();
            String strActiveTag = navigationActiveTag();
            Log.i("TAGG", "ActivityKernel::onResume::strActiveTag = " + strActiveTag);
            if (gActiveFragment != null) {
                gActiveFragment.superOnResume();
            }
            // For a type 1 fragment on top, captura_onResume returns a message. An empty string
            // counts as success and is followed by the same focus hook as onWindowFocusChanged.
            // Any text counts as an error. The message must not be null, since isEmpty is called
            // on it directly.
            if ( ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).getEvoFragmentType() == 1) {
                Log.i("TAGG", "ActivityKernel::onResume::EvoFragment is type EvoFragmentCapturar");
                String msgError = ((EvoFragmentCapturar) gFragmentManager.findFragmentByTag(strActiveTag)).captura_onResume();
                if (msgError.isEmpty()) {
                    ((EvoFragmentCapturar) gFragmentManager.findFragmentByTag(strActiveTag)).captura_onWindowFocusChanged();
                } else {
                    // Code 123 runs pause, stop and destroy on the capture fragment, shows
                    // msgError and then returns home.
                    salirProcesoCaptura(123, msgError, true, false, 0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        Log.i("TAGG", "ActivityKernel::onPause");
        // Mirrors onResume, but the last pushed fragment's superOnPause runs before super.onPause.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            Log.i("TAGG", "ActivityKernel::onPause::count=0");
            super.onPause();
        } else if (iBackStack == 1) {
            Log.i("TAGG", "ActivityKernel::onPause::count=1");
            if (gActiveFragment != null) {
                gActiveFragment.superOnPause();
            }
            super.onPause();
        } else {
            String strActiveTag = navigationActiveTag();
            Log.i("TAGG", "ActivityKernel::onPause::strActiveTag = " + strActiveTag);
            if (gActiveFragment != null) {
                gActiveFragment.superOnPause();
            }
            super.onPause();
            if ( ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).getEvoFragmentType() == 1) {
                Log.i("TAGG", "ActivityKernel::onPause::EvoFragment is type EvoFragmentCapturar");
                // Code 1 only pauses the capture. With no return flags and forwardFrom 0,
                // salirProcesoCaptura then stays on the same screen.
                salirProcesoCaptura(1, null, false, false, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("TAGG", "ActivityKernel::onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("TAGG", "ActivityKernel::onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; no result is acted on here.
        Log.i("TAGG", "ActivityKernel::onActivityResult::" + Integer.toString(requestCode));
        Log.i("TAGG", "ActivityKernel::onActivityResult::" + Integer.toString(resultCode));
    }


    //| UI Navigation
    public void navigationForward(Fragment afrag, String aTag) {
        // Clears flag_homingBack, marking that this move is not a return home. replace swaps the
        // container content, and the entry name equals aTag, which navigationActiveTag relies on.
        // The commit is asynchronous, so the back-stack count grows only after the transaction
        // runs.
        Log.i("TAGG", "ActivityKernel::navigationForward");
        MyFeet.sharedInstance().flag_homingBack = false;
        gFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.kernel_container, afrag, aTag)
                .addToBackStack(aTag)
                .commit();
    }

    public void navigationBackward() {
        Log.i("TAGG", "ActivityKernel::navigationBackward");
        // popBackStack is also asynchronous, so the top entry changes only after this method
        // returns.
        MyFeet.sharedInstance().flag_homingBack = false;
        gFragmentManager.popBackStack();
    }
    public void navigationListSessions() {
        Log.i("TAGG", "ActivityKernel::navigationListSessions");
        // Pops synchronously down to the entry named ActivityExplorer and keeps that entry,
        // because flag 0 is not inclusive. If no entry has that name, nothing is popped.
        gFragmentManager.popBackStackImmediate("ActivityExplorer", 0);
    }

    public void navigationHome() {
        Log.i("TAGG", "ActivityKernel::navigationHome");
        // Sets flag_homingBack and restyles the toolbar. Then everything above the
        // ActivityExplorerExos entry is popped at once, leaving depth 1.
        MyFeet.sharedInstance().flag_homingBack = true;
        navbarConfig();
        gFragmentManager.popBackStackImmediate("ActivityExplorerExos", 0);
    }

    public void navigationSub() {
        // Only logs; no navigation happens here.
        Log.i("TAGG", "ActivityKernel::navigationSub");
    }

    //| Destinations

    public void gotoActivityExplorer() {

        // Each goto method follows the same pattern: create the fragment, keep it in
        // gActiveFragment, then push it under its own theTag(), which serves as both fragment tag
        // and entry name.
        Log.i("TAGG", "ActivityKernel::gotoActivityExplorer");

        gActiveFragment = null;
        gActiveFragment = ActivityExplorer.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoActivityIbvAbout() {

        Log.i("TAGG", "ActivityKernel::gotoActivityIbvAbout");

        gActiveFragment = null;
        gActiveFragment = ActivityIbvAbout.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoActivitySettingsSheet() {

        // Reached from the settings menu item and from paso1b when the sheet model is 0.
        Log.i("TAGG", "ActivityKernel::gotoActivitySettingsSheet");

        gActiveFragment = null;
        gActiveFragment = ActivitySettingsSheet.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoHerramientas() {

        // paso1b comes here when the sheet model is already set.
        Log.i("TAGG", "ActivityKernel::gotoInfoHerramientas");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoHerramientas.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarR() {

        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarR");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarR.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoFig1() {

        Log.i("TAGG", "ActivityKernel::gotoInfoFig1");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoFig1.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoFig2() {

        Log.i("TAGG", "ActivityKernel::gotoInfoFig2");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoFig2.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarR1() {

        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarR1");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarR1.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarR1() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarR1");

        //| PREPARE all data ...
        MyFeet.sharedInstance().reconstruction_total_init();

        int iSheetValue = MyFeet.sharedInstance().appPreferencesHandler.getSheetModel();
        MyFeet.sharedInstance().recons_set_sheet_model(iSheetValue);

        // Starting foot 1 gives foot type 2 here, and any other value gives 1. gotoCapturarL1 uses
        // the opposite mapping, so the two first capture steps never set the same type for one
        // starting foot.
        if (MyFeet.sharedInstance().getAbsInitialFoot() == 1) {
            MyFeet.sharedInstance().recons_set_foot_type(2);
        } else {
            MyFeet.sharedInstance().recons_set_foot_type(1);
        }

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarR1.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarR2() {

        // salirProcesoCaptura forwards here with forwardFrom 1.
        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarR2");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarR2.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarR2() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarR2");

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarR2.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarR3() {

        // salirProcesoCaptura forwards here with forwardFrom 2.
        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarR3");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarR3.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarR3() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarR3");

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarR3.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarMedioProceso() {

        // Reached from a resumed session in paso1a1 and from salirProcesoCaptura with forwardFrom
        // 3.
        Log.i("TAGG", "ActivityKernel::gotoCapturarMedioProceso");

        gActiveFragment = null;
        gActiveFragment = FragmentMedioProceso.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoVerPieD() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarMedioProceso");

        // Reached from medioProceso_mostrarMensaje when its forward flag is true.
        gActiveFragment = null;
        gActiveFragment = FragmentVerPieD.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarL() {

        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarL");

        // paso1a1 sends a resumed session here for state 4 with starting foot 2, or state 2 with
        // starting foot 1.
        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarL.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarL1() {

        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarL1");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarL1.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarL1() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarL1");

        //| PREPARE all data ...
        MyFeet.sharedInstance().reconstruction_total_init();

        int iSheetValue = MyFeet.sharedInstance().appPreferencesHandler.getSheetModel();
        MyFeet.sharedInstance().recons_set_sheet_model(iSheetValue);

        // Starting foot 1 gives foot type 1 here, and any other value gives 2, the reverse of
        // gotoCapturarR1.
        if (MyFeet.sharedInstance().getAbsInitialFoot() == 1) {
            MyFeet.sharedInstance().recons_set_foot_type(1);
        } else {
            MyFeet.sharedInstance().recons_set_foot_type(2);
        }

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarL1.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarL2() {

        // salirProcesoCaptura forwards here with forwardFrom 4.
        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarL2");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarL2.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarL2() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarL2");

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarL2.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoInfoCapturarL3() {

        // salirProcesoCaptura forwards here with forwardFrom 5.
        Log.i("TAGG", "ActivityKernel::gotoInfoCapturarL3");

        gActiveFragment = null;
        gActiveFragment = FragmentInfoCapturarL3.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarL3() {

        Log.i("TAGG", "ActivityKernel::gotoCapturarL3");

        gActiveFragment = null;
        gActiveFragment = FragmentCapturarL3.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoCapturarFinalProceso() {

        // Reached from a resumed session in paso1a1 and from salirProcesoCaptura with forwardFrom
        // 6.
        Log.i("TAGG", "ActivityKernel::gotoCapturarFinalProceso");

        gActiveFragment = null;
        gActiveFragment = FragmentFinalProceso.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    public void gotoVer3D(boolean argFlag) {

        Log.i("TAGG", "ActivityKernel::gotoVer3D");

        // The flag is stored in MyFeet before the push. finalProceso_mostrarMensaje is the caller
        // here that passes true.
        MyFeet.sharedInstance().flag_fromProceso_toFin = argFlag;

        gActiveFragment = null;
        gActiveFragment = FragmentVer3D.newInstance(null);
        navigationForward(gActiveFragment, gActiveFragment.theTag());
    }

    //| Handle home-menu selection events
    public void forwardFromHome(int ind_itemMenu) {

        // Dispatches on the item's ind, not on its list position. Values outside 0 to 4 match no
        // branch and do nothing.
        Log.i("TAGG", "ActivityKernel::forwardFromHome");

        //| Act accordingly ...
        if (ind_itemMenu == 0) {
            action_configuracion_usuario();
        } else if (ind_itemMenu == 1) {
            action_historico_sesiones();
        } else if (ind_itemMenu == 2) {
            action_iniciar_sesion();
        } else if (ind_itemMenu == 3) {
            action_logout();
        } else if (ind_itemMenu == 4) {
            action_tuto();
        }
    }

    private void action_tuto() {

        Log.i("TAGG", "ActivityKernel::action_tuto");

        gotoActivityIbvAbout();
    }

    private void action_configuracion_usuario() {

        Log.i("TAGG", "ActivityKernel::action_configuracion_usuario");

        // Set to false because settings is opened from the menu here. paso1b sets it to true when
        // the sheet must be filled in before capture.
        MyFeet.sharedInstance().flag_fromSheet_toInfos = false;
        gotoActivitySettingsSheet();
    }

    private void action_historico_sesiones() {

        Log.i("TAGG", "ActivityKernel::action_historico_sesiones");

        gotoActivityExplorer();
    }

    private void action_logout() {

        Log.i("TAGG", "ActivityKernel::action_logout");

        // Sets flagShowAlertForValues in MyFeet and finishes this activity without clearing the
        // back stack first.
        MyFeet.sharedInstance().flagShowAlertForValues = true;
        this.finish();
    }

    private void action_iniciar_sesion() {

        Log.i("TAGG", "ActivityKernel::action_iniciar_sesion");

        String strDialogMsg;

        // Demo mode caps sessions. The stored count reconstructions_made, which reads as 0 when
        // missing, is compared with 50. Example: 49 lets the session start, while 50 shows the
        // message dialog and returns without starting.
        if (MyFeet.sharedInstance().isRunningDefaultDemo()) {
            //| How many measurements yet?
            int numMeasurements = MyFeet.sharedInstance().appPreferencesHandler.retrieveIntVal("reconstructions_made", 0);
            if (numMeasurements >= 50) {
                final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
                strDialogMsg = getString(R.string.msg_max_measures);
                appAlert.showFastDialogue(strDialogMsg);
                return;
            }
        }

        //| Detectar si la anterior sesión está "empezada" ...
        CodigosDataSource dataHandler = new CodigosDataSource(this);
        // An empty id means there is no interrupted session, so a new one starts. Any other id
        // leads to the offer to resume.
        String idLocal = dataHandler.actualGetId();
        if (idLocal.isEmpty() == true) {
            Log.i("TAGG", "No es interrumpida. Es nueva");

            paso_iniciar_sesion_nueva();
        } else {
            Log.i("TAGG", "Posibilidad de retormar sesión interrumpida");

            paso1a_iniciar_sesion();
        }

    }



    //| Handle procedure step details
    //| ---
    private void reset_context_previous() {

        // Clears the per-session flags, malformed-3D statuses, measures and the three avatars.
        // Photos and reconstruction memory are not cleared here; resetearFotosTomadas and
        // vaciarMemoria handle them.
        Log.i("TAGG", "ActivityKernel::reset_context_previous");

        MyFeet.sharedInstance().flagEMPTYleft = false;
        MyFeet.sharedInstance().flagEMPTYright = false;

        MyFeet.sharedInstance().statusMalformed3D = 0;
        MyFeet.sharedInstance().statusMalformed3Dright = 0;
        MyFeet.sharedInstance().statusMalformed3Dleft = 0;

        MyFeet.sharedInstance().setMedidas(null);

        MyPictures30.sharedInstance().removeMIDDLEavatar();
        MyPictures30.sharedInstance().removeRIGHTavatar();
        MyPictures30.sharedInstance().removeLEFTavatar();
    }

    private void resetearFotosTomadas() {

        Log.i("TAGG", "ActivityKernel::resetearFotosTomadas");

        //| Todas las posibilidades, hasta resetear permanentemente todos emplazamientos ...
        MyPictures30.sharedInstance().removePHOTO(1);
        // Removes photo slots 1 through 6 one by one, so no photo from an earlier session is left
        // in any slot.
        MyPictures30.sharedInstance().removePHOTO(2);
        MyPictures30.sharedInstance().removePHOTO(3);
        MyPictures30.sharedInstance().removePHOTO(4);
        MyPictures30.sharedInstance().removePHOTO(5);
        MyPictures30.sharedInstance().removePHOTO(6);

    }

    private void vaciarMemoria() {

        Log.i("TAGG", "ActivityKernel::vaciarMemoria");

        // Clears the whole reconstruction held in MyFeet. Callers run it after the photo reset.
        MyFeet.sharedInstance().reconstruction_total_reset();
    }

    //| no interrumpida
    private void paso_iniciar_sesion_nueva() {

        Log.i("TAGG", "ActivityKernel::paso_iniciar_sesion_nueva");

        // Context is reset before the starting foot is chosen, so both dialog answers continue
        // from a clean state.
        reset_context_previous();

        if (MyFeet.sharedInstance().isRunningDefaultDemo()) {
            // Demo mode fixes starting foot 1 without asking.
            MyFeet.sharedInstance().setInitialFoot(1);

            Log.i("TAGG", "setInitialFoot(AppConstants.INITFOOT_RIGHT_LEFT)");

            paso1b_iniciar_sesion();
        } else {
            final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
            // Otherwise a two-button dialog asks for the starting foot: the right-foot button sets
            // 1 and the left-foot button sets 2. Both paths continue in paso1b.
            appAlert.showTwoButtonDialogueBis(getString(R.string.pregunta_seleccion_pie_inicio), getColor(R.color.colorWhite), getString(R.string.foot_right_complete), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MyFeet.sharedInstance().setInitialFoot(1);
                    paso1b_iniciar_sesion();
                    return null;
                }
            }, getColor(R.color.colorWhite), getString(R.string.foot_left_complete), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MyFeet.sharedInstance().setInitialFoot(2);
                    paso1b_iniciar_sesion();
                    return null;
                }
            });
        }
    }

    private void paso1b_iniciar_sesion() {

        Log.i("TAGG", "ActivityKernel::paso1b_iniciar_sesion");

        // Photos and reconstruction memory are cleared first, so every new session starts empty
        // whichever branch follows.
        resetearFotosTomadas();

        vaciarMemoria();

        //| Todos inicializados ...
        //| revisemos si el modelo sequestionario de interés está completado?
        int iSheetValue = MyFeet.sharedInstance().appPreferencesHandler.getSheetModel();
        // A sheet model of 0 sends the user to settings with flag_fromSheet_toInfos set. Any other
        // value goes straight to the tools info screen.
        if (iSheetValue==0) {

            //| Si no está completado - el sequestionario - lo pedimos ...
            MyFeet.sharedInstance().flag_fromSheet_toInfos = true;
            gotoActivitySettingsSheet();
        } else {
            //| Si está completado,
            //| pasamos directamente al procedimiento de tomar-imagenes
            gotoInfoHerramientas();
        }
    }

    //| Si interrumpida: ofrece auto-continuar/reset
    private void paso1a_iniciar_sesion() {

        Log.i("TAGG", "ActivityKernel::paso1a_iniciar_sesion");

        final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
        // Yes resumes from the stored record through paso1a1. No deletes that record through
        // paso1a0 and starts afresh.
        appAlert.showTwoButtonDialogueBis(getString(R.string.Str29), getColor(R.color.colorWhite), getString(R.string.FEET_TEXT_YES), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                paso1a1_iniciar_sesion();
                return null;
            }
        }, getColor(R.color.colorWhite), getString(R.string.FEET_TEXT_NON), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                paso1a0_iniciar_sesion();
                return null;
            }
        });

    }

    //| Variante cuando no quiere continuar ...
    private void paso1a0_iniciar_sesion() {

        Log.i("TAGG", "ActivityKernel::paso1a0_iniciar_sesion");

        //| Borra el registro vigente de la BD local
        CodigosDataSource dataHandler = new CodigosDataSource(this);
        // The data source is opened only for the delete and is closed whether or not the delete
        // reports success. A new session then starts as if no record existed.
        dataHandler.open();
        if (dataHandler.actualDestroyRecord()) {
            Log.i("TAGG", "Registro vigente ha sido borrado+desmarcado");
        }
        dataHandler.close();

        paso_iniciar_sesion_nueva();
    }

    //| Para cuando quiere continuar ...
    //| DESDE previo ...
    private void paso1a1_iniciar_sesion() {

        Log.i("TAGG", "ActivityKernel::paso1a1_iniciar_sesion");

        //| Determina el estado resultante,
        //| según el registro de la última sesión y el pie ...
        CodigosDataSource dataHandler = new CodigosDataSource(this);
        // The record is read between open and close.
        dataHandler.open();
        Codigo tmpCodigo = dataHandler.actualGetRecord();
        dataHandler.close();
        // With no record, this path ends without navigating, so the current screen stays.
        if (tmpCodigo == null) {
            return;
        }

        //| Recupera el pie inicial del registro
        int iFoot = tmpCodigo.getRealInitialFoot();
        // Stores the record's starting foot in MyFeet, and the branch below reads it back through
        // getRealInitialFoot.
        MyFeet.sharedInstance().setInitialFoot(iFoot);

        //| GOTO
        int iEstado = tmpCodigo.getEstado();
        // The same stored state leads to different screens depending on the starting foot.
        // Example: state 3 goes to the mid-process screen with starting foot 2 but to the final
        // process with starting foot 1. A starting foot other than 1 or 2 matches neither branch,
        // so nothing happens.
        if (MyFeet.sharedInstance().getRealInitialFoot() == 2) {
            if (iEstado == 3) {
                gotoCapturarMedioProceso();
            } else if (iEstado == 4) {
                gotoInfoCapturarL();
            } else if (iEstado == 1) {
                gotoCapturarFinalProceso();
            } else {
                Log.i("TAGG", "iEstado no previsto");
            }
        } else if (MyFeet.sharedInstance().getRealInitialFoot() == 1) {
            if (iEstado == 1) {
                gotoCapturarMedioProceso();
            } else if (iEstado == 2) {
                gotoInfoCapturarL();
            } else if (iEstado == 3) {
                gotoCapturarFinalProceso();
            } else {
                Log.i("TAGG", "iEstado no previsto");
            }
        }
    }



    //| Forwards touches to the swipe detector when an informative fragment is on top
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are forwarded to the swipe detector only above depth 1 and only when the top
        // fragment reports type 2. The event still reaches super in that case, and every branch
        // returns super's result.
        int iBackStack = gFragmentManager.getBackStackEntryCount();
        if (iBackStack == 0) {
            return super.onTouchEvent(event);
        } else if (iBackStack == 1) {
            return super.onTouchEvent(event);
        } else {
            String strActiveTag = navigationActiveTag();
            // Expects the top fragment to be an EvoFragment, since the cast is made before the
            // type is read.
            if ( ((EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag)).getEvoFragmentType() == 2) {
                //| Intercept a complete gesture-move
                informar_gestureDetectorCompat.onTouchEvent(event);
                return super.onTouchEvent(event);
            } else {
                return super.onTouchEvent(event);
            }
        }
    }


    //| WEBSITE
    public void showAnthroWeb() {
        Log.i("TAGG", "ActivityKernel::showAnthroWeb");

        // An empty resource string stops here, so no browser is opened.
        String strAnthroWeb = getString(R.string.web_anthropometry);
        if ((strAnthroWeb == null) || (strAnthroWeb.length() == 0)) {
            return;
        }

        StringBuilder sb1 = new StringBuilder("");
        if ((strAnthroWeb.startsWith("http://")) || (strAnthroWeb.startsWith("https://"))) {
            sb1.append(strAnthroWeb);
        } else {
            sb1.append("https://").append(strAnthroWeb);
        }
        String aUrl = sb1.toString();

        // ACTION_VIEW lets the system choose a browser. startActivity throws
        // ActivityNotFoundException if no app can handle the URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
        startActivity(browserIntent);
    }


    //| Invoked by CaptureFragments
    //| a_idDestroy selects the capture steps to run: 1-pause, 2-stop, 3-destroy and their combinations (12, 13, 23, 123)
    public void salirProcesoCaptura(int a_idDestroy, String a_msgError, boolean a_returnHome, boolean a_returnBack, int a_forwardFrom) {

        // A non-empty error text is shown first. If the top fragment is not of type 1, only the
        // return flags apply: home, otherwise back, otherwise stay. In that case a_idDestroy and
        // a_forwardFrom are ignored.
        Log.i("TAGG", "ActivityKernel::abortarProcesoCaptura:" + Integer.toString(a_idDestroy));

        //| Informa de error importante si se registra,
        if ( (a_msgError != null) && (!a_msgError.isEmpty()) ) {
            String strTitulo = getString(R.string.MESSAGETITLE_FEETAPI);
            final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, strTitulo, Color.BLACK);
            appAlert.showFastDialogue(a_msgError);
        }

        String strActiveTag = navigationActiveTag();
        // Reads the fragment on top by its entry name, so a fragment must be stacked when this is
        // called.
        EvoFragment tmpFgm = (EvoFragment) gFragmentManager.findFragmentByTag(strActiveTag);
        if ( tmpFgm.getEvoFragmentType() != 1) {
            Log.i("TAGG", "ActivityKernel::salirProcesoCaptura:NO_es_tipo_EvoFragmentCapturar");
            if (a_returnHome) {

                navigationHome();
            } else if (a_returnBack) {
                navigationBackward();
            } else {
                Log.i("TAGG", "ActivityKernel::salirProcesoCaptura:SE-QUEDA en la misma pantalla");
            }
            return;
        } else {

            // flag_noForeground stays set while the capture steps run, and every navigation branch
            // below clears it again.
            MyFeet.sharedInstance().flag_noForeground = true;

            // At most one set of capture steps runs, always in the order pause, stop, destroy. A
            // code not listed runs no step but still reaches the navigation below.
            if (a_idDestroy==123) {
                EvoFragmentCapturar tmpFgm1 = (EvoFragmentCapturar) tmpFgm;
                tmpFgm1.captura_onPause();
                tmpFgm1.captura_onStop();
                tmpFgm1.captura_onDestroy();
            } else if (a_idDestroy==12) {
                EvoFragmentCapturar tmpFgm1 = (EvoFragmentCapturar) tmpFgm;
                tmpFgm1.captura_onPause();
                tmpFgm1.captura_onStop();
            } else if (a_idDestroy==13) {
                EvoFragmentCapturar tmpFgm1 = (EvoFragmentCapturar) tmpFgm;
                tmpFgm1.captura_onPause();
                tmpFgm1.captura_onDestroy();
            } else if (a_idDestroy==23) {
                EvoFragmentCapturar tmpFgm1 = (EvoFragmentCapturar) tmpFgm;
                tmpFgm1.captura_onStop();
                tmpFgm1.captura_onDestroy();
            } else if (a_idDestroy==1) {
                ((EvoFragmentCapturar) tmpFgm).captura_onPause();
            } else if (a_idDestroy==2) {
                ((EvoFragmentCapturar) tmpFgm).captura_onStop();
            } else if (a_idDestroy==3) {
                ((EvoFragmentCapturar) tmpFgm).captura_onDestroy();
            }

            // Home takes priority over back, and back over a_forwardFrom. Values 1 to 6 lead to R2
            // info, R3 info, mid-process, L2 info, L3 info and the final process in that order; 0
            // or any other value stays on the current screen.
            if (a_returnHome) {
                MyFeet.sharedInstance().flag_noForeground = false;
                navigationHome();
            } else if (a_returnBack) {
                MyFeet.sharedInstance().flag_noForeground = false;
                navigationBackward();
            } else if (a_forwardFrom == 1) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoInfoCapturarR2();
            } else if (a_forwardFrom == 2) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoInfoCapturarR3();
            } else if (a_forwardFrom == 3) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoCapturarMedioProceso();
            } else if (a_forwardFrom == 4) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoInfoCapturarL2();
            } else if (a_forwardFrom == 5) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoInfoCapturarL3();
            } else if (a_forwardFrom == 6) {
                MyFeet.sharedInstance().flag_noForeground = false;
                gotoCapturarFinalProceso();
            } else {
                MyFeet.sharedInstance().flag_noForeground = false;
                Log.i("TAGG", "ActivityKernel::salirProcesoCaptura:SE-QUEDA-bis en la misma pantalla");
            }
        }
    }



    //| Medio-proceso
    public void medioProceso_mostrarError(String argError) {

        Log.i("TAGG", "ActivityKernel::medioProceso_mostrarError");

        // The single button of this error dialog always returns home.
        final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.ERRORTITLE_FEETAPI), Color.BLACK);
        appAlert.showOneButtonDialogue(argError, getColor(R.color.colorGreyLight), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                navigationHome();
                return null;
            }
        });
    }


    //| Finalizacion-proceso
    public void finalProceso_mostrarError(String argError) {

        Log.i("TAGG", "ActivityKernel::finalProceso_mostrarError");

        // Works like medioProceso_mostrarError for the final step, and its button also returns
        // home.
        final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.ERRORTITLE_FEETAPI), Color.BLACK);
        appAlert.showOneButtonDialogue(argError, getColor(R.color.colorGreyLight), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                navigationHome();
                return null;
            }
        });
    }


    //| Medio-proceso
    public void medioProceso_mostrarMensaje(String argMsg, boolean argFlagForward) {

        Log.i("TAGG", "ActivityKernel::medioProceso_mostrarMensaje");

        // argFlagForward decides where the button leads: true opens the foot view through
        // gotoVerPieD, false returns home.
        final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
        appAlert.showOneButtonDialogue(argMsg, getColor(R.color.colorGreyLight), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (argFlagForward) {
                    gotoVerPieD();
                } else {
                    navigationHome();
                }
                return null;
            }
        });
    }


    //| Finalizacion-proceso
    public void finalProceso_mostrarMensaje(String argMsg, boolean argFlagForward) {

        Log.i("TAGG", "ActivityKernel::finalProceso_mostrarMensaje");

        // true opens the 3D view with flag_fromProceso_toFin set, while false returns home.
        final AlertDialogue appAlert = new AlertDialogue(ActivityKernel.this, getString(R.string.MESSAGETITLE_FEETAPI), Color.BLACK);
        appAlert.showOneButtonDialogue(argMsg, getColor(R.color.colorGreyLight), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (argFlagForward) {
                    gotoVer3D(true);
                } else {
                    navigationHome();
                }
                return null;
            }
        });
    }


}
