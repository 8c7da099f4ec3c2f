/*
 * Lists stored session codes, lets the user rename, delete or add one, and on a tap fetches the 3D
 * foot models for the chosen code before opening the 3D view. Rows come from CodigosDataSource as
 * "code#name#date" strings in s_codigosList, which the adapter draws and which the click,
 * long-click and dialog handlers index through global_pos_row. A tap runs action_to_visores, which
 * clears shared MyFeet and MyPictures30 state and starts one or two FeetApi requests according to
 * the record's initial-foot value. Each channel callback parses the reply with Gson, saves an
 * avatar, clears an empty flag and records status codes, then calls next_stage. next_stage waits
 * until both channel flags are true, writes the resolved foot and state back when the foot was
 * undefined, then opens the 3D view or shows an error dialog.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.zalrora.avatar3d.Codigo;
import org.zalrora.avatar3d.CodigosDataSource;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONGet3dBothInput;
import org.zalrora.avatar3d.apinetworking.JSONGet3dBothOutput;
import org.zalrora.avatar3d.graphics.AlertDialogue;

/**
 * A fragment driven by ActivityKernel through the EvoFragment hooks. When MyFeet.flag_homingBack
 * is set, onCreateView sets gEvoFragmentReal to false and returns a bare layout. onViewCreated and
 * onViewStateRestored then return early, so no callbacks are registered, no list is built and the
 * toolbar is left alone.
 */
public class ActivityExplorer extends EvoFragment {
    public static final String TAG = "ActivityExplorer";

    /**
     * Separates code, name and date inside each list row. String.split takes a regular expression,
     * and "#" has no special meaning there. Nothing is escaped, so the row format only holds while
     * no stored field contains this character.
     */
    private static final String THE_DELIMITIER = "#";

    //Toolbar views
    private Button fragmentbar_evo_left_txt;
    /**
     * The toolbar views belong to MyFeet.theToolbar, which is shared with other screens, so
     * fragment_navbarPrepare looks them up and rewires them each time this screen is configured.
     */
    private ImageButton fragmentbar_evo_left_img;
    private TextView fragmentbar_evo_title_txt;
    private Button fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_right_img;

    /**
     * Index into s_codigosList of the row last tapped or long-pressed. The dialog callbacks read
     * it later, so it only stays meaningful while the list has not been rebuilt in a different
     * order.
     */
    private int global_pos_row;
    /**
     * Row strings in display order, newest record first. The adapter is built on this same list
     * instance, and refreshVisualDataList replaces the list together with the adapter.
     */
    private ArrayList<String> s_codigosList;
    private ListView g_listview;
    /**
     * A new adapter is created on every refresh, and this field keeps the latest one.
     */
    private MySimpleArrayAdapter g_adapter;
    /**
     * Header shown above the list only when at least one row exists.
     */
    private TextView r_id_txtHeaderLong;

    /**
     * Set by either channel callback when a request or its reply fails, and read once by
     * next_stage. reset_previous_context clears the flag and g_channelErrorMsg before each new
     * fetch, so an error from an earlier session does not carry over.
     */
    private boolean g_channelErrorFlag = false;
    private String g_channelErrorMsg = null;

    /**
     * The navigation manager taken from MyFeet in onAttach. It serves as the Context for database
     * access, resources, colours, toasts and dialogs, and it provides the navigation calls.
     */
    private ActivityKernel the_screenManager;

    //State of the two request channels
    private int g_init_foot;
    /**
     * next_stage proceeds only when both flags are true. A flag preset to true in
     * action_to_visores marks a channel that will not be used. g_init_foot, declared just above,
     * holds the selected record's initial foot and is sent as init_foot in every request.
     */
    private boolean g_channel01completed;
    private boolean g_channel02completed;

    public ActivityExplorer() {}

    /**
     * Sets param1 as the fragment's arguments; the class reads no arguments itself.
     */
    public static ActivityExplorer newInstance(Bundle param1) {
        Log.i("TAGG", "ActivityExplorer::newInstance");

        ActivityExplorer fragment = new ActivityExplorer();
        Bundle args = param1;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the navigation manager here because onCreateView and the list setup need it as a
     * Context before any view exists.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "ActivityExplorer::onAttachB");

        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    /**
     * Callbacks are registered before the list is filled, so a row tap can start a request that
     * has somewhere to report. Both delegates live on the FeetApi singleton, which means the last
     * screen to register receives the replies.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View r_view = inflater.inflate(R.layout.content_activity_explorer, container, false);

        // Homing-back path: inflates the layout but does no setup. The false flag makes the later
        // lifecycle hooks skip their work.
        if (MyFeet.sharedInstance().flag_homingBack == true) {
            gEvoFragmentReal = false;
            return r_view;
        }
        Log.i("TAGG", "ActivityExplorer::onCreateView");


        //CALLBACK for channel 01
        FeetApiDelegateClient thisWillBeDelegate01 = null;
        // Forwards every channel-1 result to channel01_requestFinished.
        thisWillBeDelegate01 = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String the_domain, String the_response, FeetError the_error) {
                channel01_requestFinished(the_domain, the_response, the_error);
            }
        };//End-CALLBACK
        FeetApi.sharedInstance().setApiDelegateClient(thisWillBeDelegate01);

        //CALLBACK for channel 02
        FeetApiDelegateClient thisWillBeDelegate02 = null;
        // Forwards every channel-2 result to channel02_requestFinished, which in the
        // undefined-foot case receives the left-foot probe that channel 1 starts.
        thisWillBeDelegate02 = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String the_domain, String the_response, FeetError the_error) {
                channel02_requestFinished(the_domain, the_response, the_error);
            }
        };//End-CALLBACK
        FeetApi.sharedInstance().setApiDelegateClient2(thisWillBeDelegate02);

        r_id_txtHeaderLong = r_view.findViewById(R.id.txtHeaderLong);

        // Native text auto-sizing exists only from API 26 (O); older devices get the same uniform
        // auto-size through TextViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            r_id_txtHeaderLong.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_txtHeaderLong, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        g_listview = r_view.findViewById(R.id.list_view_sessions);

        // Listeners are attached before the first adapter is set. Because refreshVisualDataList
        // only swaps adapters, they survive every later refresh.
        setupVisualDataList();

        refreshVisualDataList();

        return r_view;
    }//End-onCreateView

    /**
     * Wires row gestures. A tap highlights the row, stores its position and starts the fetch. A
     * long press highlights it, stores its position and opens the edit dialog.
     */
    private void setupVisualDataList() {
        Log.i("TAGG", "ActivityExplorer::setupVisualDataList");

        g_listview.setTextFilterEnabled(true);
        // Single-choice mode on its own does not colour rows. The explicit setBackgroundColor
        // calls in the listeners supply the visible highlight.
        g_listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        g_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The highlight lasts only until the rows are inflated again, since getView builds
                // a fresh row view on every call.
                view.setBackgroundColor(the_screenManager.getColor(R.color.ListViewSelected));

                // Must be stored before action_to_visores runs, because that method reads the row
                // through this index.
                global_pos_row = position;

                action_to_visores();
            }
        });

        g_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
                // Same highlight as a tap. alertEdit_cancel rebuilds the list so that the colour
                // disappears when the dialog is dismissed.
                v.setBackgroundColor(the_screenManager.getColor(R.color.ListViewSelected));

                global_pos_row = pos;
                show_edit_after_long();
                // Returning true consumes the long press, so the tap listener does not also fire
                // and start a fetch.
                return true;
            }
        });
    }//End_setupVisualDataList

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips toolbar setup on the homing-back path, where onCreateView did no initialisation.
        if (gEvoFragmentReal == false) return;

        Log.i("TAGG", "ActivityExplorer::onViewCreated");

        fragment_navbarConfig();
    }

    /**
     * Hides the text buttons and shows the image buttons on the shared toolbar. It replaces any
     * listener another screen left on them, so the left button goes back and the right button
     * opens the recover dialog.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "ActivityExplorer::fragment_navbarPrepare");

        fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);

        //Clear any previous listener
        fragmentbar_evo_left_img.setOnClickListener(null);

        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("TAGG", "ActivityExplorer::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });//end-listener

        fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.VISIBLE);

        //Clear any previous listener
        fragmentbar_evo_right_img.setOnClickListener(null);

        fragmentbar_evo_right_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("TAGG", "ActivityExplorer::fragmentbar_evo_right_img::OnClickListener::RECOVER");
                show_recover_after_click();
            }
        });//end-listener
    }//end-fragment_navbarPrepare

    /**
     * The title, letter colour and icons all come from MyFeet and from resources looked up by
     * name. Calling this again, as superOnResume does, restores the toolbar after another screen
     * has changed it.
     */
    private void fragment_navbarConfig() {
        Log.i("TAGG", "ActivityExplorer::fragment_navbarConfig");
        fragment_navbarPrepare();

        String myTITLE = MyFeet.sharedInstance().get_title_bar_text();
        fragmentbar_evo_title_txt.setText(myTITLE);

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse. That would happen at the tint calls below, and only if the
        // matching icon was found.
        String myColorHEX = MyFeet.sharedInstance().get_title_letter_color();
        String thePackageName = the_screenManager.getApplicationContext().getPackageName();

        String theImgName_backArrow = "flecha_back_black";
        // getIdentifier returns 0 when no drawable has this name. The check below then leaves the
        // left icon unchanged and untinted.
        int imgResourceId_backArrow = the_screenManager.getResources().getIdentifier(theImgName_backArrow, "drawable", thePackageName);

        if (imgResourceId_backArrow > 0) {
            Drawable imgResourceDrawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imgResourceId_backArrow);
            fragmentbar_evo_left_img.setImageDrawable (imgResourceDrawable);

            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(myColorHEX));
        }

        String theImgName_recoverEntry = "recover_black";
        // Same name lookup for the right button's icon. A missing resource again leaves the
        // button's current image in place.
        int imgResourceId_recoverEntry = the_screenManager.getResources().getIdentifier(theImgName_recoverEntry, "drawable", thePackageName);

        if (imgResourceId_recoverEntry > 0) {
            Drawable imgResourceDrawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imgResourceId_recoverEntry);
            fragmentbar_evo_right_img.setImageDrawable (imgResourceDrawable);

            fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(myColorHEX));
        }
    }//end-fragment_navbarConfig

    public void onSaveInstanceState(Bundle param1) {
        Log.i("TAGG", "ActivityExplorer::onSaveInstanceState");
        super.onSaveInstanceState(param1);
    }

    public void onViewStateRestored(Bundle saved)
    {
        super.onViewStateRestored(saved);
        if (gEvoFragmentReal == false) return;

        Log.i("TAGG", "ActivityExplorer::onViewStateRestored");
    }

    /**
     * Rebuilds the whole list from the database on every call, and is used after each edit,
     * delete, add, cancel and error dialog. It visits the query results backwards: if the query
     * returns A, B, C, the rows become C, B, A. A null or empty result leaves count at -1, skips
     * the loop and hides the header.
     */
    private void refreshVisualDataList() {
        // The old list still backs the previous adapter. Clearing it empties that adapter before
        // the new one is attached.
        if (null != s_codigosList) {
            s_codigosList.clear();
            s_codigosList = null;
        }
        s_codigosList = new ArrayList<String>();

        // Shows records whose state is 7, 5, 2 or 4. alertRecover_create inserts state 5 and
        // next_stage writes 2 or 4, so records touched by this screen stay visible.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("estado = 7");
        whereClause.append(" OR estado = 5");
        whereClause.append(" OR estado = 2");
        whereClause.append(" OR estado = 4");

        //Pull from the database
        CodigosDataSource datasource;
        // The data source is opened for this single query and closed straight away, before the
        // rows are built from the returned list.
        datasource = new CodigosDataSource(the_screenManager);
        datasource.open();
        List<Codigo> codigoListado = datasource.getCodigosFiltrados(whereClause.toString());
        datasource.close();

        int count = -1;
        if (codigoListado != null) {
            count = codigoListado.size() - 1;
        }

        //Newest first: rows are "code#name#date"
        for (int i = count; i >= 0; i--) {
            Codigo eCodigo = codigoListado.get(i);
            StringBuilder row = new StringBuilder("");
            row.append(eCodigo.getCodigo()).append(THE_DELIMITIER);
            // A missing name is shown as "New", so column 1 always has text for getView and
            // show_edit_after_long.
            if (eCodigo.getNombre() != null) {
                row.append(eCodigo.getNombre()).append(THE_DELIMITIER);
            } else {
                row.append("New").append(THE_DELIMITIER);
            }
            // If getFecha returns null, StringBuilder appends the text "null", so the row still
            // splits into three fields.
            row.append(eCodigo.getFecha());

            s_codigosList.add(row.toString());
        }

        // count is the index of the last record, so count >= 0 means at least one row was added.
        if (count >= 0) {
            r_id_txtHeaderLong.setVisibility(View.VISIBLE);
        } else {
            //empty list
            r_id_txtHeaderLong.setVisibility(View.GONE);
        }

        g_adapter = null;
        // A fresh adapter resets the list's scroll position and clears any highlighted row,
        // because every visible row is inflated again.
        g_adapter = new MySimpleArrayAdapter(the_screenManager, s_codigosList);
        g_listview.setAdapter(g_adapter);

    }//end-refreshVisualDataList

    /**
     * Opens the recover dialog. Its OK callback runs alertRecover_create, which reads
     * newRecover_id and newRecover_description from MyFeet, so those fields must be filled before
     * OK is pressed.
     */
    private void show_recover_after_click() {
        String s_msg = getString(R.string.ALERTRECOVER_titleMsg);

        AlertDialogue miAlertDialogue = new AlertDialogue(the_screenManager, the_screenManager.getString(R.string.ALERTRECOVER_titleAlert), Color.BLACK);

        miAlertDialogue.showRecoverDialogue(s_msg,
                the_screenManager.getColor(R.color.colorWhite),
                null,
                the_screenManager.getColor(R.color.colorWhite),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        Log.i("TAGG", "Hemos pulsado OK para AGREGAR");
                        alertRecover_create();
                        return null;
                    }
                });
    }//End-show_recover_after_click


    /**
     * Prefills the edit dialog with the name field (index 1) of the long-pressed row. The rename,
     * cancel and delete callbacks each end in refreshVisualDataList.
     */
    private void show_edit_after_long() {
        String aRow = s_codigosList.get(global_pos_row);
        String[] row_splitted = aRow.split(THE_DELIMITIER);
        String s_code_name = row_splitted[1];

        String s_msg = getString(R.string.ALERTROWEDIT_titleMsg);

        AlertDialogue miAlertDialogue = new AlertDialogue(the_screenManager, the_screenManager.getString(R.string.ALERTROWEDIT_titleAlert), Color.BLACK);

        // The three colour and callback pairs are given in order: rename, cancel, delete.
        miAlertDialogue.showEditRowDialogue(s_msg, "" + s_code_name,
                the_screenManager.getColor(R.color.colorWhite),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        Log.i("TAGG", "Hemos pulsado CHANGE-NAME");
                        alertEdit_changeName();
                        return null;
                    }
                },
                the_screenManager.getColor(R.color.colorWhite),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        Log.i("TAGG", "Hemos pulsado CANCEL");
                        alertEdit_cancel();
                        return null;
                    }
                },
                the_screenManager.getColor(R.color.colorWhite),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        Log.i("TAGG", "Hemos pulsado DELETE-RECORD");
                        alertEdit_deleteRecord();
                        return null;
                    }
                });
    }//End-show_edit_after_long


    /**
     * Looks the record up by the code in field 0 and copies it. It then sets the name from
     * MyFeet.newCodename_forSession, which the rename dialog is expected to fill before calling
     * back, and writes the copy back.
     */
    public void alertEdit_changeName() {
        Log.i("TAGG", "ActivityExplorer::alertEdit_changeName");
        String aRow = s_codigosList.get(global_pos_row);
        String[] row_splitted = aRow.split(THE_DELIMITIER);

        //1/2: get-codigo-from-the-one-who-was-clicked-on-LIST-VIEW
        String s_code_session = new String (row_splitted[0]);

        CodigosDataSource datasource = new CodigosDataSource(the_screenManager);
        datasource.open();
        Codigo codigoBefore = datasource.getCodigo(s_code_session);
        // The update goes through a copy of the stored record, so only the name differs between
        // what was read and what is written.
        Codigo codigoAfter = new Codigo(codigoBefore);

        //2/2: Set the new code-name and Update-the-Data-Base
        codigoAfter.setNombre(MyFeet.sharedInstance().newCodename_forSession);

        datasource.updateCodigo( codigoAfter );
        datasource.close();
        // Rebuilds the list so the new name appears and the long-press highlight disappears.
        refreshVisualDataList();
    }//End-alertEdit_changeName

    /**
     * Deletes by the code in field 0 of the selected row. The returned count is only logged, so a
     * count of zero looks the same to the user as one.
     */
    public void alertEdit_deleteRecord() {
        Log.i("TAGG", "ActivityExplorer::alertEdit_deleteRecord");
        String aRow = s_codigosList.get(global_pos_row);
        String[] row_splitted = aRow.split(THE_DELIMITIER);

        //1/2: get-codigo-from-the-one-who-was-clicked-on-LIST-VIEW
        String s_code_session = new String (row_splitted[0]);
        Log.i("TAGG", "s_code_session = " + s_code_session);

        //2/2: Delete-the-Data-Base-Record
        CodigosDataSource cods = new CodigosDataSource(the_screenManager);
        cods.open();
        // deleteCodigo reports how many records it removed; the list is refreshed whatever the
        // count is.
        long r_numRecordsRemoved = cods.deleteCodigo(s_code_session);
        Log.i("TAGG", "numRecordsRemoved = " + Long.toString(r_numRecordsRemoved));
        cods.close();
        refreshVisualDataList();
    }//End-alertEdit_deleteRecord

    /**
     * Nothing changes in the database. The rebuild exists only to clear the background colour the
     * long press set on the row.
     */
    public void alertEdit_cancel() {
        Log.i("TAGG", "ActivityExplorer::alertEdit_cancel");
        refreshVisualDataList();
    }//End-alertEdit_cancel

    /**
     * Creates a record for a manually entered code and gives it today's date. It uses state 5 and
     * initial foot 0, so a later tap takes the undefined-foot path that probes both feet. If
     * newRecover_id is null or empty, nothing is written and the list is not refreshed.
     */
    public void alertRecover_create() {
        Log.i("TAGG", "ActivityExplorer::alertRecover_create");

        //Date as dd-MM-yyyy
        Calendar cal  =  Calendar.getInstance();
        // Builds the date as dd-MM-yyyy by hand. For example, day 5 and Calendar.MONTH 2 give
        // "05-03-", followed by the four-digit year.
        String _myhora = "";

        int dia = cal.get(Calendar.DAY_OF_MONTH);
        if (dia < 10) {
            _myhora += "";
            _myhora += "0";
        }
        _myhora += Integer.toString(dia);
        _myhora += "-";

        // Calendar.MONTH counts from 0, so 1 is added. Any result below 10 gets a leading zero.
        int mes = cal.get(Calendar.MONTH) + 1; //0 to 11
        if (mes < 10) {
            _myhora += "0";
        }
        _myhora += Integer.toString(mes);
        _myhora += "-";

        _myhora += Integer.toString(cal.get(Calendar.YEAR));

        String newRecover_id = MyFeet.sharedInstance().newRecover_id;
        if (newRecover_id != null && !newRecover_id.isEmpty()) {
            Codigo codigo = new Codigo(newRecover_id);
            String newRecover_description = MyFeet.sharedInstance().newRecover_description;
            // Uses the description as the name when one is given, and falls back to the code
            // itself otherwise.
            if (newRecover_description != null && !newRecover_description.isEmpty()) {
                codigo.setNombre(newRecover_description );
            } else {
                codigo.setNombre(new String (newRecover_id));
            }
            codigo.setFecha(_myhora);
            // State 5 is one of the four values refreshVisualDataList selects, so the new record
            // appears right after the refresh.
            codigo.setEstado(5);
            codigo.setInitialfoot(0);

            CodigosDataSource cods
                    = new CodigosDataSource(the_screenManager);
            cods.open();
            long newId = cods.crearCodigo(codigo);
            // The result of crearCodigo is only logged. The list is refreshed in both cases.
            if (newId >= 0) {
                Log.i("TAGG", "Registro-Manual agregado OK");
            } else {
                Log.i("TAGG", "Registro-Manual agregado=ERROR");
            }
            cods.close();
            refreshVisualDataList();
        }//end-newRecover_id
    }//End-alertRecover_create

    /**
     * Clears every piece of shared state a previous fetch could have left: empty flags, malformed
     * status codes, measurements, saved avatars, reconstruction data, and this screen's error flag
     * and message. It must run before the new requests start, so that replies write onto a clean
     * state.
     */
    private void reset_previous_context() {
        Log.i("TAGG", "ActivityExplorer::reset_previous_context");

        MyFeet.sharedInstance().flagEMPTYleft = false;
        MyFeet.sharedInstance().flagEMPTYright = false;

        MyFeet.sharedInstance().statusMalformed3Dright = 0;
        MyFeet.sharedInstance().statusMalformed3Dleft = 0;

        //Set-medidas
        MyFeet.sharedInstance().setMedidas(null);

        //Remove-pictures
        MyPictures30.sharedInstance().removeRIGHTavatar();
        MyPictures30.sharedInstance().removeLEFTavatar();
        // Called after both avatars are removed, and before action_to_visores sets the empty flags
        // back to true.
        MyFeet.sharedInstance().reconstruction_total_reset();

        g_channelErrorFlag = false;
        g_channelErrorMsg = null;
    }//end-reset_previous_context

    /**
     * Starts the fetch for the tapped row. It clears theSessionCode first, so if the code is not
     * found in the database the session code stays null and no request is sent. Otherwise it
     * stores the code, resets shared state and picks the channel plan from the record's initial
     * foot.
     */
    private void action_to_visores() {
        Log.i("TAGG", "ActivityExplorer::action_to_visores");

        MyFeet.sharedInstance().theSessionCode = null;

        String aRow = s_codigosList.get(global_pos_row);
        String[] row_splitted = aRow.split(THE_DELIMITIER);

        //1/2: get-codigo-from-the-one-who-was-clicked-on-LIST-VIEW
        String s_code_session = new String (row_splitted[0]);
        Log.i("TAGG", "s_code_session = " + s_code_session);

        CodigosDataSource datasource = new CodigosDataSource(the_screenManager);
        datasource.open();
        // A missing record closes the data source and returns, leaving the highlighted row and a
        // null session code.
        Codigo codigoBefore = datasource.getCodigo(s_code_session);

        Codigo codigoAfter = null;
        if (codigoBefore != null) {
            codigoAfter = new Codigo(codigoBefore);
        } else {
            datasource.close();
            return;
        }
        // The data source is closed before any request starts. Later database writes in next_stage
        // open their own instance.
        datasource.close();

        //2/2
        MyFeet.sharedInstance().theSessionCode = new String(s_code_session);

        // Runs after theSessionCode is set, because reset_previous_context does not touch the
        // session code, and both request builders read it.
        reset_previous_context();

        int pickup_init_foot = codigoAfter.getRealInitialFoot();
        g_init_foot = pickup_init_foot;

        // Both feet start as empty. Each callback that saves an avatar turns its foot's flag off,
        // and next_stage reads these flags to resolve an undefined foot.
        MyFeet.sharedInstance().flagEMPTYleft = true;
        MyFeet.sharedInstance().flagEMPTYright = true;

        //Initial foot: 0 undefined, -1 right only, -2 left only, otherwise both
        //Foot type: 2 right, 1 left
        if (pickup_init_foot == 0) {
            Log.i("TAGG", "Caso de uso: INITFOOT_UNDEFINED");
            String string_toast = the_screenManager.getString(R.string.FEET_RECOVERING_DATA);
            Toast.makeText(the_screenManager, string_toast, Toast.LENGTH_LONG).show();

            // Marks the probing mode. In this mode the callbacks treat a missing foot as a normal
            // outcome rather than an error.
            MyFeet.sharedInstance().flag_definingUndefined = true;

            // Both channels start incomplete. Channel 2 is not requested here: channel 1's
            // callback starts the left-foot request only after the right foot has been tried.
            g_channel01completed = false;
            g_channel02completed = false;
            // Foot type 2 is the right foot, so in the undefined case the right foot is always
            // probed first.
            feetapi_ch01_get3D_forFoot(2);

        } else if (pickup_init_foot == -1) {
            Log.i("TAGG", "Caso de uso: SOLO PIE DERECHO");
            String string_toast = the_screenManager.getString(R.string.FEET_RECOVERING_DATA);
            Toast.makeText(the_screenManager, string_toast, Toast.LENGTH_SHORT).show();

            MyFeet.sharedInstance().flag_definingUndefined = false;

            // Channel 2 is marked complete in advance, so next_stage continues as soon as channel
            // 1 reports for the single right foot.
            g_channel02completed = true;
            g_channel01completed = false;
            feetapi_ch01_get3D_forFoot(2);

        } else if (pickup_init_foot == -2) {
            Log.i("TAGG", "Caso de uso: SOLO PIE IZQUIERDO");
            String string_toast = the_screenManager.getString(R.string.FEET_RECOVERING_DATA);
            Toast.makeText(the_screenManager, string_toast, Toast.LENGTH_SHORT).show();

            MyFeet.sharedInstance().flag_definingUndefined = false;

            g_channel02completed = true;
            g_channel01completed = false;
            // For a left-only record the left foot (type 1) is requested on channel 1, and channel
            // 2 stays preset as complete.
            feetapi_ch01_get3D_forFoot(1);

        } else {
            //CASO-DE-USO-RIGHT-LEFT
            Log.i("TAGG", "Caso de uso: DOS PIES");
            String string_toast = the_screenManager.getString(R.string.FEET_RECOVERING_DATA);
            Toast.makeText(the_screenManager, string_toast, Toast.LENGTH_SHORT).show();

            MyFeet.sharedInstance().flag_definingUndefined = false;

            // With both feet stored, both channels run in parallel: right on channel 1, left on
            // channel 2. next_stage waits for the second reply.
            g_channel01completed = false;
            g_channel02completed = false;

            feetapi_ch01_get3D_forFoot(2);
            feetapi_ch02_get3D_forFoot(1);
        }//endif

        return;
    }//end-action_to_visores


    /**
     * Calls the base implementation, then returns this class's own TAG.
     */
    public String theTag()
    {
        super.theTag();
        return TAG;
    }//End-theTag

    /**
     * Reconfigures the toolbar on resume, because the toolbar is shared and another screen may
     * have changed its buttons, title or icons while this one was hidden.
     */
    public void superOnResume()
    {
        super.extra();
        Log.i("TAGG", "ActivityExplorer::superOnResume");

        fragment_navbarConfig();
    }//End-onResume

    public void superOnPause()
    {
        super.extra();
        Log.i("TAGG", "ActivityExplorer::superOnPause");
    }//End-onPause

    /**
     * Runs the base step first and then sends the app straight to the home screen; the left
     * toolbar button calls this.
     */
    public void backward() {
        super.backward();
        Log.i("TAGG", "ActivityExplorer::backward");

        the_screenManager.navigationHome(); //Regresa directo al HOMESCREEN
    }//end-backward

    /**
     * Only runs the base step and logs; this screen has no forward action of its own.
     */
    public void forward() {
        super.forward();
        Log.i("TAGG", "ActivityExplorer::forward");
    }//end-forward


    //-----------------------------------------------------
    private class MySimpleArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private ArrayList<String> codesList;

        /**
         * Adapter over the row strings. The resource id passed to super is -1 because getView
         * inflates list_view_item itself instead of using ArrayAdapter's default view.
         */
        public MySimpleArrayAdapter(Context context, ArrayList<String> txtCodesList) {
            super(context, -1, txtCodesList);
            this.context = context;

            codesList = txtCodesList;
        }//end-MySimpleArrayAdapter

        /**
         * Ignores convertView and inflates a new row view every time. It splits the row string and
         * fills the name, code and date views from fields 1, 0 and 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;

            rowView = inflater.inflate(R.layout.list_view_item, parent, false);

            String aRow = codesList.get(position);
            // Needs at least three fields; every row built in refreshVisualDataList has a code, a
            // name or "New", and a date.
            String[] row_splitted = aRow.split(THE_DELIMITIER);

            TextView textView_codename =
                    (TextView) rowView.findViewById(R.id.codename);

            //0: code-uuid   #   1: code-name   #   2: code-date
            textView_codename.setText(row_splitted[1]);

            TextView textView_codeuuid =
                    (TextView) rowView.findViewById(R.id.codeid);
            textView_codeuuid.setText(row_splitted[0]);

            TextView textView_codedate =
                    (TextView) rowView.findViewById(R.id.codefecha);
            textView_codedate.setText(row_splitted[2]);

            return rowView;
        }//End-getView

        public void  refreshContent(ArrayList<String> txtCodesList) {
            codesList = null;
            codesList = txtCodesList;
        }//refreshContent
    }//end-class-MySimpleArrayAdapter

    /**
     * Builds the request for channel 1: session code, foot type (2 right, 1 left), capabilities
     * "1;2" and the record's initial foot. theSessionCode must be non-null when this runs, because
     * the String copy constructor throws on null. action_to_visores ensures this by setting it
     * first.
     */
    private void feetapi_ch01_get3D_forFoot(int aFootType) {
        Log.i("TAGG", "ActivityExplorer::feetapi_ch01_get3D_forFoot");

        String request_code = MyFeet.sharedInstance().theSessionCode;
        JSONGet3dBothInput estaSeccion = new JSONGet3dBothInput();

        estaSeccion.request_code = new String(request_code);
        estaSeccion.foot_type = aFootType;
        estaSeccion.capabilities = new String("1" + ";" + "2");
        // The initial foot is sent unchanged: 0 for undefined, -1 or -2 for a single foot, any
        // other value for both.
        estaSeccion.init_foot = g_init_foot;

        FeetApi.sharedInstance().request_ch1_withJSONGet3d(estaSeccion);
    }//end-feetapi_ch01_get3D_forFoot

    /**
     * Same request shape on channel 2. It is used for the left foot, both in the two-feet case and
     * in the undefined-foot probe that channel 1 starts.
     */
    private void feetapi_ch02_get3D_forFoot(int aFootType) {
        Log.i("TAGG", "ActivityExplorer::feetapi_ch02_get3D_forFoot");

        String request_code = MyFeet.sharedInstance().theSessionCode;
        JSONGet3dBothInput estaSeccion = new JSONGet3dBothInput();

        estaSeccion.request_code = new String(request_code);
        estaSeccion.foot_type = aFootType;
        estaSeccion.capabilities = new String("1" + ";" + "2");
        estaSeccion.init_foot = g_init_foot;

        FeetApi.sharedInstance().request_ch2_withJSONGet3d(estaSeccion);
    }//end-feetapi_ch02_get3D_forFoot

    /**
     * Called after every channel result and acts only once both completion flags are true. On
     * success it resolves an undefined initial foot in the database and opens the 3D view. On
     * error it shows a one-button dialog whose callback rebuilds the list.
     */
    private void next_stage() {
        Log.i("TAGG", "ActivityExplorer::next_stage");
        String theSessionCode;
        CodigosDataSource datasource;
        Codigo codigoBefore;

        if ((g_channel01completed == false) || (g_channel02completed == false)) {
            //Wait until both channels are completed
            return;
        }

        // Works on local copies, so the undefined-foot check can raise its own error without
        // changing the shared channel fields.
        boolean set_error = g_channelErrorFlag;
        String alternative_msg_error = g_channelErrorMsg;

        //An undefined initial foot gets resolved from what was actually received
        if ((set_error == false) && (MyFeet.sharedInstance().flag_definingUndefined == true)) {
            // Cleared before resolving, so the resolution and database write happen once per
            // fetch.
            MyFeet.sharedInstance().flag_definingUndefined = false;

            // If neither foot produced a model, nothing is written and the "feet unavailable"
            // message replaces any channel message.
            if ((MyFeet.sharedInstance().flagEMPTYright == true) && (MyFeet.sharedInstance().flagEMPTYleft == true)) {
                Log.i("TAGG", "NO tenemos NI derecho NI izquierdo");
                set_error = true;

                alternative_msg_error = the_screenManager.getString(R.string.FEET_UNAVAILABLE);

            } else if (MyFeet.sharedInstance().flagEMPTYright == true) {
                //CASO-DE-USO: INITFOOT=UNDEFINED + RIGHT-EMPTY + LEFT-CONTENT.
                Log.i("TAGG", "SOLO tenemos IZQUIERDO");

                theSessionCode = MyFeet.sharedInstance().theSessionCode;
                datasource = new CodigosDataSource(the_screenManager);
                datasource.open();
                codigoBefore = datasource.getCodigo(theSessionCode);
                // The record is re-read by the current session code and updated through a copy,
                // leaving fields other than foot and state unchanged.
                Codigo codigoAfter = new Codigo(codigoBefore);

                //Set-Foot: -2 (left only)
                codigoAfter.setInitialfoot(-2);

                //Set-Estado: 4
                codigoAfter.setEstado(4);
                // Left only: initial foot becomes -2 and state 4. The next tap takes the left-only
                // path without probing. A return value other than 1 is not treated as an error.
                long i = datasource.updateCodigo(codigoAfter);
                if (i == 1) {
                    Log.i("TAGG", "Pasamos de UNDEFINED a LEFT-ONLY");
                }//END_if_repaso_01
                datasource.close();

            } else if (MyFeet.sharedInstance().flagEMPTYleft == true) {
                //CASO-DE-USO: INITFOOT=UNDEFINED + RIGHT-CONTENT + LEFT-EMPTY.
                Log.i("TAGG", "SOLO tenemos DERECHO");

                theSessionCode = MyFeet.sharedInstance().theSessionCode;
                datasource = new CodigosDataSource(the_screenManager);
                datasource.open();
                codigoBefore = datasource.getCodigo(theSessionCode);
                Codigo codigoAfter = new Codigo(codigoBefore);

                //Set-Foot: -1 (right only)
                codigoAfter.setInitialfoot(-1);

                //Set-Estado: 2
                codigoAfter.setEstado(2);
                // Right only: initial foot becomes -1 and state 2, which is still within the set
                // of states the list shows.
                long i = datasource.updateCodigo(codigoAfter);
                if (i == 1) {
                    Log.i("TAGG", "Pasamos de UNDEFINED a RIGHT-ONLY");
                }//END_if_repaso_02
                datasource.close();

            } else {
                //CASO-DE-USO: INITFOOT=UNDEFINED, RIGHT-CONTENT + LEFT-CONTENT.
                Log.i("TAGG", "Tenemos DERECHO Y IZQUIERDO");

                theSessionCode = MyFeet.sharedInstance().theSessionCode;
                datasource = new CodigosDataSource(the_screenManager);
                datasource.open();
                codigoBefore = datasource.getCodigo(theSessionCode);
                Codigo codigoAfter = new Codigo(codigoBefore);

                //Set-Foot: 1 (right and left)
                codigoAfter.setInitialfoot(1);

                //Set-Estado: 4
                codigoAfter.setEstado(4);
                // Both feet: initial foot becomes 1. That value is neither 0, -1 nor -2, so the
                // next tap takes the two-feet path.
                long i = datasource.updateCodigo(codigoAfter);
                if (i == 1) {
                    Log.i("TAGG", "Pasamos de UNDEFINED a RIGHT-LEFT");
                }//END_if_repaso_03
                datasource.close();
            }//END_if_repaso
        }//END_if_repaso00

        // Reached on success whether or not an undefined foot was resolved; the models saved by
        // the callbacks are already in place for the 3D view.
        if (set_error == false) {
            the_screenManager.gotoVer3D(false);
            return;
        }

        AlertDialogue miAlertDialogue = new AlertDialogue(
                the_screenManager,
                the_screenManager.getString(R.string.ERRORTITLE_FEETAPI),
                Color.BLACK);

        String s_errorMsg = alternative_msg_error;
        // The message is either userInfo from a request error or a resource string set by a
        // callback. Once dismissed, the list is rebuilt to clear the tapped row's highlight.
        miAlertDialogue.showOneButtonDialogue(s_errorMsg, the_screenManager.getColor(R.color.colorGreyLight),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        refreshVisualDataList();
                        return null;
                    }
                });
    }//end-next_stage

    /**
     * Handles channel 1. An error is handled only for the general domain; otherwise the reply is
     * routed by domain to the right-only, left-only or general branch. Every handled path sets
     * g_channel01completed before calling next_stage. In undefined mode the general branch can
     * instead start the channel-2 left probe.
     */
    public void channel01_requestFinished(String the_domain, String the_response, FeetError the_error)
    {
        Log.i("TAGG", "FragmentFinalProceso::CALLBACK::channel01_requestFinished");

        if (the_error != null)
        {
            if (the_domain == "JSONGet3Dboth")
            {
                Log.i("TAGG", "channel01_requestFinished::Error::DOMAIN_BOTH");

                // Marked complete before deciding what to do, so next_stage sees channel 1 as
                // finished on every path below.
                g_channel01completed = true;

                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    // In undefined mode, error code 22 is not treated as an error. The right foot
                    // stays empty and the left foot is probed on channel 2. next_stage is not
                    // called, because channel 2 is still incomplete.
                    if (the_error.code == 22)
                    {
                        //Try the left foot on channel 02
                        feetapi_ch02_get3D_forFoot(1);
                    } else {
                        // Any other error code in undefined mode ends the fetch. Channel 2 is
                        // marked complete so next_stage goes straight to the error dialog without
                        // waiting.
                        g_channel02completed = true;
                        g_channelErrorFlag = true;
                        g_channelErrorMsg = new String(the_error.userInfo);
                        next_stage();
                    }//end-if_channel_02completed
                } else {
                    // Outside undefined mode the error is recorded. In the single-foot cases
                    // channel 2 is already complete, so next_stage shows the dialog at once. In
                    // the two-feet case it waits for channel 2.
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = new String(the_error.userInfo);
                    next_stage();
                }//end-if_NOTUNDEFINED--SECQUEN

            } else {
                // Errors from any other domain are only logged, and no completion flag is set.
                Log.i("TAGG", "channel01_requestFinished::Error::DOMAIN_OTHER");
            }//the_domain

            return;
        }

        // Right-only reply. Both the measurement flag and the model flag must be true, and the
        // right avatar must save. Otherwise the fetch ends with the status-33 message.
        if (the_domain == "JSON_R_Get3Dboth")
        {
            //CASO-DE-USO-ONLY-RIGHT
            Log.i("TAGG", "channel01_requestFinished::Response::DOMAIN_BOTH_ONLYR");

            g_channel01completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
            if (flagPictureOK == false)
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }//end-if-NotOkGrabbingPicture

            // Cleared only after the avatar saved, so next_stage treats the right foot as present
            // only when its model exists.
            MyFeet.sharedInstance().flagEMPTYright = false;

            // info values 35 to 38 each store the value and its own message for the right foot.
            // Any other value leaves the status at 0 from reset_previous_context.
            if (datad_parsed.info == 35)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 36)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 37)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 38)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
            }//END-if_types

            next_stage();

        }
        else if (the_domain == "JSON_L_Get3Dboth")
        {
            //CASO-DE-USO-ONLY-LEFT
            Log.i("TAGG", "channel01_requestFinished::Response::DOMAIN_BOTH_ONLYL");

            // Left-only reply, handled like the right-only branch but with the left avatar file
            // and the left status fields.
            g_channel01completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
            if (flagPictureOK == false)
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }//end-if-NotOkGrabbingPicture

            // Marks the left foot as present, which next_stage uses when resolving an undefined
            // foot.
            MyFeet.sharedInstance().flagEMPTYleft = false;

            if (datad_parsed.info == 35)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 36)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 37)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 38)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
            }//END-if_types

            next_stage();

        }
        else if (the_domain == "JSONGet3Dboth")
        {
            //CASO-DE-USO-GENERAL
            Log.i("TAGG", "channel01_requestFinished::Response::DOMAIN_BOTH");

            // General reply, which names its foot in the_foot_type. In undefined mode a failed
            // model or save is not an error: the foot stays empty and the left probe on channel 2
            // runs instead.
            g_channel01completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                // Here channel 1 was the right-foot probe, so a bad model means the right foot is
                // missing and the left one is tried next.
                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    //Try the left foot on channel 02
                    feetapi_ch02_get3D_forFoot(1);
                    return;
                } else {
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                    next_stage();
                    return;
                }//end-if_NOTUNDEFINED--SECQUEN
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = false;
            // the_foot_type picks the file: 2 saves the right avatar and 1 the left. Any other
            // value leaves flagPictureOK false and is handled like a failed save.
            if (datad_parsed.the_foot_type == 2 ) {
                flagPictureOK = MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
            } else if (datad_parsed.the_foot_type == 1 ) {
                flagPictureOK = MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
            }//END-if-footType

            if (flagPictureOK == false)
            {
                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    //Try the left foot on channel 02
                    feetapi_ch02_get3D_forFoot(1);
                    return;
                } else {
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                    next_stage();
                    return;
                }//end-if_NOTUNDEFINED--SECQUEN
            }//end-if

            // Only foot types 1 and 2 get this far, so the else branch is the left foot.
            if (datad_parsed.the_foot_type == 2 ) {
                MyFeet.sharedInstance().flagEMPTYright = false;
            } else {
                MyFeet.sharedInstance().flagEMPTYleft = false;
            }//END-if-flagEMPTY

            // The same 35 to 38 mapping as the single-foot branches, written to the right or left
            // fields according to the_foot_type.
            if (datad_parsed.info == 35)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 36)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 37)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 38)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType
            }//END-if_types

            //---------------------------------------------------------------
            if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                // In undefined mode the right foot succeeded and the left foot is still unknown,
                // so channel 2 is asked for it. next_stage will run from channel 2's callback.
                feetapi_ch02_get3D_forFoot(1);
            } else {
                // Outside undefined mode this is one finished channel. next_stage proceeds now if
                // channel 2 was preset complete; otherwise it waits for channel 2.
                next_stage();
            }//END_if_UNDEFINED

        } else {
            Log.i("TAGG", "channel01_requestFinished::Response::DOMAIN_OTHER");
        } //end

        return;
    }//end-channel01_requestFinished


    /**
     * Mirror of channel 1 for channel 2. In undefined mode it never starts another request: error
     * code 22, a bad model or a failed save only leave the left foot empty. next_stage then
     * resolves the foot from the empty flags. For example, right saved and left code 22 gives
     * initial foot -1 and state 2.
     */
    public void channel02_requestFinished(String the_domain, String the_response, FeetError the_error)
    {
        Log.i("TAGG", "FragmentFinalProceso::CALLBACK::channel02_requestFinished");

        if (the_error != null)
        {
            if (the_domain == "JSONGet3Dboth")
            {
                Log.i("TAGG", "channel02_requestFinished::Error::DOMAIN_BOTH");

                // Marked complete first, so whichever path follows, next_stage can act once
                // channel 1 is also complete.
                g_channel02completed = true;

                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    // In undefined mode, code 22 means the left foot is absent. If the right probe
                    // also failed, both empty flags stay true and next_stage reports the feet as
                    // unavailable.
                    if (the_error.code == 22)
                    {
                        next_stage();
                        return;
                    } else {
                        // Any other error code turns into the shared error, and next_stage shows
                        // its userInfo text.
                        g_channelErrorFlag = true;
                        g_channelErrorMsg = new String(the_error.userInfo);
                        next_stage();
                        return;
                    }
                } else {
                    // Outside undefined mode, a channel-2 error ends the fetch with its message
                    // once channel 1 has also finished.
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = new String(the_error.userInfo);
                    next_stage();
                    return;
                }//end-if_channel_02completed

            } else {
                // Errors from any other domain are only logged; g_channel02completed is left as it
                // was.
                Log.i("TAGG", "channel02_requestFinished::Error::DOMAIN_OTHER");
            }//the_domain

            return;
        }//end-requestFinished

        // Right-only reply on channel 2, handled like its channel-1 twin: model flags, right
        // avatar save, empty flag, then status codes.
        if (the_domain == "JSON_R_Get3Dboth")
        {
            //CASO-DE-USO-ONLY-RIGHT
            Log.i("TAGG", "channel02_requestFinished::Response::DOMAIN_BOTH_ONLYR");

            g_channel02completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
            if (flagPictureOK == false)
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }//end-if-NotOkGrabbingPicture

            // Marks the right foot present only after its avatar saved.
            MyFeet.sharedInstance().flagEMPTYright = false;

            if (datad_parsed.info == 35)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 36)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 37)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);

            } else if (datad_parsed.info == 38)
            {
                MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                MyFeet.sharedInstance().statusMalformedMsgRight = null;
                MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
            }//END-if_types

            next_stage();
        }
        else if (the_domain == "JSON_L_Get3Dboth")
        {
            //CASO-DE-USO-ONLY-LEFT
            Log.i("TAGG", "channel02_requestFinished::Response::DOMAIN_BOTH_ONLYL");

            // Left-only reply on channel 2, with the same checks applied to the left avatar and
            // the left status fields.
            g_channel02completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
            if (flagPictureOK == false)
            {
                g_channelErrorFlag = true;
                g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                next_stage();
                return;
            }//end-if-NotOkGrabbingPicture

            // Marks the left foot present only after its avatar saved.
            MyFeet.sharedInstance().flagEMPTYleft = false;

            if (datad_parsed.info == 35)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 36)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 37)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);

            } else if (datad_parsed.info == 38)
            {
                MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
            }//END-if_types

            next_stage();
        }
        else if (the_domain == "JSONGet3Dboth")
        {
            //CASO-DE-USO-GENERAL
            Log.i("TAGG", "channel02_requestFinished::Response::DOMAIN_BOTH");

            // General reply on channel 2. Outside undefined mode, failures set the status-33
            // error. In undefined mode, failures call next_stage with no error, so the outcome
            // depends on which empty flags remain true.
            g_channel02completed = true;

            Gson gson = new Gson();
            JSONGet3dBothOutput datad_parsed = gson.fromJson(the_response,
                    JSONGet3dBothOutput.class);

            //---------------------------------------------------------------
            if ((datad_parsed.flagOK_1D_MES == false) || (datad_parsed.flagOK_3D_MODEL == false))
            {
                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    // A bad left model while probing just leaves flagEMPTYleft true. Combined with
                    // a saved right foot, next_stage resolves the record to right only.
                    next_stage();
                    return;
                } else {
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                    next_stage();
                    return;
                }//end-if_NOTUNDEFINED--SECQUEN
            }

            //---------------------------------------------------------------
            boolean flagPictureOK = false;
            // Same file choice as channel 1: type 2 saves the right avatar, type 1 the left, and
            // any other value counts as a failed save.
            if (datad_parsed.the_foot_type == 2 ) {
                flagPictureOK = MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
            } else if (datad_parsed.the_foot_type == 1 ) {
                flagPictureOK = MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
            }//END-if-footType

            if (flagPictureOK == false)
            {
                if (MyFeet.sharedInstance().flag_definingUndefined == true) {
                    next_stage();
                    return;
                } else {
                    g_channelErrorFlag = true;
                    g_channelErrorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                    next_stage();
                    return;
                }//end-if_NOTUNDEFINED--SECQUEN
            }//end-if

            // Only types 1 and 2 reach this point, so the else branch clears the left flag.
            if (datad_parsed.the_foot_type == 2 ) {
                MyFeet.sharedInstance().flagEMPTYright = false;
            } else {
                MyFeet.sharedInstance().flagEMPTYleft = false;
            }//END-if-flagEMPTY

            // Status codes 35 to 38 are stored with their message for the foot named by
            // the_foot_type, as on channel 1.
            if (datad_parsed.info == 35)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 36)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 37)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType

            } else if (datad_parsed.info == 38)
            {
                if (datad_parsed.the_foot_type == 2 ) {
                    MyFeet.sharedInstance().statusMalformed3Dright = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    MyFeet.sharedInstance().statusMalformedMsgRight = null;
                    MyFeet.sharedInstance().statusMalformedMsgRight = new String (s_errorMsg);
                } else {
                    MyFeet.sharedInstance().statusMalformed3Dleft = datad_parsed.info;
                    String s_errorMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    MyFeet.sharedInstance().statusMalformedMsgLeft = null;
                    MyFeet.sharedInstance().statusMalformedMsgLeft = new String (s_errorMsg);
                }//END-if-footType
            }//END-if_types

            // Channel 2 is the last to report in the undefined probe and in the two-feet case, so
            // this call normally completes the fetch.
            next_stage();

        } else {
            // Replies from any other domain are only logged and leave the channel flag unchanged.
            Log.i("TAGG", "channel02_requestFinished::Response::DOMAIN_OTHER");
        } //end

        return;
    }//end-channel02_requestFinished

}//End-ActivityExplorer
