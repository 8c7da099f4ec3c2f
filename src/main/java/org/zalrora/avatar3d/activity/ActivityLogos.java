/*
 * Runs the app's startup screen: it waits for network connectivity, makes sure camera and storage
 * permissions are granted, then authenticates through the FeetApi singleton and fetches
 * customization values before opening ActivityPermissions. onCreate registers a delegate so every
 * FeetApi reply arrives in logos_requestFinished, then posts runTaskCheckConexion, which reposts
 * itself until a connection is found. Once connected, the permission check either proceeds
 * directly or waits for onRequestPermissionsResult; both paths meet in goStartExecution.
 * Authentication success triggers the customization request, whose success or empty result opens
 * the next activity. Some auth errors open a five-value dialog that resubmits authentication, and
 * shared state (toolbar, dialog values, customization) lives in MyFeet.sharedInstance().
 */
package org.zalrora.avatar3d.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.splashscreen.SplashScreen;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.zalrora.avatar3d.Conexion;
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

public class ActivityLogos extends AppCompatActivity {
    private TextView r_id_activity_logos_msg;
    /**
     * Delay between connectivity checks: each failed check shows a toast and reposts the task this
     * many milliseconds later, so a device offline for 20 s is checked at 0, 9 and 18 s and then
     * again at 27 s.
     */
    private final static long TIMEOUT_TRY_RECONEXION = 9000; // millisecs
    /**
     * Distinct request codes tell onRequestPermissionsResult which permission set was asked for;
     * the two values only need to differ from each other.
     */
    private static final int MY_REQUEST_API29UPPER = 113;
    private static final int MY_REQUEST_API28LOWER = 112;

    /* The task that could be done as many times as necessary */
    private Runnable runTaskCheckConexion =  new Runnable(){
        // On success the handler is removed before the permission flow starts, so no later repost
        // can start the flow a second time.
        public void run(){
            if ( Conexion.conexionDisponible(ActivityLogos.this) ) {
                remove_handlerCheckConexion();
                goStartAdvancedPermissions();
            }
            else{
                Toast.makeText(ActivityLogos.this,getResources().getString(R.string.MSG_TIMEOUT_WARNING1_CONNECTIVITY),Toast.LENGTH_LONG).show();
                // onStop nulls the handler, so a run already under way after the activity stops
                // does not schedule another check.
                if(g_handlerCheckConexion!=null) {
                    g_handlerCheckConexion.postDelayed(this, TIMEOUT_TRY_RECONEXION);
                }
            }
        }
    };
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the thread that ran
     * onCreate; null means polling has stopped.
     */
    private Handler g_handlerCheckConexion ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen must be installed before super.onCreate for the library to take over
        // the launch window.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        Log.i("TAGG", "ActivityLogos::onCreate");
        setContentView(R.layout.activity_logos);
        r_id_activity_logos_msg = (TextView)findViewById(R.id.activity_logos_msg);

        MyFeet.sharedInstance().theToolbar = null;
        // configNavbar and other screens read the toolbar from the shared singleton, so it must be
        // stored there before configNavbar runs.
        MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
        setSupportActionBar(MyFeet.sharedInstance().theToolbar);

        // Registered on the singleton, this delegate replaces whatever client was set before, so
        // all FeetApi replies from now on are routed to this activity.
        FeetApiDelegateClient delegateAPI = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished( String aDomain, String aResponseFeet, FeetError aError) {
                logos_requestFinished(aDomain,aResponseFeet,aError);
            }
        };
        FeetApi.sharedInstance().setApiDelegateClient(delegateAPI);
        configNavbar();

        g_handlerCheckConexion = new Handler();
        // post rather than a direct call, so the first check runs on a later message-loop pass,
        // after onCreate has finished.
        g_handlerCheckConexion.post(runTaskCheckConexion);
    }


    /* ****** NavBar style ***** */
    private void configNavbar(){
        Log.i("TAGG", "ActivityLogos::configNavbar");
        // getSupportActionBar is only non-null because setSupportActionBar was called in onCreate
        // before this method.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        MyFeet.sharedInstance().theToolbar.setBackgroundColor((int)Color.WHITE);

        // clears the toolbar title
        TextView r_id_toolbar_title = MyFeet.sharedInstance().theToolbar.findViewById(R.id.toolbar_title);
        r_id_toolbar_title.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAGG", "ActivityLogos::onResume");
    }
    private void remove_handlerCheckConexion(){
        // The null check makes this idempotent: it is called both on connection success and from
        // onStop, in either order.
        if (g_handlerCheckConexion !=null){
            g_handlerCheckConexion.removeCallbacks(runTaskCheckConexion);
            g_handlerCheckConexion = null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the retry loop; onResume does not repost it, so checking only starts again when
        // onCreate runs again.
        remove_handlerCheckConexion();
    }
    /* ** Open activity ** */
    private void startNextActivity(){
        Log.i("TAGG", "ActivityLogos::startNextActivity");
        // This activity is not finished here, so it stays on the back stack behind
        // ActivityPermissions.
        Intent i = new Intent(ActivityLogos.this, ActivityPermissions.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

    }
    /* ***** Advanced permissions ***** */
    private void goStartAdvancedPermissions(){
        Log.i("TAGG", "ActivityLogos::goStartAdvancedPermissions");

        // From Android 10 on only CAMERA and READ_EXTERNAL_STORAGE are required; earlier versions
        // also require WRITE_EXTERNAL_STORAGE, and each branch uses its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
            // API 29 y superior
            if ( (ActivityCompat.checkSelfPermission(ActivityLogos.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(ActivityLogos.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            )
            {
                // Tenemos permiso
                Log.i("TAGG", "ActivityLogos::goStartAdvancedPermissions::API29UPPER_concedido");
                goStartExecution();
            }
            else{

                // No tenemos permiso
                Log.i("TAGG", "ActivityLogos::goStartAdvancedPermissions::API29UPPER_solicitar");
                // The answer arrives asynchronously in onRequestPermissionsResult; nothing else
                // happens here until then.
                ActivityCompat.requestPermissions(ActivityLogos.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_API29UPPER);
            }
        }
        else{
            // API 28 e Inferior
            if ( (ActivityCompat.checkSelfPermission(ActivityLogos.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(ActivityLogos.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(ActivityLogos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            )
            {
                // Tenemos permiso
                Log.i("TAGG", "ActivityLogos::goStartAdvancedPermissions::API28LOWER_concedido");
                goStartExecution();
            }
            else{
                // No tenemos permiso
                Log.i("TAGG", "ActivityLogos::goStartAdvancedPermissions::API28LOWER_solicitar");
                ActivityCompat.requestPermissions(ActivityLogos.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_API28LOWER);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean concede;
        // Other request codes fall through the switch and are ignored.
        switch (requestCode){
            case MY_REQUEST_API29UPPER:
                concede = false;
                // An empty result array, as when the request is interrupted, counts as denied;
                // otherwise every entry must be granted, so [GRANTED, DENIED] gives false. A
                // denial only logs, leaving the screen with the message hidden and no retry.
                if (grantResults.length > 0) {
                    boolean conceded = true;
                    for (int theResult : grantResults) {
                        if (theResult != PackageManager.PERMISSION_GRANTED) conceded = false;
                    }
                    concede = conceded;
                }
                if (concede){
                    Log.i("TAGG", "ActivityLogos::onRequestPermissionsResult::API29UPPER_concedido");
                    goStartExecution();
                }
                else{
                    Log.i("TAGG", "ActivityLogos::onRequestPermissionsResult::API29UPPER_denegado");
                }
                break;

            case MY_REQUEST_API28LOWER:
                concede = false;
                if (grantResults.length > 0) {
                    boolean conceded = true;
                    for (int theResult : grantResults) {
                        if (theResult != PackageManager.PERMISSION_GRANTED) conceded = false;
                    }
                    concede = conceded;
                }
                if (concede){
                    Log.i("TAGG", "ActivityLogos::onRequestPermissionsResult::API28LOWER_concedido");
                    goStartExecution();
                }
                else{
                    Log.i("TAGG", "ActivityLogos::onRequestPermissionsResult::API28LOWER_denegado");
                }
                break;
        }
    }
    private void goStartExecution(){
        // The message view is shown only once permissions are held, just before the first
        // authentication request.
        r_id_activity_logos_msg.setVisibility(View.VISIBLE);
        beginFeetApi();
    }
    /* **** FEETAPI **** */
    private void beginFeetApi(){
        Log.i("TAGG", "ActivityLogos::beginFeetApi");
        // Passes no input object and no flag, unlike the two variants below, which build the input
        // themselves and pass "1" or "0".
        FeetApi.sharedInstance().request_withJSONAuthentication(null,null);
    }
    private void beginFeetApi_forRestoreDefaults(){
        Log.i("TAGG", "ActivityLogos::beginFeetApi_forRestoreDefaults");
        JSONAuthenticationInput theJSONAuthInput = new JSONAuthenticationInput();
        // Fills the five fields from Utilities' stamp values and sends them with the flag "1".
        theJSONAuthInput.client_id = Utilities.stamp1virgin();
        theJSONAuthInput.client_secret = Utilities.stamp2virgin();
        theJSONAuthInput.username = Utilities.stamp3virgin();
        theJSONAuthInput.password = Utilities.stamp4virgin();
        theJSONAuthInput.license_code = Utilities.stamp5virgin();
        FeetApi.sharedInstance().request_withJSONAuthentication(theJSONAuthInput,"1");
    }
    /**
     * The five arguments map in order to client_id, client_secret, username, password and
     * license_code, and are sent with the flag "0".
     */
    private void beginFeetApi_forNewValues(String argStamp01, String argStamp02, String argStamp03, String argStamp04, String argStamp05){
        Log.i("TAGG", "ActivityLogos::beginFeetApi_forNewValues");
        JSONAuthenticationInput theJSONAuthInput = new JSONAuthenticationInput();
        theJSONAuthInput.client_id = argStamp01;
        theJSONAuthInput.client_secret = argStamp02;
        theJSONAuthInput.username = argStamp03;
        theJSONAuthInput.password = argStamp04;
        theJSONAuthInput.license_code = argStamp05;
        FeetApi.sharedInstance().request_withJSONAuthentication(theJSONAuthInput,"0");
    }
    private void beginCustomizationApi(){
        Log.i("TAGG", "ActivityLogos::beginCustomizationApi");
        // Called only after authentication reports success, so customization is always fetched
        // second.
        FeetApi.sharedInstance().request_valuesCUSTOMIZATION();
    }
    public void logos_requestFinished(String aDomain, String aResponseFeet, FeetError aError){
        Log.i("TAGG", "ActivityLogos::CALLBACK::logos_requestFinished");

        if(aError != null){
            // Replies are told apart by their domain string; a domain other than the two literals
            // below is only logged and stops the flow.
            if(aDomain == "JSONAuthentication"){
                Log.i("TAGG", "Error DOMAIN_AUTH");
                AlertDialogue theAlert =  new AlertDialogue(this,getString(R.string.ERRORTITLE_FEETAPI),Color.BLACK);
                // Only these five codes lead, after the user dismisses the message, to the
                // credential dialog; any other auth error shows a plain dialog and the startup
                // chain ends there.
                if(aError.code == 212 || aError.code == 211 || aError.code == 214 || aError.code == 207 || aError.code == 220){
                    // these codes let the user enter new credential values
                    theAlert.showOneButtonDialogue(aError.userInfo, this.getColor(R.color.colorGreyLight), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ActivityLogos.this.createAlertForValues();
                            return null;
                        }
                    });

                }
                else{
                    Log.i("TAGG", "Error DOMAIN_AUTH::Another");
                    theAlert.showFastDialogue(aError.userInfo);
                }

            }
            else if(aDomain == "JSONCustomization"){
                Log.i("TAGG", "Error DOMAIN_CUSTOMIZATION");
                // Code 839 is treated as no customization available: the app continues to the next
                // screen with its current appearance instead of showing an error.
                if(aError.code == 839){
                    feetCustomizationWhenEmpty();
                }
                else{
                    new AlertDialogue(this,getString(R.string.ERRORTITLE_FEETAPI),Color.BLACK).showFastDialogue(aError.userInfo);
                }
            }
            else{
                Log.i("TAGG", "Error DOMAIN_UNKNOWN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
            }
        }
        else{
            if(aDomain == "JSONAuthentication"){
                Log.i("TAGG", "Completed DOMAIN_AUTH");
                // The parsed reply is used only for logging; customization is requested even when
                // parsing yields null.
                JSONAuthenticationOutput theJson = new Gson().fromJson(aResponseFeet, JSONAuthenticationOutput.class);
                if(theJson != null){
                    // only logged
                    Log.i("TAGG", "USERNAME = " + theJson.username );
                }
                beginCustomizationApi();

            }
            else if(aDomain == "JSONCustomization"){
                Log.i("TAGG", "Completed DOMAIN_CUSTOMIZATION");
                Log.i("TAGG", "aResponseFeet = " + aResponseFeet);
                JSONCustomizationOutput theJson = new Gson().fromJson(aResponseFeet, JSONCustomizationOutput.class);
                // A null parse (Gson returns null for an empty body) skips both applying values
                // and navigating, leaving the user on this screen.
                if(theJson != null){
                    // Values go into the shared singleton before the next activity starts, so it
                    // can read them when it builds its views.
                    MyFeet.sharedInstance().applyCustomizationFromApi(theJson.title_bar_color,theJson.title_letter_color,theJson.title_bar_text,theJson.background_color,theJson.home_letter_color);
                    startNextActivity();
                }
            }
            else{
                Log.i("TAGG", "Completed DOMAIN_UNKNOWN");
                Log.i("TAGG", "aResponseFeet = " + aResponseFeet);
            }
        }
    }
    private void feetCustomizationWhenEmpty(){
        Log.i("TAGG", "ActivityLogos::feetCustomizationWhenEmpty");
        startNextActivity();
    }
    /**
     * Shows the five-value dialog with three actions: APPLY validates and resubmits, CANCEL
     * repeats the plain request, RESTORE sends the Utilities stamp values; every request's result
     * returns through logos_requestFinished, so a further auth error can reopen this dialog.
     */
    public void createAlertForValues(){
        Log.i("TAGG", "ActivityLogos::createAlertForValues");
        AlertDialogue theAlert =  new AlertDialogue(this,getString(R.string.ALERTCUSTOMVALUES_titleAlert),Color.BLACK);
        theAlert.showFiveStampsDialogue(getString(R.string.ALERTCUSTOMVALUES_titleMsg),null,this.getColor(R.color.colorWhite),new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Log.i("TAGG", "Hemos pulsado APPLY");
                // Values have been added to the stamps,
                // but we must check that all of them are filled

                if(MyFeet.sharedInstance().stampsFromDialog.stamp01.isEmpty() || MyFeet.sharedInstance().stampsFromDialog.stamp02.isEmpty() || MyFeet.sharedInstance().stampsFromDialog.stamp03.isEmpty() || MyFeet.sharedInstance().stampsFromDialog.stamp04.isEmpty() || MyFeet.sharedInstance().stampsFromDialog.stamp05.isEmpty()){
                    AlertDialogue theAlert =  new AlertDialogue(ActivityLogos.this,ActivityLogos.this.getString(R.string.ERRORTITLE_FEETAPI),Color.BLACK);
                    theAlert.showOneButtonDialogue(ActivityLogos.this.getString(R.string.ALERTCUSTOMVALUES_errorNotAll), ActivityLogos.this.getColor(R.color.colorGreyLight), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ActivityLogos.this.createAlertForValues();
                            return null;
                        }
                    });
                }
                else{
                    // The values are read from the singleton at click time, after the dialog has
                    // written them there.
                    beginFeetApi_forNewValues(MyFeet.sharedInstance().stampsFromDialog.stamp01, MyFeet.sharedInstance().stampsFromDialog.stamp02, MyFeet.sharedInstance().stampsFromDialog.stamp03, MyFeet.sharedInstance().stampsFromDialog.stamp04, MyFeet.sharedInstance().stampsFromDialog.stamp05);
                }

                return null;
            }
        },this.getColor(R.color.colorWhite),new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Log.i("TAGG", "Hemos pulsado CANCEL");
                // Continue with the current values and go API
                beginFeetApi();
                return null;
            }
        },this.getColor(R.color.colorWhite),new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Log.i("TAGG", "Hemos pulsado RESTORE");
                // Restore the virgin values and go API
                beginFeetApi_forRestoreDefaults();
                return null;
            }
        });
    }

}
