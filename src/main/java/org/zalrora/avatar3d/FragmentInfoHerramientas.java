/*
 * Runs a tools information screen as a fragment, built like the figure screens but using the
 * activity_info_herramientas layout, the ind_paf_apf0 index and the apf0 loaders. Attaching stores
 * the application object, the navigation manager and the action bar's custom view. Creating the
 * view restyles the bar, binds the image and web views, sets the index to 0 and loads the carousel
 * images and HTML. onViewCreated then shows the entry at that index. When flag_homingBack is set,
 * gEvoFragmentReal is cleared and the screen is neither loaded nor drawn.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class FragmentInfoHerramientas extends EvoFragmentInformar
{
 public static final String TAG = "FragmentInfoHerramientas";
 private final boolean B_FLAG = false;
 private View the_myview;
 private ActionBar the_actionBar;
 public EvoNavigation the_screenManager;

 /**
  * Factory method to create an instance of this fragment using the provided parameters.
  *
  * @param  bundle  bundle
  * @return A new instance of fragment FragmentInfoHerramientas
  */
 public static FragmentInfoHerramientas newInstance(Bundle bundle)
 {
  FragmentInfoHerramientas fragment = new FragmentInfoHerramientas();
  fragment.setArguments(bundle);
  return fragment;
 }

 @Override
 public void onAttach(Activity activity)
 {
  super.onAttach(activity);
  // The setup runs only while informa_the_global is still null, so it happens once across both
  // onAttach overloads; the GlobalData cast throws ClassCastException for any other application
  // type.
  if (informa_the_global == null)
  {
   Log.i("TAGG",TAG + "::onAttachA");
   informa_the_global = (GlobalData) activity.getApplication();
   the_screenManager = Evolutivo.sharedInstance().getNavManager();
   the_actionBar     = the_screenManager.getNavActionBar();
   // informa_bar_view is set before informa_assign_actionbarevo is called, and both run before
   // onCreateView, where evoStyleBarBegin works on the bar widgets.
   informa_bar_view  = the_actionBar.getCustomView();
   informa_assign_actionbarevo();
  }
 }

 @Override
 public void onAttach(Context context)
 {
  super.onAttach(context);
  // Same guarded setup, with GlobalData taken from the application context.
  if (informa_the_global == null)
  {
   Log.i("TAGG",TAG + "::onAttachB");
   informa_the_global = (GlobalData) context.getApplicationContext();
   the_screenManager = Evolutivo.sharedInstance().getNavManager();
   the_actionBar     = the_screenManager.getNavActionBar();
   informa_bar_view  = the_actionBar.getCustomView();
   informa_assign_actionbarevo();
  }
 }
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
 {
  super.onCreateView(inflater, container, savedInstanceState);
  // The layout is inflated every time, so the host receives a view even on the homing-back path.
  this.the_myview = inflater.inflate(R.layout.activity_info_herramientas, container, false);
  // On homing back, clearing gEvoFragmentReal also makes onViewCreated skip refrescarDatos.
  if (Evolutivo.sharedInstance().flag_homingBack)
  {
   gEvoFragmentReal = false;
  }
  else
  {
   Log.i("TAGG",TAG+ "::onCreateView");
   evoStyleBarBegin();
   if (this.the_myview != null)
   {
    informa_imageInstr   = (ImageView)this.the_myview.findViewById(R.id.imageInstr);
    informa_webViewInstr = (WebView)this.the_myview.findViewById(R.id.webViewInstr);

    // Must run before onViewCreated's refresh; it leaves the carousel loaded with the index at 0,
    // so each new view starts at the first entry.
    cargarDatos();
    evoStyleScreen();
   }
  }
  return this.the_myview;
 }//_onCreateView

 /**
  * Clears the bar by hiding every slot, with images INVISIBLE and texts GONE. It then shows only
  * the left back icon and the right forward icon. The app title is written only when the title
  * view is not GONE.
  */
 private void evoStyleBarBegin()
 {
  Log.i("TAGG",TAG + "::evoStyleBarBegin");
  String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
  if (informa_actionbarevo_title_txt.getVisibility() != View.GONE)
  {
   informa_actionbarevo_title_txt.setText(s_title);
  }
  informa_actionbarevo_left_img.setVisibility(View.INVISIBLE);
  informa_actionbarevo_left_txt.setVisibility(View.GONE);
  informa_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
  informa_actionbarevo_right0_txt.setVisibility(View.GONE);
  informa_actionbarevo_right_img.setVisibility(View.INVISIBLE);
  informa_actionbarevo_right_txt.setVisibility(View.GONE);

  Drawable drawableAtras = Evolutivo.sharedInstance().nav_iconoAtras();
  informa_actionbarevo_left_img.setImageDrawable(drawableAtras);
  informa_actionbarevo_left_img.setVisibility(View.VISIBLE);

  Drawable drawableAvanzar = Evolutivo.sharedInstance().nav_iconoAvanzar();
  informa_actionbarevo_right_img.setImageDrawable(drawableAvanzar);
  informa_actionbarevo_right_img.setVisibility(View.VISIBLE);
 }//_evoStyleBarBegin


 private void evoStyleScreen()
 {
  Log.i("TAGG",TAG + "::evoStyleScreen");
 }


 /**
  * Sets ind_paf_apf0 to 0 before calling the apf0 image and HTML loaders, so the first refresh
  * shows entry 0.
  */
 private void cargarDatos()
 {
  Log.i("TAGG",TAG+ "::cargarDatos");
  Evolutivo.sharedInstance().ind_paf_apf0 = 0;
  Evolutivo.sharedInstance().apf0_load_carrusel_imagenes();
  Evolutivo.sharedInstance().apf0_load_carrusel_htmls();
 }//_cargarDatos


 @Override
 public void onViewCreated(View view, Bundle savedInstanceState)
 {
  super.onViewCreated(view, savedInstanceState);
  // Skipped when the view was created while homing back.
  if (gEvoFragmentReal)
  {
   Log.i("TAGG",TAG+ "::onViewCreated");
   if (savedInstanceState != null)
   {
    // The "Saved" value is only logged and changes no state.
    if (savedInstanceState.containsKey("Saved"))
    {
     Object objSaved = savedInstanceState.get("Saved");
     Log.i("TAGG","objSaved = "+objSaved);
    }// if
   }// if
   // Needs informa_the_global from onAttach and the inflated view before anything is drawn.
   if ((informa_the_global != null) && (the_myview != null))
   {
    refrescarDatos();
   }
  }// if
 }// _onViewCreated

 /**
  * Shows the carousel entry at ind_paf_apf0 in two steps. The image call gets the screen size and
  * returns a success flag. The HTML text at the same index is drawn only if that flag is true and
  * HTML entries exist. For example, with 2 images and 2 HTML entries at index 0, both the image
  * and the text for entry 0 are drawn.
  */
 private void refrescarDatos()
 {
  Log.i("TAGG",TAG + "::refrescarDatos");

  int indice = Evolutivo.sharedInstance().ind_paf_apf0;
  // No images means no drawing at all, text included.
  if (Evolutivo.sharedInstance().paf_size_carrusel_imagenes() > 0)
  {
   // Measures the display through the_screenManager, which onAttach sets.
   Display display = the_screenManager.getWindowManager().getDefaultDisplay();
   Point size = new Point();
   display.getSize(size);

   boolean b_okImg = informa_refrescaDatoImagenEnIndice(indice,size);
   if (b_okImg)
   {
    if (Evolutivo.sharedInstance().paf_size_carrusel_htmls() > 0)
    {
     informa_refrescarDatoTextoEnIndice(indice,false);
    }
   }
  }//if
 }


 @Override
 public void onViewStateRestored(Bundle savedInstanceState)
 {
  super.onViewStateRestored(savedInstanceState);
  if (gEvoFragmentReal)
  {
   Log.i("TAGG",TAG + "::onViewStateRestored");
  }
 }

 // --------------------------- abstraccion
 public String theTag()
 {
  // The superclass result is not used; TAG is always returned.
  super.theTag();
  return TAG;
 }
 public void extra()
 {
  super.extra();
  Log.i("TAGG",TAG + "::extra");
 }
 public void backward()
 {
  super.backward();
  Log.i("TAGG",TAG + "::backward");
  // The back button and the back swipe share this navigationBackward call.
  Evolutivo.sharedInstance().getNavManager().navigationBackward();
 }
 public void swipeBackward()
 {
  super.swipeBackward();
  Log.i("TAGG",TAG + "::swipeBackward");
  Evolutivo.sharedInstance().getNavManager().navigationBackward();
 }
 public void forward()
 {
  super.forward();
  Log.i("TAGG",TAG + "::forward");
  // The forward button and the forward swipe both call gofromInfoHerramientas on the navigation
  // manager.
  Evolutivo.sharedInstance().getNavManager().gofromInfoHerramientas();
 }
 public void swipeForward()
 {
  super.swipeForward();
  Log.i("TAGG",TAG + "::swipeForward");
  Evolutivo.sharedInstance().getNavManager().gofromInfoHerramientas();
 }

} //_Class
