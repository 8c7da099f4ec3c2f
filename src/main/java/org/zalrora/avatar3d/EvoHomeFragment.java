/*
 * Shows a home menu as a list of items taken from the navigation manager's glist_itemsHome, and
 * routes a tapped item to another screen according to its flag. onAttach caches the application
 * object, the navigation manager and the action bar widgets. onCreateView then styles the bar,
 * fills the list through ListaHomeAdapter and colours the list, so attach must have run on this
 * instance before the view is created. A tap on a row or on its icon stores the position in
 * gind_itemsHome and calls gHomeFragment.forward(), which reads that index back and dispatches on
 * substrings of the item's flag. Starting a session runs a chain of steps and dialogs: an optional
 * usage cap, subject mode, resuming or discarding the stored record, choosing the first foot, and
 * finally a navigation target picked from the sheet model and the feature flags held by the
 * Evolutivo singleton.
 */
package org.zalrora.avatar3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * Home screen fragment; its action bar fields are filled in onAttach and used without null checks
 * in evoStyleBar, so the attach setup must precede onCreateView.
 */
public class EvoHomeFragment extends EvoFragment {

    //////////////////////////////////////////////////////////////////////
    // CONFIGURACION PARA DEPURAR EN EL LOG
    public static final String TAG = "EvoHomeFragment";
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // EVO
    private EvoNavigation the_screenManager;
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // Otros
    private GlobalData the_global;
    /**
     * Replaced by a new CodigosDataSource each time a session start reads the current record; it
     * is opened and closed around that single read, so it does not stay open between calls.
     */
    private CodigosDataSource the_sessions;	// Historial
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // LISTA
    private ListAdapter my_adapter;
    /**
     * Set only in onCreateView when the inflated view is not null; evoStyleScreen uses it without
     * a check, which is why that call sits inside the same block.
     */
    private ListView my_list;
    //////////////////////////////////////////////////////////////////////

    public static EvoHomeFragment newInstance(Bundle arguments) {
        // The bundle is kept through setArguments; this class does not read it back itself.
        EvoHomeFragment myfragment = new EvoHomeFragment();

        myfragment.setArguments(arguments);
        return myfragment;
    }

    //////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The null check on the_global means whichever onAttach overload runs first does the
        // setup, and any later call for the same instance skips it.
        if (the_global==null) {
            Log.i("TAGG", "EvoHomeFragment::onAttachA");

            // The evolutivo id is copied once and kept; evoStyleScreen and action_iniciar_sesion
            // compare it by substring to switch demo-specific behaviour.
            if (g_idEvolutivoReal==null) {
                g_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());
            }

            // OJO CON CONTEXT DEL PARAMETRO
            // EN ALGUNAS VERSIONES NO ES GLOBAL DATA
            // (ABAJO SE RECONOCE COMO ACTIVITY)
            the_global = (GlobalData) context.getApplication();
            // Here and in the other overload the application object is cast to GlobalData, so the
            // app's Application class must be GlobalData or the cast throws ClassCastException.
            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            // The custom view of this bar must contain all eight ids below; findViewById returns
            // null for a missing one, and evoStyleBar dereferences every one of them.
            the_actionBar = the_screenManager.getNavActionBar();
            // Acceso a TODOS los elementos de la Action BAR
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_title_txt	= (TextView)bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img	= (ImageView)bar_view.findViewById(R.id.actionbarevo_title_img);
            the_actionbarevo_right0_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_right_txt);
        }
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same setup as the Activity overload; this one takes the application from
        // getApplicationContext instead of getApplication.
        if (the_global==null) {
            Log.i("TAGG", "EvoHomeFragment::onAttachB");

            if (g_idEvolutivoReal==null) {
                // Only assigned if the other overload has not already done it.
                g_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());
            }

            // OJO CON CONTEXT DEL PARAMETRO
            // EN ALGUNAS VERSIONES NO ES GLOBAL DATA
            // (ARRIBA SE RECONOCE COMO ACTIVITY)
            the_global = (GlobalData) context.getApplicationContext();
            the_screenManager = Evolutivo.sharedInstance().getNavManager();

            the_actionBar = the_screenManager.getNavActionBar();
            // Acceso a TODOS los elementos de la Action BAR
            View bar_view = the_actionBar.getCustomView();
            the_actionbarevo_left_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_left_img);
            the_actionbarevo_left_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_left_txt);
            the_actionbarevo_title_txt	= (TextView)bar_view.findViewById(R.id.actionbarevo_title_txt);
            the_actionbarevo_title_img	= (ImageView)bar_view.findViewById(R.id.actionbarevo_title_img);
            the_actionbarevo_right0_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_right0_img);
            the_actionbarevo_right0_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_right0_txt);
            the_actionbarevo_right_img	= (ImageButton)bar_view.findViewById(R.id.actionbarevo_right_img);
            the_actionbarevo_right_txt	= (Button)bar_view.findViewById(R.id.actionbarevo_right_txt);
        }
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // CREATE VIEW
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TAGG", "EvoHomeFragment::onCreateView");

        // Fallback so the id is set before evoStyleScreen calls contains on it, even if no attach
        // path assigned it.
        if (g_idEvolutivoReal==null)
        {
            g_idEvolutivoReal = new String(Evolutivo.sharedInstance().getEvolutivoID());
        }

        // Personalizacion basica de la action bar:
        evoStyleBar();

        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        View myview = inflater.inflate(R.layout.fragment_evo_home, container, false);

        //////////////////////////////////////////////////////////////////////
        // ADAPTER
        // CARGA DE ELEMENTOS PARA EL LISTVIEW DE ACCESOS
        my_adapter = new ListaHomeAdapter(the_screenManager.glist_itemsHome, the_screenManager);
        //////////////////////////////////////////////////////////////////////

        //////////////////////////////////////////////////////////////////////
        // LISTA:
        //////////
        if (myview!=null) {
            // The layout must use the platform id android.R.id.list for the ListView, or this
            // lookup returns null.
            my_list = (ListView) myview.findViewById(android.R.id.list);
            my_list.setAdapter(my_adapter);
            my_list.setTextFilterEnabled(true);
            // Single choice mode lets a row stay highlighted after it is tapped.
            my_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	// AHORA SOPORTA SELECCION

            // 	El listener es un OnItemClickListener en lugar del OnClickListener usual de un item
            //  inicializado para un click en un item del listado visible de elementos.
            // 	Ahora sí que se le pasa la posición, conforme se devuelve a través de una instancia anónima
            my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position goes into a field on the navigation manager rather than a
                    // parameter, because forward() reads it from there; forward runs on the
                    // manager's gHomeFragment, which need not be this instance.
                    the_screenManager.gind_itemsHome = position;
                    the_screenManager.gHomeFragment.forward();
                }
            });

            //// Añadido al final para modificar colores del Listview.
            evoStyleScreen();
        }

        return myview;
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // EVO - Estilos
    ////////////////
    private void evoStyleBar() {
        // The title is only set if its TextView is not GONE. The side image buttons become
        // INVISIBLE and keep their layout space, while the text buttons become GONE and free
        // theirs.
        Log.i("TAGG", "EvoHomeFragment::evoStyleBar");

        // TITULO:
        //////////
        String s_title = Evolutivo.sharedInstance().global_textoTituloNombreApp();
        if (the_actionbarevo_title_txt.getVisibility()!=View.GONE) {
            the_actionbarevo_title_txt.setText(s_title);
        }

        the_actionbarevo_left_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_left_txt.setVisibility(View.GONE);

        the_actionbarevo_right0_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right0_txt.setVisibility(View.GONE);

        the_actionbarevo_right_img.setVisibility(View.INVISIBLE);
        the_actionbarevo_right_txt.setVisibility(View.GONE);
    }

    /**
     * Colours the list from the global theme values. The background colour is set first; on API 16
     * and above a background image, if present, replaces it through setBackground, which needs API
     * 16.
     */
    private void evoStyleScreen() {
        Log.i("TAGG", "EvoHomeFragment::evoStyleScreen");

        // Comun a todas las pantallas:
        EvoColor colorFondoPantalla = Evolutivo.sharedInstance().pho_colorFondoPantalla();
        // The string must be in a form Color.parseColor accepts, or parseColor throws
        // IllegalArgumentException.
        String sParseColor = colorFondoPantalla.getParseARGB();

        my_list.setBackgroundColor(Color.parseColor(sParseColor));

        Drawable imagenFondoPantalla = Evolutivo.sharedInstance().pho_imagenFondoPantalla();
        if (imagenFondoPantalla!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int i_opacidad = Evolutivo.sharedInstance().pho_opacidadImagenFondoPantalla();
                // Drawable.setAlpha takes 0 (transparent) to 255 (opaque), so the configured
                // opacity is expected in that range.
                imagenFondoPantalla.setAlpha(i_opacidad);
                my_list.setBackground(imagenFondoPantalla);
            }
        }

        // Substring match on the stored id: for the demo id the divider uses the first corporate
        // colour at 4 px; for any other id it uses the font colour at 3 px. In either case no
        // divider is set when the chosen colour is null.
        if (g_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
            // Comun a todas las pantallas:
            EvoColor colourNavbar = Evolutivo.sharedInstance().global_colorCorporativoUno();

            if (colourNavbar!=null) {
                String strParseColor = colourNavbar.getParseARGB();
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(strParseColor));
                my_list.setDivider(colorDrawable);
                // setDividerHeight is in pixels, so the line gets thinner on denser screens.
                my_list.setDividerHeight(4);
            }
        } else {
            // Ahora lo que nos interesa es el color del texto:
            EvoColor colourFuenteLetra = Evolutivo.sharedInstance().pho_colorFuenteLetra();
            if (colourFuenteLetra!=null) {
                String strParseColor = colourFuenteLetra.getParseARGB();
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(strParseColor));
                my_list.setDivider(colorDrawable);
                my_list.setDividerHeight(3);
            }
        }
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // VIEW CREATED
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i("TAGG", "EvoHomeFragment::onViewCreated");

        // Only logs a value stored under "Saved"; this class never writes that key and restores
        // nothing from it.
        if (savedInstanceState!=null &&
                savedInstanceState.containsKey("Saved")) {
            Object objSaved = savedInstanceState.get("Saved");
            Log.i("TAGG","objSaved = "+objSaved);
        }

        // Flags are loaded each time the view is created, so later checks on the singleton see
        // fresh values.
        Evolutivo.sharedInstance().paf_load_flags();
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Log.i("TAGG", "EvoHomeFragment::onViewStateRestored");
    }
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    @Override
    public String theTag() {
        // Returns the same literal as TAG, ignoring whatever the superclass returns.
        super.theTag();
        return "EvoHomeFragment";
    }

    @Override
    public void extra() {
        // Only logs; the home screen adds nothing to the base extra behaviour.
        super.extra();
        Log.i("TAGG", "EvoHomeFragment::extra");
    }

    @Override
    public void backward() {
        // Only logs after the base backward handling.
        super.backward();
        Log.i("TAGG", "EvoHomeFragment::backward");
    }

    @Override
    public void forward() {
        // Dispatches the item at gind_itemsHome. Checks run in a fixed order on substrings, and
        // the first match wins: a flag of "HISTO_SUJETOS" opens subject management, because
        // SUJETOS is tested before HISTO. A flag matching none of the six does nothing.
        super.forward();

        Log.i("TAGG", "EvoHomeFragment::forward");

        final int pos = the_screenManager.gind_itemsHome;

        // Throws IndexOutOfBoundsException if gind_itemsHome was not set to a valid row before
        // forward is called.
        final EvoItemHome theItemHome = the_screenManager.glist_itemsHome.get(pos);

        // SUJETOS
        if (theItemHome.flag.contains("SUJETOS")) {
            action_gestion_sujetos();
        }
        // CONFIGURACION USUARIO
        else if (theItemHome.flag.contains("CONFIG")) {
            action_configuracion_usuario();
        }
        // HISTORICO
        else if (theItemHome.flag.contains("HISTO")) {
            action_historico_sesiones();
        }
        // INICIAR SESION
        else if (theItemHome.flag.contains("INISESION")) {
            action_iniciar_sesion();
        }
        // LOG-OUT o SALIR
        else if (theItemHome.flag.contains("LOGOUT")) {
            action_logout();
        }
        // MI TUTORIAL (TUTO)
        else if (theItemHome.flag.contains("TUTO")) {
            action_tuto();
        }
    }
    //////////////////////////////////////////////////////////////////////

    private void action_tuto() {
        Log.i("TAGG", "EvoHomeFragment::action_tuto");

        Evolutivo.sharedInstance().getNavManager().gotoTuto();
    }

    private void action_gestion_sujetos() {
        Log.i("TAGG", "EvoHomeFragment::action_gestion_sujetos");

        // False marks that the subject screen was opened from the menu; action_iniciar_sesion sets
        // it true when it sends the user there to pick a subject first.
        Evolutivo.sharedInstance().flag_iniciasesionDesdeSujeto = false;

        Evolutivo.sharedInstance().getNavManager().gotoSujetos();
    }

    private void action_logout() {
        Log.i("TAGG", "EvoHomeFragment::action_logout");

        // Logout goes through the navzero manager rather than the navigation manager used by the
        // other actions.
        Evolutivo.sharedInstance().getNavzeroManager().navigationBackHome();
    }

    private void action_configuracion_usuario() {
        Log.i("TAGG", "EvoHomeFragment::action_configuracion_usuario");

        // gotoSettings gets a different number at each call site in this class: 0 from the menu, 1
        // after a discard, 5 for a new process, and 2, 4 or 3 when resuming.
        Evolutivo.sharedInstance().getNavManager().gotoSettings(0);
    }

    private void action_historico_sesiones() {
        Log.i("TAGG", "EvoHomeFragment::action_historico_sesiones");

        // False marks that the history was opened from the menu and not from a subject.
        Evolutivo.sharedInstance().flag_sesionesDesdeSujeto = false;

        Evolutivo.sharedInstance().getNavManager().gotoHistorico();
    }

    /**
     * Session start. The order of checks is: usage cap (demo id only), then subject mode, then an
     * existing stored record (resume or discard), and otherwise a brand new process with a choice
     * of first foot.
     */
    private void action_iniciar_sesion() {

        Log.i("TAGG", "EvoHomeFragment::action_iniciar_sesion");

        // PASO 1: Entrar si el contador no ha alcanzado el maximo preestablecido
        String g_idEvolutivoReal = this.g_idEvolutivoReal;
        // Se comprueba si el contador ha de afectarnos o no para el evolutivo en cuestion
        if (g_idEvolutivoReal.contains("ID_Demo3Davatarfeet")) {
            // The cap of 50 applies only when the id contains the demo id; for any other id this
            // whole block is skipped.
            final int valueMaxReconstructions = 50;
            String keyMaxReconstructions = "reconstructions_made";

            // Preferences file named after the package. If the key is absent there is no limit;
            // this class only reads the counter and never writes it.
            SharedPreferences theDefs = the_screenManager.getSharedPreferences(the_global.getNamePackage(), Context.MODE_PRIVATE);

            if (theDefs.contains(keyMaxReconstructions)) {
                final int counterReconstructions = theDefs.getInt(keyMaxReconstructions, 0);

                // For example, a stored count of 50 shows the warning and stops; 49 continues to
                // the steps below.
                if (counterReconstructions >= valueMaxReconstructions) {
                    // Avisar con mensaje
                    AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);

                    String s_titulo = getString(R.string.msg_avatar_17);
                    String s_mensaje = getString(R.string.msg_max_measures);
                    builder.setMessage(s_mensaje).setTitle(s_titulo);

                    builder.setPositiveButton(R.string.msg_avatar_0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Log.i("TAGG", TAG+"warning_completed: counter>=" + valueMaxReconstructions);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton is called after show() because the dialog's buttons only exist
                    // once it has been created. Passing null to setTransformationMethod turns off
                    // the all-caps transformation, so the label shows as written.
                    Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                    positiveButton.setTransformationMethod(null);
                    // Returning here leaves the measurement and the flags below untouched.
                    return;
                }
            }
        }

        // OJO (*******)
        // HAY QUE RESETEAR LA MEDIDA Y ESTABLECER LA FLAG DE RELOAD
        the_global.setMedida(null);
        // The measurement is cleared before any branch, so the subject, resume and new-process
        // paths all start without a previous one.
        Evolutivo.sharedInstance().flag_reloadIntent		= false;

        // In subject mode nothing else happens here; the user is told to pick a subject and is
        // sent to that screen with flag_iniciasesionDesdeSujeto set to true.
        if (Evolutivo.sharedInstance().esConGestionDeSujetos()) {
            // ACTUAL SUJETO PREVIO SI ES MODO SUJETO
            AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
            String s_titulo = getString(R.string.msg_avatar_17);
            String s_mensaje = getString(R.string.pantalla_sujeto_atencion_seleccione);
            builder.setMessage(s_mensaje).setTitle(s_titulo);
            builder.setPositiveButton(R.string.msg_avatar_0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Log.i("TAGG", TAG+"efecto.paso1_iniciar_sesion");

                    Evolutivo.sharedInstance().flag_iniciasesionDesdeSujeto = true;

                    Evolutivo.sharedInstance().getNavManager().gotoSujetos();
                }
            });
            AlertDialog dialog=builder.create();
            dialog.show();
            Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
            positiveButton.setTransformationMethod(null);
        }
        // ELSE, iniciar sesion nomal:
        else {
            // Fijar el valor correcto de the_sessions
            the_sessions = new CodigosDataSource(the_global.getContext());
            // Opened, read and closed right away, so the record returned is the one that is
            // current at this moment.
            the_sessions.open();

            // OJO: El ultimo get[Id/Record] ha de cogerse "at the time"
            Codigo actual = the_sessions.actualGetRecord();

            the_sessions.close();

            ///////////////////////////////////////////////////

            if (actual!=null) {
                // A stored record exists, so the user is asked whether to resume it or discard it.
                paso1a_iniciar_sesion(actual);
            } else {
                // PASO 1b_iniciar_sesion
                ////////////////////////

                // Inicial foot:
                //////////////////////////
                the_global.setInitialFoot(0);// NONE, pending

                // The initial foot is first set to 0 (pending). A forced right foot (1) is tested
                // before a forced left foot (2), so right wins if both are forced; if neither is,
                // a dialog asks the user.
                if (Evolutivo.sharedInstance().deseaForzarPrimeroPieDerecho()) {
                    Log.i("TAGG", "EvoHomeFragment::Ha FORZADO empezar con DERECHO");

                    the_global.setInitialFoot(1);// Es decir, DER
                    paso1b_iniciar_sesion();
                }
                //////////////
                else if (Evolutivo.sharedInstance().deseaForzarPrimeroPieIzquierdo()) {
                    Log.i("TAGG", "EvoHomeFragment::Ha FORZADO empezar con IZQUIERDO");

                    the_global.setInitialFoot(2);// Es decir, IZQ
                    paso1b_iniciar_sesion();
                }
                else {//   Opcion que DEBE ELEGIR el usuario utilizando un AlertDialog y 2 botones
                    //////////////////////////
                    AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
                    String s_titulo	= getString(R.string.msg_avatar_17);
                    String s_mensaje = getString(R.string.pregunta_seleccion_pie_inicio);
                    builder.setMessage(s_mensaje).setTitle(s_titulo);
                    //////////////////////////
                    builder.setPositiveButton(R.string.msg_avatar_4, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Log.i("TAGG", "EvoHomeFragment::Ha seleccionado empezar con DERECHO");

                            // Positive button means right (1) and negative means left (2); both
                            // then continue in paso1b_iniciar_sesion.
                            the_global.setInitialFoot(1);// 1 es DER
                            paso1b_iniciar_sesion();
                        }
                    });
                    //////////////////////////
                    builder.setNegativeButton(R.string.msg_avatar_3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Log.i("TAGG", "EvoHomeFragment::Ha seleccionado empezar con IZQUIERDO");

                            the_global.setInitialFoot(2);// 2 es IZQ
                            paso1b_iniciar_sesion();
                        }
                    });
                    //////////////////////////
                    AlertDialog dialog=builder.create();
                    dialog.show();
                    Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                    positiveButton.setTransformationMethod(null);
                    Button negativeButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
                    negativeButton.setTransformationMethod(null);
                }
            }
        }
    }
    //////////////////////////

    //////////////////////////
    private void paso1a_iniciar_sesion(Codigo codigoActual) {
        // LOG:
        Log.i("TAGG", "EvoHomeFragment::paso1a_iniciar_sesion");

        // Mostrar un AlertDialog para, en funcion de lo que seleccione el usuario
        // continuar o descartar la sesion antes de empezar una nueva.
        AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
        // Positive continues the stored process through paso1a1; negative discards it through
        // paso1a0. Cancelling the dialog calls neither, so the record stays.
        String s_titulo = getString(R.string.msg_avatar_17);
        String s_mensaje = getString(R.string.msg_avatar_29);
        builder.setMessage(s_mensaje).setTitle(s_titulo);
        //////////////////////////
        builder.setPositiveButton(R.string.msg_avatar_1, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                Log.i("TAGG", "EvoHomeFragment::Ha seleccionado continuar proceso");
                paso1a1_iniciar_sesion();
            }
        });
        //////////////////////////
        builder.setNegativeButton(R.string.msg_avatar_2, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                Log.i("TAGG", "EvoHomeFragment::Ha seleccionado descartar proceso");
                paso1a0_iniciar_sesion();
            }
        });
        //////////////////////////
        AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        positiveButton.setTransformationMethod(null);
        Button negativeButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
        negativeButton.setTransformationMethod(null);
    }
    //////////////////////////

    //////////////////////////
    private void paso1a0_iniciar_sesion() {
        // Discard path: photos are cleared, the sheet model is cleared when the sheet is always
        // asked for, the current record is deleted, and the first foot is chosen again.
        Log.i("TAGG", "EvoHomeFragment::paso1a0_iniciar_sesion");
        Log.i("TAGG", "Se descarta continuar con el proceso en marcha");

        the_global.resetFotos();
        if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()) {
            // Resetting here makes the sheet model get asked for again before capture.
            the_global.resetSheetModel();
        }

        ///////////////////////////////////////////////////
        // Para borrar el identificador guardado del ultimo codigo
        ///////////////////////////////////////////////////
        CodigosDataSource datasource = new CodigosDataSource(the_global.getContext());
        datasource.open();
        // Get last:
        String sIdDestroy = new String(datasource.actualGetId());
        // Destroy last:
        boolean bDestroyOk = datasource.actualDestroyRecord();
        datasource.close();
        ///////////////////////////////////////////////////

        ///////////////////////////////////////////////////
        if (bDestroyOk && Evolutivo.sharedInstance().esConGestionDeSujetos()) {
            // Links to the deleted id are only removed when the delete succeeded and subject mode
            // is on.
            Evolutivo.sharedInstance().op_eliminarVinculosDeSujetosAlRegistro(sIdDestroy);
        }
        ///////////////////////////////////////////////////

        // Inicial foot:
        //////////////////////////
        the_global.setInitialFoot(0);// NONE, pending:
        // Same foot choice as for a new process: right is tested before left, and otherwise a
        // dialog asks; every outcome ends in paso1a0_iniciar_sesion_final.
        if (Evolutivo.sharedInstance().deseaForzarPrimeroPieDerecho()) {
            Log.i("TAGG", "EvoHomeFragment::Ha FORZADO empezar con DERECHO");

            the_global.setInitialFoot(1);// Es decir, DER
            paso1a0_iniciar_sesion_final();
        }
        //////////////
        else if (Evolutivo.sharedInstance().deseaForzarPrimeroPieIzquierdo()) {
            Log.i("TAGG", "EvoHomeFragment::Ha FORZADO empezar con IZQUIERDO");

            the_global.setInitialFoot(2);// Es decir, IZQ
            paso1a0_iniciar_sesion_final();
        }
        else {//   Opcion que DEBE ELEGIR el usuario utilizando un AlertDialog y 2 botones

            //////////////////////////
            AlertDialog.Builder builder = new AlertDialog.Builder(the_screenManager);
            String s_titulo	= getString(R.string.msg_avatar_17);
            String s_mensaje = getString(R.string.pregunta_seleccion_pie_inicio);
            builder.setMessage(s_mensaje).setTitle(s_titulo);
            //////////////////////////
            builder.setPositiveButton(R.string.msg_avatar_4, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Log.i("TAGG", "EvoHomeFragment::Ha seleccionado empezar con DERECHO");

                    the_global.setInitialFoot(1);// 1 es DER
                    paso1a0_iniciar_sesion_final();
                }
            });
            //////////////////////////
            builder.setNegativeButton(R.string.msg_avatar_3, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Log.i("TAGG", "EvoHomeFragment::Ha seleccionado empezar con IZQUIERDO");

                    the_global.setInitialFoot(2);// 2 es IZQ
                    paso1a0_iniciar_sesion_final();
                }
            });
            //////////////////////////
            AlertDialog dialog = builder.create();
            dialog.show();
            Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
            positiveButton.setTransformationMethod(null);
            Button negativeButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
            negativeButton.setTransformationMethod(null);
        }
    }
    //////////////////////////

    //////////////////////////
    // [POST SELECCION PIE]
    private void paso1a0_iniciar_sesion_final() {
        Log.i("TAGG", "EvoHomeFragment::paso1a0_iniciar_sesion_final");

        // Sheet model 0 goes to settings(1). Any other value picks the first true flag in the
        // order apf0, appd, flagkAyudaFigura, afd1, and falls back to gotoCapturarR1.
        // paso1b_iniciar_sesion uses the same chain, except that it passes 5 to settings.
        int iTypeSheet = the_global.getSheetModel();

        // USER PAPER SHEET
        if (iTypeSheet==0) {
            Evolutivo.sharedInstance().getNavManager().gotoSettings(1);
        }
        // OTHER
        else {

            // HERRAMIENTAS
            if (Evolutivo.sharedInstance().apf0_se_usa()) {
                Evolutivo.sharedInstance().getNavManager().gotoInfoHerramientas();
            }
            // APPD SE HACE DESPUES DE LA LLAMADA A APF0
            else if (Evolutivo.sharedInstance().appd_se_usa()) {

                Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR();
            }
            // KAYUDAFIGURA
            else if (Evolutivo.sharedInstance().flagkAyudaFigura()) {

                Evolutivo.sharedInstance().getNavManager().gotoInfoFig1();
            }
            // AFD1
            else if (Evolutivo.sharedInstance().afd1_se_usa()) {

                Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR1();
            }
            // CAPTURA 0
            else {
                Evolutivo.sharedInstance().getNavManager().gotoCapturarR1();
            }

        }
    }
    //////////////////////////

    //////////////////////////
    private void paso1a1_iniciar_sesion() {
        // Resume path. It reloads the code, the first foot and the state from the current record,
        // starts the kit session with that code, and jumps to the screen that matches the state.
        Log.i("TAGG", "EvoHomeFragment::paso1a1_iniciar_sesion");
        Log.i("TAGG", "Se retoma el proceso que estaba en marcha");

        if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()) {
            the_global.resetSheetModel();
        }

        // RECUPERAR CODIGO DE SESION + PIE INICIAL INTERNO Y ESTADO:
        ///////////////////////////////////////////////////
        the_sessions = null;
        the_sessions = new CodigosDataSource(the_global.getContext());
        the_sessions.open();
        // OJO: El ultimo get[Id/Record] ha de cogerse "at the time"
        Codigo actual = the_sessions.actualGetRecord();
        // Throws a NullPointerException if no current record exists at this point; the caller only
        // reaches here after action_iniciar_sesion found one.
        String valueStringIdCodigo = new String(actual.getCodigo());
        int valueRealInitialFoot = actual.getRealInitialFoot();
        int valueEstadoActual = actual.getEstado();
        the_sessions.close();
        ///////////////////////////////////////////////////

        int iTypeSheet = the_global.getSheetModel();

        ///////////////////////////////////////////////////
        // OJO (*******)
        // HAY QUE RESETEAR LA MEDIDA
        the_global.setMedida(null);

        // The foot stored in the record is reused, so the user is not asked again when resuming.
        the_global.setInitialFoot(valueRealInitialFoot);

        // State 0 is treated as nothing to resume: paso1a0 destroys the record and asks for the
        // foot again, overwriting the value set just above.
        if (valueEstadoActual == 0) {
            Log.i("TAGG", "Se descarta continuar con el proceso en marcha");

            // El siguiente metodo resetea esta sesion
            paso1a0_iniciar_sesion();
        }
        else {

            ///////////////////////////////////////////////////
            // Avatar3DGlobal initSession with the code
            Avatar3DKit framework = Avatar3DGlobal.sharedInstance(the_global.getContext());
            String servidorGene = Evolutivo.sharedInstance().getUrlServidorGenerico();
            // The kit session must be set up with the stored code and the generic server URL
            // before any capture screen is opened.
            framework.initSessionWithCode2(
                    valueStringIdCodigo,
                    servidorGene);

            // Estados a comparar segun el pie inicial
            int estadoCompare01 = 5;
            // All three comparison states default to 5. Foot 1 maps them to 1, 2, 3 and foot 2
            // maps them to 3, 4, 1. For example, with foot 2 and state 4 the second branch runs;
            // with foot 0 only state 5 matches, and it takes the first branch because that one is
            // checked first.
            int estadoCompare02 = 5;
            int estadoCompare03 = 5;
            if (valueRealInitialFoot==2) {
                estadoCompare01 = 3;
                estadoCompare02 = 4;
                estadoCompare03 = 1;
            } else if (valueRealInitialFoot==1) {
                estadoCompare01 = 1;
                estadoCompare02 = 2;
                estadoCompare03 = 3;
            }

            // Determinar a donde ir segun el estado guardado
            if (valueEstadoActual == estadoCompare01) {
                // In the first branch, sheet model 0 goes to settings(2) and any other model to
                // the mid-process capture.
                if (iTypeSheet==0) {
                    Evolutivo.sharedInstance().getNavManager().gotoSettings(2);
                } else {
                    Evolutivo.sharedInstance().getNavManager().gotoCapturarMedioProceso();
                }
            }
            else if (valueEstadoActual == estadoCompare02) {
                // Fijar en base a iTypeSheet
                if (iTypeSheet==0) {
                    // In the second branch, sheet model 0 goes to settings(4); otherwise the appi
                    // flag is tested before afi1, and gotoCapturarL1 is the fallback.
                    Evolutivo.sharedInstance().getNavManager().gotoSettings(4);
                } else {
                    // APPI
                    if (Evolutivo.sharedInstance().appi_se_usa()) {
                        Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarL();
                    }
                    // AFI1:
                    else if (Evolutivo.sharedInstance().afi1_se_usa()) {
                        Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarL1();
                    }
                    // Default
                    else {
                        Evolutivo.sharedInstance().getNavManager().gotoCapturarL1();
                    }
                }

            }
            else if (valueEstadoActual == estadoCompare03) {
                // In the third branch, sheet model 0 goes to settings(3) and any other model to
                // the final capture. A state matching none of the three branches opens no screen.
                if (iTypeSheet==0) {
                    Evolutivo.sharedInstance().getNavManager().gotoSettings(3);
                } else {
                    Evolutivo.sharedInstance().getNavManager().gotoCapturarFinalProceso();
                }
            }
        }
    }
    //////////////////////////

    //////////////////////////
    private void paso1b_iniciar_sesion() {
        // New process: clears the photos, clears the sheet model when it is always asked for, then
        // navigates. The first foot was already set by the caller.
        Log.i("TAGG", "EvoHomeFragment::paso1b_iniciar_sesion");
        Log.i("TAGG", "Se inicia un proceso completamente nuevo");

        the_global.resetFotos();
        if (Evolutivo.sharedInstance().esHojaSiemprePreguntada()) {
            the_global.resetSheetModel();
        }

        int iTypeSheet = the_global.getSheetModel();

        ///////////////////////////////////////////////////
        // USER PAPER SHEET
        // HOJA DE ACCESO DE USUARIO EN CASO NECESARIO
        ///////////////////////////////////////////////////
        if (iTypeSheet==0) {
            // Sheet model 0 goes to settings(5); any other model takes the same feature-flag chain
            // as paso1a0_iniciar_sesion_final.
            Evolutivo.sharedInstance().getNavManager().gotoSettings(5);
        }
        // OTHER
        else {
            // HERRAMIENTAS
            if (Evolutivo.sharedInstance().apf0_se_usa()) {
                Evolutivo.sharedInstance().getNavManager().gotoInfoHerramientas();
            }
            // APPD SE HACE DESPUES DE LA LLAMADA A APF0
            else if (Evolutivo.sharedInstance().appd_se_usa()) {
                Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR();
            }
            // KAYUDAFIGURA
            else if (Evolutivo.sharedInstance().flagkAyudaFigura()) {
                Evolutivo.sharedInstance().getNavManager().gotoInfoFig1();
            }
            // AFD1
            else if (Evolutivo.sharedInstance().afd1_se_usa()) {
                Evolutivo.sharedInstance().getNavManager().gotoInfoCapturarR1();
            }
            // CAPTURA 0
            else {
                Evolutivo.sharedInstance().getNavManager().gotoCapturarR1();
            }
        }
    }
    //////////////////////////
    //////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // LIST ADAPTER
    final class ListaHomeAdapter extends BaseAdapter {

        /**
         * The list is kept by reference and its size is read once in the constructor, so items
         * added to it later are not counted by getCount.
         */
        private List<EvoItemHome> elems = null;
        private int numElems = 0;

        public ListaHomeAdapter(List<EvoItemHome> elems, Context context) {

            this.elems = elems;
            numElems = elems.size();
        }

        @Override
        public int getCount() {

            // Returns the size cached at construction, not the list's current size.
            return numElems;
        }

        @Override
        public EvoItemHome getItem(int position) {

            return elems.get(position);
        }

        @Override
        public long getItemId(int arg0) {

            // Every row reports id 0; the click handlers use the position, not the id.
            return 0;
        }

        ////////////////////////////////////////////////////////////////////////////////////////////////////
        // 	El metodo principal del adaptador:
        //	Devuelve una vista para el elemento en la posicion i, sin viewHolder
        ////////////////////////////////////////////////////////////////////////////////////////////////////
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row layout; convertView is never reused, which is what
            // the lint suppression covers.
            EvoItemHome elemActual = elems.get(position);

            ////////////////////////////////////////////////
            Context context = parent.getContext();
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.evo_home_item, parent, false);

            ////////////////////////////////////////////////
            // IMAGEN
            ImageButton my_icono = (ImageButton) itemLayout.findViewById(R.id.tabla_evo_home_item_icono);
            // The position is kept on the icon's tag so its click listener knows which row was
            // tapped, and it does the same as the list's onItemClick.
            my_icono.setTag(new Integer(position));
            // A focusable child would take the click away from the ListView row; with the icon not
            // focusable, a tap on the rest of the row still reaches onItemClick.
            my_icono.setFocusable(false); // PREVENT CLICK FROM PASSING TO ITEM
            my_icono.setFocusableInTouchMode(false);
            my_icono.setClickable(true);
            my_icono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Integer thePosition = (Integer) v.getTag();
                    int iPosition = thePosition;
                    the_screenManager.gind_itemsHome = iPosition;
                    the_screenManager.gHomeFragment.forward();
                }
            });

            // Icono buscado por nombre entre los drawables del paquete
            String namePackage = the_screenManager.getApplicationContext().getPackageName();
            // The drawable is looked up by the name in elemActual.icono. getIdentifier returns 0
            // when there is no such drawable, and the icon then keeps whatever the layout sets.
            int intId = the_screenManager.getResources().getIdentifier(elemActual.icono, "drawable", namePackage);
            if (intId>0) {
                Drawable imageItem = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), intId);
                my_icono.setImageDrawable(imageItem);
            }
            ////////////////////////////////////////////////
            // TEXTO
            TextView my_texto = (TextView) itemLayout.findViewById(R.id.tabla_evo_home_item_texto);
            //////////////////////////////////////////////////
            // PREVENT CLICK FROM PASSING TO ITEM
            my_texto.setFocusable(false);
            my_texto.setFocusableInTouchMode(false);
            // Not clickable, so a tap on the text falls through to the row and triggers
            // onItemClick.
            my_texto.setClickable(false);
            //////////////////////////////////////////////////
            my_texto.setText(elemActual.texto);

            // Each style value is optional: a null colour, typeface or size leaves the layout's
            // default in place.
            EvoColor colorFuenteLetra = Evolutivo.sharedInstance().pho_colorFuenteLetra();
            if (colorFuenteLetra!=null) {
                String sParseColor = colorFuenteLetra.getParseARGB();
                my_texto.setTextColor(Color.parseColor(sParseColor));
            }

            Typeface fuenteLetra = Evolutivo.sharedInstance().pho_fuenteLetra();
            if (fuenteLetra!=null) {
                my_texto.setTypeface(fuenteLetra);
            }

            Float tamanyoLetra = Evolutivo.sharedInstance().pho_tamanyoLetra();
            if (tamanyoLetra!=null) {
                // setTextSize(float) uses sp units, so the configured size scales with the user's
                // font setting.
                my_texto.setTextSize(tamanyoLetra);
            }

            ////////////////////////////////////////////////
            return itemLayout;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // ACTION BAR => IMPORTANTE: UNICO INTERFAZ
    private ImageButton the_actionbarevo_left_img;
    /**
     * Action bar widgets found in onAttach from the bar's custom view; in this class they are only
     * changed in evoStyleBar.
     */
    private Button the_actionbarevo_left_txt;
    private TextView the_actionbarevo_title_txt;
    private ImageView the_actionbarevo_title_img;
    private ImageButton the_actionbarevo_right0_img;
    private Button the_actionbarevo_right0_txt;
    private ImageButton the_actionbarevo_right_img;
    private Button the_actionbarevo_right_txt;
    ////////////////////
    private ActionBar the_actionBar;

    // GESTION DEL EVOLUTIVO:
    private String g_idEvolutivoReal 		= null;
    //////////////////////////////////////////////////////////////////////

}
