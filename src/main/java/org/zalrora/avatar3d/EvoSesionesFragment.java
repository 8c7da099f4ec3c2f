/*
 * Lists stored session records (Codigo) from a local database and lets the user open, add, rename
 * or delete them. cargarDatos fills the list with one of two sets. The first is every record in
 * states 2, 4, 5, 6 or 7. The second is the sessions linked to the current subject, filtered by
 * state and initial foot. Either way it leaves the datasource closed. forward() toggles an editing
 * flag that the row click handler and the adapter both read, extra() opens the add dialog and
 * backward() navigates away. In non-editing mode a tap runs an AsyncTask that checks 3D
 * availability through Avatar3DKit and, on success, stores a Medida and opens the 3D view.
 */
package org.zalrora.avatar3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AbsListView;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * Several paths touch shared mutable state here. codigos and adapter are rebuilt by cargarDatos,
 * and gFlagEditing is flipped by forward() and read during row clicks and row rendering.
 * datasource is opened and closed in turn by the list loaders, the dialogs and the availability
 * task. All of this runs on the main thread except Available3DSesionesTask.doInBackground, which
 * also opens, updates and closes datasource.
 */
public class EvoSesionesFragment extends EvoFragment {

	public static final String TAG = "EvoSesionesFragment";

	/**
	 * Set once in onAttach from the application object; its being non-null is what stops either
	 * onAttach overload from repeating the lookups below.
	 */
	public GlobalData the_global;
	public EvoNavigation the_screenManager;
	/**
	 * Created in onCreateView. Every user closes and then reopens it before querying, so a
	 * connection left open by an earlier step does not matter.
	 */
	public CodigosDataSource datasource;
	/**
	 * Self-reference set in onCreateView and handed to the AsyncTasks, which reach back into
	 * datasource, the_global and the_screenManager through it.
	 */
	private EvoSesionesFragment the_instance;
	//
	// la tupla que sigue ha sido extraida de la navigation bar
	//
	private ActionBar the_actionBar;
	/**
	 * Widgets found inside the custom view of the navigation action bar. The styling methods
	 * change their text, drawables and visibility, so they have to be looked up in onAttach before
	 * onCreateView calls evoStyleBarBegin.
	 */
	private ImageButton the_actionbarevo_left_img;
	private Button the_actionbarevo_left_txt;
	private TextView the_actionbarevo_title_txt;
	private ImageView the_actionbarevo_title_img;
	private ImageButton the_actionbarevo_right0_img;
	private Button the_actionbarevo_right0_txt;
	private ImageButton the_actionbarevo_right_img;
	private Button the_actionbarevo_right_txt;
	//
	private List<Codigo> codigos = new ArrayList<Codigo>();
	private ListAdapter adapter;
	//
	private ListView g_lv = null;
	/**
	 * Selection condition passed to the datasource; for the general list it reads "estado = 2 OR
	 * estado = 4 OR estado = 5 OR estado = 6 OR estado = 7".
	 */
	private StringBuilder gCondicionFiltrado = null;
	/**
	 * True while the list is in editing mode: taps open the rename dialog and each row shows a
	 * delete button instead of a spacer.
	 */
	private boolean gFlagEditing = false;
	/**
	 * Copied from Evolutivo's ID the first time it is needed; the bar styling methods check
	 * whether it contains the demo identifier to pick their visibility rules.
	 */
	private String g_idEvolutivoReal = null;

	/**
	 * Standard fragment factory: the arguments bundle is attached before the fragment is added, so
	 * it is kept when the fragment is recreated.
	 */
	public static EvoSesionesFragment newInstance(Bundle arguments) {
		final EvoSesionesFragment myfragment = new EvoSesionesFragment();
		myfragment.setArguments(arguments);
		return myfragment;
	}

	/**
	 * Older attach callback, taking an Activity, that does the same setup as the Context overload.
	 * Because of the the_global null check, whichever of the two runs first does the work and the
	 * other skips it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		if (the_global == null) {
			Log.i("TAGG", "EvoSesionesFragment::onAttachA");
			if (g_idEvolutivoReal == null) {
				g_idEvolutivoReal = new String(
						Evolutivo.sharedInstance().getEvolutivoID());
			}
			// The application object must be a GlobalData, otherwise this cast throws
			// ClassCastException.
			the_global = (GlobalData)context.getApplication();
			//
			this.the_screenManager = Evolutivo.sharedInstance().getNavManager();
			// Gets the shared navigation's action bar. Its custom view must contain every id
			// looked up below, since the text buttons are dereferenced right away.
			this.the_actionBar = this.the_screenManager.getNavActionBar();
			View bar_view = this.the_actionBar.getCustomView();
			//
			this.the_actionbarevo_left_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_left_img);
			this.the_actionbarevo_left_txt = (Button)bar_view.findViewById(R.id.actionbarevo_left_txt);
			// Clearing the transformation method stops the button from showing its label in all
			// caps, so configured labels appear as written.
			this.the_actionbarevo_left_txt.setTransformationMethod(null);
			this.the_actionbarevo_title_txt = (TextView)bar_view.findViewById(R.id.actionbarevo_title_txt);
			this.the_actionbarevo_title_img = (ImageView)bar_view.findViewById(R.id.actionbarevo_title_img);
			this.the_actionbarevo_right0_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right0_img);
			this.the_actionbarevo_right0_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right0_txt);
			this.the_actionbarevo_right0_txt.setTransformationMethod(null);
			this.the_actionbarevo_right_img = (ImageButton)bar_view.findViewById(R.id.actionbarevo_right_img);
			this.the_actionbarevo_right_txt = (Button)bar_view.findViewById(R.id.actionbarevo_right_txt);
			this.the_actionbarevo_right_txt.setTransformationMethod(null);
		}
	}

	/**
	 * Newer attach callback; same lookups as the Activity overload, but the application is taken
	 * from getApplicationContext().
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (the_global == null) {
			Log.i("TAGG", "EvoSesionesFragment::onAttachB");
			if (g_idEvolutivoReal == null) {
				g_idEvolutivoReal = new String(
						Evolutivo.sharedInstance().getEvolutivoID());
			}
			// As in the other overload, the application context must be a GlobalData or the cast
			// throws.
			the_global = (GlobalData) context.getApplicationContext();
			//
			this.the_screenManager = Evolutivo.sharedInstance().getNavManager();
			this.the_actionBar = this.the_screenManager.getNavActionBar();
			View bar_view = this.the_actionBar.getCustomView();
			//
			this.the_actionbarevo_left_img = (ImageButton) bar_view
					.findViewById(R.id.actionbarevo_left_img);
			this.the_actionbarevo_left_txt = (Button) bar_view
					.findViewById(R.id.actionbarevo_left_txt);
			this.the_actionbarevo_left_txt.setTransformationMethod(null);
			this.the_actionbarevo_title_txt = (TextView) bar_view
					.findViewById(R.id.actionbarevo_title_txt);
			this.the_actionbarevo_title_img = (ImageView) bar_view
					.findViewById(R.id.actionbarevo_title_img);
			this.the_actionbarevo_right0_img = (ImageButton) bar_view
					.findViewById(R.id.actionbarevo_right0_img);
			this.the_actionbarevo_right0_txt = (Button) bar_view
					.findViewById(R.id.actionbarevo_right0_txt);
			this.the_actionbarevo_right0_txt.setTransformationMethod(null);
			this.the_actionbarevo_right_img = (ImageButton) bar_view
					.findViewById(R.id.actionbarevo_right_img);
			this.the_actionbarevo_right_txt = (Button) bar_view
					.findViewById(R.id.actionbarevo_right_txt);
			this.the_actionbarevo_right_txt.setTransformationMethod(null);
		}
	}

	/**
	 * Inflates the list layout and, unless Evolutivo's homing-back flag is set, styles the bar and
	 * screen, creates the datasource, wires the row listeners and loads the data. With the flag
	 * set only the bare view is returned and gEvoFragmentReal is cleared, so onViewCreated and
	 * onViewStateRestored skip their work.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View myview = inflater.inflate(
				R.layout.activity_selec_codigo, container,
				false);

		if (Evolutivo.sharedInstance().flag_homingBack) {
			gEvoFragmentReal = false;
		}
		else {
			Log.i("TAGG", "EvoSesionesFragment::onCreateView");
			// Copied here too if still null, because evoStyleBarBegin below calls contains on it
			// and would throw on null.
			if (g_idEvolutivoReal == null) {
				g_idEvolutivoReal = new String(
						Evolutivo.sharedInstance().getEvolutivoID());
			}
			//
			evoStyleBarBegin();
			// The datasource must exist before cargarDatos runs at the end of this block; it is
			// built from the application context, not the activity.
			this.datasource = new CodigosDataSource(the_global.getApplicationContext());
			//
			the_instance = this;
			// the_instance is assigned just before this point because the listeners created below
			// pass it to the AsyncTasks.
			if (myview != null) {
				// The layout must contain a ListView with the platform id android.R.id.list; it is
				// made visible explicitly in case the layout starts it hidden.
				g_lv = (ListView) myview.findViewById(android.R.id.list);
				g_lv.setVisibility(View.VISIBLE);
				//
				g_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.i("TAGG", "EvoSesionesFragment::Lista::onItemClick");
						// A tap on an empty list does nothing; otherwise position indexes codigos,
						// which is the list the adapter from the last load was built on.
						if (codigos != null && codigos.size() > 0) {
							// In editing mode a tap opens the rename dialog for that record
							// through EditarRegistroSesion.
							if (gFlagEditing) {
									Log.i("TAGG", "EvoSesionesFragment::Lista::está en modo EDITING");
									(new EditarRegistroSesion(the_instance)).execute(codigos.get(position));
							} else {
								// Both branches send the same two strings: the record's code and
								// its initial foot written in base 10, for example -2 becomes
								// "-2". Available3DSesionesTask parses the second string back to
								// an int and falls back to 0 if parsing fails.
								if (Evolutivo.sharedInstance().flag_sesionesDesdeSujeto) {
									Log.i("TAGG", "EvoSesionesFragment::Lista::está en modo NON-EDITING::CODIGOS_FOR_SUJETO");
									String[] argumentos = new String[2];
									argumentos[0] = codigos.get(position).getCodigo();
									int i_initialFoot = codigos.get(position).getRealInitialFoot();
									argumentos[1] = Integer.toString(i_initialFoot,10);
									(new Available3DSesionesTask(the_instance)).execute(argumentos);
								} else {
									Log.i("TAGG", "EvoSesionesFragment::Lista::está en modo NON-EDITING::CODIGOS_FOR_GENERAL");
									String[] argumentos = new String[2];
									argumentos[0] = codigos.get(position).getCodigo();
									int i_initialFoot = codigos.get(position).getRealInitialFoot();
									argumentos[1] = Integer.toString(i_initialFoot,10);
									(new Available3DSesionesTask(the_instance)).execute(argumentos);
								}
							}

						}
					}
				});

				// Returning true consumes the long press, so no item click follows it.
				g_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						return true;
					}
				});

				// The list background is styled before the data is loaded; cargarDatos then builds
				// the adapter and leaves the datasource closed.
				evoStyleScreen();
				//
				cargarDatos();
			}
		}
		return myview;
	}

	/**
	 * Single entry point for loading or reloading the list; forward() and the add, rename and
	 * delete handlers call it after changing data or mode. Which loader runs depends only on
	 * flag_sesionesDesdeSujeto at the moment of the call.
	 */
	private void cargarDatos() {
		if (Evolutivo.sharedInstance().flag_sesionesDesdeSujeto) {
			setupLista_codigosSujeto();
		} else {
			setupLista_codigosGeneral();
		}
	}

	/**
	 * Loads every record whose state is 2, 4, 5, 6 or 7, keeps only the state and initial-foot
	 * combinations allowed below, and installs a new adapter.
	 */
	private void setupLista_codigosGeneral() {
		Log.i("TAGG", "EvoSesionesFragment::setupLista_codigosGeneral");
		this.gCondicionFiltrado = null;
		// Built fresh on each call so repeated loads never append to an earlier condition.
		this.gCondicionFiltrado = new StringBuilder("estado = ");
		this.gCondicionFiltrado.append(2);
		this.gCondicionFiltrado.append(" OR estado = ").append(4);
		this.gCondicionFiltrado.append(" OR estado = ").append(5);
		this.gCondicionFiltrado.append(" OR estado = ").append(6);
		this.gCondicionFiltrado.append(" OR estado = ").append(7);
		// Close-then-open leaves an open connection whatever state earlier code left it in;
		// failures are only logged and the queries below run regardless.
		try {
			this.datasource.close();
		} catch (Exception e) {
			Log.i("TAGG", "datasource.close::Exception00");
		}
		try {
			this.datasource.open();
		} catch (Exception e) {
			Log.i("TAGG", "datasource.open::Exception01");
		}
		codigos = new ArrayList<Codigo>();
		EvoColor colorItemsDesc = Evolutivo.sharedInstance().phis_colorItemsDescripcion();
		EvoColor colorItemsIden = Evolutivo.sharedInstance().phis_colorItemsIdentificador();
		Typeface fuenteLetraItems = Evolutivo.sharedInstance().phis_fuenteLetra();
		Float tamanyoLetraItems = Evolutivo.sharedInstance().phis_tamanyoLetra();
		// The count is fetched first and used as the loop bound, so the loop expects
		// getCodigosFiltrados to return at least that many rows.
		int numRecordsLista = this.datasource.getNumCodigosFiltrados(this.gCondicionFiltrado.toString());
		Log.i("TAGG", "SelecCodigo::setup_lista::numRecordsLista = " + String.valueOf(numRecordsLista));
		if (numRecordsLista > 0) {
			List<Codigo> temp_codigos = this.datasource.getCodigosFiltrados(this.gCondicionFiltrado.toString());
			int indMax = numRecordsLista - 1;
			// Walking from the last index down to 0 puts the records into codigos in reverse of
			// the order the datasource returns them.
			for (int ind = indMax; ind >= 0; ind--) {
				Codigo unaSesion = temp_codigos.get(ind);
				Log.i("TAGG", "idUnaSesion = " + unaSesion.getCodigo());
				//
				int initFoot = unaSesion.getRealInitialFoot();
				int iEstado = unaSesion.getEstado();
				if (initFoot == -1) {
					if (iEstado == 5
							|| iEstado == 2) {
						codigos.add(unaSesion);
					} else {
						if (iEstado == 6
								|| iEstado == 7) {
							codigos.add(unaSesion);
						}
					}
				} else if (initFoot == -2) {
					if (iEstado == 5
							|| iEstado == 4) {
						codigos.add(unaSesion);
					} else {
						if (iEstado == 6
								|| iEstado == 7) {
							codigos.add(unaSesion);
						}
					}
				} else if (initFoot == 1) {
					if (iEstado == 5
							|| iEstado == 4) {
						codigos.add(unaSesion);
					} else {
						if (iEstado == 6
								|| iEstado == 7) {
							codigos.add(unaSesion);
						}
					}
				} else if (initFoot == 2) {
					if (iEstado == 5
							|| iEstado == 2) {
						codigos.add(unaSesion);
					} else {
						if (iEstado == 6
								|| iEstado == 7) {
							codigos.add(unaSesion);
						}
					}
				} else if (initFoot == 0) {
					if (iEstado == 5) {
						codigos.add(unaSesion);
					}
				}
				//
			}
		}

		//

		this.adapter = null;
		// A new adapter is built on every load. It captures the list size now, so codigos must not
		// be changed while this adapter is attached.
		this.adapter = new ListaCodigosAdapter(codigos,the_screenManager,
				colorItemsDesc,colorItemsIden,fuenteLetraItems,tamanyoLetraItems);
		g_lv.setAdapter(adapter);
		//
		try { this.datasource.close(); }catch (Exception e){ Log.i("TAGG", "datasource.close::Exception01"); }
		// Single choice mode allows at most one row to be checked at a time.
		g_lv.setTextFilterEnabled(true);
		g_lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Loads the sessions linked to the subject currently being worked on; with no subject ID, or a
	 * subject with no sessions, the list and adapter end up empty.
	 */
	private void setupLista_codigosSujeto() {
		Log.i("TAGG", "EvoSesionesFragment::setupLista_codigosSujeto");
		codigos = new ArrayList<Codigo>();
		EvoColor colorItemsDesc = Evolutivo.sharedInstance().phis_colorItemsDescripcion();
		EvoColor colorItemsIden = Evolutivo.sharedInstance().phis_colorItemsIdentificador();
		Typeface fuenteLetraItems = Evolutivo.sharedInstance().phis_fuenteLetra();
		Float tamanyoLetraItems = Evolutivo.sharedInstance().phis_tamanyoLetra();
		String s_idSujeto = Evolutivo.sharedInstance().getEjecucionSujetoID();
		if (s_idSujeto != null) {
			Log.i("TAGG", "Venimos desde la fila de un SUJETO concreto");
			// Evolutivo returns the subject's linked session IDs packed in one string, which
			// numSesionesFromString and arrSesionesFromString unpack.
			String s_sesionesDelSujeto = Evolutivo.sharedInstance().op_sesionesDelSujeto(s_idSujeto);
			Log.i("TAGG","s_sesionesDelSujeto = [[" + s_sesionesDelSujeto +"]]");
			int numSesiones = Evolutivo.sharedInstance().numSesionesFromString(s_sesionesDelSujeto);
			// The datasource is opened only when there are IDs to look up; the close after the
			// loop is attempted in every case.
			if (numSesiones > 0) {
				Log.i("TAGG","here-01");
				try {this.datasource.close();} catch (Exception e20180920b) {}
				try {this.datasource.open();} catch (Exception ex20180920b) {
					Log.i("TAGG","ex20180920b = " + ex20180920b.toString());
				}
				//
				ArrayList<String> arr_str_id = Evolutivo.sharedInstance().arrSesionesFromString(s_sesionesDelSujeto);
				// IDs are read from last to first, so the list shows them in reverse of their
				// stored order.
				int indMax = arr_str_id.size() - 1;
				for(int ind = indMax; ind >= 0; ind--) {
					String str_id_sesion = arr_str_id.get(ind);
					Log.i("TAGG","str_id_sesion = [[" + str_id_sesion +"]]");
					// An ID with no matching record gives null and is skipped, so a link to a
					// record that no longer exists does not stop the list from loading.
					Codigo unaSesion = this.datasource.getCodigo(str_id_sesion);
					if (unaSesion != null) {
						// Same initial-foot and state filter as setupLista_codigosGeneral; a foot
						// value outside -2, -1, 0, 1 and 2 is only logged and the record left out.
						int initFoot = unaSesion.getRealInitialFoot();
						int iEstado = unaSesion.getEstado();
						if (initFoot == -1) {
							if (iEstado == 5
									|| iEstado == 2) {
								codigos.add(unaSesion);
							} else {
								if (iEstado == 6
										|| iEstado == 7) {
									codigos.add(unaSesion);
								}
							}
						} else if (initFoot == -2) {
							if (iEstado == 5
									|| iEstado == 4) {
								codigos.add(unaSesion);
							} else {
								if (iEstado == 6
										|| iEstado == 7) {
									codigos.add(unaSesion);
								}
							}
						} else if (initFoot == 1) {
							if (iEstado == 5
									|| iEstado == 4) {
								codigos.add(unaSesion);
							} else {
								if (iEstado == 6
										|| iEstado == 7) {
									codigos.add(unaSesion);
								}
							}
						} else if (initFoot == 2) {
							if (iEstado == 5
									|| iEstado == 2) {
								codigos.add(unaSesion);
							} else {
								if (iEstado == 6
										|| iEstado == 7) {
									codigos.add(unaSesion);
								}
							}
						} else if (initFoot == 0) {
							if (iEstado == 5) {
								codigos.add(unaSesion);
							}
						} else {
							Log.i("TAGG", "here-03f");
						}
						//
					} else {
						Log.i("TAGG", "here-04");
					}
				}
			}
		}

		this.adapter = null;
		this.adapter = new ListaCodigosAdapter(codigos,the_screenManager,
				colorItemsDesc,colorItemsIden,fuenteLetraItems,tamanyoLetraItems);
		g_lv.setAdapter(adapter);

		try { this.datasource.close(); }catch (Exception e){ Log.i("TAGG", "datasource.close::Exception01"); }
		g_lv.setTextFilterEnabled(true);
		g_lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Renders each Codigo as a codigo_item row with the configured font, size and colors; a null
	 * style value leaves the layout's default. It reads gFlagEditing from the enclosing fragment,
	 * so a mode change shows once cargarDatos installs a fresh adapter.
	 */
	final class ListaCodigosAdapter extends BaseAdapter {
		private List<Codigo> codes = null;
		private int numCodes = 0;
		private EvoColor evocolor_items_descripcion;
		private EvoColor evocolor_items_identificador;
		private Typeface evoref_fuente_de_letra;
		private Float evotam_fuente_de_letra;

		public ListaCodigosAdapter(List<Codigo> codigos, Context context, EvoColor color_items_descripcion,
									EvoColor color_items_identificador, Typeface ref_fuente_de_letra, Float tam_fuente_de_letra) {
			this.codes = codigos;
			// The count is fixed here and getCount returns it, which is why reloads replace the
			// adapter instead of changing the list in place.
			this.numCodes = codigos.size();
			this.evocolor_items_descripcion = color_items_descripcion;
			this.evocolor_items_identificador = color_items_identificador;
			this.evoref_fuente_de_letra = ref_fuente_de_letra;
			this.evotam_fuente_de_letra = tam_fuente_de_letra;
		}

		@Override
		public int getCount() {
			return this.numCodes;
		}

		@Override
		public Codigo getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row is inflated on every call and convertView is ignored, hence the ViewHolder
		 * lint suppression. Each row is built fully from the record and the current mode.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//
			final Codigo codigoActual = codes.get(position);
			//
			final Context context = parent.getContext();
			RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).
					inflate(R.layout.codigo_item, parent, false);
			//
			final ImageButton obj_btnBorrarCodigo = (ImageButton) itemLayout.findViewById(R.id.btnBorrarCodigo);
			TextView obj_text_codigo_nombre = (TextView) itemLayout.findViewById(R.id.text_codigo_nombre);
			final ImageButton obj_btnBorrarInvisible = (ImageButton) itemLayout.findViewById(R.id.btnBorrarInvisible);
			TextView obj_text_codigo_codigo = (TextView) itemLayout.findViewById(R.id.text_codigo_codigo);
			TextView obj_text_codigo_estado = (TextView) itemLayout.findViewById(R.id.text_codigo_estado);
			TextView obj_text_codigo_space = (TextView) itemLayout.findViewById(R.id.text_codigo_space);
			TextView obj_text_codigo_fecha = (TextView) itemLayout.findViewById(R.id.text_codigo_fecha);
			//
			if (this.evoref_fuente_de_letra != null) {
				// Typeface and size go on the four text fields, not on the spacer view.
				obj_text_codigo_nombre.setTypeface(this.evoref_fuente_de_letra);
				obj_text_codigo_codigo.setTypeface(this.evoref_fuente_de_letra);
				obj_text_codigo_estado.setTypeface(this.evoref_fuente_de_letra);
				obj_text_codigo_fecha.setTypeface(this.evoref_fuente_de_letra);
			}
			if (this.evotam_fuente_de_letra != null) {
				obj_text_codigo_nombre.setTextSize(this.evotam_fuente_de_letra);
				obj_text_codigo_codigo.setTextSize(this.evotam_fuente_de_letra);
				obj_text_codigo_estado.setTextSize(this.evotam_fuente_de_letra);
				obj_text_codigo_fecha.setTextSize(this.evotam_fuente_de_letra);
			}
			// getParseARGB must yield a string Color.parseColor accepts, or parseColor throws
			// IllegalArgumentException while the row is built. The description color goes on the
			// name; the identifier color goes on code, state and date.
			if (this.evocolor_items_descripcion != null) {
				String pColor = this.evocolor_items_descripcion.getParseARGB();
				obj_text_codigo_nombre.setTextColor(Color.parseColor(pColor));
			}
			if (this.evocolor_items_identificador != null) {
				String pColor = this.evocolor_items_identificador.getParseARGB();
				obj_text_codigo_codigo.setTextColor(Color.parseColor(pColor));
				obj_text_codigo_estado.setTextColor(Color.parseColor(pColor));
				obj_text_codigo_fecha.setTextColor(Color.parseColor(pColor));
			}

			//
			if (gFlagEditing) {
				// In editing mode the delete button is shown, its invisible twin keeps its space
				// and the spacer is removed. Outside editing both buttons are removed and the
				// spacer, left invisible, holds the gap.
				obj_btnBorrarCodigo.setVisibility(View.VISIBLE);
				obj_btnBorrarInvisible.setVisibility(View.INVISIBLE);
				obj_text_codigo_space.setVisibility(View.GONE);
				//
				obj_btnBorrarCodigo.setTag(new Integer(position));
				obj_btnBorrarCodigo.setFocusable(false);
				obj_btnBorrarCodigo.setFocusableInTouchMode(false);
				obj_btnBorrarCodigo.setClickable(true);
				obj_btnBorrarCodigo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The click opens the delete confirmation for that record's code through
						// BorrarRegistroSesion.
						Integer thePosition = (Integer) v.getTag();
						int iPosition = thePosition.intValue();
						Codigo elementoActual = codes.get(iPosition);
						Log.i("TAGG", "elementoActual.pulsado = " + elementoActual.getCodigo());
						(new BorrarRegistroSesion(the_instance)).execute(elementoActual.getCodigo());
					}
				});
			} else {
				obj_btnBorrarCodigo.setVisibility(View.GONE);
				obj_btnBorrarInvisible.setVisibility(View.GONE);
				obj_text_codigo_space.setVisibility(View.INVISIBLE);
			}

			//
			obj_text_codigo_nombre.setText(codigoActual.getNombre());
			// The state number is written to a view that is made invisible, so it does not show in
			// the row.
			obj_text_codigo_codigo.setText(codigoActual.getCodigo());
			obj_text_codigo_estado.setVisibility(View.INVISIBLE);
			int iEstado = codigoActual.getEstado();
			obj_text_codigo_estado.setText(Integer.toString(iEstado, 10));
			//
			String strFecha = codigoActual.getFecha();
			// A null date leaves the field empty; otherwise each '-' becomes '/', so a
			// day-month-year date stored with dashes is shown with slashes.
			if (strFecha != null) {
				String strFechaBis = strFecha.replace("-","/");
				obj_text_codigo_fecha.setText(strFechaBis);
			}
			//
			if (codigoActual.getEstado() == 6) {
				// State 6 paints name and date red; this runs after the configured colors above,
				// so it overrides them.
				obj_text_codigo_nombre.setTextColor(Color.RED);
				obj_text_codigo_fecha.setTextColor(Color.RED);
			}

			//
			return itemLayout;
		}
	}

	/**
	 * Sets up the bar on entry: the title, the back icon, the add button in the right0 slot and
	 * the edit-start button in the right slot. Each button uses a drawable whose name comes from
	 * Evolutivo, resolved in the app package. It falls back to a text label when the name is empty
	 * or not found. The rules at the end then hide buttons depending on the demo ID, subject
	 * management and the ERP tag.
	 */
	private void evoStyleBarBegin() {
		Log.i("TAGG", "EvoSesionesFragment::evoStyleBarBegin");
		//
		String s_titleSesiones = getString(R.string.pantalla_sesiones_titulo);
		// A title view that is GONE is left alone, so a bar set up to show an image title keeps
		// it.
		if (the_actionbarevo_title_txt.getVisibility() != View.GONE) {
			the_actionbarevo_title_txt.setText(s_titleSesiones);
		}
		//
		String namePackage = the_global.getNamePackage();
		//
		this.the_actionbarevo_left_txt.setVisibility(View.GONE);
		Drawable imgAtras = Evolutivo.sharedInstance().nav_iconoAtras();
		this.the_actionbarevo_left_img.setImageDrawable(imgAtras);
		this.the_actionbarevo_left_img.setVisibility(View.VISIBLE);
		//
		String s_imgAgregar = Evolutivo.sharedInstance().nav_nombreIconoAgregarSesion();
		// Empty icon name: hide the image slot and show the text label. The name must not be null,
		// since isEmpty is called on it.
		if (s_imgAgregar.isEmpty()) {
			this.the_actionbarevo_right0_img.setVisibility(View.GONE);
			//
			String str_agregar = getString(R.string.pantalla_sesiones_item_anyadir);
			this.the_actionbarevo_right0_txt.setText(str_agregar);
			this.the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
			//
		} else {
			int intIdAdd;
			// getIdentifier returns 0 when no drawable of that name exists in namePackage, which
			// leads to the text label instead.
			intIdAdd = getResources().getIdentifier(s_imgAgregar, "drawable", namePackage);
			if (intIdAdd > 0) {
				this.the_actionbarevo_right0_txt.setVisibility(View.GONE);
				Drawable theImgAdd = getResources().getDrawable(intIdAdd);
				this.the_actionbarevo_right0_img.setImageDrawable(theImgAdd);
				this.the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
				//
			} else {
				this.the_actionbarevo_right0_img.setVisibility(View.GONE);
				//
				String str_agregar = getString(R.string.pantalla_sesiones_item_anyadir);
				this.the_actionbarevo_right0_txt.setText(str_agregar);
				this.the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
			}
		}
		//
		String s_imgEditarBegin = Evolutivo.sharedInstance().nav_nombreIconoEditarSesionBegin();
		// Same icon-or-text choice for the edit button, with msg_avatar_53 as the text label.
		if (s_imgEditarBegin.isEmpty()) {
			this.the_actionbarevo_right_img.setVisibility(View.GONE);
			//
			String str_editarBegin = getString(R.string.msg_avatar_53);
			this.the_actionbarevo_right_txt.setText(str_editarBegin);
			this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			//
		} else {
			int intIdEditarBegin;
			intIdEditarBegin = getResources().getIdentifier(s_imgEditarBegin, "drawable", namePackage);
			if (intIdEditarBegin > 0) {
				this.the_actionbarevo_right_txt.setVisibility(View.GONE);
				Drawable theImgEditarBegin = getResources().getDrawable(intIdEditarBegin);
				this.the_actionbarevo_right_img.setImageDrawable(theImgEditarBegin);
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
				//
			} else {
				this.the_actionbarevo_right_img.setVisibility(View.GONE);
				//
				String str_editarBegin = getString(R.string.msg_avatar_53);
				this.the_actionbarevo_right_txt.setText(str_editarBegin);
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
		}
		//
		boolean condition1 = Evolutivo.sharedInstance().esConGestionDeSujetos();
		boolean condition2 = Evolutivo.sharedInstance().flag_sesionesDesdeSujeto;
		//
		boolean condition3 = false;
		String sTagErpRaw = Evolutivo.sharedInstance().tagERPraw();
		if (sTagErpRaw.length() > 0) {
			condition3 = true;
		}
		//
		boolean condition4 = false;
		if (sTagErpRaw.contains("#[USUARIO]#") || sTagErpRaw.contains("#[SUJETO]#")) {
			condition4 = true;
		}
		//
		if (g_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
			// Demo ID: hide the add button and show the edit button. Each slot changes only if it
			// is not GONE, so the text or image variant chosen above stays the one in use.
			// INVISIBLE keeps its space in the bar.
			if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
			if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
			}
		}
		else {
			// Without subject management, or when reached from a subject, add is hidden only if
			// the ERP tag contains a placeholder; otherwise both buttons stay as set above. For
			// example a tag containing #[SUJETO]# hides add and keeps edit. With subject
			// management on and the general list, add and edit are both hidden.
			if (condition1 == false || (condition1 == true && condition2 == true)) {
				if (condition3 == true && condition4 == true) {
					if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
					}
					if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
					}
				}
			} else { // condition1 == true && flag_sesionesDesdeSujeto == false
				if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
				}
				//
				if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Switches the bar into editing mode. It hides the add button and turns the right button into
	 * the edit-end variant, either an icon or the msg_avatar_0 text. It then reapplies the same
	 * demo, subject and ERP-tag rules as evoStyleBarBegin, which can hide the edit-end button
	 * again.
	 */
	private void evoStyleBarModeEditing() {
		Log.i("TAGG", "EvoSesionesFragment::evoStyleBarModeEditing");
		//
		if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
			// Only one add variant is in use; if the image is GONE the text is the one hidden.
			this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
		}  else {
			if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
			}
		}
		//
		String namePackage = the_global.getNamePackage();
		//
		String s_imgEditarEnd = Evolutivo.sharedInstance().nav_nombreIconoEditarSesionEnd();
		// Edit-end icon, with the same empty-name and not-found fallback to text as in
		// evoStyleBarBegin.
		if (s_imgEditarEnd.isEmpty()) {
			this.the_actionbarevo_right_img.setVisibility(View.GONE);
			//
			String s_editarEnd = getString(R.string.msg_avatar_0);
			this.the_actionbarevo_right_txt.setText(s_editarEnd);
			this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			//
		} else {
			int intIdEditarEnd;
			intIdEditarEnd = getResources().getIdentifier(s_imgEditarEnd, "drawable", namePackage);
			if (intIdEditarEnd > 0) {
				this.the_actionbarevo_right_txt.setVisibility(View.GONE);
				Drawable theImgEditarEnd = getResources().getDrawable(intIdEditarEnd);
				this.the_actionbarevo_right_img.setImageDrawable(theImgEditarEnd);
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
				//
			} else {
				this.the_actionbarevo_right_img.setVisibility(View.GONE);
				//
				String s_editarEnd = getString(R.string.msg_avatar_0);
				this.the_actionbarevo_right_txt.setText(s_editarEnd);
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
		}
		//
		boolean condition1 = Evolutivo.sharedInstance().esConGestionDeSujetos();
		boolean condition2 = Evolutivo.sharedInstance().flag_sesionesDesdeSujeto;
		//
		boolean condition3 = false;
		String sTagErpRaw = Evolutivo.sharedInstance().tagERPraw();
		if (sTagErpRaw.length() > 0) {
			condition3 = true;
		}
		//
		boolean condition4 = false;
		if (sTagErpRaw.contains("#[USUARIO]#") || sTagErpRaw.contains("#[SUJETO]#")) {
			condition4 = true;
		}
		//
		if (g_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
			if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
			if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (condition1 == false || (condition1 == true && condition2 == true)) {
				if (condition3 == true && condition4 == true) {
					if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
					}
					if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
					}
				}
			} else { // condition1 == true && flag_sesionesDesdeSujeto == false
				if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Leaves editing mode. It shows the add variant that is not GONE and restores the edit-start
	 * icon or msg_avatar_53 text. It then reapplies the shared visibility rules, which may hide
	 * the add button again right after showing it.
	 */
	private void evoStyleBarModeNonEditing() {
		Log.i("TAGG", "EvoSesionesFragment::evoStyleBarModeNonEditing");
		//
		if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
			this.the_actionbarevo_right0_img.setVisibility(View.VISIBLE);
		}  else {
			if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_txt.setVisibility(View.VISIBLE);
			}
		}
		//
		String namePackage = the_global.getNamePackage();
		//
		String s_imgEditarBegin = Evolutivo.sharedInstance().nav_nombreIconoEditarSesionBegin();
		// Same icon-or-text choice as in evoStyleBarBegin for the edit-start button.
		if (s_imgEditarBegin.isEmpty()) {
			this.the_actionbarevo_right_img.setVisibility(View.GONE);
			//
			String s_editarBegin = getString(R.string.msg_avatar_53);
			this.the_actionbarevo_right_txt.setText(s_editarBegin);
			this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			//
		} else {
			int intIdEditarBegin;
			intIdEditarBegin = getResources().getIdentifier(s_imgEditarBegin, "drawable", namePackage);
			if (intIdEditarBegin > 0) {
				this.the_actionbarevo_right_txt.setVisibility(View.GONE);
				Drawable theImgEditarBegin = getResources().getDrawable(intIdEditarBegin);
				this.the_actionbarevo_right_img.setImageDrawable(theImgEditarBegin);
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
				//
			} else {
				this.the_actionbarevo_right_img.setVisibility(View.GONE);
				//
				String s_editarBegin = getString(R.string.msg_avatar_53);
				this.the_actionbarevo_right_txt.setText(s_editarBegin);
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
		}
		//
		boolean condition1 = Evolutivo.sharedInstance().esConGestionDeSujetos();
		boolean condition2 = Evolutivo.sharedInstance().flag_sesionesDesdeSujeto;
		//
		boolean condition3 = false;
		String sTagErpRaw = Evolutivo.sharedInstance().tagERPraw();
		if (sTagErpRaw.length() > 0) {
			condition3 = true;
		}
		//
		boolean condition4 = false;
		if (sTagErpRaw.contains("#[USUARIO]#") || sTagErpRaw.contains("#[SUJETO]#")) {
			condition4 = true;
		}
		//
		if (g_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
			if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
			}
			if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
			}
			if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
				this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (condition1 == false || (condition1 == true && condition2 == true)) {
				if (condition3 == true && condition4 == true) {
					if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
					}
					if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_txt.setVisibility(View.VISIBLE);
					}
					if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
						this.the_actionbarevo_right_img.setVisibility(View.VISIBLE);
					}
				}
			} else { // condition1 == true && flag_sesionesDesdeSujeto == false
				if (this.the_actionbarevo_right0_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right0_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right_txt.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_txt.setVisibility(View.INVISIBLE);
				}
				if (this.the_actionbarevo_right_img.getVisibility() != View.GONE) {
					this.the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Gives the list the configured background color. On API 16 and up, a configured image then
	 * replaces it at the configured opacity. phis_colorFondoPantalla is dereferenced without a
	 * check, so it must return a color.
	 */
	private void evoStyleScreen() {
		Log.i("TAGG", "EvoSesionesFragment::evoStyleScreen");
		EvoColor colorFondoPantalla = Evolutivo.sharedInstance().phis_colorFondoPantalla();
		String sParseColor = colorFondoPantalla.getParseARGB();
		g_lv.setBackgroundColor(Color.parseColor(sParseColor));
		// Fondo de la pantalla:
		Drawable imagenFondoPantalla = Evolutivo.sharedInstance().phis_imagenFondoPantalla();
		if (imagenFondoPantalla != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int i_opacidad = Evolutivo.sharedInstance().phis_opacidadImagenFondoPantalla();
				// Drawable.setAlpha takes 0 to 255; setBackground replaces the color background
				// set above.
				imagenFondoPantalla.setAlpha(i_opacidad);
                g_lv.setBackground(imagenFondoPantalla);
            }
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs only for a fully set-up view; the saved bundle is logged but nothing is restored
		// from it.
		if (gEvoFragmentReal) {
			Log.i("TAGG", "EvoSesionesFragment::onViewCreated");
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("Saved")) {
					Object objSaved = savedInstanceState.get("Saved");
					Log.i("TAGG", "objSaved = " + objSaved);
				}
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (gEvoFragmentReal) {
			Log.i("TAGG", "EvoSesionesFragment::onViewStateRestored");
		}
	}

	@Override
	public String theTag() {
		super.theTag();
		return TAG;
	}

	/**
	 * Opens the dialog for adding a session by hand.
	 */
	@Override
	public void extra() {
		super.extra();
		Log.i("TAGG", "EvoSesionesFragment::extra");
		//
		// diálogo para agregar nueva sesión
		create_dialog_action_add();
	}

	@Override
	public void backward() {
		// Goes one step back when the list was opened from a subject, otherwise straight to the
		// home screen.
		super.backward();
		Log.i("TAGG", "EvoSesionesFragment::backward");
		if (Evolutivo.sharedInstance().flag_sesionesDesdeSujeto) {
			Evolutivo.sharedInstance().getNavManager().navigationBackward();
		} else {
			Evolutivo.sharedInstance().getNavManager().navigationHome();
		}
	}

	/**
	 * Toggles editing mode. The bar is restyled first, then the flag flipped, then cargarDatos
	 * builds a new adapter whose rows read the new flag and show or hide their delete buttons.
	 */
	@Override
	public void forward() {
		super.forward();
		Log.i("TAGG", "EvoSesionesFragment::forward");
		if (gFlagEditing) {
			evoStyleBarModeNonEditing();
			gFlagEditing = false;
			cargarDatos();
		} else {
			evoStyleBarModeEditing();
			gFlagEditing = true;
			cargarDatos();
		}
	}

	/**
	 * Builds the add-session dialog in code. It has an error label, a name field capped at 15
	 * characters and a code field capped at 6, styled from Evolutivo's phis2 settings. The OK
	 * handler is attached in onShow so a failed check keeps the dialog open. A valid entry creates
	 * a state-5 record dated today, links it to the current subject if there is one, and reloads
	 * the list.
	 */
	private void create_dialog_action_add() {
		Log.i("TAGG", "EvoSesionesFragment::create_dialog_action_add");
		AlertDialog.Builder confirmAdd;

		confirmAdd = new AlertDialog.Builder(this.the_screenManager);
		String sTitle = the_global.getString(R.string.pantalla_nueva_sesion_manual_titulo_barra);
		confirmAdd.setTitle(sTitle);
		//
		Typeface fuente_letra = Evolutivo.sharedInstance().phis2_fuenteLetra();
		Float tamanyo_letra = Evolutivo.sharedInstance().phis2_tamanyoLetra();
		//
		final TextView lbError = new TextView(this.the_screenManager);
		// Starts empty; validation messages are written here while the dialog stays open.
		lbError.setTextColor(Color.RED);
		// Without a configured size the labels use 14; setTextSize with a plain float is in sp.
		if (tamanyo_letra != null) {
			lbError.setTextSize(tamanyo_letra);
		} else {
			lbError.setTextSize(14);
		}
		if (fuente_letra != null) {
			lbError.setTypeface(fuente_letra);
		} else {
			lbError.setTypeface(null, Typeface.BOLD);
		}
		//
		TextView lbNombre = new TextView(this.the_screenManager);
		String sNombre = the_global.getString(R.string.pantalla_nueva_sesion_manual_etiqueta_descripcion);
		lbNombre.setText(sNombre);
		if (tamanyo_letra != null) {
			lbNombre.setTextSize(tamanyo_letra);
		} else {
			lbNombre.setTextSize(14);
		}
		if (fuente_letra != null) {
			lbNombre.setTypeface(fuente_letra);
		}
		EvoColor color_lbNombre = Evolutivo.sharedInstance().phis2_colorEtiquetaDesc();
		if (color_lbNombre != null) {
			lbNombre.setTextColor(Color.parseColor(color_lbNombre.getParseARGB()));
		}
		//
		final EditText txtNombre = new EditText(this.the_screenManager);
		txtNombre.setMaxLines(1);
		txtNombre.setLines(1);
		if (fuente_letra != null) {
			txtNombre.setTypeface(fuente_letra);
		} else {
			txtNombre.setTypeface(null, Typeface.BOLD);
		}
		if (tamanyo_letra != null) {
			txtNombre.setTextSize(tamanyo_letra);
		}
		txtNombre.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		EvoColor color_txtNombre = Evolutivo.sharedInstance().phis2_colorValorDesc();
		if (color_txtNombre != null) {
			txtNombre.setTextColor(Color.parseColor(color_txtNombre.getParseARGB()));
		}
		EvoColor cfondo_txtNombre = Evolutivo.sharedInstance().phis2_colorFondovalorDesc();
		if (cfondo_txtNombre != null) {
			txtNombre.setBackgroundColor(Color.parseColor(cfondo_txtNombre.getParseARGB()));
		}
		//
		InputFilter[] txtNombreFilterArray = new InputFilter[1];
		// The name is capped at 15 characters while typing; the OK handler only checks that it is
		// non-blank after trimming.
		txtNombreFilterArray[0] = new InputFilter.LengthFilter(15);
		txtNombre.setFilters(txtNombreFilterArray);
		//
		TextView lbCodigo = new TextView(this.the_screenManager);
		String sId = the_global.getString(R.string.pantalla_nueva_sesion_manual_etiqueta_id);
		lbCodigo.setText(sId);
		if (tamanyo_letra != null) {
			lbCodigo.setTextSize(tamanyo_letra);
		} else {
			lbCodigo.setTextSize(14);
		}
		if (fuente_letra != null) {
			lbCodigo.setTypeface(fuente_letra);
		}
		EvoColor color_lbCodigo = Evolutivo.sharedInstance().phis2_colorEtiquetaId();
		if (color_lbCodigo != null) {
			lbCodigo.setTextColor(Color.parseColor(color_lbCodigo.getParseARGB()));
		}
		//
		final EditText txtCodigo = new EditText(this.the_screenManager);
		txtCodigo.setMaxLines(1);
		txtCodigo.setLines(1);
		if (tamanyo_letra != null) {
			txtCodigo.setTextSize(tamanyo_letra);
		}
		if (fuente_letra != null) {
			txtCodigo.setTypeface(fuente_letra);
		}
		txtCodigo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		EvoColor color_txtCodigo = Evolutivo.sharedInstance().phis2_colorValorId();
		if (color_txtCodigo != null) {
			txtCodigo.setTextColor(Color.parseColor(color_txtCodigo.getParseARGB()));
		}
		EvoColor cfondo_txtCodigo = Evolutivo.sharedInstance().phis2_colorFondovalorId();
		if (cfondo_txtCodigo != null) {
			txtCodigo.setBackgroundColor(Color.parseColor(cfondo_txtCodigo.getParseARGB()));
		}
		//
		InputFilter[] txtCodigoFilterArray = new InputFilter[1];
		// The code field accepts at most 6 characters, the same exact length the OK handler
		// requires.
		txtCodigoFilterArray[0] = new InputFilter.LengthFilter(6);
		txtCodigo.setFilters(txtCodigoFilterArray);
		//
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the 45-pixel left indent looks smaller on denser screens.
		lp.setMargins(45,5,5,5);
		lbError.setLayoutParams(lp);
		lbNombre.setLayoutParams(lp);
		txtNombre.setLayoutParams(lp);
		lbCodigo.setLayoutParams(lp);
		txtCodigo.setLayoutParams(lp);
		//
		LinearLayout layoutDialog = new LinearLayout(this.the_screenManager);
		layoutDialog.setOrientation(LinearLayout.VERTICAL);
		EvoColor colorFondoDialogo = Evolutivo.sharedInstance().phis2_colorFondoPantalla();
		Drawable fondoImagenDialogo = Evolutivo.sharedInstance().phis2_imagenFondoPantalla();
		// With a configured color or image the layout is made transparent, so the window
		// background set after create() shows through.
		if (colorFondoDialogo != null || fondoImagenDialogo != null) {
			layoutDialog.setBackgroundColor(Color.TRANSPARENT);
		}
		if (fondoImagenDialogo != null) {
            // Drawable alpha is set only on API 16 and up; the background uses setBackground there
            // and setBackgroundDrawable below it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int opacfondoImagenDialogo = Evolutivo.sharedInstance().phis2_opacidadImagenFondoPantalla();
				fondoImagenDialogo.setAlpha(opacfondoImagenDialogo);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layoutDialog.setBackground(fondoImagenDialogo);
            } else {
                layoutDialog.setBackgroundDrawable(fondoImagenDialogo);
            }
        }
		// Any touch on the dialog body hides the soft keyboard; returning true consumes the touch.
		layoutDialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try {
					InputMethodManager inputManager = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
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
		//
		confirmAdd.setView(layoutDialog);
		confirmAdd.setCancelable(true);
		//
		final AlertDialog dialog;
		//
		String sNegative = the_global.getString(R.string.pantalla_nueva_sesion_manual_boton_cancelar);
		String sPositive = the_global.getString(R.string.pantalla_nueva_sesion_manual_boton_ok);
		// Cancel hides the keyboard and dismisses; the dismiss is repeated in the catch so an
		// exception while hiding the keyboard still closes the dialog.
		confirmAdd.setNegativeButton(sNegative,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							InputMethodManager inputManager = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
							View localView = ((AlertDialog) dialog).getWindow().getDecorView();
							inputManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							dialog.dismiss();
						} catch (Exception e) {
							Log.i("TAGG", e.toString());
							dialog.dismiss();
						}
					}
				});
		// Empty listener: registering the button here makes the dialog show it. The real handler
		// set on the Button in onShow replaces the default dismiss-on-click, so failed validation
		// does not close the dialog.
		confirmAdd.setPositiveButton(sPositive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		//
		dialog = confirmAdd.create();
		// Window background: the configured color if any, otherwise white on API 21 and up and
		// transparent below.
		if (colorFondoDialogo != null) {
			String pColor = colorFondoDialogo.getParseARGB();
			ColorDrawable drawColor = new ColorDrawable(Color.parseColor(pColor));
			dialog.getWindow().setBackgroundDrawable(drawColor);
		} else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorDrawable drawColor = new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(drawColor);
			} else {
			ColorDrawable drawColor = new ColorDrawable(Color.TRANSPARENT);
			dialog.getWindow().setBackgroundDrawable(drawColor);
            }
		}
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface d) {
				// The dialog's buttons exist only once it is shown, which is why they are fetched
				// in onShow.
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				String s_nombreImagenIconoOk = Evolutivo.sharedInstance().phis2_nombreIconoOk();
				String s_nombreImagenIconoCancelar = Evolutivo.sharedInstance().phis2_nombreIconoCancelar();
				String namePackage = the_global.getContext().getPackageName();
				//
				Button bCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				//
				if (s_nombreImagenIconoOk.isEmpty()) {
					// For both buttons, an empty or unknown icon name keeps the text label without
					// all caps. A found drawable clears the label and puts the icon on the
					// button's right side.
					b.setTransformationMethod(null);
				} else {
					int intIdIconoOk;
					intIdIconoOk = getResources().getIdentifier(s_nombreImagenIconoOk, "drawable", namePackage);
					if (intIdIconoOk > 0) {
						b.setText("");
						Drawable theImgIconoOk = getResources().getDrawable(intIdIconoOk);
						b.setCompoundDrawablesWithIntrinsicBounds(null,null,theImgIconoOk, null);
					} else {
						b.setTransformationMethod(null);
					}
				}
				//
				if (s_nombreImagenIconoCancelar.isEmpty()) {
					bCancel.setTransformationMethod(null);
				} else {
					int intIdIconoCancelar;
					intIdIconoCancelar = getResources().getIdentifier(s_nombreImagenIconoCancelar, "drawable", namePackage);
					if (intIdIconoCancelar > 0) {
						bCancel.setText("");
						Drawable theImgIconoCancelar = getResources().getDrawable(intIdIconoCancelar);
						bCancel.setCompoundDrawablesWithIntrinsicBounds(null,null,theImgIconoCancelar, null);
					} else {
						bCancel.setTransformationMethod(null);
					}
				}
				//
				b.setOnClickListener(new View.OnClickListener() {
					// Checks run in order. A blank trimmed name shows msg_avatar_32 and focuses
					// the name field. Then comes the code length, then a letter-or-digit scan of
					// the code.
					public void onClick(View v) {
						String codigo0 = txtCodigo.getText().toString();
						String codigo = codigo0.trim();
						//
						String nombre0 = txtNombre.getText().toString();
						String nombre = nombre0.trim();
						//
						if (nombre.length() == 0) {
							lbError.setText(the_global.getString(R.string.msg_avatar_32));
							txtNombre.requestFocus();
						} else {
							// The code must be exactly 6 characters after trimming, so with the
							// 6-character cap this rejects shorter codes. Once past the scan it is
							// upper-cased with Locale.ENGLISH, so "ab12cd" becomes "AB12CD"
							// whatever the device locale.
							if (codigo.length() != 6) {
								lbError.setText(the_global.getString(R.string.msg_avatar_33));
								txtCodigo.requestFocus();
							} else {
								// verificamos que sea alfanumérico
								for (int i = 0; i < codigo.length(); i++){
									char a = codigo.charAt(i);
									if(!Character.isLetterOrDigit(a)){
										return;
									}
								}
								// ahora la conversión a mayúsculas
								codigo = codigo.toUpperCase(Locale.ENGLISH);
								//
								String fecha = "";
								// Builds the date as day-month-year joined by dashes, zero-padding
								// day and month. Calendar.MONTH counts from 0, so the +1 turns
								// index 0 into "01". The record is created with state 5, which
								// both list filters keep for every initial-foot value they accept.
								Calendar fechaActual = Calendar.getInstance();
								int aux = fechaActual.get(Calendar.DATE);
								if(aux < 10) fecha += "0";
								fecha = fecha + aux + "-";

								aux = fechaActual.get(Calendar.MONTH) + 1;
								if(aux < 10) fecha += "0";
								fecha = fecha + aux + "-";
								aux = fechaActual.get(Calendar.YEAR);
								fecha = fecha + aux;
								//
								Codigo actual = new Codigo(codigo,nombre,fecha,5);
								//
								try {
									datasource.close();
								} catch (Exception e) {
									Log.i("TAGG", "datasource.close::Exception00");
								}
								// Inserts only when no record with that code exists; a duplicate
								// just closes the datasource, and the dialog is dismissed with no
								// message. A successful crearCodigo, one that returns above -1,
								// links the code to the subject being worked on, if any.
								// cargarDatos then reloads the list and closes the datasource.
								try {
									datasource.open();
									Codigo elementoActual = datasource.getCodigo(codigo);
									if (elementoActual == null) {
										// en principio, creamos el record en la DB
										if (datasource.crearCodigo(actual) > -1) {
											// The subject link is added after the insert succeeds,
											// so a failed insert never leaves a link to a missing
											// record.
											Log.i("TAGG", "Record-Created-Ok");
											// en segundo lugar, a ese código le vinculamos al sujeto
											String sIdSujetoEjecutando = Evolutivo.sharedInstance().getEjecucionSujetoID();
											if (sIdSujetoEjecutando != null) {
												Evolutivo.sharedInstance().op_agregarVinculoDeSujetoAlRegistro(sIdSujetoEjecutando,codigo);
											}
											// y en tercer lugar actualizamos la lista
											cargarDatos();
										} else {
											datasource.close();
										}
									} else {
										datasource.close();
									}
									InputMethodManager inputManager = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
									View localView = ((AlertDialog) dialog).getWindow().getDecorView();
									inputManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									dialog.dismiss();
								} catch (Exception e) {
									// Any exception on the insert path is logged and the dialog is
									// still closed.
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
	 * Checks whether a 3D result is ready for one session; execute takes two strings, the code and
	 * the initial foot. It shows a non-cancelable progress dialog while the background work runs.
	 * That work initializes an Avatar3DKit session for the code against the generic server and
	 * asks for availability of one or both feet. onPostExecute closes the dialog and either opens
	 * the 3D view or shows a message.
	 */
	protected class Available3DSesionesTask extends AsyncTask<String, Void, Avatar3DKit.Avatar3DAvailableResponse> {
		private EvoSesionesFragment task_instancia;
		private Context task_appContexto;
		private String task_codigo;
		private int task_initialFoot;
		private ProgressDialog task_dialog;

		protected Available3DSesionesTask(EvoSesionesFragment instancia) {
			this.task_instancia = instancia;
			// The context is the GlobalData application, used for strings; the fragment's screen
			// manager hosts the dialogs.
			this.task_appContexto = instancia.the_global;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			task_dialog = new ProgressDialog(task_instancia.the_screenManager);
			// Neither a touch outside nor Back closes the progress dialog; only onPostExecute
			// dismisses it.
			task_dialog.setCanceledOnTouchOutside(false);
			task_dialog.setCancelable(false);
			task_dialog.setMessage(this.task_appContexto.getString(R.string.msgEspera));
			task_dialog.show();
		}

		@Override
		protected Avatar3DKit.Avatar3DAvailableResponse doInBackground(String... params) {
			Log.i("TAGG", "EvoSesionesFragment::Available3D::doInBackground");
			//
			Avatar3DKit.Avatar3DAvailableResponse resp = null;
			this.task_codigo = params[0];
			this.task_initialFoot = 0;
			// An unparsable foot string counts as 0, the undefined case that queries both feet.
			try {
				this.task_initialFoot = Integer.parseInt(params[1], 10);
			} catch(NumberFormatException e) {
				this.task_initialFoot = 0;
			}
			Log.i("TAGG", "EvoSesionesFragment::Available3D::doInBackground:initialFoot=" + String.valueOf(this.task_initialFoot));
			//
			Avatar3DKit framework = Avatar3DGlobal.sharedInstance(this.task_appContexto);
			// The server URL from Evolutivo is passed to the session init and to every
			// availability query.
			String servidorGene = Evolutivo.sharedInstance().getUrlServidorGenerico();
			//
			Avatar3DKit.Avatar3DErrors errorInit = framework.initSessionWithCode2(this.task_codigo,servidorGene);
			// A failed session init returns null, which onPostExecute reports with msg_avatar_151.
			if (errorInit != Avatar3DKit.Avatar3DErrors.aeNoError) {
				Log.i("TAGG", "errorInit != Avatar3DKit.Avatar3DErrors.aeNoError");
				// Buscar una forma de manejar esta circunstancia
				return resp;
			}

			// 0: pie inicial sin definir; -1: solo derecho; -2: solo izquierdo; 1: derecho e izquierdo
			if (this.task_initialFoot == 0) {
				// With an undefined foot, both feet are queried and the outcome is stored on the
				// record. If both answer, the foot becomes 1 and the left response is returned.
				// Right only gives -1 and the right response, and left only gives -2 and the left
				// response. If neither answers, commStatus is forced to aeNotInitialized, the foot
				// stays 0 and nothing is written.
				Avatar3DKit.Avatar3DAvailableResponse respR = framework.available3D2(Avatar3DKit.Avatar3DFoot.afRight, servidorGene);
				resp = framework.available3D2(Avatar3DKit.Avatar3DFoot.afLeft, servidorGene);
				//
				try {this.task_instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception00");}
				// If the database cannot be opened, the left response is returned marked
				// aeNotInitialized, which onPostExecute reports as a failure, and no foot is
				// saved.
				try {this.task_instancia.datasource.open();}catch (Exception e) {Log.i("TAGG", "instancia.datasource.open::Exception01"); resp.commStatus = Avatar3DKit.Avatar3DErrors.aeNotInitialized; return resp;}

				if ((respR.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError) && (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError)) {
					// PASO DE UNDEFINED A RIGHTLEFT
					Log.i("TAGG", "Pasa de INITFOOT_UNDEFINED a INITFOOT_RIGHT_LEFT");
					this.task_initialFoot = 1;
					// The record is re-read by code, given the new foot and written back; a
					// missing record just skips the update.
					Codigo objCodigo = this.task_instancia.datasource.getCodigo(this.task_codigo);
					if (objCodigo != null) {
						objCodigo.setInitialfoot(this.task_initialFoot);
						if (this.task_instancia.datasource.updateCodigo(objCodigo) > 0) {
							Log.i("TAGG", "Record-Updated-Ok");
						}
					}
					try {this.task_instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception02");}
				} else {
					if (respR.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError) {
						// PASO DE UNDEFINED A RIGHTONLY
						Log.i("TAGG", "Pasa de INITFOOT_UNDEFINED a INITFOOT_RIGHT_ONLY");
						this.task_initialFoot = -1;
						Codigo objCodigo = this.task_instancia.datasource.getCodigo(this.task_codigo);
						if (objCodigo != null) {
							objCodigo.setInitialfoot(this.task_initialFoot);
							if (this.task_instancia.datasource.updateCodigo(objCodigo) > 0) {
								Log.i("TAGG", "Record-Updated-Ok");
							}
						}
						try {this.task_instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception02");}
						resp = respR;
					} else {
						if (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError) {
							// PASO DE UNDEFINED A LEFTONLY
							Log.i("TAGG", "Pasa de INITFOOT_UNDEFINED a INITFOOT_LEFT_ONLY");
							this.task_initialFoot = -2;
							Codigo objCodigo = this.task_instancia.datasource.getCodigo(this.task_codigo);
							if (objCodigo != null) {
								objCodigo.setInitialfoot(this.task_initialFoot);
								if (this.task_instancia.datasource.updateCodigo(objCodigo) > 0) {
									Log.i("TAGG", "Record-Updated-Ok");
								}
							}
							try {this.task_instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception02");}
						} else {
							Log.i("TAGG", "Sigue en INITFOOT_UNDEFINED");
							resp.commStatus = Avatar3DKit.Avatar3DErrors.aeNotInitialized;
							//
							try {this.task_instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception02");}
						}
					}
				}
			} else if (this.task_initialFoot == -1) {
				// Foot -1 means right only; every other value here, including 1, 2 and -2, queries
				// the left foot.
				resp = framework.available3D2(Avatar3DKit.Avatar3DFoot.afRight, servidorGene);
			} else {
				resp = framework.available3D2(Avatar3DKit.Avatar3DFoot.afLeft, servidorGene);
			}

			// task_initialFoot now holds the foot, possibly just updated above, which
			// onPostExecute copies into the Medida.
			return resp;
		}

		/**
		 * Runs on the main thread. A null response or a failed commStatus shows msg_avatar_151.
		 * With a good response the availability status decides: automatic warning, automatic ok or
		 * review ok open the 3D view. Reviewing shows msg_avatar_36, review error shows
		 * msg_avatar_38, and anything else shows msg_avatar_151.
		 */
		@Override
		protected void onPostExecute(Avatar3DKit.Avatar3DAvailableResponse resp) {
			if (resp == null) {
				if (task_dialog.isShowing()) {
					task_dialog.dismiss();
				}
				Utils.mostrarMensaje(task_instancia.the_screenManager, "", task_appContexto.getString(R.string.msg_avatar_151), Toast.LENGTH_LONG);
			} else {
				if (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError) {
					if (task_dialog.isShowing()) {
						task_dialog.dismiss();
					}
					if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning
							|| resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticOk
							|| resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaReviewOk) {

						// The Medida carries three metadata slots: slot 1 is set to 1, slot 2
						// holds the availability status ordinal and slot 3 the initial foot. The
						// ordinal follows the enum's declaration order, so reordering
						// Avatar3DAvailableStatus changes what is stored. The Medida goes through
						// the_global before navigating to the 3D view.
						Medida objMedida = new Medida(task_codigo);
                        objMedida.setMetadato(1,1);
                        objMedida.setMetadato(2,resp.availableStatus.ordinal());
                        objMedida.setMetadato(3,task_initialFoot);
                        //
						task_instancia.the_global.setMedida(objMedida);
						Evolutivo.sharedInstance().getNavManager().gotoVer3D();
					} else if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaReviewing) {
						if (task_dialog.isShowing()) {
							task_dialog.dismiss();
						}
						Utils.mostrarMensaje(task_instancia.the_screenManager, "", task_appContexto.getString(R.string.msg_avatar_36), Toast.LENGTH_LONG);
					} else if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaReviewError) {
						if (task_dialog.isShowing()) {
							task_dialog.dismiss();
						}
						Utils.mostrarMensaje(task_instancia.the_screenManager, "", task_appContexto.getString(R.string.msg_avatar_38), Toast.LENGTH_LONG);
					} else {
						if (task_dialog.isShowing()) {
							task_dialog.dismiss();
						}
						Utils.mostrarMensaje(task_instancia.the_screenManager, "", task_appContexto.getString(R.string.msg_avatar_151), Toast.LENGTH_LONG);
					}
				} else {
					if (task_dialog.isShowing()) {
						task_dialog.dismiss();
					}
					Utils.mostrarMensaje(task_instancia.the_screenManager, "", task_appContexto.getString(R.string.msg_avatar_151), Toast.LENGTH_LONG);
					// Only the communication-failure path also writes the status through
					// Utils.saveLog.
					Utils.saveLog("SelectCodigo Available3D " + resp.commStatus);
				}
			}
		}
	}

	/**
	 * Asks for confirmation before deleting a session record. doInBackground only stores the code,
	 * so the dialog is built in onPostExecute on the main thread.
	 */
	protected class BorrarRegistroSesion extends AsyncTask<String, Void, Void> {
		private EvoSesionesFragment instancia;
		private Context appContexto;
		private String codigoRegistroBorrar;

		protected BorrarRegistroSesion(EvoSesionesFragment instancia) {
			this.instancia = instancia;
			this.appContexto = instancia.the_global;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			this.codigoRegistroBorrar = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void dummy) {
			//
			AlertDialog.Builder confirmDelete;
			final AlertDialog dialog;
			//
			confirmDelete = new AlertDialog.Builder(this.instancia.the_screenManager);
			// The message names the record, appending " (ID caption: code)" after the confirmation
			// text.
			confirmDelete.setTitle(this.appContexto.getString(R.string.msg_avatar_5));
			String sID = this.appContexto.getString(R.string.pantalla_nueva_sesion_manual_etiqueta_id);
			confirmDelete.setMessage(this.appContexto.getString(R.string.msgDeleteConfirm) + " (" + sID + ": " + codigoRegistroBorrar + ")");
			//
			confirmDelete.setNegativeButton(this.appContexto.getString(R.string.msg_avatar_2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			confirmDelete.setPositiveButton(this.appContexto.getString(R.string.msg_avatar_1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			//
			dialog = confirmDelete.create();
			//

			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				// The positive handler is set on the Button after show so the dialog closes only
				// from that handler; both buttons keep their labels without all caps.
				@Override
				public void onShow(DialogInterface d) {
					Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					buttonNeg.setTransformationMethod(null);
					Button buttonPosi = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonPosi.setTransformationMethod(null);
					buttonPosi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reopens the datasource and deletes by code. On success the subject
							// links to that code are removed as well, and cargarDatos reloads the
							// list and closes the datasource. Otherwise the datasource is closed
							// here. The dialog is dismissed in every case, including exceptions.
							try {instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception00");}
							try {
								instancia.datasource.open();
								if (instancia.datasource.deleteCodigo(codigoRegistroBorrar) > 0) {
									Log.i("TAGG", "Record-Deleted-Ok");
									//
									Evolutivo.sharedInstance().op_eliminarVinculosDeSujetosAlRegistro(codigoRegistroBorrar);
									//
									instancia.cargarDatos();
								} else {
									instancia.datasource.close();
								}
								dialog.dismiss();
							} catch (Exception e) {
								Log.i("TAGG", e.toString());
								dialog.dismiss();
							}
						}
					});
				}
			});
			dialog.show();
			return;
		}
	}

	/**
	 * Rename dialog for one record, opened by a tap in editing mode. Like BorrarRegistroSesion it
	 * only stores its argument in the background and builds the dialog in onPostExecute. Only the
	 * name can change; the code stays the same.
	 */
	protected class EditarRegistroSesion extends AsyncTask<Codigo, Void, Void> {
		private EvoSesionesFragment instancia;
		private Context appContexto;
		private Codigo registroEditar;

		protected EditarRegistroSesion(EvoSesionesFragment instancia) {
			this.instancia = instancia;
			this.appContexto = instancia.the_global;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Codigo... params) {
			this.registroEditar = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void dummy) {
			//
			AlertDialog.Builder confirmEdit;
			final AlertDialog dialog;
			//
			confirmEdit = new AlertDialog.Builder(this.instancia.the_screenManager);
			confirmEdit.setTitle(this.appContexto.getString(R.string.msg_avatar_53));
			confirmEdit.setMessage(this.appContexto.getString(R.string.evo_write_new_value));
			//
			Typeface fuente_letra = Evolutivo.sharedInstance().phis2_fuenteLetra();
			Float tamanyo_letra = Evolutivo.sharedInstance().phis2_tamanyoLetra();
			//
			final TextView lbErrorEdit = new TextView(this.instancia.the_screenManager);
			// Same 14 sp default and bold fallback as the add dialog's error label.
			lbErrorEdit.setTextColor(Color.RED);
			if (tamanyo_letra != null) {
				lbErrorEdit.setTextSize(tamanyo_letra);
			} else {
				lbErrorEdit.setTextSize(14);
			}
			if (fuente_letra != null) {
				lbErrorEdit.setTypeface(fuente_letra);
			} else {
				lbErrorEdit.setTypeface(null, Typeface.BOLD);
			}
			//
			TextView lbEdit = new TextView(this.instancia.the_screenManager);
			String sNombre = this.appContexto.getString(R.string.pantalla_nueva_sesion_manual_etiqueta_descripcion);
			lbEdit.setText(sNombre);
			if (tamanyo_letra != null) {
				lbEdit.setTextSize(tamanyo_letra);
			} else {
				lbEdit.setTextSize(14);
			}
			if (fuente_letra != null) {
				lbEdit.setTypeface(fuente_letra);
			}
			EvoColor color_lbNombre = Evolutivo.sharedInstance().phis2_colorEtiquetaDesc();
			if (color_lbNombre != null) {
				lbEdit.setTextColor(Color.parseColor(color_lbNombre.getParseARGB()));
			}
			//
			final EditText inputEdit = new EditText(this.instancia.the_screenManager);
			inputEdit.setMaxLines(1);
			inputEdit.setLines(1);
			if (fuente_letra != null) {
				inputEdit.setTypeface(fuente_letra);
			} else {
				inputEdit.setTypeface(null, Typeface.BOLD);
			}
			if (tamanyo_letra != null) {
				inputEdit.setTextSize(tamanyo_letra);
			}
			inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			// The field starts with the current name and the cursor at its end; input is capped at
			// 15 characters as in the add dialog.
			inputEdit.setText(registroEditar.getNombre());
			inputEdit.setSelection(inputEdit.getText().length());
			EvoColor color_txtNombre = Evolutivo.sharedInstance().phis2_colorValorDesc();
			if (color_txtNombre != null) {
				inputEdit.setTextColor(Color.parseColor(color_txtNombre.getParseARGB()));
			} else {
				// Unlike the add dialog, missing colors here fall back to black text on a
				// transparent background.
				inputEdit.setTextColor(Color.BLACK);
			}
			EvoColor cfondo_txtNombre = Evolutivo.sharedInstance().phis2_colorFondovalorDesc();
			if (cfondo_txtNombre != null) {
				inputEdit.setBackgroundColor(Color.parseColor(cfondo_txtNombre.getParseARGB()));
			} else {
				inputEdit.setBackgroundColor(Color.TRANSPARENT);
			}
			//
			InputFilter[] txtNombreFilterArray = new InputFilter[1];
			txtNombreFilterArray[0] = new InputFilter.LengthFilter(15);
			inputEdit.setFilters(txtNombreFilterArray);
			//
			LinearLayout.LayoutParams lp =
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(45,5,5,5);
			lbErrorEdit.setLayoutParams(lp);
			lbEdit.setLayoutParams(lp);
			inputEdit.setLayoutParams(lp);
			//
			LinearLayout layoutDialog = new LinearLayout(the_screenManager);
			layoutDialog.setOrientation(LinearLayout.VERTICAL);
			EvoColor colorFondoDialogo = Evolutivo.sharedInstance().phis2_colorFondoPantalla();
			// The layout is made transparent only when a color is configured; that color is then
			// put on the window below, and white is used otherwise.
			if (colorFondoDialogo != null) {
				layoutDialog.setBackgroundColor(Color.TRANSPARENT);
			}
			// cualquier toque en este layout del diálogo se cierra el teclado virtual
			layoutDialog.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					try {
						InputMethodManager inputManager = (InputMethodManager) the_global.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}catch (Exception e) {
						Log.i("TAGG", e.toString());
					}
					return true;
				}
			});
			layoutDialog.addView(lbErrorEdit);
			layoutDialog.addView(lbEdit);
			layoutDialog.addView(inputEdit);
			confirmEdit.setView(layoutDialog);
			confirmEdit.setCancelable(true);

			//
			confirmEdit.setNegativeButton(this.appContexto.getString(R.string.msg_avatar_44),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						InputMethodManager inputManager = (InputMethodManager) appContexto.getSystemService(Context.INPUT_METHOD_SERVICE);
						View localView = ((AlertDialog) dialog).getWindow().getDecorView();
						inputManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.dismiss();
					} catch (Exception e) {
						Log.i("TAGG", e.toString());
						dialog.dismiss();
					}
				}
			});

			// Empty listener; as in the add dialog, the real handler is set in onShow so a blank
			// name keeps the dialog open.
			confirmEdit.setPositiveButton(this.appContexto.getString(R.string.msg_avatar_0),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	}
			});
			//
			dialog = confirmEdit.create();
			if (colorFondoDialogo != null) {
				String pColor = colorFondoDialogo.getParseARGB();
				ColorDrawable drawColor = new ColorDrawable(Color.parseColor(pColor));
				dialog.getWindow().setBackgroundDrawable(drawColor);
			} else {
				ColorDrawable drawColor = new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(drawColor);
			}
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					buttonNeg.setTransformationMethod(null);
					Button buttonPosi = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonPosi.setTransformationMethod(null);
					buttonPosi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A blank trimmed name shows msg_avatar_32. Otherwise the new name is
							// set on the record object passed in from codigos and written with
							// updateCodigo. A positive count reloads the list; otherwise the
							// datasource is closed. The keyboard is hidden and the dialog
							// dismissed either way.
							String strNewDesc0 = inputEdit.getText().toString();
							String strNewDesc = strNewDesc0.trim();
							if (strNewDesc.length() == 0) {
								lbErrorEdit.setText(appContexto.getString(R.string.msg_avatar_32));
								inputEdit.requestFocus();
							} else {
								registroEditar.setNombre(strNewDesc);
								try {instancia.datasource.close();} catch (Exception e) {Log.i("TAGG", "instancia.datasource.close::Exception00");}
								try {
									instancia.datasource.open();
									if (instancia.datasource.updateCodigo(registroEditar) > 0) {
										Log.i("TAGG", "Record-Updated-Ok");
										instancia.cargarDatos();
									} else {
										instancia.datasource.close();
									}
									InputMethodManager inputManager = (InputMethodManager) appContexto.getSystemService(Context.INPUT_METHOD_SERVICE);
									View localView = ((AlertDialog) dialog).getWindow().getDecorView();
									inputManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									dialog.dismiss();
								} catch (Exception e) {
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

}
