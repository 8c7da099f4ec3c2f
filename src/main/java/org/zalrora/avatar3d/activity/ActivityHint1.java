/*
 * Shows a hint screen with a toolbar and background coloured from MyFeet values, reapplied on
 * every onResume. Tapping text2 opens a five-field dialog with three outcomes. Apply sends an
 * authentication request with the entered values, Restore sends one built from Utilities values,
 * and Cancel opens ActivityHint2. The answers come through the delegate registered on the shared
 * FeetApi in onCreate. A successful authentication triggers a customization request, and its
 * parsed result is stored in MyFeet before moving on to ActivityHint2. An error in either step
 * shows an alert whose button also moves on. Back is disabled.
 */
package org.zalrora.avatar3d.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.Utilities;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONAuthenticationInput;
import org.zalrora.avatar3d.apinetworking.JSONAuthenticationOutput;
import org.zalrora.avatar3d.apinetworking.JSONCustomizationOutput;
import org.zalrora.avatar3d.graphics.AlertDialogue;

public class ActivityHint1 extends AppCompatActivity {

    /**
     * Toolbar children, filled by navbarPrepare; theToolbar must already be set when it runs.
     */
    private ImageButton actionbar_evo_left_img;
    private TextView actionbar_evo_title_txt;
    private Button actionbar_evo_right_txt;
    private ImageButton actionbar_evo_right_img;


     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         Log.i("TAGG", "ActivityHint1::onCreate");
         setContentView(R.layout.activity_hint_1);

         /*************NAVBAR**************/
 		MyFeet.sharedInstance().theToolbar = null;
 		// Stored in the MyFeet singleton so navbar code reads the toolbar from there; the null
 		// assignment just above is overwritten at once.
 		MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
 		setSupportActionBar(MyFeet.sharedInstance().theToolbar);
 		/*************NAVBAR**************/


 		 /* -----------------------------------------------*/
         /* EVOLUCIÓN - DELEGATE FEET API CLIENT	*/
         FeetApiDelegateClient iv = new FeetApiDelegateClient() {
             @Override
             public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
                 hint1_requestFinished(aDomain, aResponseFeet, aError);
             }
         };
         // Sends the authentication and customization answers to hint1_requestFinished.
         FeetApi.sharedInstance().setApiDelegateClient(iv);
         /* -----------------------------------------------*/


         TextView textView = findViewById(R.id.text1);
         // From API 26 (O) the framework method is used; older versions use the TextViewCompat
         // helper for the same uniform autosize.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
         } else {
             TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
         }
     }


    /****** Navigation Bar */
    private void navbarPrepare() {
        // Elementos de la NavBar
        // actionbarevo_left_img
        actionbar_evo_left_img = (ImageButton)MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        // INVISIBLE keeps the button's space in the layout, while GONE (used for the right text
        // button) removes it.
        actionbar_evo_left_img.setVisibility(View.INVISIBLE);

        // actionbarevo_title_txt
        actionbar_evo_title_txt = (TextView)MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        // actionbarevo_right_txt
        actionbar_evo_right_txt = (Button)MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        actionbar_evo_right_txt.setVisibility(View.GONE);

        // actionbarevo_right_img
        actionbar_evo_right_img = (ImageButton)MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        actionbar_evo_right_img.setVisibility(View.INVISIBLE);
    }


    private void navbarConfig() {

        navbarPrepare();

        // Hides the action bar's own title, since actionbar_evo_title_txt shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Establecemos el color de fondo
        String strColor1 = MyFeet.sharedInstance().get_title_bar_color();
        // The ColorDrawable only wraps the parsed colour; getColor returns the same int that
        // parseColor gave.
        ColorDrawable colorBackground1 = new ColorDrawable(Color.parseColor(strColor1));
        MyFeet.sharedInstance().theToolbar.setBackgroundColor(colorBackground1.getColor());

        String strTitle = MyFeet.sharedInstance().get_title_bar_text();
        actionbar_evo_title_txt.setText(strTitle);

        String strHexa = MyFeet.sharedInstance().get_title_letter_color();
        int titleColorInt = Color.parseColor(strHexa);
        actionbar_evo_title_txt.setTextColor(titleColorInt);
    }


    /**
     * Looks up the toolbar again and reinstalls it as the action bar before configuring it.
     * navbarConfig depends on MyFeet.theToolbar pointing at this activity's toolbar.
     */
    private void navbarRefresh() {

        /*************NAVBAR**************/
		MyFeet.sharedInstance().theToolbar = null;
		MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
		setSupportActionBar(MyFeet.sharedInstance().theToolbar);
		/*************NAVBAR**************/

        navbarConfig();
    }



    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAGG", "ActivityHint1::onResume");

        navbarRefresh();

		// Makes text2 clickable; onClick reacts to it by view id.
		findViewById(R.id.text2).setClickable(true);

		/*************BACKGROUND COLOR*******************************************************************/
        // Establecemos el color de fondo REAL
        String strBackgColor = MyFeet.sharedInstance().get_background_color();
        Log.i("TAGG", "strBackgroundColor = " + strBackgColor);
        View background = findViewById(R.id.bg);
        // parseColor throws IllegalArgumentException if the stored background string is not a
        // valid colour.
        background.setBackgroundColor(Color.parseColor(strBackgColor));
        /*************BACKGROUND COLOR*******************************************************************/
    }


    /**
     * Only text2 opens the dialog; any other view id is ignored.
     */
    public void onClick(View v) {
        int ind = v.getId();

        if (ind == R.id.text2) {
            createAlertForValues();
        }
    }


    public void startNextActivity() {
        Intent intent = new Intent(this, ActivityHint2.class);
        // Opens ActivityHint2 without the transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Shows a toast and does not call super, so the activity is not closed.
        String thisBACK = getResources().getString(R.string.FEET_BACK_DISABLED);
        Toast.makeText(this, thisBACK, Toast.LENGTH_SHORT).show();

        // We do nothing.
    }

    private void beginFeetApi() {
        Log.i("TAGG", "ActivityHint1::beginFeetApi");

        // Sends the request with a null input and a null second argument, unlike the two builders
        // below.
        JSONAuthenticationInput json_input = null;
        FeetApi.sharedInstance().request_withJSONAuthentication(json_input, null);
    }

    private void beginFeetApi_forRestoreDefaults() {
        Log.i("TAGG", "ActivityHint1::beginFeetApi_forRestoreDefaults");

        // Uses the five Utilities values in the same field order as forNewValues.
        String strStamp01 = Utilities.stamp1virgin();
        String strStamp02 = Utilities.stamp2virgin();
        String strStamp03 = Utilities.stamp3virgin();
        String strStamp04 = Utilities.stamp4virgin();
        String strStamp05 = Utilities.stamp5virgin();

        JSONAuthenticationInput json_input = new JSONAuthenticationInput();
        json_input.client_id =  strStamp01;
        json_input.client_secret =  strStamp02;
        json_input.username = strStamp03;
        json_input.password =  strStamp04;
        json_input.license_code = strStamp05;
        // Passes "1" as the second argument, where forNewValues passes "0".
        FeetApi.sharedInstance().request_withJSONAuthentication(json_input, "1");
    }

    private void beginFeetApi_forNewValues(String argStamp01, String argStamp02, String argStamp03, String argStamp04, String argStamp05) {
        Log.i("TAGG", "ActivityHint1::beginFeetApi_forNewValues");

        JSONAuthenticationInput json_input = new JSONAuthenticationInput();
        json_input.client_id =  argStamp01;
        json_input.client_secret =  argStamp02;
        json_input.username = argStamp03;
        json_input.password =  argStamp04;
        json_input.license_code = argStamp05;
        FeetApi.sharedInstance().request_withJSONAuthentication(json_input, "0");
    }

    private void beginCustomizationApi() {
        Log.i("TAGG", "ActivityLogos::beginCustomizationApi");
        FeetApi.sharedInstance().request_valuesCUSTOMIZATION();
    }

    /**
     * On error, both handled domains show an alert whose button still opens ActivityHint2; unknown
     * domains are only logged. On success, authentication always goes on to the customization
     * request, even if the body does not parse. Customization moves on only when its body parses.
     */
    public void hint1_requestFinished(String aDomain, String aResponseFeet, FeetError aError) {

        Log.i("TAGG", "ActivityHint1::CALLBACK::hint1_requestFinished");

        if (aError != null)
        {
            if (aDomain == "JSONAuthentication")
            {
                // ---------------------------------------------------------------------------------
                // DOMAIN AUTH ---------------------------------------------------------------------
                // ---------------------------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_AUTH");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);

                // Un simple 'Alert' para informar...
                String myTitleError = getString(R.string.ERRORTITLE_FEETAPI);
                AlertDialogue myAlert = new AlertDialogue(this, myTitleError, Color.BLACK);
                myAlert.showOneButtonDialogue(aError.userInfo, getColor(R.color.colorGreyLight), new Callable<Void>() {public Void call() throws Exception {
                    startNextActivity();
                    return null;
                    }});
            }
            else if (aDomain == "JSONCustomization")
            {
                // ---------------------------------------------------------------------------------
                // DOMAIN CUSTOMIZATION ------------------------------------------------------------
                // ---------------------------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_CUSTOMIZATION");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);

                // Un simple 'Alert' para informar...
                String myTitleError = getString(R.string.ERRORTITLE_FEETAPI);
                AlertDialogue myAlert = new AlertDialogue(this, myTitleError, Color.BLACK);
                myAlert.showOneButtonDialogue(aError.userInfo,getColor(R.color.colorGreyLight), new Callable<Void>() {public Void call() throws Exception {
                    startNextActivity();
                    return null;
                    }});
            }
            else
            {
                // DOMAIN UNKNOWN ------------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_UNKNOWN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
            }
        }
        else
        {
            if (aDomain == "JSONAuthentication")
            {
                // DOMAIN AUTH ---------------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_AUTH");

                Gson gson = new Gson();
                // Gson returns null for empty input, so in that case the username is not logged,
                // but the customization request below is still sent.
                JSONAuthenticationOutput json_output = gson.fromJson(aResponseFeet, JSONAuthenticationOutput.class);
                if (json_output != null) {
                    Log.i("TAGG", "USERNAME = " + json_output.username);
                }

                // Ahora tenemos que preguntar por la 'CUSTOMIZACIÓN'...
                Log.i("TAGG", "GET-VALUES-CUSTOMIZATION");
                beginCustomizationApi();
            }
            else if (aDomain == "JSONCustomization")
            {
                // DOMAIN CUSTOMIZATION ------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_CUSTOMIZATION");

                Gson gson = new Gson();
                JSONCustomizationOutput json_output = gson.fromJson(aResponseFeet, JSONCustomizationOutput.class);
                if (json_output != null) {

                    // Aceptamos los valores de la 'CUSTOMIZACIÓN', en el 'Singleton'
                    MyFeet.sharedInstance().applyCustomizationFromApi(json_output.title_bar_color, json_output.title_letter_color, json_output.title_bar_text, json_output.background_color, json_output.home_letter_color);


                    // Reached only when parsing succeeded; a body that parses to null leaves the
                    // user on this screen.
                    startNextActivity();
                }
            }
            else
            {
                // DOMAIN UNKNOWN ------------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_UNKNOWN");
            }
        }
    }


    /**
     * Opens the five-stamp dialog with three callbacks, in order Apply, Cancel and Restore, each
     * with a white button colour.
     */
    public void createAlertForValues() {
        Log.i("TAGG", "ActivityHint1::createAlertForValues");

        String myTitleDialog = getString(R.string.ALERTCUSTOMVALUES_titleAlert);
        AlertDialogue myAlert = new AlertDialogue(this, myTitleDialog, Color.BLACK);

        String myMessageDialog = getString(R.string.ALERTCUSTOMVALUES_titleMsg);
        myAlert.showFiveStampsDialogue(myMessageDialog,null,getColor(R.color.colorWhite),new Callable<Void>() {public Void call() throws Exception {
            Log.i("TAGG", "Hemos pulsado APPLY");

            // Tenemos que comprobar que no hay ningún 'stampsFromDialog' vacío; si es así, error...
            if ((!MyFeet.sharedInstance().stampsFromDialog.stamp01.isEmpty()) && (!MyFeet.sharedInstance().stampsFromDialog.stamp02.isEmpty()) && (!MyFeet.sharedInstance().stampsFromDialog.stamp03.isEmpty()) && (!MyFeet.sharedInstance().stampsFromDialog.stamp04.isEmpty()) && (!MyFeet.sharedInstance().stampsFromDialog.stamp05.isEmpty())) {
                beginFeetApi_forNewValues(MyFeet.sharedInstance().stampsFromDialog.stamp01,
                        MyFeet.sharedInstance().stampsFromDialog.stamp02,
                        MyFeet.sharedInstance().stampsFromDialog.stamp03,
                        MyFeet.sharedInstance().stampsFromDialog.stamp04,
                        MyFeet.sharedInstance().stampsFromDialog.stamp05);
            } else {
                // Aviso de error 'Alert' y otra vez...
                String myTitleError = getString(R.string.ERRORTITLE_FEETAPI);
                // Inside the anonymous Callable, this would be the Callable, so the activity is
                // named as ActivityHint1.this.
                AlertDialogue myAlert = new AlertDialogue(ActivityHint1.this, myTitleError, Color.BLACK);
                myAlert.showOneButtonDialogue(getString(R.string.ALERTCUSTOMVALUES_errorNotAll),getColor(R.color.colorGreyLight), new Callable<Void>() {public Void call() throws Exception {
                    createAlertForValues();
                    return null;
                }});
            }
            return null;
        }},getColor(R.color.colorWhite),new Callable<Void>() {public Void call() throws Exception {
            Log.i("TAGG", "Hemos pulsado CANCEL");
            // Cancel skips authentication and customization and goes straight to ActivityHint2.
            startNextActivity();
            return null;
        }},getColor(R.color.colorWhite),new Callable<Void>() {public Void call() throws Exception {
            Log.i("TAGG", "Hemos pulsado RESTORE");
            beginFeetApi_forRestoreDefaults();
            return null;
        }});
    }
}
