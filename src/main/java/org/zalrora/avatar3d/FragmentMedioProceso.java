/*
 * Shows a waiting screen while the 3D process runs. Both onAttach overloads fetch the GlobalData
 * application object and the navigation action bar's custom view, then call
 * procesa_assign_actionbarevo. onCreateView inflates the layout. Unless Evolutivo's
 * flag_homingBack is set, it styles the bar, looks up the views and loads the waiting message.
 * onViewCreated then starts procesa_ejecutar(false). If homing back, gEvoFragmentReal is cleared
 * instead, and the later callbacks skip their work. extra hides the waiting layout, and backward
 * returns to the home screen.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FragmentMedioProceso extends EvoFragmentProcesar {
	public static final String TAG = "FragmentMedioProceso";
	private final boolean B_FLAG = false;

	private View the_myview;
	private ActionBar the_actionBar;

	private LinearLayout the_my_layoutWaiting;

	public EvoNavigation the_screenManager;


	public FragmentMedioProceso() {
	}


	public static FragmentMedioProceso newInstance(Bundle arguments) {
		FragmentMedioProceso myfragment = new FragmentMedioProceso();
		myfragment.setArguments(arguments);
		return myfragment;
	}


	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// The platform may run both overloads for one attach. The null check lets whichever runs
		// first do the setup and keeps the other from repeating it.
		if (procesa_the_global == null) {
			Log.i("TAGG", TAG + "::onAttachA");
			procesa_the_global = (GlobalData) context.getApplication();
			the_screenManager = Evolutivo.sharedInstance().getNavManager();
			the_actionBar = the_screenManager.getNavActionBar();
			procesa_bar_view = the_actionBar.getCustomView();
			procesa_assign_actionbarevo();
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (procesa_the_global == null) {
			Log.i("TAGG", TAG + "::onAttachB");
			// The cast only succeeds when the application object is a GlobalData.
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

		this.the_myview = inflater.inflate(R.layout.activity_medio_proceso, container, false);
		// When homing back, the view is still inflated and returned but left unfilled.
		// gEvoFragmentReal is set to false so onViewCreated and onViewStateRestored do nothing.
		if (Evolutivo.sharedInstance().flag_homingBack) {
			gEvoFragmentReal = false;
		} else {
			Log.i("TAGG", TAG + "::onCreateView");

			this.evoStyleBarBegin();

			if (this.the_myview != null) {
				procesa_imgFondo = (ImageView) this.the_myview.findViewById(R.id.imgFondo);
				procesa_webViewEspera = (WebView) this.the_myview.findViewById(R.id.webViewEspera);
				the_my_layoutWaiting = (LinearLayout) this.the_myview.findViewById(R.id.activitymedioproceso_layoutWaiting);

				// The view lookups above must come first, because cargarDatos writes into
				// procesa_webViewEspera.
				this.cargarDatos();

				this.evoStyleScreen();
			}
		}

		return this.the_myview;
	}


	/**
	 * Sets the app name as the title unless the title view is GONE. It hides every side button,
	 * then builds only the left home button. An image is used when a drawable with the configured
	 * name exists; otherwise the localized home text is shown.
	 */
	private void evoStyleBarBegin() {
		Log.i("TAGG", TAG + "::evoStyleBarBegin");

		String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
		if (procesa_actionbarevo_title_txt.getVisibility() != View.GONE) {
			procesa_actionbarevo_title_txt.setText(s_title);
		}

		// Images become INVISIBLE, so they keep their space. Texts become GONE and take none.
		procesa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
		procesa_actionbarevo_left_txt.setVisibility(View.GONE);
		procesa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
		procesa_actionbarevo_right0_txt.setVisibility(View.GONE);
		procesa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
		procesa_actionbarevo_right_txt.setVisibility(View.GONE);

		// Home.
		String s_nombreIconoHome = Evolutivo.sharedInstance().nav_nombreIconoHome();
		if (s_nombreIconoHome.isEmpty()) {
			procesa_actionbarevo_left_img.setVisibility(View.GONE);
			String textoIconoHome = procesa_the_global.getString(R.string.barbutton_item_home);
			procesa_actionbarevo_left_txt.setText(textoIconoHome);
			procesa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
		} else {
			String namePackage = procesa_the_global.getPackageName();
			// getIdentifier returns 0 when no drawable of that name exists, so the else branch
			// falls back to the text label just like an empty name.
			int intId = procesa_the_global.getResources().getIdentifier(s_nombreIconoHome, "drawable", namePackage);
			if (intId > 0) {
				Drawable drawableIconoHome = ContextCompat.getDrawable(procesa_the_global.getContext(), intId);
				procesa_actionbarevo_left_img.setImageDrawable(drawableIconoHome);
				procesa_actionbarevo_left_img.setVisibility(View.VISIBLE);
			} else {
				procesa_actionbarevo_left_img.setVisibility(View.GONE);
				String textoIconoHome = procesa_the_global.getString(R.string.barbutton_item_home);
				procesa_actionbarevo_left_txt.setText(textoIconoHome);
				procesa_actionbarevo_left_txt.setVisibility(View.VISIBLE);
			}
		}
	}


	private void evoStyleScreen() {
		Log.i("TAGG", TAG + "::evoStyleScreen");
	}


	/**
	 * Builds the waiting HTML by replacing the [FOOTLOWER] placeholder with the lowercase foot
	 * name. The abs value is used, so a stored foot of 2 or -2 gives the left-foot text; any other
	 * value, including 0, gives the right-foot text.
	 */
	private void cargarDatos() {
		Log.i("TAGG", TAG + "::cargarDatos");

		String s_webViewEspera = procesa_the_global.getString(R.string.espera_3d_der);
		String s_tag;
		// 2 is the left foot
		if (procesa_the_global.getAbsInitialFoot() == 2) {
			s_tag = procesa_the_global.getString(R.string.foot_left_lower);
		} else {
			s_tag = procesa_the_global.getString(R.string.foot_right_lower);
		}

		s_webViewEspera = s_webViewEspera.replace("[FOOTLOWER]", s_tag);

		procesa_webViewEspera.loadData(s_webViewEspera, "text/html", "UTF-8");
		// A value of 0 is fully transparent, so whatever lies beneath the web view in the layout
		// shows through.
		procesa_webViewEspera.setBackgroundColor(0x00000000);
	}


	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (gEvoFragmentReal) {
			Log.i("TAGG", TAG + "::onViewCreated");
			// A "Saved" entry in the restored state is only logged; nothing is rebuilt from it.
			if (savedInstanceState != null && savedInstanceState.containsKey("Saved")) {
				Object objSaved = savedInstanceState.get("Saved");
				Log.i("TAGG", "objSaved = " + objSaved);
			}
			// procesa_ejecutar runs only when onAttach has set the global data and onCreateView
			// has inflated the view.
			if (procesa_the_global != null) {
				if (the_myview != null) {
					this.procesa_ejecutar(false);
				}
			}
		}
	}


	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (gEvoFragmentReal) {
			Log.i("TAGG", TAG + "::onViewStateRestored");
		}
	}


	@Override
	public String theTag() {
		// The superclass result is discarded, and this fragment's own TAG is returned.
		super.theTag();
		return TAG;
	}


	@Override
	public void extra() {
		super.extra();
		Log.i("TAGG", TAG + "::extra");
		// the_my_layoutWaiting is assigned only on the non-homing path of onCreateView.
		the_my_layoutWaiting.setVisibility(View.INVISIBLE);
	}


	@Override
	public void backward() {
		super.backward();
		Log.i("TAGG", TAG + "::backward");

		// The superclass handling runs first, then the navigation manager is sent to the home
		// screen.
		Evolutivo.sharedInstance().getNavManager().navigationHome();
	}


	@Override
	public void forward() {
		super.forward();
		Log.i("TAGG", TAG + "::forward");
	}


}
