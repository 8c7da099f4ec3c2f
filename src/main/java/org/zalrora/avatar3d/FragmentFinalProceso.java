/*
 * Shows the closing wait screen after capture. On attach it caches GlobalData and the shared
 * action bar custom view, then calls procesa_assign_actionbarevo before evoStyleBarBegin reads the
 * inherited procesa_actionbarevo_ widgets. onCreateView loads an HTML wait message naming the foot
 * from getAbsInitialFoot, and onViewCreated starts procesa_ejecutar once global data and the view
 * exist. A homing-back pass clears gEvoFragmentReal so the later lifecycle steps are skipped.
 * extra hides the waiting layout, and backward returns home.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FragmentFinalProceso extends EvoFragmentProcesar {
  public static final String TAG = "FragmentFinalProceso";
  public EvoNavigation the_screenManager;
  private ActionBar the_actionBar;
  /**
   * Constant passed to procesa_ejecutar in onViewCreated.
   */
  private final boolean B_FLAG = true;

  /**
   * Kept so onViewCreated can check that onCreateView produced a view before starting processing.
   */
  private View the_myview;
  private LinearLayout the_my_layoutWaiting;

  public static FragmentFinalProceso newInstance(Bundle arguments) {
    FragmentFinalProceso myfragment = new FragmentFinalProceso();
    myfragment.setArguments(arguments);
    return myfragment;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // The null check makes only the first onAttach overload to run do the setup.
    if (procesa_the_global == null) {
      Log.i("TAGG", "FragmentFinalProceso::onAttachA");
      procesa_the_global = (GlobalData) context.getApplication();

      the_screenManager = Evolutivo.sharedInstance().getNavManager();
      the_actionBar = the_screenManager.getNavActionBar();
      procesa_bar_view = the_actionBar.getCustomView();
      // evoStyleBarBegin reads the procesa_actionbarevo_ widgets after this call, so it must run
      // in onAttach before onCreateView.
      procesa_assign_actionbarevo();
    }
  }
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (procesa_the_global == null) {
      Log.i("TAGG", "FragmentFinalProceso::onAttachB");
      procesa_the_global = (GlobalData) context.getApplicationContext();

      the_screenManager = Evolutivo.sharedInstance().getNavManager();
      the_actionBar = the_screenManager.getNavActionBar();
      procesa_bar_view = the_actionBar.getCustomView();
      procesa_assign_actionbarevo();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    the_myview = inflater.inflate(R.layout.activity_final_proceso, container, false);

    if (Evolutivo.sharedInstance().flag_homingBack) {
      gEvoFragmentReal = false;
    }
    else {
      Log.i("TAGG", "FragmentFinalProceso::onCreateView");
      evoStyleBarBegin();
      if (the_myview != null) {
        procesa_imgFondo = (ImageView) the_myview.findViewById(R.id.imgFondo);
        procesa_webViewEspera = (WebView) the_myview.findViewById(R.id.webViewEspera);

        the_my_layoutWaiting = (LinearLayout) the_myview.findViewById(R.id.activityfinalproceso_layoutWaiting);

        cargarDatos();
        evoStyleScreen();
      }
    }
    return the_myview;
  }

  /**
   * Every bar slot is hidden first, then only the left slot is shown again. When the icon
   * resolves, the left text stays GONE from the first step. When the name is empty or
   * getIdentifier returns 0, the localized home text is shown instead.
   */
  private void evoStyleBarBegin() {
    Log.i("TAGG", "FragmentFinalProceso::evoStyleBarBegin");
    String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
    if (procesa_actionbarevo_title_txt.getVisibility() != View.GONE)
      procesa_actionbarevo_title_txt.setText(s_title);
    procesa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
    procesa_actionbarevo_left_txt.setVisibility(View.GONE);
    procesa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
    procesa_actionbarevo_right0_txt.setVisibility(View.GONE);
    procesa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
    procesa_actionbarevo_right_txt.setVisibility(View.GONE);

    String s_nombreIconoHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
    if (s_nombreIconoHome.isEmpty()) {
      procesa_actionbarevo_left_img.setVisibility(View.GONE);
      String textoIconoHome = procesa_the_global.getString(R.string.barbutton_item_home);
      procesa_actionbarevo_left_txt.setText(textoIconoHome);
      procesa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
    }
    else {
      String namePackage = procesa_the_global.getPackageName();
      int intId = procesa_the_global.getResources().getIdentifier(s_nombreIconoHome, "drawable", namePackage);
      if (intId > 0) {
        Drawable drawableIconoHome = ContextCompat.getDrawable(procesa_the_global.getContext(), intId);
        procesa_actionbarevo_left_img.setImageDrawable(drawableIconoHome);
        procesa_actionbarevo_left_img.setVisibility(View.VISIBLE);
      }
      else {
        procesa_actionbarevo_left_img.setVisibility(View.GONE);
        String textoIconoHome = procesa_the_global.getString(R.string.barbutton_item_home);
        procesa_actionbarevo_left_txt.setText(textoIconoHome);
        procesa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
      }
    }
  }

  private void evoStyleScreen() {
    Log.i("TAGG", "FragmentFinalProceso::evoStyleScreen");
  }

  /**
   * Fills the espera_3d_izq HTML template by replacing every [FOOTLOWER] with the lower-case foot
   * name: value 2 gives foot_right_lower, and any other value gives foot_left_lower.
   */
  private void cargarDatos() {
    Log.i("TAGG", "FragmentFinalProceso::cargarDatos");

    String s_webViewEspera = procesa_the_global.getString(R.string.espera_3d_izq);
    String s_tag;
    if (procesa_the_global.getAbsInitialFoot() == 2)
      s_tag = procesa_the_global.getString(R.string.foot_right_lower);
    else
      s_tag = procesa_the_global.getString(R.string.foot_left_lower);
    String s_webViewEsperaBis = s_webViewEspera.replace("[FOOTLOWER]", s_tag);
    procesa_webViewEspera.loadData(s_webViewEsperaBis, "text/html", "UTF-8");
    // A transparent background lets whatever is drawn behind the WebView show through.
    procesa_webViewEspera.setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (gEvoFragmentReal) {
      Log.i("TAGG", "FragmentFinalProceso::onViewCreated");
      if (savedInstanceState != null) {
        if (savedInstanceState.containsKey("Saved")) {
          final Object objSaved = savedInstanceState.get("Saved");
          Log.i("TAGG", "objSaved = " + objSaved);
        }
      }
      // Both are required: procesa_the_global is set in onAttach and the_myview in onCreateView.
      if ((procesa_the_global != null) && (the_myview != null)) {
        procesa_ejecutar(B_FLAG);
      }
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (gEvoFragmentReal) {
      Log.i("TAGG", "FragmentFinalProceso::onViewStateRestored");
    }
  }

  @Override
  public String theTag() {
    super.theTag();
    return TAG;
  }

  @Override
  public void extra() {
    super.extra();
    Log.i("TAGG", "FragmentFinalProceso::extra");
    // INVISIBLE hides the waiting layout but keeps its space in the layout.
    the_my_layoutWaiting.setVisibility(View.INVISIBLE);
  }

  @Override
  public void backward() {
    super.backward();
    Log.i("TAGG", "FragmentFinalProceso::backward");
    // Unlike the capture screen, going back from here returns home rather than exiting the capture
    // process.
    Evolutivo.sharedInstance().getNavManager().navigationHome();
  }

  @Override
  public void forward() {
    super.forward();
    Log.i("TAGG", "FragmentFinalProceso::forward");
  }
}
