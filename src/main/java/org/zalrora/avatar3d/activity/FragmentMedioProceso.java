/*
 * A waiting screen for a foot reconstruction request. onCreateView registers a FeetApi delegate
 * and shows a waiting message with the foot name filled in. onViewCreated then configures the
 * shared toolbar and sends the request. The reply arrives in medioproceso_requestFinished, which
 * stores a Codigo record with a numeric state, saves avatar files on success, copies
 * malformed-status values into the MyFeet singleton, and asks the ActivityKernel to navigate or
 * show a message. When MyFeet.flag_homingBack is set, the fragment marks itself as not real and
 * its later lifecycle work is skipped.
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

import java.util.Calendar;

import org.zalrora.avatar3d.Codigo;
import org.zalrora.avatar3d.CodigosDataSource;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONStart3DOutput;

public class FragmentMedioProceso extends EvoFragment {

    //Advanced ActionBar
    static public final String TAG = "FragmentMedioProceso";
    /**
     * These toolbar widgets are found on MyFeet's shared toolbar, not in this fragment's layout,
     * so other screens see whatever visibility and listeners are left here.
     */
    private Button fragmentbar_evo_left_txt, fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_left_img, fragmentbar_evo_right_img;
    private TextView fragmentbar_evo_title_txt;

    //Manager
    private ActivityKernel the_screenManager;
    private View r_id_bg;
    private TextView r_id_medioproceso_txtespera;

    /**
     * Factory Method.
     *
     * @return A new instance of fragment FragmentMedioProceso.
     */
    public static FragmentMedioProceso newInstance(Bundle bundle) {
        // The bundle is attached as the fragment arguments before the instance is returned, so the
        // framework can rebuild the fragment with the same arguments.
        Log.i("TAGG","FragmentMedioProceso::newInstance");
        FragmentMedioProceso fragment0 = new FragmentMedioProceso();
        fragment0.setArguments(bundle);
        return fragment0;
    }

    public FragmentMedioProceso() {
        // Sets the inherited type code to 3 at construction, so it is already in place before any
        // lifecycle callback runs.
        gEvoFragmentType = 3;
    }

    public void onAttach(Context c) {
        super.onAttach(c);
        Log.i("TAGG", "FragmentMedioProceso::onAttachB");

        // The manager is taken from MyFeet in onAttach, so the lifecycle and callback methods
        // below that use it must run after attachment.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.content_medio_proceso, container, false);

        // When homing back, the inflated layout is returned at once: no delegate is registered and
        // no text is set. gEvoFragmentReal false makes onViewCreated and onViewStateRestored
        // return early, so no request is sent either.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return rootView;
        }

        Log.i("TAGG", "FragmentMedioProceso::onCreateView");

        // The delegate only forwards to medioproceso_requestFinished. It is registered here,
        // before onViewCreated sends the request, so the reply reaches this fragment.
        FeetApiDelegateClient the_delegate = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
                medioproceso_requestFinished(aDomain, aResponseFeet, aError);
            }
        };
        FeetApi.sharedInstance().setApiDelegateClient(the_delegate);

        String the_msg = the_screenManager.getString(R.string.msg_espera_pie_123);
        String the_foot;
        // An initial foot value of 2 picks the left-foot string and any other value picks the
        // right one. String.replace swaps every "[FOOTLOWER]" in the template and leaves the text
        // unchanged if the marker is absent.
        if (MyFeet.sharedInstance().getAbsInitialFoot() == 2) {
            the_foot = the_screenManager.getString(R.string.foot_left_lower);
            the_msg = the_msg.replace("[FOOTLOWER]", the_foot);
        } else {
            the_foot = the_screenManager.getString(R.string.foot_right_lower);
            the_msg = the_msg.replace("[FOOTLOWER]", the_foot);
        }
        r_id_medioproceso_txtespera = (TextView) rootView.findViewById(R.id.medioproceso_txtespera);
        // Android O and later have the uniform autosize call on TextView itself. Older versions go
        // through TextViewCompat for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            r_id_medioproceso_txtespera.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_medioproceso_txtespera, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        r_id_medioproceso_txtespera.setText(the_msg);

        return rootView;
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentMedioProceso::onViewCreated");

        // The toolbar is set up before the request is started, so its back button is wired while
        // the request is pending.
        fragment_navbarConfig();
        feetapi_doReconstruction();
    }

    /**
     * Of the four buttons, only the left image stays visible, and it is wired to backward(). The
     * right image is INVISIBLE rather than GONE, so it keeps its space in the toolbar layout while
     * the two text buttons collapse.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentMedioProceso::fragment_navbarPrepare");

        //Inicializea objetos
        fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);

        fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        fragmentbar_evo_left_img.setOnClickListener(null);
        // Setting a new listener replaces whatever listener an earlier screen left on this shared
        // button.
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View c) {
                Log.i("TAGG", "FragmentMedioProceso::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });

        fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);

        fragmentbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.INVISIBLE);
    }

    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentMedioProceso::fragment_navbarConfig");

        fragment_navbarPrepare();

        // fragment_navbarPrepare must run first, because it assigns the widget fields used here.
        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String the_title_letter_color = MyFeet.sharedInstance().get_title_letter_color();

        String the_pkg = the_screenManager.getApplicationContext().getPackageName();
        // The icon is looked up by name at runtime. getIdentifier returns 0 when no such drawable
        // exists, so the icon is then left as it was and no tint is applied.
        int resourId = the_screenManager.getResources().getIdentifier("reveal_home_black", "drawable", the_pkg);
        if (resourId > 0) {
            Drawable drawable1 = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), resourId);
            fragmentbar_evo_left_img.setImageDrawable(drawable1);
            // Color.parseColor throws IllegalArgumentException if the title colour string from
            // MyFeet cannot be parsed.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(the_title_letter_color));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "FragmentMedioProceso::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentMedioProceso::onViewStateRestored");
    }

    public String theTag() {
        // The superclass result is discarded, and this fragment always reports its own TAG.
        super.theTag();
        return TAG;
    }

    // beginning of the navigation model

    public void superOnResume() {
        // On every resume the shared toolbar is configured again, restoring this screen's title,
        // icon, tint and back listener.
        super.extra();

        Log.i("TAGG", "FragmentMedioProceso::superOnResume");

        fragment_navbarConfig();
    }

    public void superOnPause() {
        super.extra();

        Log.i("TAGG", "FragmentMedioProceso::superOnPause");
    }

    /**
     * Back always goes to the home screen through the manager, not to the previous fragment.
     */
    public void backward() {
        super.backward();

        Log.i("TAGG", "FragmentMedioProceso::backward");

        the_screenManager.navigationHome();
    }

    public void forward() {
        super.forward();

        Log.i("TAGG", "FragmentMedioProceso::forward");
    }

    // end of the navigation model

    private boolean preparePreviousToReconstruction() {
        // The four input-preparation steps run in order: input 1 first, then inputs 2, 3 and 4
        // through the same method with 1, 2 and 3. The first step that returns false stops the
        // chain, and later inputs are not prepared.
        if (!MyFeet.sharedInstance().recons_set_files_input1_contentfile())
            return false;
        if (!MyFeet.sharedInstance().recons_set_files_input234_contentfile(1))
            return false;
        if (!MyFeet.sharedInstance().recons_set_files_input234_contentfile(2))
            return false;
        if (!MyFeet.sharedInstance().recons_set_files_input234_contentfile(3))
            return false;

        return true;
    }

    private void feetapi_doReconstruction() {
        Log.i("TAGG", "FragmentMedioProceso::feetapi_doReconstruction");
        boolean flagError;
        // The value is true only when every preparation step succeeded. When it is false, no
        // request is sent and nothing is shown to the user.
        flagError = preparePreviousToReconstruction();

        if (flagError) {
            // The request argument is the opposite of the initial foot. A value of 1 sends 2, and
            // any other value sends 1.
            if (MyFeet.sharedInstance().getAbsInitialFoot() == 1)
                FeetApi.sharedInstance().request_forRECONSTRUCTION(2);
            else
                FeetApi.sharedInstance().request_forRECONSTRUCTION(1);
        }
    }

    /**
     * Builds a day-month-year stamp with two-digit day and month. Calendar.MONTH is zero-based,
     * hence the +1. For example, day 5 with a month index of 2 gives "05" and "03", then the
     * four-digit year is appended. The stamp, the new-record name string, the given state and the
     * real initial foot are stored in a Codigo for argId.
     */
    private void update_records_space(String argId, int argEstado) {
        Log.i("TAGG", "FragmentMedioProceso::update_records_space");
        //Obtiene Timestamp
        final Calendar now = Calendar.getInstance();
        int day_aux = now.get(Calendar.DAY_OF_MONTH);
        String day_str;
        if (day_aux < 10) {
            day_str = "";
            day_str += "0";
            day_str += Integer.toString(day_aux);
        } else {
            day_str = Integer.toString(day_aux);
        }
        int month_aux = now.get(Calendar.MONTH) + 1;
        String month_str;
        if (month_aux < 10) {
            month_str = "";
            month_str += "0";
            month_str += Integer.toString(month_aux);
        } else {
            month_str = Integer.toString(month_aux);
        }
        String year_str = Integer.toString(now.get(Calendar.YEAR));
        String timestamp = day_str + "-" + month_str + "-" + year_str;
        //Graba el timestamp
        Codigo codigo = new Codigo(argId);
        codigo.setNombre(the_screenManager.getString(R.string.FEET_TEXT_NEW));
        codigo.setFecha(timestamp);
        codigo.setEstado(argEstado);
        codigo.setInitialfoot(MyFeet.sharedInstance().getRealInitialFoot());
        CodigosDataSource datasource = new CodigosDataSource(the_screenManager);
        // The data source is opened, the destroy step runs before the new record is added, and
        // then it is closed. Both record calls therefore happen inside one open/close pair.
        datasource.open();
        datasource.actualDestroyRecord();
        datasource.actualNewRecord(codigo);
        datasource.close();
    }

    /**
     * The response callback is routed on whether an error is present and on the domain string.
     * Among the state codes passed to update_records_space, failure uses 1 or 3, chosen by the
     * initial foot, and success uses 4 for foot type 1 or 2 for foot type 2.
     */
    public void medioproceso_requestFinished(String aDomain, String aResponseFeet, FeetError aError) {
        Log.i("TAGG", "FragmentMedioProceso::CALLBACK::medioproceso_requestFinished");

        if (aError != null) {
            // For a reconstruction error, a record is written only when the error carries a
            // session code, and the error's userInfo text is always shown through the manager.
            if (aDomain == "JSONStart3D") {
                Log.i("TAGG", "Error DOMAIN_START3D");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
                if (aError.sessioncode != null) {
                    Log.i("TAGG", "aError.userInfo = " + aError.sessioncode);
                    if (MyFeet.sharedInstance().getAbsInitialFoot() == 2)
                        update_records_space(aError.sessioncode, 3);
                    else
                        update_records_space(aError.sessioncode, 1);
                }
                String theMsg = aError.userInfo;
                the_screenManager.medioProceso_mostrarError(theMsg);

            } else {
                // Errors from any other domain are only logged. No record is written and nothing
                // is shown.
                Log.i("TAGG", "Error DOMAIN_UNKNOWN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
                if (aError.sessioncode != null) {
                    Log.i("TAGG", "aError.userInfo = " + aError.sessioncode);
                }
            }
        } else {
            if (aDomain == "JSONStart3D") {
                Log.i("TAGG", "Response DOMAIN_START3D");

                // This summary text reaches the user only in the branch where the 3D model is OK
                // but the foot type is neither 1 nor 2.
                StringBuilder the_msg = new StringBuilder();
                the_msg.append("RECONSTRUCTION");
                Gson gson = new Gson();
                // The reply body is parsed with Gson into JSONStart3DOutput. Its fields drive
                // every decision below.
                JSONStart3DOutput reconstruction_output = gson.fromJson(aResponseFeet, JSONStart3DOutput.class);

                the_msg.append('\n');
                the_msg.append('\n');
                the_msg.append(reconstruction_output.the_req_code);
                if (reconstruction_output.flagOK_1D_MES) {
                    the_msg.append('\n');
                    the_msg.append("1D_MES = OK");
                } else {
                    the_msg.append('\n');
                    the_msg.append("1D_MES = Error");
                }
                if (reconstruction_output.flagOK_3D_MODEL) {
                    the_msg.append('\n');
                    the_msg.append("3D_MODEL = OK");
                } else {
                    the_msg.append('\n');
                    the_msg.append("3D_MODEL = Error");
                }
                // The quality, info and sheet-eval lines are added when at least one of the two OK
                // flags is set.
                if (reconstruction_output.flagOK_1D_MES || reconstruction_output.flagOK_3D_MODEL) {
                    the_msg.append('\n');
                    the_msg.append("QUALITY = ").append(reconstruction_output.quality);
                    the_msg.append('\n');
                    the_msg.append("INFO = ").append(reconstruction_output.info);
                    the_msg.append('\n');
                    the_msg.append("SHEET-EVAL = ").append(reconstruction_output.sheet_eval);
                }
                // A successful model saves two avatar files, one for the reported foot and one
                // middle file. Then the malformed status is stored, the record is written, and the
                // screen moves on. status_adhoc_info runs before navigation, so the next screen
                // can read the status values from MyFeet.
                if (reconstruction_output.flagOK_3D_MODEL) {
                    if (reconstruction_output.the_foot_type == 1) {
                        MyPictures30.sharedInstance().saveLEFTavatar("avatarfeetleft.obj");
                        MyPictures30.sharedInstance().saveMIDDLEavatar("avatarfeetmiddle.obj");

                        status_adhoc_info(reconstruction_output.info, reconstruction_output.the_foot_type);

                        update_records_space(reconstruction_output.the_req_code, 4);
                        the_screenManager.gotoVerPieD();
                    } else if (reconstruction_output.the_foot_type == 2) {
                        MyPictures30.sharedInstance().saveRIGHTavatar("avatarfeetright.obj");
                        MyPictures30.sharedInstance().saveMIDDLEavatar("avatarfeetmiddle.obj");

                        status_adhoc_info(reconstruction_output.info, reconstruction_output.the_foot_type);

                        update_records_space(reconstruction_output.the_req_code, 2);
                        the_screenManager.gotoVerPieD();
                    } else {
                        // A foot type other than 1 or 2 writes no record and saves no files. It
                        // only shows the summary built above.
                        Log.i("TAGG", "Caso de uso anómalo");
                        String the_tone = the_msg.toString();
                        the_screenManager.medioProceso_mostrarMensaje(the_tone, false);
                    }
                } else {
                    // When the model failed, the record state follows the same rule as the error
                    // path: 3 when the initial foot is 2, otherwise 1.
                    if (MyFeet.sharedInstance().getAbsInitialFoot() == 2)
                        update_records_space(reconstruction_output.the_req_code, 3);
                    else
                        update_records_space(reconstruction_output.the_req_code, 1);

                    String the_tone;
                    // Info values 35 to 38 each select their own message. Any other value,
                    // including 33, selects the status-33 message.
                    if (reconstruction_output.info == 35)
                        the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
                    else if (reconstruction_output.info == 36)
                        the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
                    else if (reconstruction_output.info == 37)
                        the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
                    else if (reconstruction_output.info == 38)
                        the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
                    else
                        the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_33);
                    the_screenManager.medioProceso_mostrarMensaje(the_tone, false);
                }
            } else {
                Log.i("TAGG", "Response DOMAIN_UNKNOWN");
            }
        }
    }

    /**
     * Copies a malformed status code and its message into MyFeet, but only for info values 35 to
     * 38. Other values leave MyFeet untouched. Foot type 2 also fills the right-foot fields and
     * type 1 the left-foot fields. For example, info 36 with foot type 1 sets
     * statusMalformed3Dleft and statusMalformed3D to 36, and sets statusMalformedMsg and
     * statusMalformedMsgLeft to the status-36 message. A foot type other than 1 or 2 fills only
     * the general fields.
     */
    private void status_adhoc_info(int theOutput_info, int theOutput_foot_type) {
        boolean flagRESULTadj_footright = false;
        boolean flagRESULTadj_footleft = false;

        if (theOutput_foot_type == 2)
            flagRESULTadj_footright = true;
        else if (theOutput_foot_type == 1)
            flagRESULTadj_footleft = true;

        if (theOutput_info == 35) {
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformed3Dright = 35;
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformed3Dleft = 35;
            MyFeet.sharedInstance().statusMalformed3D = 35;
            String the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_35);
            // new String gives each MyFeet field its own String object holding the message text.
            MyFeet.sharedInstance().statusMalformedMsg = new String(the_tone);
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(the_tone);
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(the_tone);
        }
        else if (theOutput_info == 36) {
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformed3Dright = 36;
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformed3Dleft = 36;
            MyFeet.sharedInstance().statusMalformed3D = 36;
            String the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_36);
            MyFeet.sharedInstance().statusMalformedMsg = new String(the_tone);
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(the_tone);
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(the_tone);
        }
        else if (theOutput_info == 37) {
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformed3Dright = 37;
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformed3Dleft = 37;
            MyFeet.sharedInstance().statusMalformed3D = 37;
            String the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_37);
            MyFeet.sharedInstance().statusMalformedMsg = new String(the_tone);
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(the_tone);
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(the_tone);
        }
        else if (theOutput_info == 38) {
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformed3Dright = 38;
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformed3Dleft = 38;
            MyFeet.sharedInstance().statusMalformed3D = 38;
            String the_tone = the_screenManager.getString(R.string.MSG_MALFORMED_STATUS_38);
            MyFeet.sharedInstance().statusMalformedMsg = new String(the_tone);
            if (flagRESULTadj_footright)
                MyFeet.sharedInstance().statusMalformedMsgRight = new String(the_tone);
            else if (flagRESULTadj_footleft)
                MyFeet.sharedInstance().statusMalformedMsgLeft = new String(the_tone);
        }
    }
}
