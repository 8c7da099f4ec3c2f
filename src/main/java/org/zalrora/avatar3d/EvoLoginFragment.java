/*
 * Builds the login screen inside the navigation host. On attach it finds the buttons of the shared
 * action bar's custom view. On view creation it sets the bar title, hides the bar's side buttons,
 * then styles the screen and picks which of five login buttons to show, depending on whether login
 * goes through the client web service. Styling also puts a new login service object, with this
 * fragment as its delegate, into the shared Evolutivo instance. Each button shows the spinner and
 * either calls that service or opens an email/password activity, and the delegate callbacks later
 * hide the spinner and either report the error or store the user id and go home.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Implements both delegate interfaces, so whichever service evoStyleScreen creates reports back to
 * this same fragment.
 */
public class EvoLoginFragment extends EvoFragment
        implements EvoLoginDelegateCliente, EvoLoginDelegateFirebase
{
    public static final String  TAG = "EvoLoginFragment";

    /**
     * Error code the callbacks treat as a cancel: an error with this code hides the spinner but
     * shows no message.
     */
    private static final int ERR_CANCEL = 0;
    /**
     * Read only as a null test in both onAttach overloads, so once it is set the action bar lookup
     * is not repeated.
     */
    private GlobalData the_global;

    /**
     * Navigation host, used as the Context for intents and messages and as the target of
     * navigationNextHome, so it must be a Context.
     */
    private EvoNavigationZero the_screenManager;
    private ActionBar the_actionBar;

    /**
     * Views inside the action bar's custom view, found once in onAttach and later hidden or
     * retitled by evoStyleBar.
     */
    private ImageButton the_actionbarevo_left_img;
    private Button the_actionbarevo_left_txt;

    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;

    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;

    // MisVars
    private RelativeLayout my_layout1;
    /**
     * Background image, shown only when the configuration supplies a drawable.
     */
    private ImageView my_imgFondoPantalla;
    private Button my_but_firebasegooglelogin;
    private Button my_but_customerregister;
    private Button my_but_customerlogin;
    private Button my_but_firebasepassregister;
    private Button my_but_firebasepasslogin;
    /**
     * Made visible by every button action and hidden by every delegate callback, so it stays up
     * from a tap until a result comes back.
     */
    private ProgressBar my_spinner;

    public EvoLoginFragment() {
        super();
    }
    /**
     * Arguments set through setArguments are kept by the framework when it re-creates the fragment
     * with the empty constructor above.
     */
    public static EvoLoginFragment newInstance(Bundle arguments) {
        EvoLoginFragment myfragment = new EvoLoginFragment();
        myfragment.setArguments(arguments);
        return myfragment;
    }
    /**
     * Older overload with the same lookup as the Context one; the null check on the_global means
     * only the first call does the setup when both overloads are called.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (the_global == null) {
            Log.i("TAGG", "EvoLoginFragment::onAttachA");

            // The cast throws ClassCastException if the application object is not a GlobalData.
            the_global = (GlobalData)context.getApplication();
            the_screenManager = Evolutivo.sharedInstance().getNavzeroManager();

            the_actionBar = the_screenManager.getNav0ActionBar();

            // The navigation host must already have set a custom view on its action bar, otherwise
            // bar_view is null and every lookup below throws.
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
            // A null transformation shows the text exactly as set, without the all-caps transform
            // a button style may apply.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        if (the_global == null) {
            Log.i("TAGG", "EvoLoginFragment::onAttachB");

            // Same setup as the Activity overload, reaching GlobalData through
            // getApplicationContext instead.
            the_global = (GlobalData)context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavzeroManager();

            the_actionBar = the_screenManager.getNav0ActionBar();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Log.i("TAGG", "EvoLoginFragment::onCreateView");

        // Runs before inflation and needs the bar views that onAttach looked up.
        evoStyleBar();

        View myview = inflater.inflate(R.layout.fragment_evo_login, container, false);

        // The button fields are set only in this branch, and onViewCreated calls
        // setOnClickListener on each of them.
        if (myview != null) {
            my_layout1 = (RelativeLayout) myview.findViewById(R.id.fragmentevologin_layout1);
            my_imgFondoPantalla = (ImageView) myview.findViewById(R.id.fragmentevologin_imgFondoPantalla);

            my_but_firebasegooglelogin = (Button) myview.findViewById(R.id.fragmentevologin_firebasegooglelogin);
            my_but_firebasegooglelogin.setTransformationMethod(null);

            my_but_customerregister = (Button) myview.findViewById(R.id.fragmentevologin_customerregister);
            my_but_customerregister.setTransformationMethod(null);

            my_but_customerlogin = (Button) myview.findViewById(R.id.fragmentevologin_customerlogin);
            my_but_customerlogin.setTransformationMethod(null);

            my_but_firebasepassregister = (Button) myview.findViewById(R.id.fragmentevologin_firebasepassregister);
            my_but_firebasepassregister.setTransformationMethod(null);

            my_but_firebasepasslogin = (Button) myview.findViewById(R.id.fragmentevologin_firebasepasslogin);
            my_but_firebasepasslogin.setTransformationMethod(null);

            my_spinner = (ProgressBar) myview.findViewById(R.id.fragmentevologin_clock);

            // Needs every field above assigned, since it sets visibility and style on all of them.
            evoStyleScreen();
        }

        return myview;
    }
    private void evoStyleBar()
    {
        Log.i("TAGG", "EvoLoginFragment::evoStyleBar");

        String s_title = getString(R.string.loginaut_title_login);
        // The title text is written only when its view is not GONE, so a bar that hides the text
        // view keeps it untouched.
        if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
            the_actionbarevo_title_txt.setText(s_title);
        }

        // Image buttons become INVISIBLE, which keeps their layout space, while text buttons
        // become GONE and take none.
        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_left_txt.setVisibility(View.GONE);

        the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right0_txt.setVisibility(View.GONE);
        the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right_txt.setVisibility(View.GONE);
    }
    /**
     * Settles visibility in three passes that run in order, where each later pass only hides
     * buttons. The login mode picks a set, disabled self-registration hides the Google button and
     * both register buttons, and two build ids hide all five. Styling then touches only buttons
     * still VISIBLE. For example, client mode with self-registration off leaves only customer
     * login visible, so only that button gets the configured colours, size and font.
     */
    private void evoStyleScreen()
    {
        Log.i("TAGG", "EvoLoginFragment::evoStyleScreen");

        EvoColor colorFondoPantalla = Evolutivo.sharedInstance().plog_colorFondoPantalla();
        String pColorFondoPantalla = colorFondoPantalla.getParseARGB();
        // Unlike the later colours, this one is used without a null check, and parseColor throws
        // IllegalArgumentException on a string it cannot read.
        my_layout1.setBackgroundColor(Color.parseColor(pColorFondoPantalla));

        Drawable fondoImg = Evolutivo.sharedInstance().plog_imagenFondoPantalla();
        if (fondoImg != null) {
            my_imgFondoPantalla.setImageDrawable(fondoImg);
            my_imgFondoPantalla.setVisibility(View.VISIBLE);

            // Passed as an alpha value, which both setImageAlpha and the older setAlpha(int) take
            // in the 0 to 255 range.
            int i_opacidad = Evolutivo.sharedInstance().plog_opacidadImagenFondoPantalla();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // JELLY_BEAN Api level 16 = Android V 4.1.x
                my_imgFondoPantalla.setImageAlpha(i_opacidad);
            }
            else {
                my_imgFondoPantalla.setAlpha(i_opacidad);
            }
        }

        EvoColor colorReloj = Evolutivo.sharedInstance().plog_colorRelojEspera();
        if (colorReloj != null) {
            String pColorReloj = colorReloj.getParseARGB();
            // MULTIPLY multiplies the indeterminate drawable's pixels by the configured colour,
            // tinting the spinner.
            my_spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor(pColorReloj), PorterDuff.Mode.MULTIPLY);
        }

        // Client web service mode shows the two customer buttons; the other mode shows the Google
        // and the two password buttons.
        if (Evolutivo.sharedInstance().plog_esMedianteServicioWebCliente()) {
            my_but_firebasegooglelogin.setVisibility(View.INVISIBLE);
            my_but_customerregister.setVisibility(View.VISIBLE);
            my_but_customerlogin.setVisibility(View.VISIBLE);

            my_but_firebasepassregister.setVisibility(View.INVISIBLE);
            my_but_firebasepasslogin.setVisibility(View.INVISIBLE);

            // Replaces the shared client service with a new one bound to this fragment, so its
            // results reach the current instance.
            Evolutivo.sharedInstance().theLoginCliente = null;
            Evolutivo.sharedInstance().theLoginCliente = new EvoLoginServicioCliente(this);
        }
        else {
            my_but_firebasegooglelogin.setVisibility(View.VISIBLE);
            my_but_customerregister.setVisibility(View.INVISIBLE);
            my_but_customerlogin.setVisibility(View.INVISIBLE);

            my_but_firebasepassregister.setVisibility(View.VISIBLE);
            my_but_firebasepasslogin.setVisibility(View.VISIBLE);

            Evolutivo.sharedInstance().theLoginFirebase = null;
            // Same replacement for theLoginFirebase, which actionFirebaseGoogleLogin calls
            // directly.
            Evolutivo.sharedInstance().theLoginFirebase = new EvoLoginServicioFirebase(this);
        }

        // Comes after the mode choice, so it can only hide: the Google login and both register
        // buttons, never the two login buttons.
        if (Evolutivo.sharedInstance().plog_puedeAutoregistrar() == false) {
            my_but_firebasegooglelogin.setVisibility(View.INVISIBLE);

            my_but_customerregister.setVisibility(View.INVISIBLE);

            my_but_firebasepassregister.setVisibility(View.INVISIBLE);
        }

        // contains is a substring test, so any id that includes either constant matches.
        String s_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());

        // These builds hide every login and register button
        if (s_idEvolutivoReal.contains(Evolutivo.sharedInstance().ID_Avatar3DFootLab) ||
            s_idEvolutivoReal.contains(Evolutivo.sharedInstance().ID_CalzameCorteIngles))
        {
            my_but_firebasegooglelogin.setVisibility(View.INVISIBLE);
            my_but_customerregister.setVisibility(View.INVISIBLE);
            my_but_customerlogin.setVisibility(View.INVISIBLE);
            my_but_firebasepassregister.setVisibility(View.INVISIBLE);
            my_but_firebasepasslogin.setVisibility(View.INVISIBLE);
        }

        // Each setting may be null, and a null one leaves that property of the button as the
        // layout set it.
        EvoColor colorLetraBotones = Evolutivo.sharedInstance().plog_colorFuenteLetraBotones();
        EvoColor colorFondoBotones = Evolutivo.sharedInstance().plog_colorFondoBotones();
        Float tamanyoLetraBotones = Evolutivo.sharedInstance().plog_tamanyoLetraBotones();
        Typeface fontLetraBotones = Evolutivo.sharedInstance().plog_fuenteLetraBotones();

        // This block is repeated for each of the five buttons, and a button hidden by the passes
        // above keeps its layout style.
        if (my_but_firebasegooglelogin.getVisibility() == View.VISIBLE) {
            if (colorLetraBotones != null) {
                String pColor = colorLetraBotones.getParseARGB();
                my_but_firebasegooglelogin.setTextColor(Color.parseColor(pColor));
            }
            if (colorFondoBotones != null) {
                String pColor = colorFondoBotones.getParseARGB();
                my_but_firebasegooglelogin.setBackgroundColor(Color.parseColor(pColor));
            }
            if (tamanyoLetraBotones != null) {
                // setTextSize(float) reads the value in scaled pixels (sp).
                my_but_firebasegooglelogin.setTextSize(tamanyoLetraBotones.floatValue());
            }
            if (fontLetraBotones != null) {
                my_but_firebasegooglelogin.setTypeface(fontLetraBotones);
            }
        }
        if (my_but_customerregister.getVisibility() == View.VISIBLE) {
            if (colorLetraBotones != null) {
                String pColor = colorLetraBotones.getParseARGB();
                my_but_customerregister.setTextColor(Color.parseColor(pColor));
            }
            if (colorFondoBotones != null) {
                String pColor = colorFondoBotones.getParseARGB();
                my_but_customerregister.setBackgroundColor(Color.parseColor(pColor));
            }
            if (tamanyoLetraBotones != null) {
                my_but_customerregister.setTextSize(tamanyoLetraBotones.floatValue());
            }
            if (fontLetraBotones != null) {
                my_but_customerregister.setTypeface(fontLetraBotones);
            }
        }
        if (my_but_customerlogin.getVisibility() == View.VISIBLE) {
            if (colorLetraBotones != null) {
                String pColor = colorLetraBotones.getParseARGB();
                my_but_customerlogin.setTextColor(Color.parseColor(pColor));
            }
            if (colorFondoBotones != null) {
                String pColor = colorFondoBotones.getParseARGB();
                my_but_customerlogin.setBackgroundColor(Color.parseColor(pColor));
            }
            if (tamanyoLetraBotones != null) {
                my_but_customerlogin.setTextSize(tamanyoLetraBotones.floatValue());
            }
            if (fontLetraBotones != null) {
                my_but_customerlogin.setTypeface(fontLetraBotones);
            }
        }
        if (my_but_firebasepassregister.getVisibility() == View.VISIBLE) {
            if (colorLetraBotones != null) {
                String pColor = colorLetraBotones.getParseARGB();
                my_but_firebasepassregister.setTextColor(Color.parseColor(pColor));
            }
            if (colorFondoBotones != null) {
                String pColor = colorFondoBotones.getParseARGB();
                my_but_firebasepassregister.setBackgroundColor(Color.parseColor(pColor));
            }
            if (tamanyoLetraBotones != null) {
                my_but_firebasepassregister.setTextSize(tamanyoLetraBotones.floatValue());
            }
            if (fontLetraBotones != null) {
                my_but_firebasepassregister.setTypeface(fontLetraBotones);
            }
        }
        if (my_but_firebasepasslogin.getVisibility() == View.VISIBLE) {
            if (colorLetraBotones != null) {
                String pColor = colorLetraBotones.getParseARGB();
                my_but_firebasepasslogin.setTextColor(Color.parseColor(pColor));
            }
            if (colorFondoBotones != null) {
                String pColor = colorFondoBotones.getParseARGB();
                my_but_firebasepasslogin.setBackgroundColor(Color.parseColor(pColor));
            }
            if (tamanyoLetraBotones != null) {
                my_but_firebasepasslogin.setTextSize(tamanyoLetraBotones.floatValue());
            }
            if (fontLetraBotones != null) {
                my_but_firebasepasslogin.setTypeface(fontLetraBotones);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("TAGG", "EvoLoginFragment::onViewCreated");

        // The saved value is only logged; nothing is restored from it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Saved")) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }
        }
        // Listeners go on all five buttons whatever their visibility; INVISIBLE views receive no
        // touch events, so only the shown buttons react.
        my_but_firebasegooglelogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionFirebaseGoogleLogin(v);
            }
        });
        my_but_customerregister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionCustomerRegister(v);
            }
        });
        my_but_customerlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionCustomerLogin(v);
            }
        });
        my_but_firebasepassregister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionFirebasePassRegister(v);
            }
        });
        my_but_firebasepasslogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionFirebasePassLogin(v);
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "EvoLoginFragment::onSaveInstanceState");
        // Adds nothing to the saved state, so the Saved key read in onViewCreated is not written
        // here.
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("TAGG", "EvoLoginFragment::onViewStateRestored");
    }
    @Override
    public String theTag() {
        // The base result is ignored, and this fragment always reports TAG.
        super.theTag();
        return TAG;
    }
    /**
     * These navigation hooks only add a log line after the base behaviour.
     */
    @Override
    public void extra() {
        super.extra();
        Log.i("TAGG", "EvoLoginFragment::extra");
    }
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "EvoLoginFragment::backward");
    }
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "EvoLoginFragment::forward");
    }

    /**
     * Uses theLoginFirebase, which evoStyleScreen sets only in its non-client branch, the one
     * branch that can show this button; the result arrives through firebaseGoogleLoginFinished.
     */
    void actionFirebaseGoogleLogin(View v)
    {
        Log.i("TAGG", "EvoLoginFragment::actionFirebaseGoogleLogin");

        my_spinner.setVisibility(View.VISIBLE);

        Evolutivo.sharedInstance().theLoginFirebase.googleSign();
    }
    /**
     * Register and password-register both open EvoDialog2EmailpassActivity, and the two login
     * actions both open EvoDialogEmailpassActivity; the spinner stays visible until a delegate
     * callback hides it.
     */
    void actionCustomerRegister(View v)
    {
        Log.i("TAGG", "EvoLoginFragment::actionCustomerRegister");

        my_spinner.setVisibility(View.VISIBLE);

        Intent i1 = new Intent(the_screenManager, EvoDialog2EmailpassActivity.class);
        startActivity(i1);
    }
    void actionCustomerLogin(View v)
    {
        Log.i("TAGG", "EvoLoginFragment::actionCustomerLogin");

        my_spinner.setVisibility(View.VISIBLE);

        Intent i1 = new Intent(the_screenManager, EvoDialogEmailpassActivity.class);
        startActivity(i1);
    }
    void actionFirebasePassRegister(View v)
    {
        Log.i("TAGG", "EvoLoginFragment::actionFirebasePassRegister");

        my_spinner.setVisibility(View.VISIBLE);

        Intent i1 = new Intent(the_screenManager, EvoDialog2EmailpassActivity.class);
        startActivity(i1);
    }
    void actionFirebasePassLogin(View v)
    {
        Log.i("TAGG", "EvoLoginFragment::actionFirebasePassLogin");

        my_spinner.setVisibility(View.VISIBLE);

        Intent i1 = new Intent(the_screenManager, EvoDialogEmailpassActivity.class);
        startActivity(i1);
    }

    /**
     * All five callbacks share one shape. They hide the spinner, then show an error whose code is
     * not ERR_CANCEL with its localized description, under a title naming the login source. On
     * success they store aId as the running user id and navigate home. For example, an error with
     * code 0 only hides the spinner and leaves the screen as it is.
     */
    @Override
    public void clienteUserpassRegisterFinished(EvoError aError, String aId) {

        Log.i("TAGG", "EvoLoginFragment::CALLBAK::clienteUserpassRegisterFinished");

        my_spinner.setVisibility(View.INVISIBLE);

        if (aError != null) {
            if (aError.getCode() != ERR_CANCEL) {
                String sTitle = the_screenManager.getApplicationContext().getString(R.string.loginaut_cliente_title);
                Utils.mostrarMensaje(the_screenManager, sTitle, aError.getLocalizedDescription(), 0);
            }
        }
        else {
            // The id is set before navigating, so it is already in place when navigationNextHome
            // runs.
            Evolutivo.sharedInstance().setEjecucionUsuarioID(aId);

            the_screenManager.navigationNextHome();
        }
    }
    @Override
    public void clienteUserpassLoginFinished(EvoError aError, String aId) {

        Log.i("TAGG", "EvoLoginFragment::CALLBAK::clienteUserpassLoginFinished");

        my_spinner.setVisibility(View.INVISIBLE);

        if (aError != null) {
            if (aError.getCode() != ERR_CANCEL) {
                String sTitle = the_screenManager.getApplicationContext().getString(R.string.loginaut_cliente_title);
                Utils.mostrarMensaje(the_screenManager, sTitle, aError.getLocalizedDescription(), 0);
            }
        }
        else {
            Evolutivo.sharedInstance().setEjecucionUsuarioID(aId);
            the_screenManager.navigationNextHome();
        }
    }

    /**
     * Uses the firebase title string, where the client callbacks use the client one.
     */
    @Override
    public void firebaseGoogleLoginFinished(EvoError aError, String aId) {

        Log.i("TAGG", "EvoLoginFragment::CALLBAK::firebaseGoogleLoginFinished");

        my_spinner.setVisibility(View.INVISIBLE);

        if (aError != null) {
            if (aError.getCode() != ERR_CANCEL) {
                Log.i("TAGG", "EvoLoginFragment::CALLBAK::firebaseGoogleLoginFinished::Toast");

                String sTitle = the_screenManager.getApplicationContext().getString(R.string.loginaut_firebase_title);
                Utils.mostrarMensaje(the_screenManager, sTitle, aError.getLocalizedDescription(), 0);
            }
        }
        else {
            Evolutivo.sharedInstance().setEjecucionUsuarioID(aId);
            the_screenManager.navigationNextHome();
        }
    }
    /**
     * Same flow for a password registration through the firebase service.
     */
    @Override
    public void firebaseUserpassRegisterFinished(EvoError aError, String aId) {

        Log.i("TAGG", "EvoLoginFragment::CALLBAK::firebaseUserpassRegisterFinished");

        my_spinner.setVisibility(View.INVISIBLE);

        if (aError != null) {
            if (aError.getCode() != ERR_CANCEL) {
                String sTitle = the_screenManager.getApplicationContext().getString(R.string.loginaut_firebase_title);
                Utils.mostrarMensaje(the_screenManager, sTitle, aError.getLocalizedDescription(), 0);
            }
        }
        else {
            Evolutivo.sharedInstance().setEjecucionUsuarioID(aId);
            the_screenManager.navigationNextHome();
        }
    }
    /**
     * Same flow for a password login through the firebase service.
     */
    @Override
    public void firebaseUserpassLoginFinished(EvoError aError, String aId) {

        Log.i("TAGG", "EvoLoginFragment::CALLBAK::firebaseUserpassLoginFinished");

        my_spinner.setVisibility(View.INVISIBLE);

        if (aError != null) {
            if (aError.getCode() != ERR_CANCEL) {
                String sTitle = the_screenManager.getApplicationContext().getString(R.string.loginaut_firebase_title);
                Utils.mostrarMensaje(the_screenManager, sTitle, aError.getLocalizedDescription(), 0);
            }
        }
        else {
            Evolutivo.sharedInstance().setEjecucionUsuarioID(aId);
            the_screenManager.navigationNextHome();
        }
    }
}
