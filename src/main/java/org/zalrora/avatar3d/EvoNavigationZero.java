/*
 * Hosts one fragment container and a custom action bar, and drives fragment navigation through the
 * support FragmentManager back stack. onCreate styles the bar. onStart registers this activity
 * with the Evolutivo singleton and seeds an empty stack with a first fragment. The bar buttons
 * forward backward, extra and forward calls to the fragment on top of the stack. Every transaction
 * here uses one string as both the fragment tag and the back-stack entry name, which lets
 * navigationActiveTag map the top entry back to its fragment. Back-stack changes are published to
 * Evolutivo as a trace string, and orientation changes reach the top fragment.
 */
package org.zalrora.avatar3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class EvoNavigationZero extends ActionBarActivity
{
    public static final String TAG = "EvoNavigationZero";

    /**
     * Request code checked in onActivityResult; a result carrying it is handed to the Firebase
     * login helper.
     */
    private static final int RC_SIGN_IN = 9001;

    private FragmentManager gFragmentManager;
    /**
     * Set by onStart only when the back stack was empty, and null until then; the bar buttons use
     * it only when the stack has no entries.
     */
    private EvoFragment     gBaseFragment;
    private ActionBar       gActionBar;

    /**
     * Bar widgets looked up by evoStyleBar in the custom layout; each left, right0 and right slot
     * has an image and a text variant wired to the same handler.
     */
    private ImageButton g_actionbarevo_left_img = null;
    private Button g_actionbarevo_left_txt = null;
    private TextView g_actionbarevo_title_txt = null;
    private ImageView g_actionbarevo_title_img = null;
    private ImageButton g_actionbarevo_right0_img = null;
    private Button g_actionbarevo_right0_txt = null;
    private ImageButton g_actionbarevo_right_img = null;
    private Button g_actionbarevo_right_txt = null;

    //-- LIFECYCLE ------------------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.i("TAGG", "EvoNavigationZero::onCreate");

        setContentView(R.layout.activity_evo_navigation_zero);

        gFragmentManager = getSupportFragmentManager();
        gActionBar = getSupportActionBar();

        // Must run after gActionBar is fetched, since evoStyleBar uses the field without a null
        // check.
        evoStyleBar();
    }

    /**
     * Returns the cached bar; if the field is null, it is fetched again and given the custom
     * layout and corporate colour, but unlike evoStyleBar no title is set and no button listeners
     * are attached.
     */
    public ActionBar getNav0ActionBar()
    {
        ActionBar global_actionbar = null;

        if (gActionBar != null) global_actionbar = gActionBar;
        else
        {
            Log.i("TAGG", "EvoNavigationZero::getNav0ActionBar:something strange");
            gActionBar = getSupportActionBar();
            EvoColor color_barra = Evolutivo.sharedInstance().global_colorCorporativoUno();
            String parse_color = color_barra.getParseARGB();
            // Color.parseColor throws IllegalArgumentException if the ARGB string is in a form it
            // does not accept.
            ColorDrawable theColorDrawable = new ColorDrawable(Color.parseColor(parse_color));

            gActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            gActionBar.setDisplayShowCustomEnabled(true);
            gActionBar.setCustomView(R.layout.actionbar_evo);
            gActionBar.setBackgroundDrawable(theColorDrawable);
            global_actionbar = gActionBar;
        }
        return global_actionbar;
    }

    private void evoStyleBar()
    {
        String psColor, s_title;

        // The bar background uses Evolutivo's first corporate colour, while the title text below
        // uses its app-name colour.
        EvoColor color_barra = Evolutivo.sharedInstance().global_colorCorporativoUno();
        String parse_color = color_barra.getParseARGB();
        ColorDrawable theColorDrawable = new ColorDrawable(Color.parseColor(parse_color));

        boolean flagConPcoda = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();
        boolean flagConPpre = Evolutivo.sharedInstance().esConPantallasPresentacion();

        // Title priority: the consent title when esConPantallaConsentimientoDatos is set and
        // pcoda_nofue_aceptado returns true; otherwise the presentation title when presentations
        // are on; otherwise the login title. onStart reads the same flags to pick the first
        // fragment.
        if (flagConPcoda && Evolutivo.sharedInstance().pcoda_nofue_aceptado())
        {
            s_title = getString(R.string.pantalla_consentimiento_title);
        }
        else
        {
            if (flagConPpre)
            {
                s_title = getString(R.string.pantalla_presentacion_title);
            }
            else
            {
                s_title = getString(R.string.loginaut_title_login);
            }
        }

        // setCustomView must come before getCustomView below, which returns the inflated
        // actionbar_evo layout searched for the bar widgets.
        gActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        gActionBar.setDisplayShowCustomEnabled(true);
        gActionBar.setCustomView(R.layout.actionbar_evo);
        gActionBar.setBackgroundDrawable(theColorDrawable);

        //-- ahora definimos los objetos de la barra ---------------------------

        View background_view = gActionBar.getCustomView();

        /*
         * Los Colores son de dos tipos, FUENTE y FONDO. Asi que si lo aplico
         * a un textView los coloreo por la FUENTE y si lo aplico a un view
         * los coloreo por el FONDO
         */
        EvoColor evo_colorNombreApp = Evolutivo.sharedInstance().global_colorNombreApp();
        psColor = evo_colorNombreApp.getParseARGB();

        g_actionbarevo_title_txt = background_view.findViewById(R.id.actionbarevo_title_txt);
        g_actionbarevo_title_img = background_view.findViewById(R.id.actionbarevo_title_img);
        // The title text is written only when the layout shows the text view; the title image is
        // looked up but left as the layout defines it.
        if (g_actionbarevo_title_txt.getVisibility() != View.GONE)
        {
            g_actionbarevo_title_txt.setText(s_title);
            g_actionbarevo_title_txt.setTextColor(Color.parseColor(psColor));
        }

        // Image and text variants call the same handler, so whichever one the layout shows gives
        // the same action.
        g_actionbarevo_left_img = background_view.findViewById(R.id.actionbarevo_left_img);
        g_actionbarevo_left_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_left();
            }
        });
        g_actionbarevo_left_txt = background_view.findViewById(R.id.actionbarevo_left_txt);
        g_actionbarevo_left_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_left();
            }
        });

        g_actionbarevo_right0_img = background_view.findViewById(R.id.actionbarevo_right0_img);
        g_actionbarevo_right0_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_right0();
            }
        });
        g_actionbarevo_right0_txt = background_view.findViewById(R.id.actionbarevo_right0_txt);
        g_actionbarevo_right0_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_right0();
            }
        });

        g_actionbarevo_right_img = background_view.findViewById(R.id.actionbarevo_right_img);
        g_actionbarevo_right_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_right();
            }
        });
        g_actionbarevo_right_txt = background_view.findViewById(R.id.actionbarevo_right_txt);
        g_actionbarevo_right_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_barevo_right();
            }
        });
    }

    /**
     * Sends backward to the fragment whose tag equals the top back-stack entry name; with an empty
     * stack it falls back to gBaseFragment. The cast assumes every fragment pushed here is an
     * EvoFragment.
     */
    private void action_barevo_left()
    {
        EvoFragment theFragment;
        String theActiveTag;

        theActiveTag = navigationActiveTag();
        if (theActiveTag == null)
        {
            gBaseFragment.backward();
        }
        else
        {
            theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
            theFragment.backward();
        }
    }

    /**
     * Same routing as action_barevo_left, but calls extra on the chosen fragment.
     */
    private void action_barevo_right0()
    {
        EvoFragment theFragment;
        String theActiveTag;

        theActiveTag = navigationActiveTag();
        if (theActiveTag == null)
        {
            gBaseFragment.extra();
        }
        else
        {
            theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
            theFragment.extra();
        }
    }

    /**
     * Same routing as action_barevo_left, but calls forward on the chosen fragment.
     */
    private void action_barevo_right()
    {
        EvoFragment theFragment;
        String theActiveTag;

        theActiveTag = navigationActiveTag();
        if (theActiveTag == null)
        {
            gBaseFragment.forward();
        }
        else
        {
            theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
            theFragment.forward();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Log.i("TAGG", "EvoNavigationZero::onStart");

        // Registers this instance with Evolutivo as the navzero manager each time the activity
        // starts.
        Evolutivo.sharedInstance().setNavzeroManager(this);

        // Rebuilds the trace string in navigationEvent after every back-stack change.
        gFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                navigationEvent();
            }
        });

        // Only an empty stack is seeded, so a restart, or a recreation in which the
        // FragmentManager restores its entries, keeps the fragments already there.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            gBaseFragment = null;

            boolean flagConPcoda = Evolutivo.sharedInstance().esConPantallaConsentimientoDatos();
            boolean flagConPpre = Evolutivo.sharedInstance().esConPantallasPresentacion();
            // The consent case and the presentation case both start with EvoPresentaFragment; the
            // login fragment comes first only when neither applies. add is used instead of replace
            // because the container is empty at this point.
            if (flagConPcoda && Evolutivo.sharedInstance().pcoda_nofue_aceptado())
            {
                gBaseFragment = EvoPresentaFragment.newInstance(null);
                gFragmentManager.beginTransaction()
                        .add(R.id.evonavigationzero_container, gBaseFragment, "EvoPresentaFragment")
                        .addToBackStack("EvoPresentaFragment")
                        .commit();
            }
            else if (flagConPpre)
            {
                gBaseFragment = EvoPresentaFragment.newInstance(null);
                gFragmentManager.beginTransaction()
                        .add(R.id.evonavigationzero_container, gBaseFragment, "EvoPresentaFragment")
                        .addToBackStack("EvoPresentaFragment")
                        .commit();
            }
            else
            {
                gBaseFragment = EvoLoginFragment.newInstance(null);
                gFragmentManager.beginTransaction()
                        .add(R.id.evonavigationzero_container, gBaseFragment, "EvoLoginFragment")
                        .addToBackStack("EvoLoginFragment")
                        .commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Log.i("TAGG", "EvoNavigationZero::onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("TAGG", "EvoNavigationZero::onActivityResult::" + requestCode);
        Log.i("TAGG", "EvoNavigationZero::onActivityResult::" + resultCode);

        // Only the sign-in request is forwarded; results for other request codes are just logged.
        if (requestCode == RC_SIGN_IN)
        {
            Evolutivo.sharedInstance().theLoginFirebase.getSignedInAccountFromIntent(data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("TAGG", "EvoNavigationZero::onOptionsItemSelected");

        boolean returnValue;
        switch (item.getItemId())
        {
            // The up/home button acts like the system back key, including finishing the activity
            // when one entry remains.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public void gotoLoginNavzero()
    {
        Log.i("TAGG", "EvoNavigationZero::gotoLoginNavzero");

        // Pushes a new login fragment on top of the stack, so back returns to the fragment shown
        // before it.
        EvoFragment nextFragment = EvoLoginFragment.newInstance(null);
        navigationForward(nextFragment, "EvoLoginFragment");
    }

    public void gotoHomeNav()
    {
        Log.i("TAGG", "EvoNavigationZero::gotoHomeNav");

        navigationNextHome();
    }

    //-- NAVIGATION -------------------------------------------------------------

    public void navigationForward(Fragment nextFragment, String aTag)
    {
        Log.i("TAGG", "EvoNavigationZero::navigationForward");

        // replace removes the current fragment from the container, and addToBackStack(aTag)
        // records the transaction under the same name as the tag. Popping therefore restores the
        // previous fragment, and navigationActiveTag can find this one. commit is asynchronous, so
        // the stack count changes only after the transaction runs.
        gFragmentManager.beginTransaction()
                .replace(R.id.evonavigationzero_container, nextFragment, aTag)
                .addToBackStack(aTag)
                .commit();
    }

    public void navigationBackward()
    {
        Log.i("TAGG", "EvoNavigationZero::navigationBackward");

        // popBackStack is queued, not immediate; popping the base entry leaves the container
        // empty, whereas onBackPressed finishes the activity in that case.
        gFragmentManager.popBackStack();
    }

    public void navigationNextHome()
    {
        Log.i("TAGG", "EvoNavigationZero::navigationNextHome");

        // Starts EvoNavigation on top without finishing this activity, so leaving that activity
        // returns here.
        Intent intent = new Intent(this, EvoNavigation.class);
        startActivity(intent);
    }

    public void navigationBackHome()
    {
        Log.i("TAGG", "EvoNavigationZero::navigationBackHome");

        // Finishes whatever activity Evolutivo holds as nav manager and clears the reference;
        // getNavManager must return non-null when this runs.
        Evolutivo.sharedInstance().getNavManager().finish();
        Evolutivo.sharedInstance().setNavManager(null);
    }

    private void navigationEvent()
    {
        String sNameTag;
        StringBuilder sbTags;

        // Entries are read bottom to top, each prefixed with "+". A stack of EvoPresentaFragment
        // then EvoLoginFragment yields "+EvoPresentaFragment+EvoLoginFragment", and an empty stack
        // yields the empty string.
        sbTags = new StringBuilder();
        int sizeTags = gFragmentManager.getBackStackEntryCount();
        for (int indexTag=0; indexTag<sizeTags; indexTag++)
        {
            FragmentManager.BackStackEntry oneEntry = gFragmentManager.getBackStackEntryAt(indexTag);
            sNameTag = oneEntry.getName();
            sbTags.append("+" + sNameTag);
        }
        Log.i("TAGG", "EvoNavigationZero::navigationEvent::" + sbTags.toString());

        Evolutivo.sharedInstance().setTraceTags(sbTags.toString());
    }

    private String navigationActiveTag()
    {
        String activeTag;

        // Takes the last entry as the top; with 3 entries that is index 2. Returns null on an
        // empty stack, and callers then fall back to gBaseFragment or skip.
        int sizeTags = gFragmentManager.getBackStackEntryCount();
        if (sizeTags <= 0) activeTag = null;
        else
        {
            FragmentManager.BackStackEntry oneEntry = gFragmentManager.getBackStackEntryAt(sizeTags-1);
            activeTag = oneEntry.getName();
        }

        return activeTag;
    }

    //-- ACTIVITY LIFE CICLE ----------------------------------------------------

    @Override
    public void onBackPressed()
    {
        Log.i("TAGG", "EvoNavigationZero::onBackPressed");

        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead. With zero entries the default handling exits, and with more it pops the top
        // entry.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onBackPressed::count=0");
            super.onBackPressed();
        }
        else if (count == 1)
        {
            Log.i("TAGG", "EvoNavigationZero::onBackPressed::count=1");
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        int count;

        Log.i("TAGG", "EvoNavigationZero::onWindowFocusChanged");

        // Every branch calls super with the same argument; the count only changes what is logged.
        count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onWindowFocusChanged::count=0");
            super.onWindowFocusChanged(hasFocus);
        }
        else if (count == 1)
        {
            if (hasFocus) Log.i("TAGG", "EvoNavigationZero::onWindowFocusChanged::count=1::hasFocus=true");
            else Log.i("TAGG", "EvoNavigationZero::onWindowFocusChanged::count=1::hasFocus=false");
            super.onWindowFocusChanged(hasFocus);
        }
        else
        {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onResume()
    {
        Log.i("TAGG", "EvoNavigationZero::onResume");

        // As in onWindowFocusChanged, the branches differ only in logging; super.onResume runs in
        // all of them.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onResume::count=0");
            super.onResume();
        }
        else if (count == 1)
        {
            Log.i("TAGG", "EvoNavigationZero::onResume::count=1");
            super.onResume();
        }
        else
        {
            super.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        Log.i("TAGG", "EvoNavigationZero::onPause");

        // Branches differ only in logging; super.onPause always runs.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onPause::count=0");
            super.onPause();
        }
        else if (count == 1)
        {
            Log.i("TAGG", "EvoNavigationZero::onPause::count=1");
            super.onPause();
        }
        else
        {
            super.onPause();
        }
    }

    @Override
    protected void onStop()
    {
        Log.i("TAGG","EvoNavigationZero::onStop");

        // Branches differ only in logging; super.onStop always runs.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onStop::count=0");
            super.onStop();
        }
        else if (count == 1)
        {
            Log.i("TAGG", "EvoNavigationZero::onStop::count=1");
            super.onStop();
        }
        else
        {
            super.onStop();
        }
    }

    @Override
    protected void onDestroy()
    {
        Log.i("TAGG", "EvoNavigationZero::onDestroy");

        // Branches differ only in logging; super.onDestroy always runs.
        int count = gFragmentManager.getBackStackEntryCount();
        if (count == 0)
        {
            Log.i("TAGG", "EvoNavigationZero::onDestroy::count=0");
            super.onDestroy();
        }
        else if (count == 1)
        {
            Log.i("TAGG", "EvoNavigationZero::onDestroy::count=1");
            super.onDestroy();
        }
        else
        {
            super.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        EvoFragment theFragment;
        String theActiveTag;

        super.onConfigurationChanged(newConfig);

        // Acts only when the orientation differs from the value stored in Evolutivo. That value is
        // updated first, so a repeated callback with the same orientation is ignored. Only the top
        // fragment is told, and no fragment is told when the stack is empty.
        if (newConfig.orientation != Evolutivo.sharedInstance().gCurrentOrientation)
        {
            Evolutivo.sharedInstance().gCurrentOrientation = newConfig.orientation;

            theActiveTag = navigationActiveTag();
            if (theActiveTag != null)
            {
                theFragment = (EvoFragment)gFragmentManager.findFragmentByTag(theActiveTag);
                theFragment.orientationChanged();
            }
        }
    }
}
