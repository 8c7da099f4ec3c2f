/*
 * Shows a waiting message for the foot being processed, then sends one reconstruction request
 * through the shared FeetApi and handles its asynchronous reply. onCreateView registers a delegate
 * so replies reach finalproceso_requestFinished, and onViewCreated then configures the shared
 * toolbar and starts the request, but only when the fragment is the real one. Before the request,
 * the current record's code is copied into the MyFeet session and the input content files are set;
 * if any step fails no request is sent. A reply rewrites the stored Codigo record's state and
 * either saves the avatar and opens the 3D viewer, or shows a message.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.gson.Gson;

import org.zalrora.avatar3d.Codigo;
import org.zalrora.avatar3d.CodigosDataSource;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONStart3DOutput;

/**
 * Waiting screen that owns both the reconstruction request and the handling of its reply, on top
 * of the EvoFragment lifecycle hooks.
 */
public class FragmentFinalProceso extends EvoFragment {

    /**
     * Factory used by navigation; the Bundle becomes the fragment arguments, while the fragment
     * type is set by the constructor rather than here.
     */
    public static FragmentFinalProceso newInstance(Bundle arguments) {
        Log.i("TAGG", "FragmentFinalProceso::newInstance");
        FragmentFinalProceso myFragment = new FragmentFinalProceso();
        myFragment.setArguments(arguments);
        return myFragment;
    }

    /**
     * Returned by theTag() so the navigation layer can tell this screen apart from others.
     */
    public static final String TAG = "FragmentFinalProceso";

    /**
     * Navigation activity taken from MyFeet in onAttach; it supplies strings, resources, the
     * database context and screen changes, so every method that uses it must run after attach.
     */
    private ActivityKernel the_screenManager;

    // Otras variables
    //
    private TextView      r_id_finalproceso_txtespera;
    private View          r_id_bg;
    /**
     * These toolbar views belong to the shared MyFeet toolbar, not to this fragment's layout, and
     * are looked up again in fragment_navbarPrepare each time the bar is configured.
     */
    private TextView      fragmentbar_evo_title_txt;
    private Button        fragmentbar_evo_left_txt;
    private ImageButton   fragmentbar_evo_left_img;
    private Button        fragmentbar_evo_right_txt;
    private ImageButton   fragmentbar_evo_right_img;

    /**
     * The type code 4 is set at construction, so it is in place before onAttach or onCreateView
     * run.
     */
    public FragmentFinalProceso() {
        // Importante:
        // - Inicializar tipo de fragment
        gEvoFragmentType = 4;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "FragmentFinalProceso::onAttachB");
        // Cached here because onCreateView reads strings through it; Android calls onAttach before
        // onCreateView, so the field is set by then.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View    aView;
        String  msgToShow;
        String  footname;
        int     theFootname;

        // Inflate (la vista)
        super.onCreateView(inflater,container,savedInstanceState);
        aView = inflater.inflate(R.layout.content_final_proceso, container, false);
        // When MyFeet is homing back, the layout is returned without setup and gEvoFragmentReal is
        // cleared, so onViewCreated and onViewStateRestored return early: no delegate is
        // registered, no toolbar set up and no request sent.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return aView;
        }

        Log.i("TAGG", "FragmentFinalProceso::onCreateView");

        // Prepare delegate callbacks
        FeetApiDelegateClient feetApiDelegateClient = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String domain, String responseFeet, FeetError error) {
                finalproceso_requestFinished(domain, responseFeet, error);
            } };
        // The delegate is registered before onViewCreated sends the request, so the reply has a
        // receiver in this fragment.
        FeetApi.sharedInstance().setApiDelegateClient(feetApiDelegateClient);

        // Check el nombre del pie. En s.Demo puede ser izdo/der
        //
        theFootname = MyFeet.sharedInstance().getAbsInitialFoot();
        // The template holds the placeholder [FOOTLOWER], replaced by a lower-case foot name;
        // initial foot 2 inserts the right-foot string, and any other value, including 1, inserts
        // the left-foot string.
        msgToShow = the_screenManager.getString(R.string.msg_espera_pie_123);
        if (theFootname == 2)
            footname = the_screenManager.getString(R.string.foot_right_lower);
        else
            footname = the_screenManager.getString(R.string.foot_left_lower);
        msgToShow = msgToShow.replace("[FOOTLOWER]", footname);

        // msg espera
        r_id_finalproceso_txtespera = aView.findViewById(R.id.finalproceso_txtespera);
        // Uniform auto-size lets the message shrink to fit its view; from API 26 the platform
        // method is used, below it the TextViewCompat helper.
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            r_id_finalproceso_txtespera.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        else
            TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_finalproceso_txtespera, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        r_id_finalproceso_txtespera.setText(msgToShow);

        return aView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Esta función se ejecuta cuando el fragment REAL está visible
        //
        if (gEvoFragmentReal == false)
            return;

        Log.i("TAGG", "FragmentFinalProceso::onViewCreated");

        // The toolbar is configured before the request starts, so the back button already leads
        // home while the user waits.
        fragment_navbarConfig();
        feetapi_doReconstruction();
        return; }

    /**
     * Looks the views up again on each call because the toolbar is shared between screens: left
     * text and right text are hidden, the left image shown, and the right image made invisible so
     * it still keeps its space in the bar.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentFinalProceso::fragment_navbarPrepare");
        fragmentbar_evo_left_txt   = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img   = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        // Clearing first drops any listener left by another screen; the new one routes the left
        // image to backward(), which goes home.
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAGG", "FragmentFinalProceso::fragmentbar_evo_left_img::OnClickListener");
                FragmentFinalProceso.this.backward();
            }}); // end anon class
        fragmentbar_evo_title_txt  = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
        fragmentbar_evo_right_txt  = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img  = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.INVISIBLE);
        return; }

    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentFinalProceso::fragment_navbarConfig");
        int    badge_id;
        Drawable back_drawable;
        String uri;
        String aux;

        // Prepare views
        fragment_navbarPrepare();

        // Config
        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        // Colour string for the title letters; it is later parsed with Color.parseColor to tint
        // the home icon.
        aux = MyFeet.sharedInstance().get_title_letter_color();

        Context theAppContext = the_screenManager.getApplicationContext();
        String  thePackageName = theAppContext.getPackageName();
        uri = "reveal_home_black";
        // The drawable is found by name at run time; getIdentifier returns 0 when the name is
        // unknown, and then the left image keeps whatever drawable it had and no tint is applied.
        badge_id = the_screenManager.getResources().getIdentifier(uri, "drawable", thePackageName);
        if (badge_id > 0) {
            back_drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), badge_id);
            fragmentbar_evo_left_img.setImageDrawable(back_drawable);
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(aux));
        }
        return; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "FragmentFinalProceso::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Esta función se ejecuta cuando el fragment REAL está visible
        //
        if (gEvoFragmentReal == false)
            return;

        Log.i("TAGG", "FragmentFinalProceso::onViewStateRestored");
        return; }

    @Override
    public String theTag() {
        // The base result is ignored; this class's TAG is what callers get.
        super.theTag();
        return TAG;
    }

    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "FragmentFinalProceso::superOnResume");

        // Reconfigures the shared toolbar on resume, since other screens set their own title,
        // icons and listeners on the same views.
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "FragmentFinalProceso::superOnPause");
        return; }


    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentFinalProceso::backward");
        // The back action leaves through navigationHome instead of returning to the previous step.
        the_screenManager.navigationHome();
        return; }

    @Override
    public void forward() {
        // No forward step exists here; only the base call and a log run.
        super.forward();
        Log.i("TAGG", "FragmentFinalProceso::forward");
        return; }

    // *********************************************************************************************
    // *                                                                                           *
    // *************************************** API *************************************************
    // *                                                                                           *

    private boolean preparePreviousToReconstruction() {

        // Gathers what the request needs, in order: the current code from CodigosDataSource,
        // stored as both MyFeet's session code and request code, then content file 1 and content
        // files 4, 5 and 6. It returns false at the first failing step and skips the rest; an
        // empty code stops it before MyFeet is touched.
        boolean flag_ok;
        String  codigo_recons;

        // Contentfiles
        flag_ok = false;

        CodigosDataSource codigosDataSource = new CodigosDataSource(the_screenManager);
        codigo_recons = codigosDataSource.actualGetId();
        if (codigo_recons.isEmpty())
            return false;

        MyFeet.sharedInstance().theSessionCode = null;
        // The session code receives its own String copy of the code read from the data source.
        MyFeet.sharedInstance().theSessionCode = new String(codigo_recons);
        MyFeet.sharedInstance().recons_set_request_code(codigo_recons);

        flag_ok = MyFeet.sharedInstance().recons_set_files_input1_contentfile();
        if (flag_ok == false)
            return false;
        flag_ok = MyFeet.sharedInstance().recons_set_files_input234_contentfile(4);
        if (flag_ok == false)
            return false;
        flag_ok = MyFeet.sharedInstance().recons_set_files_input234_contentfile(5);
        if (flag_ok == false)
            return false;
        flag_ok = MyFeet.sharedInstance().recons_set_files_input234_contentfile(6);
        if (flag_ok == false)
            return false;
        return true; }

    /*
        En este Fragment solo consultaré el método de procesamiento único 'RECONSTRUCTION'
    */
    private void feetapi_doReconstruction() {
        // When preparation fails, it returns without sending anything, so no callback follows.
        Log.i("TAGG", "FragmentFinalProceso::feetapi_doReconstruction");

        if (preparePreviousToReconstruction() == false)
            return;

        // Initial foot 1 requests reconstruction with 1; any other value requests it with 2.
        if (MyFeet.sharedInstance().getAbsInitialFoot() == 1)
            FeetApi.sharedInstance().request_forRECONSTRUCTION(1);   // 1, izdo en process
        else
            FeetApi.sharedInstance().request_forRECONSTRUCTION(2);   // 2, dcho en process
        return; }

    private void final_update_records_space(int argEstado) {
        // Rewrites the current Codigo record with a new state: it copies the current record, sets
        // the state to argEstado, then deletes the old record and inserts the copy. Callers pass 1
        // or 3 after a failure and 2 or 4 after a success.
        Log.i("TAGG", "FragmentFinalProceso::final_update_records_space");
        CodigosDataSource codigosDataSource;
        Codigo recdb;
        Codigo codigo;

        codigosDataSource = new CodigosDataSource(the_screenManager);
        codigosDataSource.open();

        recdb = codigosDataSource.actualGetRecord();
        codigo = new Codigo(recdb);
        codigo.setEstado(argEstado);

        // Deletion comes before insertion, so between the two calls there is no current record;
        // the data source is closed only after the insert.
        codigosDataSource.actualDestroyRecord();
        codigosDataSource.actualNewRecord(codigo);
        codigosDataSource.close();
        return; }

    public void finalproceso_requestFinished(String commDomain, String jsonFeet, FeetError theErrorObject) {

        // Receives every reply FeetApi sends to this delegate. Only the JSONStart3D domain is
        // acted on; other domains are only logged. Error replies and replies with a failed 3D
        // model both record a failure state, while a good model saves the avatar and opens the
        // viewer.
        Log.i("TAGG", "FragmentFinalProceso::CALLBACK::finalproceso_requestFinished");

        // CASO 1.- Error
        //
        if (theErrorObject != null) {

            // Audit
            if (commDomain == "JSONStart3D") {
                Log.i("TAGG", "Error DOMAIN_START3D");
                Log.i("TAGG", "aError.code = " + Integer.toString(theErrorObject.code));
                Log.i("TAGG", "aError.userInfo = " + theErrorObject.userInfo);
                // The record state changes only when the error carries a session code: initial
                // foot 2 gives state 1, any other foot gives state 3. The error text is shown
                // either way.
                if (theErrorObject.sessioncode != null) {
                    Log.i("TAGG", "aError.userInfo = " + theErrorObject.sessioncode);
                    if (MyFeet.sharedInstance().getAbsInitialFoot() == 2)
                        final_update_records_space(1);
                    else
                        final_update_records_space(3);
                }
                the_screenManager.finalProceso_mostrarError(theErrorObject.userInfo);
            } else {
                Log.i("TAGG", "Error DOMAIN_UNKNOWN");
                Log.i("TAGG", "aError.code = " + Integer.toString(theErrorObject.code));
                Log.i("TAGG", "aError.userInfo = " + theErrorObject.userInfo);
                if (theErrorObject.sessioncode != null)
                    Log.i("TAGG", "aError.userInfo = " + theErrorObject.sessioncode);
            }

            return;

        }
        // CASO 2.- Respuesta aplicación
        //
        else {

            // Audit
            if (commDomain == "JSONStart3D") {
                Log.i("TAGG", "Response DOMAIN_START3D");

                JSONStart3DOutput outputRecons;
                Gson gson;
                StringBuilder stringBuilder;

                // Resultado final del procesamiento
                stringBuilder = new StringBuilder("RECONSTRUCTION");

                // JSON gestión
                gson = new Gson();
                // Gson maps the JSON reply onto JSONStart3DOutput; the flags, foot type, info and
                // request code read below all come from this object.
                outputRecons = gson.fromJson(jsonFeet, JSONStart3DOutput.class);

                // Request CODE
                stringBuilder.append('\n').append('\n').append(outputRecons.the_req_code);

                // Estado de los procesamientos 1D y 3D
                if (outputRecons.flagOK_1D_MES)   stringBuilder.append('\n').append("1D_MES = OK");
                else                              stringBuilder.append('\n').append("1D_MES = Error");
                if (outputRecons.flagOK_3D_MODEL)  stringBuilder.append('\n').append("3D_MODEL = OK");
                else                              stringBuilder.append('\n').append("3D_MODEL = Error");

                if ((outputRecons.flagOK_1D_MES == true) || (outputRecons.flagOK_3D_MODEL == true)) {
                    stringBuilder.append('\n').append("QUALITY = ").append(outputRecons.quality);
                    stringBuilder.append('\n').append("INFO = ").append(outputRecons.info);
                    stringBuilder.append('\n').append("SHEET-EVAL = ").append(outputRecons.sheet_eval);
                }

                // CASO CORRECTO ----------------------------------------------------------------------
                if (outputRecons.flagOK_3D_MODEL == true) {

                    // A.- El 3D ha sido OK. Salvar 3D, estado y pasar a ver3D
                    if ( outputRecons.the_foot_type == 1 ) {

                        // For foot type 1 the avatar is saved as avatarfeetleft.obj, its info
                        // recorded, the record set to state 4, and the session and demo counter
                        // updated. Only then is the 3D viewer opened, so all state is in place
                        // before navigation.
                        MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
                        final_status_adhoc_info(outputRecons.info, outputRecons.the_foot_type);
                        final_update_records_space(4);
                        final_previous_to_ver3D();
                        the_screenManager.gotoVer3D(true);
                    }
                    else if ( outputRecons.the_foot_type == 2 ) {

                        // Foot type 2 follows the same order with avatarfeetright.obj and state 2.
                        MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
                        final_status_adhoc_info(outputRecons.info, outputRecons.the_foot_type);
                        final_update_records_space(2);
                        final_previous_to_ver3D();
                        the_screenManager.gotoVer3D(true);
                    }
                    else {
                        // Any other foot type saves nothing, leaves the record unchanged and shows
                        // the summary text, which is the only place it is used.
                        Log.i("TAGG", "Caso de uso anómalo");
                        the_screenManager.finalProceso_mostrarMensaje(stringBuilder.toString(), false);
                    }
                }
                // CASO ERROR: El 3D ha sido fallo --------------------------------------------------------
                else {
                    String msgerr;

                    // A failed model picks its state as the error case does: initial foot 2 gives
                    // 1, otherwise 3.
                    if (MyFeet.sharedInstance().getAbsInitialFoot() == 2)
                        final_update_records_space(1);
                    else
                        final_update_records_space(3);
                    // Info values 35 to 38 select their matching malformed-status message; any
                    // other value, including 0, falls back to the status 33 message.
                    if (outputRecons.info == 35) msgerr = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    else if (outputRecons.info == 36) msgerr = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    else if (outputRecons.info == 37) msgerr = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    else if (outputRecons.info == 38) msgerr = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    else              msgerr = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);  // 33
                    the_screenManager.finalProceso_mostrarMensaje(msgerr, false);
                }
            }
            // Otro, no.
            else
                Log.i("TAGG", "Response DOMAIN_UNKNOWN");
        }
        return; }

    private void final_previous_to_ver3D() {

        // Runs after a successful save and before the viewer opens. It reloads the current code
        // into the session code, calls actualUncheck on the data source, and in the default demo
        // increments the reconstructions_made preference.
        int    usageCount;

        Log.i("TAGG", "FragmentFinalProceso::final_previous_to_ver3D");

        CodigosDataSource codigosDataSource = new CodigosDataSource(the_screenManager);
        String codigo_recons = codigosDataSource.actualGetId();
        MyFeet.sharedInstance().theSessionCode = null;
        MyFeet.sharedInstance().theSessionCode = new String(codigo_recons);

        codigosDataSource.actualUncheck();

        // Otro cometido antes de continuar
        if (MyFeet.sharedInstance().isRunningDefaultDemo() == true) {

            // Actualizar usage count
            usageCount = MyFeet.sharedInstance().appPreferencesHandler.retrieveIntVal("reconstructions_made", 0);
            // The count starts from 0 when no value is stored; for example, a stored 2 is saved
            // back as 3.
            usageCount++;

            MyFeet.sharedInstance().appPreferencesHandler.saveIntValue("reconstructions_made", usageCount);
            Log.i("TAGG", "++++++++ CONTADOR-INCREMENTADO ++++++++");
        }
        return; }

    private void final_status_adhoc_info(int theOutput_info, int theOutput_foot_type) {

        // Stores the malformed status for the side named by the reply. Info 35 to 38 sets
        // statusMalformed3Dright or statusMalformed3Dleft to that value and the matching message
        // text for the same side. Foot type 2 means right and 1 means left; any other foot type or
        // info stores nothing, so earlier values stay.
        boolean flag_maltratado_izdo;
        boolean flag_maltratado_dcho;
        String strMsg;

        flag_maltratado_izdo = false;
        flag_maltratado_dcho = false;
        if (theOutput_foot_type == 2)
            flag_maltratado_dcho = true;
        else if (theOutput_foot_type == 1)
            flag_maltratado_izdo = true;

        // For example, info 36 with foot type 1 sets statusMalformed3Dleft to 36 and
        // statusMalformedMsgLeft to the status 36 message, and leaves the right side untouched.
        if (theOutput_info == 35) {
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformed3Dright = 35;
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformed3Dleft = 35;
            strMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(strMsg);
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(strMsg);
        }
        else if (theOutput_info == 36) {
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformed3Dright = 36;
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformed3Dleft = 36;
            strMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(strMsg);
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(strMsg);
        }
        else if (theOutput_info == 37) {
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformed3Dright = 37;
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformed3Dleft = 37;
            strMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(strMsg);
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(strMsg);
        }
        else if (theOutput_info == 38) {
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformed3Dright = 38;
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformed3Dleft = 38;
            strMsg = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
            if (flag_maltratado_dcho == true)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(strMsg);
            else if (flag_maltratado_izdo == true)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(strMsg);
        }
        return; }



}
