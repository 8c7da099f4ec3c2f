/*
 * Shows the stored subjects in a list and lets the user add, rename and delete them, or pick one
 * to start or resume a capture session or to view its past sessions. onAttach finds the action-bar
 * buttons once, and onCreateView wires the list and loads rows through cargarDatos into
 * ListaSujetosAdapter. forward toggles gFlagEditing, restyles the bar and reloads the rows. Add,
 * edit and delete each open a dialog that reopens the data source, writes, and reloads the list,
 * which closes the source again. Picking a subject in normal mode runs the
 * accion_iniciar_sesion/paso2 chain, which sets the initial foot in GlobalData and chooses the
 * next navigation screen.
 */
package org.zalrora.avatar3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * Screen fragment for subjects. The host calls the overridden extra, backward and forward hooks
 * from EvoFragment for the bar's add, back and edit buttons. The inner adapter and the two
 * AsyncTask classes read this instance's fields (gFlagEditing, datasource, the_screenManager)
 * directly.
 */
public class EvoSujetosFragment extends EvoFragment {
	public static final String TAG = "EvoSujetosFragment";
	
	/**
	 * Set in onCreateView and handed to the edit and delete tasks, so that their dialogs can reach
	 * datasource, the_screenManager and cargarDatos from inside anonymous listeners.
	 */
	private EvoSujetosFragment the_instance;	// Compartir referencia de esta instancia.
	
	public GlobalData the_global;	// Application state.
	public EvoNavigation the_screenManager;	// actionbar
	
	/**
	 * Created in onCreateView. Every operation closes it, opens it again, works, and closes it
	 * once more; the list reload in setupLista_sujetosGeneral ends by closing it.
	 */
	public EvoSujetosDataSource datasource;	// Acceso a los sujetos.
	
	private ActionBar the_actionBar;
	private ImageButton the_actionbarevo_left_img;	// Lugar donde cambiar imagen [usado: atras]
	private Button the_actionbarevo_left_txt;		// Lugar donde cambiar letras [no usado]
	private ImageView the_actionbarevo_title_img;	// Lugar donde cambiar nombre pantalla con imagen [no usado]
	private TextView the_actionbarevo_title_txt;	// Lugar donde cambiar nombre pantalla con letras
	private ImageButton the_actionbarevo_right0_img;// Lugar donde cambiar imagen de todos [usado: añadir]
	private Button the_actionbarevo_right0_txt;		// Lugar donde cambiar letras [usado: añadir]
	private ImageButton the_actionbarevo_right_img;	// Lugar donde cambiar imagen en edicion [usado: editar]
	private Button the_actionbarevo_right_txt;		// Lugar donde cambiar letras [usado: editar]
	
	/**
	 * Rebuilt on every load. The item-click handler indexes into this list by row position, so it
	 * must hold the same objects, in the same order, as the current adapter.
	 */
	private List<EvoSujeto> sujetos = new ArrayList<EvoSujeto>();
	private ListAdapter adapter;
	private ListView g_lv = null;	// Lista de sujetos
	/**
	 * Filter condition passed as text to the data source; each load rebuilds it as "borrado = "
	 * followed by 0.
	 */
	private StringBuilder gCondicionFiltrado = null;
	
	/**
	 * True while the list is in edit mode. The row click opens the rename dialog instead of
	 * starting a session, and getView shows a delete button on each row.
	 */
	private boolean gFlagEditing = false;
	
    /**
     * Factory that attaches the given arguments bundle before the framework adds the fragment.
     */
    public static EvoSujetosFragment newInstance(Bundle arguments) {
    	EvoSujetosFragment myfragment = new EvoSujetosFragment();
        myfragment.setArguments(arguments);
        return myfragment;
    }
    
    /**
     * Binds the application state, navigation manager and action-bar widgets from a host Activity.
     * The body matches the Context overload below.
     */
    @Override
    public void onAttach(Activity context){
    	super.onAttach(context);
    	
	    // The null test makes this binding run at most once per instance, even if both onAttach
	    // overloads are called during one attach.
	    if (the_global==null){
	    	Log.i("TAGG","EvoSujetosFragment::onAttachA");
	    	
		    the_global = (GlobalData) context.getApplication();		// global para todo
	    	
		    the_screenManager = Evolutivo.sharedInstance().getNavManager();
		    
		    // La única carga de la barra va aqui.
		    the_actionBar = the_screenManager.getNavActionBar();
		    // All bar widgets below are looked up in the action bar's custom view, so that view
		    // must already be set on the navigation manager's bar before this fragment attaches.
		    View bar_view = the_actionBar.getCustomView();
		    
		    // obtenemos referencia de cada elemento de <actionbarevo.xml>
		    the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
		    the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
		    the_actionbarevo_left_txt.setTransformationMethod(null);	// para evitar mayusculas
		    
		    the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
		    the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
		    
		    the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
			the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
			the_actionbarevo_right0_txt.setTransformationMethod(null);	// para evitar mayusculas
			
			the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
			the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
			the_actionbarevo_right_txt.setTransformationMethod(null);	// para evitar mayusculas
	    }
    }
    
    /**
     * Same binding as the Activity overload, but it takes GlobalData from getApplicationContext,
     * so the application context must be a GlobalData instance or the cast fails.
     */
    @SuppressWarnings("deprecation")  @Override
    public void onAttach(Context context){
    	super.onAttach(context);
    	
	    if (the_global==null){
	    	Log.i("TAGG","EvoSujetosFragment::onAttachB");
	    	
		    the_global = (GlobalData) context.getApplicationContext();	// global para todo
	    	
		    the_screenManager = Evolutivo.sharedInstance().getNavManager();
		    
		    // La única carga de la barra va aqui.
		    the_actionBar = the_screenManager.getNavActionBar();
		    View bar_view = the_actionBar.getCustomView();
		    
		    // obtenemos referencia de cada elemento de <actionbarevo.xml>
		    the_actionbarevo_left_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_left_img);
		    the_actionbarevo_left_txt = (Button) bar_view.findViewById(R.id.actionbarevo_left_txt);
		    the_actionbarevo_left_txt.setTransformationMethod(null);	// para evitar mayusculas
		    
		    the_actionbarevo_title_txt = (TextView) bar_view.findViewById(R.id.actionbarevo_title_txt);
		    the_actionbarevo_title_img = (ImageView) bar_view.findViewById(R.id.actionbarevo_title_img);
		    
		    the_actionbarevo_right0_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right0_img);
			the_actionbarevo_right0_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right0_txt);
			the_actionbarevo_right0_txt.setTransformationMethod(null);	// para evitar mayusculas
			
			the_actionbarevo_right_img = (ImageButton) bar_view.findViewById(R.id.actionbarevo_right_img);
			the_actionbarevo_right_txt = (Button) bar_view.findViewById(R.id.actionbarevo_right_txt);
			the_actionbarevo_right_txt.setTransformationMethod(null);	// para evitar mayusculas
	    }
    }
    
    /**
     * Inflates the list layout and, unless the app is homing back, styles the bar, creates the
     * data source, wires the list listeners, styles the background and loads the subjects. When
     * homing back, the bare inflated view is returned with no listeners or data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	View myview = inflater.inflate(R.layout.fragment_evo_sujetos, container, false);
        
        // When the shared flag_homingBack is set, the inherited gEvoFragmentReal flag is cleared.
        // onViewCreated and onViewStateRestored check it and do nothing for such a placeholder
        // view.
        if (Evolutivo.sharedInstance().flag_homingBack){
        	gEvoFragmentReal = false;
        	
        }else{
        	Log.i("TAGG","EvoSujetosFragment::onCreateView");
        	evoStyleBarBegin();
        	datasource = new EvoSujetosDataSource(the_global.getApplicationContext());
        	
        	// Must be set before any row click or delete button can fire, because the tasks
        	// started there receive this reference.
        	the_instance = this;
        	if (myview != null) {
        		// Obtener una referencia a la lista de sujetos.
                g_lv = (ListView) myview.findViewById(android.R.id.list);
                g_lv.setVisibility(View.VISIBLE);
                
                // Tocando sobre un item de la lista.
                g_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    // Row tap. In edit mode it opens the rename dialog for that subject. Otherwise
                    // it stores the subject's identifier as the running subject and either starts
                    // a new session or opens the history screen, depending on
                    // flag_iniciasesionDesdeSujeto.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    	Log.i("TAGG","EvoSujetosFragment::Lista::onItemClick");
                    	// An empty or missing list makes the tap do nothing.
                    	if (sujetos!=null){
                    		if (sujetos.size()>0){
                    			if (gFlagEditing){	// Entra cuando está en modo edición.
                    				Log.i("TAGG","EvoSujetosFragment::Lista::está en modo EDITING");	// Sujeto
                    				// The subject object itself is passed to the task. The rename
                    				// dialog edits this same instance before saving it.
                    				new EditarRegistroSujeto(the_instance).execute(sujetos.get(position));
                    				
                    			}else{	// Entra como modo NORMAL.
                    				EvoSujeto elSujeto = (EvoSujeto) sujetos.get(position);
                        			String s_id_sujeto = elSujeto.getIdentificador();

                    				// The identifier is stored in the Evolutivo singleton before
                    				// navigating, so that the session or history screens opened
                    				// next can read which subject was picked.
                    				Evolutivo.sharedInstance().setEjecucionSujetoID(s_id_sujeto);

                    				Log.i("TAGG","ID-SUJETO = [["+Evolutivo.sharedInstance().getEjecucionSujetoID()+"]]");
                    				if (Evolutivo.sharedInstance().flag_iniciasesionDesdeSujeto){
                    					Log.i("TAGG","EvoSujetosFragment::Lista::está en modo NON-EDITING::SUJETO_FOR_NEWSESSION");	// Sujeto
                    					accion_iniciar_sesion();;
                    					
                    				}else{
                    					Log.i("TAGG","EvoSujetosFragment::Lista::está en modo NON-EDITING::SUJETO_FOR_OLDSESSIONS");	// Sujeto
                    					// Marks the history screen as opened from a subject,
                    					// before gotoHistorico is called.
                    					Evolutivo.sharedInstance().flag_sesionesDesdeSujeto = true;
                    					
                    					Evolutivo.sharedInstance().getNavManager().gotoHistorico();
                    				}
                    			}
                    		}
                    	}
                    }
                });
                
                // Algún item de la lista ha sido pulsado por mucho tiempo.
                g_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                    // Returning true consumes the long press, so it neither triggers the normal
                    // row click nor does anything else.
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
                    	return true;
                	}
                });
                
                // Styling runs before cargarDatos because both need g_lv, which is assigned just
                // above; the list's background is set here and the adapter is set by the load.
                evoStyleScreen();
                
                cargarDatos();
            } 
        }
        return myview;
    }
    
    /**
     * Single entry point for reloading the list. It is called after the view is created, on
     * edit-mode toggles, and after each add, rename or delete.
     */
    private void cargarDatos() {
    	setupLista_sujetosGeneral();
    }
    
    // Establecer sujetos de cara al usuario y aplicar estilo <item>.
	private void setupLista_sujetosGeneral(){
    	// Rebuilds sujetos from the data source and sets a new adapter on g_lv. The source is
    	// closed first, in case a previous operation left it open, then opened, queried and closed
    	// again. Open or close failures are only logged, so a failed open leaves the later queries
    	// to fail on their own.
    	Log.i("TAGG","EvoSujetosFragment::setupLista_sujetosGeneral");
    	
    	gCondicionFiltrado = null;
    	gCondicionFiltrado = new StringBuilder("borrado = ");
    	gCondicionFiltrado.append(0);
    	
    	// Cerrar por si acaso.
		try {
			// Closing first lets this method run whether or not a caller left the source open; the
			// add, rename and delete handlers rely on this.
			datasource.close();
		}catch(Exception e){
			Log.i("TAGG", "datasource.close::Exception00");
		}
    	// Abrir.
    	try {
    		datasource.open();
    	}catch(Exception e) {
    		Log.i("TAGG", "datasource.open::Exception01");
    	}
    	
    	sujetos = new ArrayList<EvoSujeto>();
    	EvoColor colorItemsDesc = Evolutivo.sharedInstance().pgsu_colorItemsDescripcion();
		EvoColor colorItemsIden = Evolutivo.sharedInstance().pgsu_colorItemsIdentificador();
		Typeface fuenteLetraItems = Evolutivo.sharedInstance().pgsu_fuenteLetra();
		Float tamanyoLetraItems = Evolutivo.sharedInstance().pgsu_tamanyoLetra();
	    
		// The count query decides whether the row query runs at all; with zero matches, sujetos
		// stays empty and the adapter shows no rows.
		int numRecordsLista = datasource.getNumSujetosFiltrados(gCondicionFiltrado.toString());
	    if (numRecordsLista>0){
	    	List<EvoSujeto> temp_sujetos = datasource.getSujetosFiltrados(gCondicionFiltrado.toString());
	    	int ind = 0;
	    	int indMax = numRecordsLista - 1;
	    	// Copies the rows backwards, so the list shows them in reverse of the data source's
	    	// order. Example: with three records returned as A, B, C, indMax is 2 and sujetos
	    	// becomes C, B, A. The loop is bounded by the count query, so that count must match
	    	// the size of the returned list.
	    	for(ind=indMax;ind>=0;ind--){
	    		EvoSujeto unSujeto = temp_sujetos.get(ind);
	    		sujetos.add(unSujeto);
	    	}
	    }
	    
	    adapter = null;
	    // A new adapter is built on every load because it snapshots the list size in its
	    // constructor. Reusing an old adapter would keep the old row count.
	    adapter = new ListaSujetosAdapter(sujetos, the_screenManager, colorItemsDesc, colorItemsIden, fuenteLetraItems, tamanyoLetraItems);
	    g_lv.setAdapter(adapter);
    	
	    try {
			// Closed after use, so later writers (dialogs and tasks) always find it closed and
			// reopen it themselves.
			datasource.close();
		}catch(Exception e){
			Log.i("TAGG", "datasource.close::Exception01");
		}
	    
	    // búsqueda de sujetos por código
	    g_lv.setTextFilterEnabled(true);
	    // Allows at most one checked row at a time.
	    g_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
    
    /**
     * Sets the initial bar: the title, the back image on the left, the add slot and the edit slot
     * on the right. Each right slot shows an image when a configured drawable name resolves in
     * this package, and its text label otherwise.
     */
    private void evoStyleBarBegin(){
		// Pantalla Sujetos ha aparecido.
    	Log.i("TAGG","EvoSujetosFragment::evoStyleBarBegin");
    	// Titulo.
    	String s_titleSujetos = getString(R.string.pantalla_sujetos_titulo);	// Sujetos // Subjects
		// The title is only written when its view is not GONE.
		if ( the_actionbarevo_title_txt.getVisibility() != View.GONE ) {
        	the_actionbarevo_title_txt.setText(s_titleSujetos);
        }
		// Nombre del paquete de la app.
		String namePackage = the_global.getContext().getPackageName();
		// Izquierda.
		the_actionbarevo_left_txt.setVisibility(View.GONE);	// no usado.
		// The back icon comes from the Evolutivo configuration, not from a resource name, so no
		// lookup fallback is needed here.
		Drawable imgAtras = Evolutivo.sharedInstance().nav_iconoAtras();	// Atras
		the_actionbarevo_left_img.setImageDrawable(imgAtras);
		the_actionbarevo_left_img.setVisibility(View.VISIBLE);
		// Derecha...
		String s_imgAgregar = Evolutivo.sharedInstance().nav_nombreIconoAgregarSujeto();
		// -- IMAGEN --------------------------------------------------------------------
		if (s_imgAgregar.isEmpty()){
			// An empty icon name means the add slot is shown as the text button.
			the_actionbarevo_right0_img.setVisibility(View.GONE);
			
			String str_agregar = getString(R.string.pantalla_sujetos_item_anyadir);
			the_actionbarevo_right0_txt.setText(str_agregar);
			
			the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
			
		}else{
			int intIdAdd = 0;
			// getIdentifier returns 0 when no drawable of that name exists in the package, so the
			// test below treats any positive id as found.
			intIdAdd = getResources().getIdentifier(s_imgAgregar, "drawable", namePackage);
			// -- IMAGEN ENCONTRADA! --------------------------------------------------------
			if ( intIdAdd > 0 ){
				// Exactly one of the two add widgets ends up VISIBLE and the other GONE.
				// evoStyleBarModeEditing and evoStyleBarModeNonEditing rely on this to tell which
				// one is in use.
				the_actionbarevo_right0_txt.setVisibility(View.GONE);
				
				Drawable theImgAdd = getResources().getDrawable(intIdAdd);
				the_actionbarevo_right0_img.setImageDrawable(theImgAdd);
				
				the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
			}else{
				// -- IMAGEN NO ENCONTRADA! -----------------------------------------------------
				the_actionbarevo_right0_img.setVisibility(View.GONE);
				
				String str_agregar = getString(R.string.pantalla_sujetos_item_anyadir);
				the_actionbarevo_right0_txt.setText(str_agregar);
				
				the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
			}
		}
		// Derecha...
		String s_imgEditarBegin = Evolutivo.sharedInstance().nav_nombreIconoEditarSujetoBegin();
		// -- IMAGEN --------------------------------------------------------------------
		if (s_imgEditarBegin.isEmpty()){
			// The edit slot follows the same rule as the add slot, using the "begin" icon and the
			// Edit label.
			the_actionbarevo_right_img.setVisibility(View.GONE);
			
			String str_editarBegin = getString(R.string.msg_avatar_53);	// Edit
			the_actionbarevo_right_txt.setText(str_editarBegin);
			
			the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			
		}else{
			int intIdEditarBegin = 0;
			// A name that does not resolve falls through to the text label in the else branch, as
			// with the add slot.
			intIdEditarBegin = getResources().getIdentifier(s_imgEditarBegin, "drawable", namePackage);
			// -- IMAGEN ENCONTRADA! --------------------------------------------------------
			if ( intIdEditarBegin > 0 ){
				the_actionbarevo_right_txt.setVisibility(View.GONE);
				
				Drawable theImgEditarBegin = getResources().getDrawable(intIdEditarBegin);
				the_actionbarevo_right_img.setImageDrawable(theImgEditarBegin);
				
				the_actionbarevo_right_img.setVisibility(View.VISIBLE);
			}else{
				// -- IMAGEN NO ENCONTRADA! -----------------------------------------------------
				the_actionbarevo_right_img.setVisibility(View.GONE);
				
				String str_editarBegin = getString(R.string.msg_avatar_53);	// Edit
				the_actionbarevo_right_txt.setText(str_editarBegin);
				
				the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
		}
    }
    
	/**
	 * Bar for edit mode. It hides the add control and turns the edit slot into the "end" icon, or
	 * the Done text when no icon resolves.
	 */
	private void evoStyleBarModeEditing(){
        Log.i("TAGG","EvoSujetosFragment::evoStyleBarModeEditing");
        // Agregar.
        if (the_actionbarevo_right0_img.getVisibility() != View.GONE){
        	// INVISIBLE rather than GONE keeps the slot's space and, more importantly, keeps it
        	// distinct from the unused widget, which stays GONE. evoStyleBarModeNonEditing uses
        	// the != GONE test to find which widget to show again.
        	the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        	
        }else if (the_actionbarevo_right0_txt.getVisibility() != View.GONE){
        	the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
        }
        
        // Nombre del paquete de la app.
  		String namePackage = the_global.getContext().getPackageName();
  		// Derecha...
  		String s_imgEditarEnd = Evolutivo.sharedInstance().nav_nombreIconoEditarSujetoEnd();
  		// -- IMAGEN --------------------------------------------------------------------
  		if (s_imgEditarEnd.isEmpty()){
  			// Resolved the same way as in evoStyleBarBegin, but with the "end" icon name and the
  			// Done string.
  			the_actionbarevo_right_img.setVisibility(View.GONE);
  			
  			String s_editarEnd = getString(R.string.msg_avatar_0);	// Done
  			the_actionbarevo_right_txt.setText(s_editarEnd);
  			
  			the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
  			
		}else{
			int intIdEditarEnd = 0;
  			intIdEditarEnd = getResources().getIdentifier(s_imgEditarEnd, "drawable", namePackage);
  			// -- IMAGEN ENCONTRADA! --------------------------------------------------------
  			if ( intIdEditarEnd > 0 ){
  				the_actionbarevo_right_txt.setVisibility(View.GONE);
  				
  				Drawable theImgEditarEnd = getResources().getDrawable(intIdEditarEnd);
  				the_actionbarevo_right_img.setImageDrawable(theImgEditarEnd);
  				
  				the_actionbarevo_right_img.setVisibility(View.VISIBLE);
  			}else{
  				// -- IMAGEN NO ENCONTRADA! -----------------------------------------------------
  				the_actionbarevo_right_img.setVisibility(View.GONE);
  				
  				String s_editarEnd = getString(R.string.msg_avatar_0);	// Done
  	  			the_actionbarevo_right_txt.setText(s_editarEnd);
  	  			
  	  			the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
  			}
		}
	}
	
	/**
	 * Restores the bar after edit mode: the add control comes back and the edit slot returns to
	 * the "begin" icon or Edit text, as set up in evoStyleBarBegin.
	 */
	private void evoStyleBarModeNonEditing(){
        Log.i("TAGG","EvoSujetosFragment::evoStyleBarModeNonEditing");
        // Agregar.
        if (the_actionbarevo_right0_img.getVisibility() != View.GONE){
        	// Only the widget chosen in evoStyleBarBegin is not GONE, so only that one is made
        	// visible again.
        	the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
        	
        }else if (the_actionbarevo_right0_txt.getVisibility() != View.GONE){
        	the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
        }
        
        // Nombre del paquete de la app.
  		String namePackage = the_global.getContext().getPackageName();
  		// Derecha...
  		String s_imgEditarBegin = Evolutivo.sharedInstance().nav_nombreIconoEditarSujetoBegin();
  		// -- IMAGEN --------------------------------------------------------------------
  		if (s_imgEditarBegin.isEmpty()){
  			the_actionbarevo_right_img.setVisibility(View.GONE);
  			
  			String s_editarBegin = getString(R.string.msg_avatar_53);	// Edit
  			the_actionbarevo_right_txt.setText(s_editarBegin);
  			
  			the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
  			
		}else{
			int intIdEditarBegin = 0;
  			intIdEditarBegin = getResources().getIdentifier(s_imgEditarBegin, "drawable", namePackage);
  			// -- IMAGEN ENCONTRADA! --------------------------------------------------------
  			if ( intIdEditarBegin > 0 ){
  				the_actionbarevo_right_txt.setVisibility(View.GONE);
  				
  				Drawable theImgEditarBegin = getResources().getDrawable(intIdEditarBegin);
  				the_actionbarevo_right_img.setImageDrawable(theImgEditarBegin);
  				
  				the_actionbarevo_right_img.setVisibility(View.VISIBLE);
  			}else{
  				// -- IMAGEN NO ENCONTRADA! -----------------------------------------------------
  				the_actionbarevo_right_img.setVisibility(View.GONE);
  				
  				String s_editarBegin = getString(R.string.msg_avatar_53);	// Edit
  	  			the_actionbarevo_right_txt.setText(s_editarBegin);
  	  			
  	  			the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
  			}
		}
	}
	
	/**
	 * Styles the list background: the configured color is set first, and the configured image then
	 * replaces it when one exists and the API level allows it.
	 */
	private void evoStyleScreen(){
        Log.i("TAGG","EvoSujetosFragment::evoStyleScreen");
        
        // Color del fondo de pantalla.
		EvoColor colorFondoPantalla = Evolutivo.sharedInstance().pgsu_colorFondoPantalla();
		// The ARGB text from EvoColor goes to Color.parseColor, which throws
		// IllegalArgumentException for an unparseable string.
		String sParseColor = colorFondoPantalla.getParseARGB();
		
		// Seteo directo.
        g_lv.setBackgroundColor(Color.parseColor(sParseColor));
        
        // Imagen de fondo.
		Drawable imagenFondoPantalla = Evolutivo.sharedInstance().pgsu_imagenFondoPantalla();
        // -- APLICAR --
        if (imagenFondoPantalla != null){
        	// View.setBackground exists only from API 16, so on older devices the list keeps just
        	// the solid color.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    		// Aplicar nivel transparencia.
	    		int i_opacidad = Evolutivo.sharedInstance().pgsu_opacidadImagenFondoPantalla();
    			// Drawable alpha runs from 0 for fully transparent to 255 for opaque. The value
    			// from the configuration is applied before the image becomes the background.
    			imagenFondoPantalla.setAlpha(i_opacidad);
    			
    			// Cargar imagen de fondo.
    			g_lv.setBackground(imagenFondoPantalla);
        	}
        }
	}
	
    /**
     * For a real (non-homing-back) view, this only logs any "Saved" entry found in the restored
     * state; no state is applied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	if (gEvoFragmentReal){
        	Log.i("TAGG","EvoSujetosFragment::onViewCreated");
        	if (savedInstanceState != null){
        		// containsKey guards the lookup, so a bundle without that key logs nothing.
        		if (savedInstanceState.containsKey("Saved")){
        			Object objSaved = savedInstanceState.get("Saved");
        			Log.i("TAGG","objSaved = "+objSaved);
        		}
        	}
    	}
    }
    
    /**
     * Only logs, and only for a real view; the framework's own restore still runs through super.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (gEvoFragmentReal){
        	Log.i("TAGG","EvoSujetosFragment::onViewStateRestored");
        }
    }
    
    // EvoFragment heredará esto.
    @Override public String theTag(){ super.theTag(); return TAG; }
	/**
	 * Hook for the bar's add control. It opens the new-subject dialog.
	 */
	@Override public void extra(){
		super.extra();
		Log.i("TAGG", "EvoSujetosFragment::extra");
		create_dialog_action_add();
	}
	/**
	 * Hook for the bar's back control. It always goes to the home screen, whatever the edit mode.
	 */
	@Override public void backward(){
		super.backward();
		Log.i("TAGG", "EvoSujetosFragment::backward");
		Evolutivo.sharedInstance().getNavManager().navigationHome();
	}
	/**
	 * Hook for the bar's edit control. It toggles edit mode, restyles the bar and reloads the
	 * list.
	 */
	@Override public void forward(){
		super.forward();
		Log.i("TAGG", "EvoSujetosFragment::forward");
		// The flag is flipped before cargarDatos, because getView reads gFlagEditing to decide
		// whether each row shows a delete button.
		if (gFlagEditing){
			evoStyleBarModeNonEditing();
			gFlagEditing = false;
			cargarDatos();
			
		}else{
			evoStyleBarModeEditing();
			gFlagEditing = true;
			cargarDatos();	// Actualizar la pantalla para aparezca editar.
		}
	}
	
	/**
	 * Starts a session for the picked subject. If a current Codigo record exists, paso2a asks
	 * whether to resume it. Otherwise the initial foot is chosen, either forced by configuration
	 * or by a dialog, and paso2b starts a fresh process.
	 */
	private void accion_iniciar_sesion(){
		Log.i("TAGG","EvoSujetosFragment::accion_iniciar_sesion");
		
		// Clears any measurement left in GlobalData before a new or resumed session begins.
		the_global.setMedida(null);
		
		// Iniciar proceso relleno de nueva hoja.
        CodigosDataSource the_sessions = new CodigosDataSource(the_global.getContext());
        the_sessions.open();
        // Reads the current Codigo record, if any. The source is closed at once because only the
        // returned object is needed.
        Codigo actual = the_sessions.actualGetRecord();
        the_sessions.close();
        
        if (actual != null){
        	paso2a_iniciar_sesion(actual);
        	
        }else{
        	// 0 is stored first as the initial foot. It is then overwritten with 1 or 2 by the
        	// forced setting or by the dialog button.
        	the_global.setInitialFoot(0);
        	
        	// Right is tested first, so if both force settings are true, 1 wins and the left
        	// setting is ignored.
        	if (Evolutivo.sharedInstance().deseaForzarPrimeroPieDerecho()){
        		Log.i("TAGG", "EvoSujetosFragment::Ha FORZADO empezar con DERECHO");
				the_global.setInitialFoot(1);
				
        		paso2b_iniciar_sesion();	// ** //
        		
        	}else if (Evolutivo.sharedInstance().deseaForzarPrimeroPieIzquierdo()){
        		Log.i("TAGG", "EvoSujetosFragment::Ha FORZADO empezar con IZQUIERDO");
        		the_global.setInitialFoot(2);
        		
        		paso2b_iniciar_sesion();	// ** //
        		
        	}else{
	        	// DIALOG: ¿Desea empezar con el pie derecho o izquierdo?
	        	AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
				// The dialog waits for the user. The positive button stores 1 and the negative
				// stores 2, and both then run paso2b_iniciar_sesion, so the flow only continues
				// once a button is pressed.
				String s_titulo = getString( R.string.msg_avatar_17 );		// Warning
				String s_mensaje = getString( R.string.pregunta_seleccion_pie_inicio );	// Do you want to start with the left or right foot?
				builder.setMessage(s_mensaje).setTitle(s_titulo);
				builder.setPositiveButton(R.string.msg_avatar_4, new DialogInterface.OnClickListener() {	// Right
			               public void onClick(DialogInterface dialog, int which) {
			                   // User clicked OK button
			            	   dialog.dismiss();	// QUITARLO
			            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado empezar con DERECHO");
			            	   the_global.setInitialFoot(1);
			            	   
			            	   paso2b_iniciar_sesion();	// ** //
			               }
			           });
				builder.setNegativeButton(R.string.msg_avatar_3, new DialogInterface.OnClickListener() {	// Left
			               public void onClick(DialogInterface dialog, int which) {
			                   // User cancelled the dialog
			            	   dialog.dismiss();	// QUITARLO
			            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado empezar con IZQUIERDO");
			            	   the_global.setInitialFoot(2);
			            	   
			            	   paso2b_iniciar_sesion();	// ** //
			               }
			           });
				AlertDialog dialog = builder.create();
				dialog.show();
				// getButton only returns the buttons after show, so these calls must stay below
				// dialog.show().
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
        	}
        }
	}
	
	/**
	 * A current Codigo record exists. The user chooses to resume it (paso2a1) or to discard it
	 * (paso2a0). The codigoActual argument is not read here; paso2a1 reloads the record itself.
	 */
	private void paso2a_iniciar_sesion(Codigo codigoActual){
		Log.i("TAGG","EvoSujetosFragment::paso2a_iniciar_sesion");
		
		// YA HAY UN CODIGO EN MARCHA.
		// DIALOG: Ya hay procedimiento en marcha. ¿Desea continuar?
		AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
		String s_titulo = getString( R.string.msg_avatar_17 );					// Warning
		String s_mensaje = getString( R.string.msg_avatar_29 );					// There is a process in progress. Do you want to continue?
		builder.setMessage(s_mensaje).setTitle(s_titulo);
		// Yes resumes the recorded process.
		builder.setPositiveButton(R.string.msg_avatar_1, new DialogInterface.OnClickListener() {	// Yes
				               public void onClick(DialogInterface dialog, int which) {
				                   // User clicked OK button
				            	   dialog.dismiss();	// QUITARLO
				            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado continuar proceso");
				            	   paso2a1_iniciar_sesion();		// ** //
				               }
				           });
		// No discards the recorded process and starts again.
		builder.setNegativeButton(R.string.msg_avatar_2, new DialogInterface.OnClickListener() {	// No
				               public void onClick(DialogInterface dialog, int which) {
				                   // User cancelled the dialog
				            	   dialog.dismiss();	// QUITARLO
				            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado descartar proceso");
				            	   paso2a0_iniciar_sesion();		// ** //
				               }
				           });
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
	}
	
	/**
	 * Discards the running process. It clears photos held in memory, resets the sheet model when
	 * the configuration always asks for it, deletes the current Codigo record and unlinks subjects
	 * from it, then picks the initial foot and continues in paso2a0_iniciar_sesion_final.
	 */
	private void paso2a0_iniciar_sesion(){
		Log.i("TAGG","EvoSujetosFragment::paso2a0_iniciar_sesion");
		// OPCION NO: Procedimiento descartado
		Log.i("TAGG","Se descarta continuar con el proceso en marcha");
		
		// ELIMINAR FOTOS DE ALMACENAMIENTO DE RAM
		the_global.resetFotos();
		
		// Hoja actual?
		if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()){
			// The sheet model is only reset when the configuration asks for the sheet every time;
			// otherwise the previous choice carries over.
			the_global.resetSheetModel();
		}
		
		// ELIMINAR REGISTRO DE CODIGO ACTUAL
		CodigosDataSource datasource = new CodigosDataSource(the_global.getContext());
		datasource.open();
		// The id is copied before the record is destroyed, because it is needed afterwards to
		// remove the subjects' links to it.
		String sIdDestroy = new String(datasource.actualGetId());
		boolean bDestroyOk = datasource.actualDestroyRecord();	// Borrar registro codigo-actual.
		datasource.close();
		// The links are only removed when the delete reports success, so a failed delete leaves
		// both the record and its links in place.
		if (bDestroyOk){
			Evolutivo.sharedInstance().op_eliminarVinculosDeSujetosAlRegistro(sIdDestroy);
		}
		
		// FORZAR PIE DERECHO O IZQUIERDO
		the_global.setInitialFoot(0);
		
		// Same foot selection as in accion_iniciar_sesion (forced right = 1, forced left = 2, else
		// a dialog), but every path ends in paso2a0_iniciar_sesion_final.
		if (Evolutivo.sharedInstance().deseaForzarPrimeroPieDerecho()){
    		Log.i("TAGG", "EvoSujetosFragment::Ha FORZADO empezar con DERECHO");
			the_global.setInitialFoot(1);
			
    		paso2a0_iniciar_sesion_final();
    		
    	}else if (Evolutivo.sharedInstance().deseaForzarPrimeroPieIzquierdo()){
    		Log.i("TAGG", "EvoSujetosFragment::Ha FORZADO empezar con IZQUIERDO");
    		the_global.setInitialFoot(2);
    		
    		paso2a0_iniciar_sesion_final();
    		
    	}else{
		
	    	// DIALOG: ¿Desea empezar con el pie derecho o izquierdo?
	    	AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
			String s_titulo = getString( R.string.msg_avatar_17 );		// Warning
			String s_mensaje = getString( R.string.pregunta_seleccion_pie_inicio );	// Do you want to start with the left or right foot?
			builder.setMessage(s_mensaje).setTitle(s_titulo);
			builder.setPositiveButton(R.string.msg_avatar_4, new DialogInterface.OnClickListener() {					// Right
		               public void onClick(DialogInterface dialog, int which) {
		                   // User clicked OK button
		            	   dialog.dismiss();	// QUITARLO
		            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado empezar con DERECHO");
		            	   the_global.setInitialFoot(1);
		            	   
		            	   paso2a0_iniciar_sesion_final();		// ** //
		               }
		           });
			builder.setNegativeButton(R.string.msg_avatar_3, new DialogInterface.OnClickListener() {						// Left
		               public void onClick(DialogInterface dialog, int which) {
		                   // User cancelled the dialog
		            	   dialog.dismiss();	// QUITARLO
		            	   Log.i("TAGG", "EvoSujetosFragment::Ha seleccionado empezar con IZQUIERDO");
		            	   the_global.setInitialFoot(2);
		            	   
		            	   paso2a0_iniciar_sesion_final();		// ** //
		               }
		           });
			AlertDialog dialog = builder.create();
			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTransformationMethod(null);	// Evitar MAYÚSCULAS en el texto
		
		}
	}

	/**
	 * Chooses the first screen of a new process after a discard. With sheet model 0 it opens
	 * settings with argument 1. Otherwise the first true configuration check among apf0, appd and
	 * flagkAyudaFigura picks an info screen, and if none holds, afd1 decides between the R1 info
	 * screen and R1 capture directly.
	 */
	private void paso2a0_iniciar_sesion_final(){
		Log.i("TAGG","EvoSujetosFragment::paso2a0_iniciar_sesion_final");
		
		// Procedemos a iniciar proceso relleno de nueva hoja.
    	int iTypeSheet = the_global.getSheetModel(); // GET-SHEET-MODEL //
		// A sheet model of 0 means none is chosen yet, so the settings screen opens first. The
		// number passed (1 here; 2 to 5 elsewhere in this class) tells gotoSettings which caller
		// it came from.
		if (iTypeSheet==0){	// no sabe el tipo de captura.
			// Elige el tipo de figura que llevará la hoja.
			Evolutivo.sharedInstance().getNavManager().gotoSettings(1);
			
		}else{
			// The order of these checks sets priority: if apf0 and appd are both in use, only the
			// tools info screen opens.
			if (Evolutivo.sharedInstance().apf0_se_usa()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoHerramientas();
				
			}else if (Evolutivo.sharedInstance().appd_se_usa()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR();
				
			}else if (Evolutivo.sharedInstance().flagkAyudaFigura()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoFig1();
				
			}else{
				// Last fallback: either an info screen before R1 capture or R1 capture itself.
				if (Evolutivo.sharedInstance().afd1_se_usa()){
					Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR1();
				}else{
					Evolutivo.sharedInstance().getNavManager().gotoCapturarR1();
				}
			}
		}
	}
	
	/**
	 * Resumes the recorded process. It restores the stored initial foot, reopens the session in
	 * Avatar3DKit with the stored code, and maps the stored state to the screen where capture
	 * should continue. A stored state of 0 is treated as nothing to resume and falls back to the
	 * discard path.
	 */
	private void paso2a1_iniciar_sesion(){
		Log.i("TAGG","EvoSujetosFragment::paso2a1_iniciar_sesion");
		// OPCION SI: PROCEDIMIENTO EN MARCHA
		Log.i("TAGG","Se retoma el proceso que estaba en marcha");
		
		// REINICIAR HOJA ACTUAL.
		if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()){
			// Same optional sheet-model reset as in the discard path. getSheetModel below is read
			// after it, so it sees the reset value.
			the_global.resetSheetModel();
		}
		
		// KNOW-IF-CAPTURE-WAS-STARTED //
		CodigosDataSource the_sessions = new CodigosDataSource(the_global.getContext());
        the_sessions.open();
        Codigo actual = the_sessions.actualGetRecord();
        // A current record must exist here: this method is only reached from the dialog shown when
        // one was found, and actual is dereferenced without a null test.
        String valueStringIdCodigo = new String(actual.getCodigo());
        
        int valueRealInitialFoot = actual.getRealInitialFoot();
        int valueEstadoActual = actual.getEstado();
        the_sessions.close();
        
        // A value of 0 means no sheet model is chosen yet, and each resume branch below then opens
        // settings instead of capture.
        int iTypeSheet = the_global.getSheetModel(); // GET-SHEET-MODEL // [Preguntar modelo de hoja? Sí: 0]
        
        the_global.setMedida(null);
        // The foot recorded with the session replaces whatever was chosen before, so a resumed
        // process keeps its original side.
        the_global.setInitialFoot(valueRealInitialFoot);
        
        // State 0 sends the flow through paso2a0_iniciar_sesion, which deletes the record and
        // starts over.
        if (valueEstadoActual==0){
        	Log.i("TAGG","Se descarta continuar con el proceso en marcha");
        	paso2a0_iniciar_sesion();
        	
        }else{
        	Avatar3DKit framework = Avatar3DGlobal.sharedInstance(the_global.getContext());
			String servidorGene = Evolutivo.sharedInstance().getUrlServidorGenerico();
			// The session is reopened with the stored code and the configured generic server
			// before any capture screen is shown.
			framework.initSessionWithCode2(valueStringIdCodigo, servidorGene);
			
            // The three state values to compare against depend on the starting foot. The default 5
            // applies when the foot is neither 1 nor 2. In that case a stored state of 5 matches
            // the first test, and any other state opens no screen.
            int estadoCompare01 = 5;
            int estadoCompare02 = 5;
            int estadoCompare03 = 5;
            
            // Iniciar con pie izquierdo?
            if (valueRealInitialFoot==2){
            	// Foot 2 maps state 3 to the mid-process branch, state 4 to the L-capture branch
            	// and state 1 to the final branch. Example: foot 2 with state 1 skips the first
            	// two tests and reaches gotoCapturarFinalProceso, or gotoSettings(3) if no sheet
            	// model is set.
            	estadoCompare01 = 3;
            	estadoCompare02 = 4;
            	estadoCompare03 = 1;
            	
            // Iniciar con pie derecho?
            }else if (valueRealInitialFoot==1){
            	// Foot 1 maps states 1, 2 and 3 to the same three branches in order. Example: foot
            	// 1 with state 2 takes the second branch, which opens the L info or L capture
            	// screens, or gotoSettings(4) with no sheet model.
            	estadoCompare01 = 1;
            	estadoCompare02 = 2;
            	estadoCompare03 = 3;
            }
            
            // Coger estado.
            if (valueEstadoActual==estadoCompare01) {
            	// Procedemos a iniciar proceso relleno de nueva hoja.
        		if (iTypeSheet==0){	// no sabe el tipo de captura.
        			// Elige el tipo de figura que llevará la hoja.
        			Evolutivo.sharedInstance().getNavManager().gotoSettings(2);
        			
        		}else{
        			// First matching state: the process continues mid-way.
        			Evolutivo.sharedInstance().getNavManager().gotoCapturarMedioProceso();
        		}
        		
            }else if (valueEstadoActual==estadoCompare02) {
            	// Procedemos a iniciar proceso de continuar el relleno de nueva hoja.
        		if (iTypeSheet==0){	// no sabe el tipo de captura.
        			// Elige el tipo de figura que llevará la hoja.
        			Evolutivo.sharedInstance().getNavManager().gotoSettings(4);
        			
        		}else{
        			// Second matching state: appi, then afi1, decide whether an info screen comes
        			// before L capture.
        			if (Evolutivo.sharedInstance().appi_se_usa()){
        				Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarL();
        				
        			}else{
        				if (Evolutivo.sharedInstance().afi1_se_usa()){
        					Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarL1();
        				}else{
        					Evolutivo.sharedInstance().getNavManager().gotoCapturarL1();
        				}
        			}
        		}
        		
            }else if (valueEstadoActual==estadoCompare03) {
            	
            	// Procedemos a iniciar proceso relleno de nueva hoja.
        		if (iTypeSheet==0){	// no sabe el tipo de captura.
        			// Elige el tipo de figura que llevará la hoja.
        			Evolutivo.sharedInstance().getNavManager().gotoSettings(3);
        			
        		}else{
        			// Third matching state: the process goes to its final step.
        			Evolutivo.sharedInstance().getNavManager().gotoCapturarFinalProceso();
        		}
            }
        }
	}
	
	/**
	 * Starts a completely new process, used when no Codigo record exists. It clears photos,
	 * optionally resets the sheet model, then navigates with the same priority chain as
	 * paso2a0_iniciar_sesion_final, passing 5 to gotoSettings when no model is set.
	 */
	private void paso2b_iniciar_sesion(){
		// NO HAY CODIGO CARGADO EN MEMORIA.
		Log.i("TAGG","EvoSujetosFragment::paso2b_iniciar_sesion");
		Log.i("TAGG","Se inicia un proceso completamente nuevo");
		// Photos held in RAM from an earlier process are dropped before the new one starts.
		the_global.resetFotos();		// ELIMINAR FOTOS DE ALMACENAMIENTO DE RAM
		
		// REINICIAR HOJA ACTUAL.
		if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()){
			the_global.resetSheetModel();
		}
		
		// Opción cargada.
		int iTypeSheet = the_global.getSheetModel(); // GET-SHEET-MODEL //
		// The foot was already stored by the caller, so only the sheet model decides between
		// settings and the capture chain.
		if (iTypeSheet==0){	// no sabe el tipo de captura.
			// Elige el tipo de figura que llevará la hoja.
			Evolutivo.sharedInstance().getNavManager().gotoSettings(5);
			
		}else{
			if (Evolutivo.sharedInstance().apf0_se_usa()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoHerramientas();
				
			}else if (Evolutivo.sharedInstance().appd_se_usa()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR();
				
			}else if (Evolutivo.sharedInstance().flagkAyudaFigura()){
				Evolutivo.sharedInstance().getNavManager().gotoInfoFig1();
				
			}else{
				if (Evolutivo.sharedInstance().afd1_se_usa()){
					Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR1();
				}else{
					Evolutivo.sharedInstance().getNavManager().gotoCapturarR1();
				}
			}
		}
	}

	// Diálogo para dar de alta un sujeto nuevo.
    private void create_dialog_action_add(){
    	// Builds and shows the new-subject dialog: an error label, a description field limited to
    	// 25 characters and an identifier field limited to 15, all styled from the pgsu2
    	// configuration. The OK button is rebound in onShow so that it can validate, insert
    	// through datasource, reload the list and dismiss only when the input is acceptable.
    	Log.i("TAGG","EvoSujetosFragment::create_dialog_action_add");
    	
		AlertDialog.Builder confirmAdd = new AlertDialog.Builder(the_screenManager);
		// The navigation manager serves as the dialog's context; strings come from the application
		// object.
		String sTitle = the_global.getString(R.string.pantalla_nuevo_sujeto_manual_titulo_barra); // Nombre o empresa del sujeto
  		confirmAdd.setTitle(sTitle);
  		
  		Typeface fuente_letra = Evolutivo.sharedInstance().pgsu2_fuenteLetra();
		Float tamanyo_letra = Evolutivo.sharedInstance().pgsu2_tamanyoLetra();
		
  		// *************************************************************************
  		// TextView related components. -- ERROR-MESSAGE --
		final TextView lbError = new TextView(the_screenManager);
		// The error label starts empty and is filled in by the OK handler when a field is blank,
		// so the dialog can stay open showing the message.
		lbError.setTextColor(Color.RED);
  		// Set text size for components of TextView.
		if (tamanyo_letra!=null){
			lbError.setTextSize(tamanyo_letra);
  		}else{
  			// setTextSize(float) takes scaled pixels, so 14 is the fallback size in sp when no
  			// size is configured.
  			lbError.setTextSize(14);
  		}
		
		if (fuente_letra!=null){
			lbError.setTypeface(fuente_letra);
  		}else{
  			lbError.setTypeface(null, Typeface.BOLD);
  		}

  		// TextView related components. -- LABEL NOMBRE DEL SUJETO --
		final TextView lbNombre = new TextView(the_screenManager);
		String sNombre = the_global.getString(R.string.pantalla_nuevo_sujeto_manual_etiqueta_descripcion); // Empresa:
		lbNombre.setText(sNombre);
    	// Set text size for components of TextView.
		if (tamanyo_letra!=null){
			lbNombre.setTextSize(tamanyo_letra);
  		}else{
  			lbNombre.setTextSize(14);
  		}
		// Establecer fuente de letra.
		if (fuente_letra!=null){
			lbNombre.setTypeface(fuente_letra);
  		}
		// Su color.
		EvoColor color_lbNombre = Evolutivo.sharedInstance().pgsu2_colorEtiquetaDesc();
		if (color_lbNombre!=null){
			String pColor2 = color_lbNombre.getParseARGB();
			lbNombre.setTextColor(Color.parseColor(pColor2));
		}
		
		// TextEdit related components. -- NOMBRE DEL SUJETO --
		final EditText txtNombre = new EditText(the_screenManager);
	    // Both calls keep the field to one line; the length limit is set separately by the filter
	    // below.
	    txtNombre.setMaxLines(1);
	    txtNombre.setLines(1);
	    // Establecer fuente de letra.
	    if (fuente_letra!=null){
	    	txtNombre.setTypeface(fuente_letra);
	  	}else{
	  		txtNombre.setTypeface(null, Typeface.BOLD);
	  	}
	    // Establecer tamaño de la letra.
	    if (tamanyo_letra!=null){
	    	txtNombre.setTextSize(tamanyo_letra);
	  	}
	    // Forzar setInputType.
	    txtNombre.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	    // Establecer color texto.
	    EvoColor color_txtNombre = Evolutivo.sharedInstance().pgsu2_colorValorDesc();
	    if (color_txtNombre!=null){
	    	String pColor2 = color_txtNombre.getParseARGB();
	    	txtNombre.setTextColor(Color.parseColor(pColor2));
	  	}
	    // Establecer color fondo del texto.
	    EvoColor cfondo_txtNombre = Evolutivo.sharedInstance().pgsu2_colorFondovalorDesc();
	    if (cfondo_txtNombre!=null){
	    	String pColor2 = cfondo_txtNombre.getParseARGB();
	    	txtNombre.setBackgroundColor(Color.parseColor(pColor2));
	  	}
	    // Limitar número de caracteres.
	    InputFilter[] txtNombreFilterArray = new InputFilter[1];
	    // The description is capped at 25 characters; the same cap is used in the rename dialog,
	    // so renames cannot exceed what creation allowed.
	    txtNombreFilterArray[0] = new InputFilter.LengthFilter(25);
	    txtNombre.setFilters(txtNombreFilterArray);
	    
		// TextView related components. -- LABEL IDENTIFICADOR DEL SUJETO --
		final TextView lbCodigo = new TextView(the_screenManager);
		String sId = the_global.getString(R.string.pantalla_nuevo_sujeto_manual_etiqueta_id); // ID
		lbCodigo.setText(sId);
		// Set text size for components of TextView.
		if (tamanyo_letra!=null){
			lbCodigo.setTextSize(tamanyo_letra);
  		}else{
  			lbCodigo.setTextSize(14);
  		}
		// Establecer fuente de letra.
		if (fuente_letra!=null){
			lbCodigo.setTypeface(fuente_letra);
  		}
  		// Su color.
  		EvoColor color_lbCodigo = Evolutivo.sharedInstance().pgsu2_colorEtiquetaId();
  		if (color_lbCodigo!=null){
  			String pColor2 = color_lbCodigo.getParseARGB();
  			lbCodigo.setTextColor(Color.parseColor(pColor2));
  		}
		
		// TextEdit related components. -- IDENTIFICADOR DEL SUJETO --
  		final EditText txtCodigo = new EditText(the_screenManager);
	    txtCodigo.setMaxLines(1);
	    txtCodigo.setLines(1);
	    // Establecer tamaño de la letra.
	    if (tamanyo_letra!=null){
	    	txtCodigo.setTextSize(tamanyo_letra);
	  	}
	    // Establecer fuente de letra.
	    if (fuente_letra!=null){
	    	txtCodigo.setTypeface(fuente_letra);
	  	}
	    
	    // Forzar setInputType.
	    txtCodigo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    // Establecer color texto.
	    EvoColor color_txtCodigo = Evolutivo.sharedInstance().pgsu2_colorValorId();
	    if (color_txtCodigo!=null){
	    	String pColor2 = color_txtCodigo.getParseARGB();
	    	txtCodigo.setTextColor(Color.parseColor(pColor2));
	  	}
	    // Establecer color fondo del texto.
	    EvoColor cfondo_txtCodigo = Evolutivo.sharedInstance().pgsu2_colorFondovalorId();
	    if (cfondo_txtCodigo!=null){
	    	String pColor2 = cfondo_txtCodigo.getParseARGB();
	    	txtCodigo.setBackgroundColor(Color.parseColor(pColor2));
	  	}
	    
	    // Limitar número de caracteres.
	    InputFilter[] txtCodigoFilterArray = new InputFilter[1];
	    // Identifiers are capped at 15 characters, and the OK handler uses the trimmed identifier
	    // as the lookup key for duplicates.
	    txtCodigoFilterArray[0] = new InputFilter.LengthFilter(15);
	    txtCodigo.setFilters(txtCodigoFilterArray);
  		
  		// Parámetros de layout usados por cada vista.
  		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
  		// One shared params object. setMargins takes pixels, so the 45 left indent is not scaled
  		// by screen density.
  		lp.setMargins(45, 5, 5, 5);
  		lbError.setLayoutParams(lp);
  		lbNombre.setLayoutParams(lp);
  		txtNombre.setLayoutParams(lp);
  		lbCodigo.setLayoutParams(lp);
  		txtCodigo.setLayoutParams(lp);
  		
  		// Vertical container that stacks the five views in the order they are added below.
  		LinearLayout layoutDialog = new LinearLayout(the_screenManager);
  		layoutDialog.setOrientation(LinearLayout.VERTICAL);
		
  		// Color del fondo de pantalla.
		EvoColor colorFondoDialogo = Evolutivo.sharedInstance().pgsu2_colorFondoPantalla();
		// Imagen de fondo.
		Drawable fondoImagenDialogo = Evolutivo.sharedInstance().pgsu2_imagenFondoPantalla();
		// Solo si hay algún valor personalizado se aplicará.
		if ( (colorFondoDialogo!=null) || (fondoImagenDialogo!=null) ){
			// With any custom background configured, the layout's own color is cleared so that the
			// window or image background shows through.
			layoutDialog.setBackgroundColor(Color.TRANSPARENT);
		}
		// Aplicar si corresponde.
		if (fondoImagenDialogo!=null){
			int currentapiVersion = Build.VERSION.SDK_INT;
	    	// On API 16 and later the image gets the configured alpha and is set with
	    	// setBackground. Older devices use setBackgroundDrawable without changing the alpha.
	    	if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
	    		// Aplicar nivel transparencia.
	    		int opacfondoImagenDialogo = Evolutivo.sharedInstance().pgsu2_opacidadImagenFondoPantalla();
    			fondoImagenDialogo.setAlpha(opacfondoImagenDialogo);
    			// Cargar imagen de fondo.
    			layoutDialog.setBackground(fondoImagenDialogo);
	    	}else{
	    		// Cargar imagen de fondo.
	    		layoutDialog.setBackgroundDrawable(fondoImagenDialogo);
	    	}
		}

  		// Para poder ocultar el teclado al pulsar sobre el fondo de pantalla (deja de editar el editText).
  		layoutDialog.setOnTouchListener(new View.OnTouchListener() {
          // Touching the empty area hides the soft keyboard; returning true consumes the touch.
          // Any failure is only logged.
          @Override
          public boolean onTouch(View arg0, MotionEvent arg1) {
              try {
                  InputMethodManager in = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
                  in.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
              
      		}catch(Exception e){
      			Log.i("TAGG", e.toString());
      	    }
              return true;
          }
      	});
  		
  		layoutDialog.addView(lbError);
        layoutDialog.addView(lbNombre);
        layoutDialog.addView(txtNombre);
        layoutDialog.addView(lbCodigo);
        layoutDialog.addView(txtCodigo);
  		
  		confirmAdd.setView(layoutDialog);
  		confirmAdd.setCancelable(true);
  		
  		String sNegative = the_global.getString(R.string.pantalla_nuevo_sujeto_manual_boton_cancelar); // Cancelar
  		String sPositive = the_global.getString(R.string.pantalla_nuevo_sujeto_manual_boton_ok); // OK
  		
		// Cancel hides the keyboard using the dialog window's token and dismisses. The catch path
		// also dismisses, so the dialog closes even if hiding the keyboard fails.
		confirmAdd.setNegativeButton(sNegative, new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int which) {
					                   // User clicked CANCEL button
				            	   try {
				            		   InputMethodManager in = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
					            	   in.hideSoftInputFromWindow(((AlertDialog) dialog).getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					            	   
					            	   dialog.dismiss();
					               	}catch(Exception e){
					               		Log.i("TAGG", e.toString());
					               		dialog.dismiss();
					               	}
        							}
			           	});
		
		// OnClickListener from AlertDialog.Builder. -- BUTTON POSITIVE.
		confirmAdd.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
				               // An empty listener makes the builder create the OK button. Its
				               // real handler is attached in onShow, which stops the default
				               // close-on-click so that failed validation can keep the dialog
				               // open.
				               public void onClick(DialogInterface dialog, int which) {}});
			
    	// The window background is set on the created dialog: the configured color if present,
    	// white from API 21, and transparent below that.
    	final AlertDialog dialog = confirmAdd.create();
    	// Aplicar si corresponde.
    	if (colorFondoDialogo!=null){
			String pColor = colorFondoDialogo.getParseARGB();
			ColorDrawable drawColor = new ColorDrawable(Color.parseColor(pColor));
			dialog.getWindow().setBackgroundDrawable(drawColor);
		}else{	// Fondo de color BLANCO
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				ColorDrawable drawColor = new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(drawColor);
			}else{
				ColorDrawable drawColor = new ColorDrawable(Color.TRANSPARENT);
				dialog.getWindow().setBackgroundDrawable(drawColor);
			}
		}
    	
    	// Runs once the dialog is shown, when getButton can return the real buttons. It replaces
    	// button text with configured icons and installs the validating OK handler.
    	dialog.setOnShowListener(new DialogInterface.OnShowListener() {
    		@Override
    		public void onShow(DialogInterface d) {
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);	// Obtener referencia al botón POSITIVE del AlertDialog.
				String s_nombreImagenIconoOk = "";
                String s_nombreImagenIconoCancelar = "";
                s_nombreImagenIconoOk = Evolutivo.sharedInstance().pgsu2_nombreIconoOk();
                s_nombreImagenIconoCancelar = Evolutivo.sharedInstance().pgsu2_nombreIconoCancelar();
                String namePackage = the_global.getContext().getPackageName();
                Button bCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // ICONO OK aplicar...
                if (s_nombreImagenIconoOk.isEmpty()){
                    b.setTransformationMethod(null);       // Evitar MAYÚSCULAS en el texto
                }else{
                    // A configured icon name that resolves replaces the text with that drawable on
                    // the button's right; a name that does not resolve keeps the text, shown
                    // without forced capitals.
                    int intIdIconoOk = getResources().getIdentifier(s_nombreImagenIconoOk, "drawable", namePackage);
                    if ( intIdIconoOk > 0 ){	// -- IMAGEN ENCONTRADA!
                    	b.setText("");
                    	Drawable theImgIconoOk = getResources().getDrawable(intIdIconoOk);
                    	b.setCompoundDrawablesWithIntrinsicBounds(null, null, theImgIconoOk, null);	// Icono, pos-derecha.
                    }else{                  // -- IMAGEN NO ENCONTRADA!
                        b.setTransformationMethod(null);   // Evitar MAYÚSCULAS en el texto
                    }
                }
                // ICONO CANCELAR aplicar...
                if (s_nombreImagenIconoCancelar.isEmpty()){
                    bCancel.setTransformationMethod(null);       // Evitar MAYÚSCULAS en el texto
                }else{
                    int intIdIconoCancelar = getResources().getIdentifier(s_nombreImagenIconoCancelar, "drawable", namePackage);
                    if (intIdIconoCancelar>0){	// -- IMAGEN ENCONTRADA!
                        bCancel.setText("");
                        Drawable theImgIconoCancelar = getResources().getDrawable(intIdIconoCancelar);
                        bCancel.setCompoundDrawablesWithIntrinsicBounds(null, null, theImgIconoCancelar, null);	// Icono, pos-derecha.
                    }else{                  // -- IMAGEN NO ENCONTRADA!
                    	bCancel.setTransformationMethod(null);   // Evitar MAYÚSCULAS en el texto
                    }
                }
                
	            // OK handler. Both fields are trimmed and must be non-empty. The description is
	            // checked first, so with both blank the error points at the description field.
	            b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						String alias1 = txtCodigo.getText().toString();
						String alias = alias1.trim();
						
						String desc1 = txtNombre.getText().toString();
						String desc = desc1.trim();
						
						// Condiciones para procesar...
						String s_msg_avatar_32 = the_global.getString(R.string.msg_avatar_32);
						// A blank description shows the error and moves focus there, leaving the
						// dialog open.
						if (desc.length()==0){
							lbError.setText(s_msg_avatar_32);
							txtNombre.requestFocus();
						}else{
							// A blank identifier gets the same message, with focus moved to the
							// identifier field.
							if (alias.length()==0){
								lbError.setText(s_msg_avatar_32);
								txtCodigo.requestFocus();
							}else{
								// Establecer fecha de hoy...
								String fecha = "";				// 17-10-2013
								// Builds the creation date as day-month-year with two-digit day
								// and month. Calendar.MONTH counts from 0, hence the increment.
								// Example: day 5 with MONTH value 0 produces "05-01-" followed by
								// the year. ListaSujetosAdapter later shows it with "-" replaced
								// by "/".
								Calendar fechaActual = Calendar.getInstance();
								int aux = fechaActual.get(Calendar.DAY_OF_MONTH);
								if (aux<10) fecha += "0";
								fecha += aux;
								fecha += "-";
								aux = fechaActual.get(Calendar.MONTH);
								aux++;
								if (aux<10) fecha += "0";
								fecha += aux;
								fecha += "-";
								aux = fechaActual.get(Calendar.YEAR);	// Ejemplo: 2017
								fecha += aux;
								// Declarar obj-from-class.
								EvoSujeto actual = new EvoSujeto(alias, desc, fecha);
								// Close-then-open, as in setupLista_sujetosGeneral, so the insert
								// starts from a freshly opened source.
								try {
									datasource.close();
								}catch(Exception e){
					 				Log.i("TAGG", "datasource.close::Exception00");
					 			}
									    	
						    	// Abrir.
						    	try {
						    		datasource.open();
						    		
						    		// Identifiers act as unique keys. If a subject with this
						    		// identifier already exists, nothing is inserted and the
						    		// dialog still closes without a message.
						    		EvoSujeto encontrado00 = datasource.getSujeto(alias);
									if (encontrado00==null){
										long bPeopleCreatedOk = datasource.crearSujeto(actual);
										// crearSujeto returns a row id, and -1 means the insert
										// failed. Any value from 0 up counts as created.
										if ( bPeopleCreatedOk > -1 ){
											Log.i("TAGG", "People-Created-Ok");
											// cargarDatos closes the source when it finishes, so
											// the success path needs no close of its own here.
											cargarDatos();
											
										}else{
											// CERRAR
								    		datasource.close();
										}
									}else{
										// CERRAR
							    		datasource.close();
									}
									
									// The keyboard is hidden and the dialog dismissed on every
									// path that gets past validation, whether or not a row was
									// added.
									InputMethodManager in = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
					            	in.hideSoftInputFromWindow(((AlertDialog) dialog).getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									
									dialog.dismiss();
						    	}catch(Exception e) {
						    		// Any exception from opening, looking up or inserting is
						    		// logged, and the dialog closes without adding the subject.
						    		Log.i("TAGG", "datasource.open::Exception02");
						    		dialog.dismiss();
						    	}
					    	}
				    	}
			        }
	            });
    		}
    	});
    	dialog.show();
	}
    
	/**
	 * List adapter over one snapshot of the subjects. Each row shows the description, the
	 * identifier, the session count (set but kept invisible) and the creation date, plus a delete
	 * button while gFlagEditing is true.
	 */
	final class ListaSujetosAdapter extends BaseAdapter {
		 
		private List<EvoSujeto> people = null;
		/**
		 * Captured once in the constructor. cargarDatos always builds a new adapter around a new
		 * list, so this count stays equal to the list size.
		 */
		private int numPeople = 0;
		private EvoColor evocolor_items_descripcion;
		private EvoColor evocolor_items_identificador;
		private Typeface evoref_fuente_de_letra;
		private Float evotam_fuente_de_letra;
		
		/**
		 * The context argument is not kept; rows get their inflater from the parent view in
		 * getView.
		 */
		public ListaSujetosAdapter(List<EvoSujeto> sujetos, Context context, EvoColor color_items_descripcion, EvoColor color_items_identificador, Typeface ref_fuente_de_letra, Float tam_fuente_de_letra){
			this.people = sujetos;
			this.numPeople = sujetos.size();
			this.evocolor_items_descripcion = color_items_descripcion;
			this.evocolor_items_identificador = color_items_identificador;
			this.evoref_fuente_de_letra = ref_fuente_de_letra;
			this.evotam_fuente_de_letra = tam_fuente_de_letra;
		}
		@Override
		public int getCount() {
			// Returns the snapshot size, so changes made to the list after construction are not
			// shown until a new adapter is set.
			return numPeople;
		}
		@Override
		public EvoSujeto getItem(int position) {
			return people.get(position);
		}
		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0. The click handler in onCreateView uses the position, not
			// this id.
			return 0;
		}
		/**
		 * Inflates a new row layout on every call, ignoring convertView, then applies the
		 * configured font, size and colors, sets edit-mode controls, and fills in the texts.
		 */
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			// Sujeto de la posición actual.
			EvoSujeto sujetoActual = people.get(position);
			
			// Inflar el layout para obtener la vista.
			RelativeLayout itemLayout;
			LayoutInflater inflater;
		    Context context = parent.getContext();
		    inflater = LayoutInflater.from(context);
		    // Inflating against parent with attachToRoot false gives the row the parent's layout
		    // params without adding it to the list.
		    itemLayout = (RelativeLayout) inflater.inflate(R.layout.evo_sujeto_item, parent, false);
		    
		    ImageButton obj_btnBorrarSujeto = (ImageButton) itemLayout.findViewById(R.id.btnBorrarSujeto);
		    TextView obj_text_sujeto_nombre = (TextView) itemLayout.findViewById(R.id.text_sujeto_nombre);
			ImageButton obj_btnBorrarSujetoInvisible = (ImageButton) itemLayout.findViewById(R.id.btnBorrarSujetoInvisible);
		    TextView obj_text_sujeto_codigo = (TextView) itemLayout.findViewById(R.id.text_sujeto_codigo);
		    TextView obj_text_sujeto_estado = (TextView) itemLayout.findViewById(R.id.text_sujeto_estado);
			TextView obj_text_sujeto_space = (TextView) itemLayout.findViewById(R.id.text_sujeto_space);
		    TextView obj_text_sujeto_fecha = (TextView) itemLayout.findViewById(R.id.text_sujeto_fecha);
		    
			// Style
			if (evoref_fuente_de_letra!=null){
				// Font and size are applied only when configured; otherwise each text keeps its
				// style from the row layout.
				obj_text_sujeto_nombre.setTypeface(evoref_fuente_de_letra);
				obj_text_sujeto_codigo.setTypeface(evoref_fuente_de_letra);
				obj_text_sujeto_estado.setTypeface(evoref_fuente_de_letra);
				obj_text_sujeto_fecha.setTypeface(evoref_fuente_de_letra);
			}
			if (evotam_fuente_de_letra!=null){
				obj_text_sujeto_nombre.setTextSize(evotam_fuente_de_letra);
				obj_text_sujeto_codigo.setTextSize(evotam_fuente_de_letra);
				obj_text_sujeto_estado.setTextSize(evotam_fuente_de_letra);
				obj_text_sujeto_fecha.setTextSize(evotam_fuente_de_letra);
			}
			
			if (evocolor_items_descripcion!=null){
	    		String pColor = evocolor_items_descripcion.getParseARGB();
	    		obj_text_sujeto_nombre.setTextColor(Color.parseColor(pColor));
	    	}
			if (evocolor_items_identificador!=null){
	    		String pColor = evocolor_items_identificador.getParseARGB();
	    		obj_text_sujeto_codigo.setTextColor(Color.parseColor(pColor));
	    		obj_text_sujeto_estado.setTextColor(Color.parseColor(pColor));
	    		obj_text_sujeto_fecha.setTextColor(Color.parseColor(pColor));
	    	}
			
			// In edit mode the real delete button is shown, with an invisible twin keeping space,
			// and the spacer text is removed; outside edit mode both buttons are GONE and the
			// spacer holds the space instead.
			if (gFlagEditing){
				// Cambiar imagen a eliminar.
				obj_btnBorrarSujeto.setVisibility(View.VISIBLE);
				obj_btnBorrarSujetoInvisible.setVisibility(View.INVISIBLE);
				obj_text_sujeto_space.setVisibility(View.GONE);
				
				// The row position is stored in the button's tag, because the click listener gets
				// only the view and reads the position back from it.
				obj_btnBorrarSujeto.setTag(new Integer(position));
				// A focusable child inside a ListView row stops the row's own item click from
				// firing, so the button is made non-focusable while staying clickable.
				obj_btnBorrarSujeto.setFocusable(false);	// OJO
                obj_btnBorrarSujeto.setFocusableInTouchMode(false);	// OJO
                obj_btnBorrarSujeto.setClickable(true);
                
                // Asignar funcionalidad al pulsar algún sujeto.
                obj_btnBorrarSujeto.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v){
                	  // Reads back the position stored above. It indexes the adapter's snapshot,
                	  // which is the list this row was built from.
                	  Integer thePosition = (Integer) v.getTag();
                	  int iPosition = thePosition;
                	  
                	  EvoSujeto elementoActual = people.get(iPosition);
                	  Log.i("TAGG","elementoActual.pulsado = "+elementoActual.getIdentificador());
                	  
                	  // Passes only the identifier; the task looks the subject up again by that
                	  // key before deleting.
                	  new BorrarRegistroSujeto(the_instance).execute(elementoActual.getIdentificador());
                  }
                });
			}else{
				// Quitar imagen a eliminar.
				obj_btnBorrarSujeto.setVisibility(View.GONE);
				obj_btnBorrarSujetoInvisible.setVisibility(View.GONE);
				obj_text_sujeto_space.setVisibility(View.INVISIBLE);
			}
			
			obj_text_sujeto_nombre.setText(sujetoActual.getDescripcion());
			obj_text_sujeto_codigo.setText(sujetoActual.getIdentificador());
			// The count is computed and written below, but this view stays invisible.
			obj_text_sujeto_estado.setVisibility(View.INVISIBLE);
			
			// Saber número de sesiones vinculadas.
			String strCuantos = sujetoActual.getSesiones();
			// numSesionesFromString turns the stored sessions text into a count, and that count is
			// shown in base 10.
			int iCuantos = Evolutivo.sharedInstance().numSesionesFromString(strCuantos);
			obj_text_sujeto_estado.setText(Integer.toString(iCuantos, 10));
			
			// Mostrar fecha de creación.
			String strFecha = sujetoActual.getFecha();
			if (strFecha!=null){
				// A null date leaves the date text as it is in the layout.
				String strFechaBis = strFecha.replace("-", "/");
				obj_text_sujeto_fecha.setText(strFechaBis);	// Showing date.
			}
			
			return itemLayout;
		}
	}
	
	// Función-cola de 'AsyncTask' que permitirá borrar un sujeto.
	protected class BorrarRegistroSujeto extends AsyncTask<String, Void, Void> {
	    /**
	     * Delete task. doInBackground only stores the identifier, and onPostExecute, on the UI
	     * thread, shows a confirm dialog. Confirming looks the subject up, deletes it, removes the
	     * records linked to its sessions, and reloads the list.
	     */
	    private String codigoRegistroBorrar;
	    private EvoSujetosFragment instancia;
	    private Context appContexto;
	    
	    /**
	     * The application context is taken from the fragment's GlobalData, so the fragment must
	     * already be attached when this task is created.
	     */
	    protected BorrarRegistroSujeto(EvoSujetosFragment instancia){
	    	this.instancia = instancia;
	    	this.appContexto = this.instancia.the_global;
	    }
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected Void doInBackground(String... params) {
	    	// Only the first parameter is used; it is read later by onPostExecute and by the
	    	// confirm handler.
	    	this.codigoRegistroBorrar = params[0];
			return null;
		}
	    
	    @Override
	    protected void onPostExecute(Void dummy) {
			// Salir a lanzar pregunta para borrar.
			AlertDialog.Builder confirmDelete = new AlertDialog.Builder(instancia.the_screenManager);
			// The message ends with the identifier label and the identifier in parentheses, so the
			// user can see which subject will be deleted.
			confirmDelete.setTitle(this.appContexto.getString(R.string.msg_avatar_5));	// Delete
			String sALIAS = appContexto.getString(R.string.pantalla_nuevo_sujeto_manual_etiqueta_id);
			confirmDelete.setMessage(this.appContexto.getString(R.string.msgDeleteConfirm) + " (" + sALIAS + ": "+this.codigoRegistroBorrar+")");
			
			confirmDelete.setNegativeButton(appContexto.getString(R.string.msg_avatar_2), new DialogInterface.OnClickListener() {	// CANCEL, NO, ...
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	// QUITARLO
            }});
			
			// OnClickListener from AlertDialog.Builder. -- BUTTON POSITIVE.
			confirmDelete.setPositiveButton(appContexto.getString(R.string.msg_avatar_1), new DialogInterface.OnClickListener() {
				               // An empty listener creates the Yes button. Its real handler is set
				               // in onShow so that the dialog closes only through the explicit
				               // dismiss calls.
				               public void onClick(DialogInterface dialog, int which) {}});
			
			final AlertDialog dialog = confirmDelete.create();
			// The button captions are shown without forced capitals, and Yes is given the handler
			// that deletes the subject.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					buttonNeg.setTransformationMethod(null);	// Evitar MAYÚSCULAS
					Button buttonPosi = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonPosi.setTransformationMethod(null);	// Evitar MAYÚSCULAS
					
					// OnClickListener from 'AlertDialog'.
					buttonPosi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// Close then open, as in the other writers, so the delete runs on a
						// freshly opened source.
						try {
							instancia.datasource.close();
						}catch(Exception e){
							Log.i("TAGG", "instancia.datasource.close::Exception00");
						}
						try {
							instancia.datasource.open();
							
							// => Búsqueda de los bloques del usuario a borrar.
				 			EvoSujeto tempSujeto = instancia.datasource.getSujeto(codigoRegistroBorrar);
				 			// => Guardar todas las identificadores de sesiones vinculadas al sujeto.
				 			String sesiones_tempSujeto = new String(tempSujeto.getSesiones());
				 			
							// The sessions text is copied before the delete, because after it the
							// subject can no longer be read. A result above 0 means at least one
							// row was deleted.
							if (instancia.datasource.deleteSujeto(codigoRegistroBorrar) > 0 ){
								Log.i("TAGG", "Sujeto-Record-Deleted-Ok");
								
								// => Eliminar todos los vínculos de registros hacia este borrado.
				 				Evolutivo.sharedInstance().op_eliminarRegistrosVinculados(sesiones_tempSujeto);
				 				
				    			// The reload closes the data source. The failure branch closes it
				    			// directly instead.
				    			instancia.cargarDatos();	// Actualizar listado.
				    		
				    		}else{
					    		// CERRAR
					    		instancia.datasource.close();
					    	}
							
							// Any exception in the block, including a subject not found by
							// getSujeto, is logged, and the dialog still closes with the list
							// unchanged.
							dialog.dismiss();
					    	}catch(Exception e) {
					    		Log.i("TAGG", e.toString());
					    		dialog.dismiss();
					    	}
						}
					});
				}
			});
			
			dialog.show();
		}
	}
	
	// Función-cola de 'AsyncTask' que permitirá editar la descripción de un sujeto.
	protected class EditarRegistroSujeto extends AsyncTask<EvoSujeto, Void, Void> {
	    /**
	     * Rename task. doInBackground keeps the subject object, and onPostExecute shows a dialog
	     * whose field starts with the current description. Done validates, updates the object in
	     * place, saves it through datasource, and reloads the list.
	     */
	    private EvoSujeto registroSujeto;
	    private EvoSujetosFragment instancia;
	    private Context appContexto;
	    
	    /**
	     * The application context is taken from the fragment's GlobalData, as in
	     * BorrarRegistroSujeto.
	     */
	    protected EditarRegistroSujeto(EvoSujetosFragment instancia){
	    	this.instancia = instancia;
	    	this.appContexto = this.instancia.the_global;
	    }
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected Void doInBackground(EvoSujeto... params) {
	    	// This is the same object held in the fragment's sujetos list, so setDescripcion later
	    	// changes the row's object directly.
	    	this.registroSujeto = params[0];
			return null;
		}
	    
	    @Override
	    protected void onPostExecute(Void dummy) {
			// Salir a lanzar pregunta para editar.
			AlertDialog.Builder confirmEdit = new AlertDialog.Builder(instancia.the_screenManager);
			// Unlike the add dialog, this one has no image background; only a color or white is
			// used for the window.
			confirmEdit.setTitle(this.appContexto.getString(R.string.msg_avatar_53));	// Edit
			confirmEdit.setMessage(this.appContexto.getString(R.string.evo_write_new_value)); // Escriba el 'nuevo valor'
			
			Typeface fuente_letra = Evolutivo.sharedInstance().pgsu2_fuenteLetra();
			Float tamanyo_letra = Evolutivo.sharedInstance().pgsu2_tamanyoLetra();
			
	  		// *************************************************************************
	  		// TextView related components. -- ERROR-MESSAGE --
			final TextView lbErrorEdit = new TextView(instancia.the_screenManager);
			lbErrorEdit.setTextColor(Color.RED);
	  		// Set text size for components of TextView.
			if (tamanyo_letra!=null){
				lbErrorEdit.setTextSize(tamanyo_letra);
	  		}else{
	  			lbErrorEdit.setTextSize(14);
	  		}
			
			if (fuente_letra!=null){
				lbErrorEdit.setTypeface(fuente_letra);
	  		}else{
	  			lbErrorEdit.setTypeface(null, Typeface.BOLD);
	  		}

			// TextView related components. -- LABEL NOMBRE DEL SUJETO --
			final TextView lbEdit = new TextView(instancia.the_screenManager);
			String sNombre = appContexto.getString(R.string.pantalla_nuevo_sujeto_manual_etiqueta_descripcion); // Empresa:
			lbEdit.setText(sNombre);
	    	// Set text size for components of TextView.
			if (tamanyo_letra!=null){
				lbEdit.setTextSize(tamanyo_letra);
	  		}else{
	  			lbEdit.setTextSize(14);
	  		}
			// Establecer fuente de letra.
			if (fuente_letra!=null){
				lbEdit.setTypeface(fuente_letra);
	  		}
			// Su color.
			EvoColor color_lbNombre = Evolutivo.sharedInstance().pgsu2_colorEtiquetaDesc();
			if (color_lbNombre!=null){
				String pColor2 = color_lbNombre.getParseARGB();
				lbEdit.setTextColor(Color.parseColor(pColor2));
			}
			
			// TextEdit related components. -- NOMBRE DEL SUJETO --
			final EditText inputEdit = new EditText(instancia.the_screenManager);
		    inputEdit.setMaxLines(1);
		    inputEdit.setLines(1);
		    // Establecer fuente de letra.
		    if (fuente_letra!=null){
		    	inputEdit.setTypeface(fuente_letra);
		  	}else{
		  		inputEdit.setTypeface(null, Typeface.BOLD);
		  	}
		    // Establecer tamaño de la letra.
		    if (tamanyo_letra!=null){
		    	inputEdit.setTextSize(tamanyo_letra);
		  	}
		    // Forzar setInputType.
		    inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		    // Valor actual, con el cursor al final.
		    inputEdit.setText(this.registroSujeto.getDescripcion());
		    // Places the cursor after the existing text so that typing appends to it.
		    inputEdit.setSelection(inputEdit.getText().length());
		    // Establecer color texto.
		    EvoColor color_txtNombre = Evolutivo.sharedInstance().pgsu2_colorValorDesc();
		    if (color_txtNombre!=null){
		    	String pColor2 = color_txtNombre.getParseARGB();
		    	inputEdit.setTextColor(Color.parseColor(pColor2));
		  	}else{
		  		// With no configured color, the text is forced to black on a transparent field
		  		// background, so it stays readable on the white window default below.
		  		inputEdit.setTextColor(Color.BLACK);
		  	}
		    // Establecer color fondo del texto.
		    EvoColor cfondo_txtNombre = Evolutivo.sharedInstance().pgsu2_colorFondovalorDesc();
		    if (cfondo_txtNombre!=null){
		    	String pColor2 = cfondo_txtNombre.getParseARGB();
		    	inputEdit.setBackgroundColor(Color.parseColor(pColor2));
		  	}else{
		  		inputEdit.setBackgroundColor(Color.TRANSPARENT);
		  	}
		    // Limitar número de caracteres.
		    InputFilter[] txtNombreFilterArray = new InputFilter[1];
		    // Same 25-character cap as when the subject was created.
		    txtNombreFilterArray[0] = new InputFilter.LengthFilter(25);
		    inputEdit.setFilters(txtNombreFilterArray);
		    
		    // Parámetros de layout usados por cada vista.
	  		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
	  		// Here the views wrap their content instead of matching the parent width as in the add
	  		// dialog; the 45 px left margin is the same.
	  		lp.setMargins(45, 5, 5, 5);
	  		lbErrorEdit.setLayoutParams(lp);
	  		lbEdit.setLayoutParams(lp);
	  		inputEdit.setLayoutParams(lp);
	  		
	  		// Ahora cada elemento al LinearLayout.VERTICAL.
	  		LinearLayout layoutDialog = new LinearLayout(EvoSujetosFragment.this.the_screenManager);
	  		layoutDialog.setOrientation(LinearLayout.VERTICAL);
			
	  		// Color del fondo de pantalla.
			EvoColor colorFondoDialogo = Evolutivo.sharedInstance().pgsu2_colorFondoPantalla();
			// Solo si hay algún valor personalizado se aplicará.
			if (colorFondoDialogo!=null){
				// Cleared only when a custom window color is configured, so that color shows
				// behind the fields.
				layoutDialog.setBackgroundColor(Color.TRANSPARENT);
			}
			
	  		// Para poder ocultar el teclado al pulsar sobre el fondo de pantalla (deja de editar el editText).
	  		layoutDialog.setOnTouchListener(new View.OnTouchListener() {
	          @Override
	          public boolean onTouch(View arg0, MotionEvent arg1) {
	              try {
	            	  InputMethodManager in = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
	                  in.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	              
	              }catch(Exception e) {
	            	  Log.i("TAGG", e.toString());
	              }
	              // Consumes the touch after hiding the keyboard, as in the add dialog.
	              return true;
	          }
	          });
	  		
	  		layoutDialog.addView(lbErrorEdit);
	        layoutDialog.addView(lbEdit);
	        layoutDialog.addView(inputEdit);
	  		
	  		confirmEdit.setView(layoutDialog);
	  		confirmEdit.setCancelable(true);
	  		
	  		// Permitir texto de botones.
	  		String sNegative = appContexto.getString(R.string.msg_avatar_44); // Cancelar
	  		String sPositive = appContexto.getString(R.string.msg_avatar_0); // Done
			
	  		// Permitir acción botón Negativo.
	  		confirmEdit.setNegativeButton(sNegative, new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
					                   // User clicked CANCEL button
				            	   try {
				            		   InputMethodManager in = (InputMethodManager) appContexto.getSystemService(Context.INPUT_METHOD_SERVICE);
					            	   in.hideSoftInputFromWindow(((AlertDialog) dialog).getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					            	   
					            	   dialog.dismiss();
				               	}catch(Exception e){
				               		Log.i("TAGG", e.toString());
				               		dialog.dismiss();
				               	}
        					}
	           });
		
			// OnClickListener from AlertDialog.Builder. -- BUTTON POSITIVE.
	  		confirmEdit.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {}});
			
	    	final AlertDialog dialog = confirmEdit.create();
	    	// Aplicar si corresponde.
	    	if (colorFondoDialogo!=null){
				String pColor = colorFondoDialogo.getParseARGB();
				ColorDrawable drawColor = new ColorDrawable(Color.parseColor(pColor));
				dialog.getWindow().setBackgroundDrawable(drawColor);
			}else{	// Fondo de color BLANCO
				// Without a configured color the window is white at every API level, unlike the
				// add dialog, which falls back to transparent before API 21.
				ColorDrawable drawColor = new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(drawColor);
			}
	    	
	    	dialog.setOnShowListener(new DialogInterface.OnShowListener() {
	    		@Override
	    		public void onShow(DialogInterface d) {
					Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					buttonNeg.setTransformationMethod(null);	// Evitar MAYÚSCULAS
					Button buttonPosi = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonPosi.setTransformationMethod(null);	// Evitar MAYÚSCULAS
					
		            // The Done handler is replaced here so that an empty entry keeps the dialog
		            // open with the error message.
		            buttonPosi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String strNewDesc0 = inputEdit.getText().toString();
							String strNewDesc = strNewDesc0.trim();
							// A blank or spaces-only entry shows the error and keeps focus in the
							// field; nothing is saved.
							if (strNewDesc.length() == 0){
								lbErrorEdit.setText(appContexto.getString(R.string.msg_avatar_32));
								inputEdit.requestFocus();
								
							}else{
								// Establecer nuevo nombre del objeto.
								registroSujeto.setDescripcion(strNewDesc);
								
								try {
									instancia.datasource.close();
								}catch(Exception e){
					 				Log.i("TAGG", "instancia.datasource.close::Exception00");
					 			}
								
								try {
									instancia.datasource.open();
									
									// The description is set on the object before the save, so if
									// updateSujeto reports 0 rows, the object already holds the
									// new text until the next reload rebuilds the list.
									if (instancia.datasource.updateSujeto(registroSujeto) > 0 ){
							    		Log.i("TAGG", "People-Updated-Ok");
							    		// The reload closes the data source on success; the else
							    		// branch closes it directly.
							    		instancia.cargarDatos();
									}else{
										// CERRAR
							    		instancia.datasource.close();
									}
									
									InputMethodManager in = (InputMethodManager) appContexto.getSystemService(Context.INPUT_METHOD_SERVICE);
					            	in.hideSoftInputFromWindow(((AlertDialog) dialog).getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									
					            	// After validation passes, the dialog closes whether the
					            	// update succeeded, matched no row, or threw.
					            	dialog.dismiss();
						    	}catch(Exception e) {
						    		Log.i("TAGG", e.toString());
						    		dialog.dismiss();
						    	}
							}
			    		}
		            });
	    		}
	    	});
	    	dialog.show();
		}
	}

} // END-EvoSujetosFragment
