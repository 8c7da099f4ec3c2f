/*
 * Shows a 3D model turning on a KiwiGLSurfaceViewLeft and styles the toolbar and view background
 * from values held by the MyFeet singleton. It then starts ActivityKernel. In onStart the model
 * path is found or stored through MyPictures30, and a Timer turns the model step by step until
 * onPause cancels it. A handler posted in onCreate moves on after 3000 ms, unless
 * MyFeet.flagShowAlertForValues is set when onResume runs; then that launch is withdrawn and a
 * five-field dialog sends FeetApi requests. Their replies come back through
 * permissions_api_requestFinished, where a successful authentication triggers the customization
 * request and a parsed customization reply is applied to MyFeet before ActivityKernel starts.
 */
package org.zalrora.avatar3d.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.galvono.KiwiViewer.KiwiGLSurfaceViewLeft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.Utilities;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONAuthenticationInput;
import org.zalrora.avatar3d.apinetworking.JSONAuthenticationOutput;
import org.zalrora.avatar3d.apinetworking.JSONCustomizationOutput;
import org.zalrora.avatar3d.graphics.AlertDialogue;
import org.zalrora.avatar3d.miscellaneous.AppPreferencesHandler;

/**
 * onCreate must run first, because it creates the handler that onResume, onDestroy and
 * smartFinishApp all use.
 */
public class ActivityPermissions extends AppCompatActivity {

    /**
     * Asset name handed to MyPictures30.savePICTURE0 when no stored copy of the model exists yet.
     */
    protected static final String PIE = "pie_inicio.vtk";
    protected KiwiGLSurfaceViewLeft mViewKiwi;
    /**
     * Path of the stored model given to loadDataset; it stays empty until copyAssetFileToStorage30
     * gets a path from MyPictures30.
     */
    protected String ruta3D = "";

    //navigation bar properties
    private ImageButton actionbar_evo_left_img;
    private ImageButton actionbar_evo_right_img;
    private TextView actionbar_evo_title_txt;
    private Button actionbar_evo_right_txt;

    /**
     * Kept so FinalizarAppTask, which runs on a Timer thread, can call finishAffinity on this
     * activity; onStart and onResume set it again.
     */
    private ActivityPermissions g_activity;
    /**
     * Holds at most one pending finish, because smartFinishApp cancels any earlier timer before
     * scheduling a new one.
     */
    public Timer finish_timer;
    /**
     * Non-null only while the rotation is scheduled. onPause cancels and clears it so
     * lanzar_giro_pie can build a new one, since a cancelled Timer accepts no new tasks.
     */
    private Timer launcher;
    /**
     * True only when copyAssetFileToStorage30 got a model path; kiwisurfacePrepare resets it
     * first, and onStart starts the rotation only when it is true.
     */
    private boolean pieDisponible = false;
    private Handler handler;
    /**
     * Kept as a field because removeCallbacks in onResume, onDestroy and smartFinishApp must match
     * this same Runnable instance.
     */
    private Runnable homeLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAGG","ActivityPermission:onCreate");

        setContentView(R.layout.activity_permissions);
        //NAVIGATION BAR
        MyFeet.sharedInstance().theToolbar = null;
        // navbarPrepare later looks up the toolbar's child views through this shared reference, so
        // it must point at this activity's toolbar.
        MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
        setSupportActionBar(MyFeet.sharedInstance().theToolbar);

        MyFeet.sharedInstance().appPreferencesHandler = null;
        MyFeet.sharedInstance().appPreferencesHandler = new AppPreferencesHandler(this);

        //fin navigation bar

        g_activity = this;

        // Created in onCreate on the main thread, so homeLauncher runs on the main looper.
        handler = new Handler();
        // The activity moves on to ActivityKernel 3000 ms after creation, unless the
        // customization dialog is shown or the app is closed first.
        homeLauncher = new Runnable() {
            @Override
            public void run() {
                Log.i("TAGG","Called on main thread");
                nextHomeActivity();
            }
        };
        handler.postDelayed(homeLauncher, 3000);   //3 seconds

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("TAGG","ActivityPermissions::onStart");
        g_activity = this;
        // KiwiGLSurfaceView
        mViewKiwi = (KiwiGLSurfaceViewLeft) findViewById(R.id.kiwiGLSurfaceView);

        String strBackgroundColor = MyFeet.sharedInstance().get_background_color();
        Log.i("TAGG","strBackgroundColor = " + strBackgroundColor);
        kiwisurfacePrepare(strBackgroundColor);

        // The rotation starts only when the view exists and a model path was found; otherwise
        // nothing is loaded.
        if (mViewKiwi != null) {
            if (pieDisponible) {
                // This runs again on every onStart; lanzar_giro_pie creates a Timer only after
                // onPause has cleared the previous one.
                lanzar_giro_pie();
            }
        }

    }

    private void kiwisurfacePrepare(String aStrBackgroundColor) {
        Log.i("TAGG","ActivityPermission:kiwisurfacePrepare");
        // Cleared before the early return so that a missing view never leaves an earlier true
        // value in place.
        pieDisponible = false;
        if (mViewKiwi == null) {
            return;
        }

        //Background color for KIWIGL surface view
        int iRGBColor = Color.parseColor(aStrBackgroundColor);
        int iRed = Color.red(iRGBColor);
        Log.i("TAGG","iRed = " + Integer.toString(iRed, 10));
        int iGreen = Color.green(iRGBColor);
        Log.i("TAGG","iGreen = " + Integer.toString(iGreen, 10));
        int iBlue = Color.blue(iRGBColor);
        Log.i("TAGG","iBlue = " + Integer.toString(iBlue, 10));
        // The view takes each channel as a fraction from 0 to 1. For example "#FF8000" gives red
        // 255/255 = 1.0, green 128/255 ≈ 0.502 and blue 0/255 = 0.0. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        mViewKiwi.setBackgroundColor((iRed*1.)/255., (iGreen*1.)/255., (iBlue*1.)/255.);

        // Sets ruta3D and pieDisponible, which onStart checks right after this returns.
        copyAssetFileToStorage30(PIE);

    }

    /**
     * Needs MyFeet.theToolbar to hold this activity's toolbar with these four child ids, or the
     * setVisibility calls throw NullPointerException. The side icons are INVISIBLE and keep their
     * space, while the right text button is GONE and takes none.
     */
    private void navbarPrepare(){

        actionbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img );
        actionbar_evo_left_img.setVisibility(View.INVISIBLE);
        actionbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt );
        actionbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        actionbar_evo_right_txt.setVisibility(View.GONE);
        actionbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img );
        actionbar_evo_right_img.setVisibility(View.INVISIBLE);
    }

    private void navbarConfig(){
        navbarPrepare();
        //Hide the default title; the toolbar shows its own
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        String strTitleBarColor = MyFeet.sharedInstance().get_title_bar_color();
        // The ColorDrawable only wraps the parsed colour; getColor hands back that same int.
        ColorDrawable titlebarcolor = new ColorDrawable(Color.parseColor(strTitleBarColor));
        MyFeet.sharedInstance().theToolbar.setBackgroundColor(titlebarcolor.getColor());
        actionbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        String strTitleLetterColor = MyFeet.sharedInstance().get_title_letter_color();
        actionbar_evo_title_txt.setTextColor(Color.parseColor(strTitleLetterColor));
    }

    /**
     * Runs on every onResume, so the shared MyFeet toolbar reference and the action bar point at
     * this activity's toolbar each time it returns to the front.
     */
    private void navbarRefresh(){
        MyFeet.sharedInstance().theToolbar = null;
        MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
        setSupportActionBar(MyFeet.sharedInstance().theToolbar);
        navbarConfig();
    }

    @Override
    protected void onPause() {
        Log.i("TAGG","ActivityPermissions::onPause");
        try{
            if(mViewKiwi != null) {
                mViewKiwi.onPause();
                //release giro pie
                if (launcher != null) {
                    // Cancelling stops further GirarPie runs while paused, and clearing the field
                    // lets the next lanzar_giro_pie schedule a fresh Timer.
                    launcher.cancel();
                    launcher = null;
                }
            }
        }catch(Exception exceptionPause){
            // Exceptions from the view are logged and swallowed so super.onPause in finally still
            // runs, as the framework requires.
            Log.i("TAGG", "exceptionPause = " + exceptionPause.toString());
        }
        finally{
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        Log.i("TAGG","ActivityPermissions::onResume");
        try{
            if(mViewKiwi != null) {
                mViewKiwi.onResume();
            }
        }catch(Exception exceptionResume){
            Log.i("TAGG", "exceptionResume = " + exceptionResume.toString());
        }
        finally{
            // super.onResume and the steps after it sit in finally, so the toolbar refresh and the
            // dialog check happen even if the view's onResume throws.
            super.onResume();

            g_activity = this;
            //NAVIGATION BAR
            navbarRefresh();
            //CREATE-UPDATE CUSTOM ALERT
            if(MyFeet.sharedInstance().flagShowAlertForValues){
                Log.i("TAGG","onResume::flagShowAlertForValues = TRUE");
                // The flag is consumed here, so the dialog appears once each time the flag is set
                // rather than on every resume.
                MyFeet.sharedInstance().flagShowAlertForValues = false;
                // Once the 3000 ms launch is withdrawn, the dialog's buttons and the FeetApi
                // replies decide when ActivityKernel starts.
                handler.removeCallbacks(homeLauncher);
                // The delegate has to be set before the dialog can trigger any FeetApi request, so
                // that replies reach permissions_api_requestFinished.
                prepareAlertForValues();
                createAlertForValues();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the delayed launch from starting ActivityKernel after this activity is destroyed.
        handler.removeCallbacks(homeLauncher);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        try {
            //SALIMOS de la aplicacion
            smartFinishApp();
        }catch (Exception exceptionG){
            Log.i("TAGG",exceptionG.toString());
            String strError = exceptionG.getMessage();
            // Any exception from smartFinishApp is shown as a long toast with its message instead
            // of propagating.
            Toast.makeText(this, strError, Toast.LENGTH_LONG).show();
        }
    }

    public void smartFinishApp(){
        Log.i("TAGG","ActivityPermissions::smartFinishApp");
        // Cancels the pending ActivityKernel launch so it cannot fire during the 1500 ms before
        // the app finishes.
        handler.removeCallbacks(homeLauncher);
        //poner el finalizador de la aplicacion
        if(finish_timer != null)
        {
            // With repeated back presses the earlier timer is cancelled, so the app finishes 1500
            // ms after the last press, not the first.
            finish_timer.cancel();
            finish_timer = null;
        }

        finish_timer = new Timer();
        finish_timer.schedule(new FinalizarAppTask(), 1500);

        // When MyPictures30 reports that it removed the stored model the flag is cleared; ruta3D
        // keeps its old value.
        if(MyPictures30.sharedInstance().removePICTURE0()){
            pieDisponible = false;
        }

    }

    public void lanzar_giro_pie(){
        Log.i("TAGG","ActivityPermissions::lanzar_giro_pie");
        mViewKiwi.setVisibility(View.VISIBLE);
        // Loads the file at ruta3D in the format named by AVATAR3DFORMAT_ATVTK; this runs only
        // with a non-null view and pieDisponible true.
        mViewKiwi.loadDataset(ruta3D, KiwiGLSurfaceViewLeft.AVATAR3DFORMAT_ATVTK);
        // The fixed camera position, view-up vector and focal point give the same starting view
        // every time the model loads.
        mViewKiwi.setCameraPosition(583.4987f, -636.8264f, 577.37115f);
        mViewKiwi.setCameraViewUp(-0.2400469f, 0.49970615f, 0.8322689f);
        mViewKiwi.setCameraFocalPoint(104.02797f, 89.852875f, 2.7713184f);

        if(launcher == null)
        {
            launcher = new Timer();
            // The first turn comes after 50 ms, then one every 80 ms. That is 1000 / 80 = 12.5
            // turns a second, so the angle given to rotateWithAngle adds up to about -125 per
            // second.
            launcher.schedule(new GirarPie(), 50, 80);
        }
    }
    /**
     * Runs on the Timer's own thread, not the main thread, each time launcher fires.
     */
    protected class GirarPie extends TimerTask
    {
        public void run() {
            mViewKiwi.rotateWithAngle(-10.);
        }
    }

    //velocidad remates de salida
    protected class FinalizarAppTask extends TimerTask
    {
        /**
         * Runs on the finish_timer thread 1500 ms after smartFinishApp. From API 16 on,
         * finishAffinity closes this activity and those below it in the task that share its
         * affinity; on older versions System.exit(0) ends the process.
         */
        public void run() {
            Log.i("TAGG","ActivityPermissions::TimerTask.FinalizarAppTask");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                g_activity.finishAffinity();
            }
            else
            {
                System.exit(0);
            }

        }
    }


    /**
     * Starts ActivityKernel with no transition animation and does not finish this activity, so it
     * stays on the back stack.
     */
    private void nextHomeActivity() {
        Log.i("TAGG","ActivityPermission:nextHomeActivity");
        Intent intent = new Intent(this, ActivityKernel.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Uses a model path that MyPictures30 already has if there is one. Only when that is null does
     * it store FileName through savePICTURE0 and read the path again. pieDisponible ends true only
     * when one of these reads gives a non-null path.
     */
    public void copyAssetFileToStorage30(String FileName) {

            Log.i("TAGG", "Principal::copyAssetFileToStorage30");
            String rDir = MyPictures30.sharedInstance().pathPICTURE0();
            if(rDir != null){
                ruta3D = new String(rDir);

                pieDisponible = true;
            }
            else{

                // A true result from savePICTURE0 is not trusted alone: the path is read again and
                // checked for null before use.
                if(MyPictures30.sharedInstance().savePICTURE0(this, FileName) == true)
                {
                    String sPathAux = MyPictures30.sharedInstance().pathPICTURE0();
                    if(sPathAux != null){
                        ruta3D = new String(sPathAux);

                        pieDisponible = true;
                    }
                    else{
                        pieDisponible = false;
                    }

                }
                else{
                    pieDisponible = false;
                }

            }
        }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream is written as 1024,
     * 1024 and 452 bytes. Neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        Log.i("TAGG","Principal::copyFile");
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    //UPDATING VALUES
    private void prepareAlertForValues(){
        Log.i("TAGG","ActivityPermissions::prepareAlertForValues");

        //API DELEGATE configuracion common
        FeetApiDelegateClient feetApiDelegateClient = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
                permissions_api_requestFinished(aDomain, aResponseFeet, aError);
            }
        };
        // Set on the shared FeetApi instance, so replies to requests made afterwards are forwarded
        // to this activity.
        FeetApi.sharedInstance().setApiDelegateClient(feetApiDelegateClient);

    }

    /**
     * Of the dialog's three callbacks, apply needs all five stamps, cancel goes straight to
     * ActivityKernel, and restore sends the default values.
     */
    private void createAlertForValues(){
        Log.i("TAGG","ActivityPermissions::createAlertForValues");

        new AlertDialogue(this, getString(R.string.ALERTCUSTOMVALUES_titleAlert), Color.BLACK)
                .showFiveStampsDialogue(getString(R.string.ALERTCUSTOMVALUES_titleMsg), null, getColor(R.color.colorWhite), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //esto cuando hemos pulsado aplicar
                        Log.i("TAGG","Hemos pulsado APPLY");
                        // All five values read back from MyFeet.stampsFromDialog must be
                        // non-empty. If any is empty, an error dialog opens whose button reopens
                        // this dialog, so the user loops until every field is filled or cancels.
                        if((!MyFeet.sharedInstance().stampsFromDialog.stamp01.isEmpty())
                                &&(!MyFeet.sharedInstance().stampsFromDialog.stamp02.isEmpty())
                                &&(!MyFeet.sharedInstance().stampsFromDialog.stamp03.isEmpty())
                                &&(!MyFeet.sharedInstance().stampsFromDialog.stamp04.isEmpty())
                                &&(!MyFeet.sharedInstance().stampsFromDialog.stamp05.isEmpty())
                        )
                        {
                            beginFeetApi_forNewValues(MyFeet.sharedInstance().stampsFromDialog.stamp01,
                                    MyFeet.sharedInstance().stampsFromDialog.stamp02, MyFeet.sharedInstance().stampsFromDialog.stamp03,
                                    MyFeet.sharedInstance().stampsFromDialog.stamp04, MyFeet.sharedInstance().stampsFromDialog.stamp05);
                        }
                        else{
                            new AlertDialogue(ActivityPermissions.this, getString(R.string.ERRORTITLE_FEETAPI), Color.BLACK)
                                    .showOneButtonDialogue(getString(R.string.ALERTCUSTOMVALUES_errorNotAll), getColor(R.color.colorGreyLight), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            createAlertForValues();
                                            return null;
                                        }
                                    });
                        }
                        return null;
                    }
                }, getColor(R.color.colorWhite), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //esto cuando hemos pulsado cancelar
                        Log.i("TAGG","Hemos pulsado CANCEL");
                        //-> salir sin personalizar
                        nextHomeActivity();

                        return null;
                    }
                }, getColor(R.color.colorWhite), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //esto cuando hemos pulsado restaurar valores por defecto
                        Log.i("TAGG","Hemos pulsado RESTORE");
                        // Defaults go through the same authentication request as typed values, so
                        // the reply takes the same path in permissions_api_requestFinished.
                        beginFeetApi_forRestoreDefaults();

                        return null;
                    }
                });
    }

    /**
     * Fills the authentication input from the Utilities stamp*virgin values and sends it with "1",
     * where beginFeetApi_forNewValues sends "0".
     */
    private void beginFeetApi_forRestoreDefaults(){
        Log.i("TAGG","ActivityPermissions::beginFeetApi_forRestoreDefaults");
        //VARIOS STAMPS VIRGIN
        JSONAuthenticationInput jsonAuthInput = new JSONAuthenticationInput();
        jsonAuthInput.client_id = Utilities.stamp1virgin();
        jsonAuthInput.client_secret = Utilities.stamp2virgin();
        jsonAuthInput.username = Utilities.stamp3virgin();
        jsonAuthInput.password = Utilities.stamp4virgin();
        jsonAuthInput.license_code = Utilities.stamp5virgin();
        FeetApi.sharedInstance().request_withJSONAuthentication(jsonAuthInput,"1");

    }

    /**
     * The five dialog values map in order to client_id, client_secret, username, password and
     * license_code.
     */
    private void beginFeetApi_forNewValues(String argStamp01, String argStamp02, String argStamp03, String argStamp04, String argStamp05){
        Log.i("TAGG","ActivityPermissions::beginFeetApi_forNewValues");
        JSONAuthenticationInput jsonAuthInput = new JSONAuthenticationInput();
        jsonAuthInput.client_id = argStamp01;
        jsonAuthInput.client_secret = argStamp02;
        jsonAuthInput.username = argStamp03;
        jsonAuthInput.password = argStamp04;
        jsonAuthInput.license_code = argStamp05;
        FeetApi.sharedInstance().request_withJSONAuthentication(jsonAuthInput,"0");

    }

    /**
     * Called only after a successful authentication reply; its reply is handled in the
     * JSONCustomization branch of permissions_api_requestFinished.
     */
    private void beginCustomizationApi(){
        Log.i("TAGG","ActivityPermissions::beginCustomizationApi");
        FeetApi.sharedInstance().request_valuesCUSTOMIZATION();
    }

    /**
     * Errors are handled first and return early; success replies are then sorted by domain.
     */
    public void permissions_api_requestFinished(String aDomain, String aResponseFeet, FeetError aError){
        // -> EL CALLBACK CATEGORIZA LA LLAMADA
        Log.i("TAGG","ActivityPermissions::CALLBACK::permissions_api_requestFinished");
        if(aError != null){

            // Both error dialogs wait for their button before starting ActivityKernel, so the user
            // reads aError.userInfo first.
            if (aDomain == "JSONAuthentication")
            {
                Log.i("TAGG","Error DOMAIN_AUTH");
                new AlertDialogue(ActivityPermissions.this, getString(R.string.ERRORTITLE_FEETAPI), Color.BLACK)
                        .showOneButtonDialogue(aError.userInfo, getColor(R.color.colorGreyLight), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                nextHomeActivity();
                                return null;
                            }
                        });
            }
            else if (aDomain == "JSONCustomization")
            {
                Log.i("TAGG","Error DOMAIN_CUSTOMIZATION");
                // 839: no customization stored on the server
                if(aError.code == 839)
                {
                    // Goes on with the values MyFeet already holds instead of showing an error.
                    feetCustomizationWhenEmpty();
                }
                else{
                    new AlertDialogue(ActivityPermissions.this, getString(R.string.ERRORTITLE_FEETAPI), Color.BLACK)
                            .showOneButtonDialogue(aError.userInfo, getColor(R.color.colorGreyLight), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    nextHomeActivity();
                                    return null;
                                }
                            });

                }

            }
            else
            {
                // An error from any other domain is only logged; no dialog opens and
                // ActivityKernel is not started from here.
                Log.i("TAGG","Error DOMAIN_UNKNOWN");
                Log.i("TAGG","aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG","aError.userInfo = " + aError.userInfo);
            }
            return;
        }


        if (aDomain == "JSONAuthentication")
        {
            Log.i("TAGG","Response DOMAIN_AUTH");
            // The parsed output only feeds the log; the customization request follows even if
            // parsing yields null.
            JSONAuthenticationOutput jsonAuthOutput = new Gson().fromJson(aResponseFeet, JSONAuthenticationOutput.class);
            if(jsonAuthOutput != null) {
                Log.i("TAGG","USERNAME = " +  jsonAuthOutput.username);
            }
            Log.i("TAGG","GET-VALUES-CUSTOMIZATION");
            beginCustomizationApi();
        }
        else if (aDomain == "JSONCustomization")
        {
            Log.i("TAGG","Response DOMAIN_CUSTOMIZATION");
            JSONCustomizationOutput jsonCustomizationOutput = new Gson().fromJson(aResponseFeet, JSONCustomizationOutput.class);
            // If the reply parses to null, as Gson gives for null or empty input, nothing is
            // applied and no navigation happens.
            if(jsonCustomizationOutput != null) {
                MyFeet.sharedInstance().applyCustomizationFromApi(jsonCustomizationOutput.title_bar_color,jsonCustomizationOutput.title_letter_color, jsonCustomizationOutput.title_bar_text, jsonCustomizationOutput.background_color, jsonCustomizationOutput.home_letter_color);

                nextHomeActivity();

            }
        }
        else
        {
            Log.i("TAGG","Response DOMAIN_UNKNOWN");
        }
    }

    /**
     * There is nothing to apply, so it just moves on to ActivityKernel.
     */
    private void feetCustomizationWhenEmpty(){
        Log.i("TAGG","ActivityLogos::feetCustomizationWhenEmpty");
        nextHomeActivity();
    }

}
