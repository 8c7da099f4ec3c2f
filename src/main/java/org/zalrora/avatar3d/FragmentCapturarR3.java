/*
 * Runs one photo-capture step inside the app's navigation flow. On attach it caches the
 * application's GlobalData and the widgets of the shared custom action bar. onCreateView styles
 * that bar, prepares capture state through the inherited captura_ methods and wires the capture,
 * use and repeat buttons. When the navigation manager reports a homing-back pass, only the layout
 * is inflated, and gEvoFragmentReal is cleared so that onViewCreated and onViewStateRestored do
 * nothing. onViewCreated stores the root view, arms a one-shot rotation call for when layout
 * settles, and resumes capture, leaving the capture process with an error code if captura_onResume
 * returns a non-empty message.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentCapturarR3 extends EvoFragmentCapturar {
  public static final String TAG = "FragmentCapturarR3";
  /**
   * Photo identifier passed as the first argument to captura_inicializar in onCreateView.
   */
  public static final int ID_FOTO = 3;

  /**
   * Set in onAttach; the action bar widget fields below are looked up once from its bar and later
   * read by evoStyleBarBegin, so onAttach must run before onCreateView styles the bar.
   */
  public EvoNavigation the_screenManager;
  private ActionBar the_actionBar;
  private ImageButton the_actionbarevo_left_img, the_actionbarevo_right_img, the_actionbarevo_right0_img;
  private Button the_actionbarevo_left_txt, the_actionbarevo_right_txt, the_actionbarevo_right0_txt;
  private TextView the_actionbarevo_title_txt;
  private ImageView the_actionbarevo_title_img;
  /**
   * Guards the layout listener so captura_changeRotation(5) fires once per fragment instance; it
   * starts false and is only ever set to true.
   */
  private boolean the_generatedSilhouette;

  public static FragmentCapturarR3 newInstance(Bundle arguments) {
    FragmentCapturarR3 myfragment = new FragmentCapturarR3();
    myfragment.setArguments(arguments);
    return myfragment;
  }

  /**
   * Both onAttach overloads do the same setup; the captura_global null check lets whichever runs
   * first do it and makes the other skip it.
   */
  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    if (captura_global == null) {
      Log.i("TAGG", "FragmentCapturarR3::onAttachA");
      // The cast requires the application object to be a GlobalData, otherwise a
      // ClassCastException is thrown.
      captura_global = (GlobalData) context.getApplication();

      the_screenManager = Evolutivo.sharedInstance().getNavManager();
      the_actionBar = the_screenManager.getNavActionBar();
      // The widgets come from the navigation manager's action bar custom view, so changing them
      // here changes the bar shown for the whole activity.
      View bar_view = the_actionBar.getCustomView();
      the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
      the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
      // A null transformation method shows the button text exactly as set rather than transformed,
      // for example upper-cased.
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
    if (captura_global == null) {
      Log.i("TAGG", "FragmentCapturarR3::onAttachB");
      captura_global = (GlobalData) context.getApplicationContext();

      the_screenManager = Evolutivo.sharedInstance().getNavManager();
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View myview = inflater.inflate(R.layout.activity_capturar_r3, container, false);

    // On a homing-back pass the inflated layout is returned unconfigured, and the cleared flag
    // makes the later lifecycle callbacks skip their work.
    if (Evolutivo.sharedInstance().flag_homingBack) {
      gEvoFragmentReal = false;
    }
    else {
      Log.i("TAGG", "FragmentCapturarR3::onCreateView *********************************");
      evoStyleBarBegin();
      int initialFootAbs = captura_global.getAbsInitialFoot();
      // The preview flag is reset before captura_inicializar, the same reset reiniciarCaptura does
      // before resuming capture.
      captura_setGirar(true);
      captura_global.setPrevisualizandoFoto(false);
      captura_inicializar(ID_FOTO, initialFootAbs);
      if (myview != null) {
        captura_cameraPreview = (ImageView) myview.findViewById(R.id.imgEncuadreCamara);
        captura_cameraGuide = (ImageView) myview.findViewById(R.id.imgGuiaCamara);

        // With the inclinometer flag set, the preview overlay depends on the foot value (2 selects
        // overlay6_gray, any other value overlay3_gray); without it the guide is hidden but, being
        // INVISIBLE, still keeps its space in the layout.
        if (Evolutivo.sharedInstance().flagkInclinometro()) {
          if (initialFootAbs == 2) {
            captura_cameraPreview.setImageResource(R.drawable.overlay6_gray);
          }
          else {
            captura_cameraPreview.setImageResource(R.drawable.overlay3_gray);
          }
        }
        else {
          captura_cameraGuide.setVisibility(View.INVISIBLE);
        }

        captura_txtComprobarFoto = (TextView) myview.findViewById(R.id.txtMensajeComprobarFoto);
        captura_txtOrientativa = (TextView) myview.findViewById(R.id.txtImgOrientativa);
        captura_buttonCaptura  = (ImageButton) myview.findViewById(R.id.btnCaptura);
        captura_buttonCaptura.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The button is disabled before the capture starts, so a second tap cannot start
            // another capture while captura_buttonCaptura_onClick runs.
            captura_buttonCaptura.setEnabled(false);
            Context l_viewContext = v.getContext();
            captura_global.setPrevisualizandoFoto(true);
            captura_buttonCaptura_onClick(l_viewContext);
          }
        });
        captura_buttonUsar = (Button) myview.findViewById(R.id.buttonUse);
        captura_buttonUsar.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Both buttons are hidden before sending, so the photo cannot be repeated or sent
            // again while captura_sendPhoto runs.
            captura_buttonRepetir.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.GONE);
            captura_sendPhoto(captura_global.getContext());
          }
        });
        captura_buttonUsar.setTransformationMethod(null);
        captura_buttonRepetir = (Button) myview.findViewById(R.id.btnRepetir);
        captura_buttonRepetir.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            reiniciarCaptura();
          }
        });
        captura_buttonRepetir.setTransformationMethod(null);
        captura_waiting = (RelativeLayout) myview.findViewById(R.id.relativeThreeButtons);
      }
    }
    return myview;
  }

  /**
   * The title is updated only when its view is not GONE. The home slot shows the drawable named by
   * nav_nombreIconoHome when getIdentifier resolves it (a result above 0), and otherwise shows the
   * localized home text. An empty name or an unknown name such as one returning 0 both take the
   * text path. Both right slots are hidden, with images INVISIBLE so they keep their space and
   * texts GONE.
   */
  private void evoStyleBarBegin() {
    Log.i("TAGG", "FragmentCapturarR3::evoStyleBarBegin");
    String namePackage = captura_global.getContext().getPackageName();
    String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
    if (the_actionbarevo_title_txt.getVisibility() != View.GONE)
      the_actionbarevo_title_txt.setText(s_title);
    String sImagenHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
    if (sImagenHome.isEmpty()) {
      the_actionbarevo_left_img.setVisibility(View.GONE);
      String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
      the_actionbarevo_left_txt.setText(sTextoHome);
      the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
    }
    else {
      int intIdHome = captura_global.getResources().getIdentifier(sImagenHome, "drawable", namePackage);
      if (intIdHome > 0) {
        the_actionbarevo_left_txt.setVisibility(View.GONE);
        Drawable theImgHome = ContextCompat.getDrawable(captura_global.getContext(), intIdHome);
        the_actionbarevo_left_img.setImageDrawable(theImgHome);
        the_actionbarevo_left_img.setVisibility(View.VISIBLE);
      }
      else {
        the_actionbarevo_left_img.setVisibility(View.GONE);
        String sTextoHome = captura_global.getString(R.string.barbutton_item_home);
        the_actionbarevo_left_txt.setText(sTextoHome);
        the_actionbarevo_left_txt.setVisibility(View.VISIBLE);
      }
    }
    the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
    the_actionbarevo_right0_txt.setVisibility(View.GONE);
    the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
    the_actionbarevo_right_txt.setVisibility(View.GONE);
  }

  /**
   * Only logs; it is called after captura_onResume succeeds.
   */
  private void evoStyleScreen() {
    Log.i("TAGG", "FragmentCapturarR3::evoStyleScreen");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // False when onCreateView ran a homing-back pass, in which case the capture widgets were never
    // looked up.
    if (gEvoFragmentReal) {
      Log.i("TAGG", "FragmentCapturarR3::onViewCreated **********************************");
      if (savedInstanceState != null) {
        if (savedInstanceState.containsKey("Saved")) {
          // The saved object is only logged and not used to restore state.
          final Object objSaved = savedInstanceState.get("Saved");
          Log.i("TAGG", "objSaved = " + objSaved);
        }
      }
      captura_view = null;
      captura_view = view;
      // The listener waits for a pass whose bounds equal the previous ones. For example, a first
      // pass from 0,0,0,0 to 0,0,1080,1920 differs and is ignored, and the next pass with
      // identical bounds calls captura_changeRotation(5).
      captura_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Once the layout stops changing, trigger the rotation step a single time
          if (the_generatedSilhouette == false) {
            if ((left == oldLeft) && (right == oldRight) && (top == oldTop) && (bottom == oldBottom)) {
              the_generatedSilhouette = true;
              captura_changeRotation(5);
            }
          }
        }
      });
      // An empty string means capture resumed; otherwise the process is left with code 13 and the
      // error text.
      String sError = captura_onResume();
      if (sError.isEmpty()) {
        evoStyleScreen();
      }
      else
        Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(13, sError, true, false);
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (gEvoFragmentReal) {
      Log.i("TAGG", "FragmentCapturarR3::onViewStateRestored ***************************");
    }
  }

  /**
   * Restarts capture after the user rejects a shot. It repeats the flag reset from onCreateView,
   * and then on success restores the capture UI: use and repeat buttons hidden, check message
   * hidden, instruction text reset and capture button shown. A failure leaves the capture process
   * with code 123.
   */
  private void reiniciarCaptura() {
    Log.i("TAGG", "FragmentCapturarR3::reiniciarCaptura");

    captura_setGirar(true);
    captura_global.setPrevisualizandoFoto(false);
    String sError = captura_onResume();
    if (sError.isEmpty()) {
      captura_buttonRepetir.setVisibility(View.GONE);
      captura_buttonUsar.setVisibility(View.GONE);
      captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
      String sTexto07 = captura_global.getContext().getString(R.string.msg_avatar_7);
      captura_txtOrientativa.setText(sTexto07);
      captura_buttonCaptura.setVisibility(View.VISIBLE);
    }
    else
      Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, sError, true, false);
  }

  /**
   * The base class result is discarded; TAG is always returned.
   */
  @Override
  public String theTag() {
    super.theTag();
    return TAG;
  }

  @Override
  public void extra() {
    super.extra();
    Log.i("TAGG", "FragmentCapturarR3::extra");
  }

  @Override
  public void backward() {
    super.backward();
    Log.i("TAGG", "FragmentCapturarR3::backward");
    // The sensor listener is stopped before the capture process is exited with code 123 and no
    // error message.
    captura_stopJustSensorListener();
    Evolutivo.sharedInstance().getNavManager().salirProcesoCaptura(123, null, true, false);
  }

  @Override
  public void forward() {
    super.forward();
    Log.i("TAGG", "FragmentCapturarR3::forward");
  }
}
