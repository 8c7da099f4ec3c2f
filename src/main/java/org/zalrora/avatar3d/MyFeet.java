/*
 * Process-wide holder of state that the app's screens share: UI customization strings, the
 * demo-mode flag, the navigation kernel, the initial foot value, measurements, and the
 * reconstruction request being built. For a reconstruction, reconstruction_total_init first builds
 * the request tree. The recons_set_* setters then fill the capture values and the request code.
 * recons_set_files_input234_contentfile Base64-encodes each photo into input2, input3 or input4,
 * and recons_set_files_input1_contentfile serializes the capture with Gson into input1.
 * reconstruction_total_reset drops the whole tree, and the setters need init to have run since the
 * last reset.
 */
package org.zalrora.avatar3d;

import android.os.Build;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.miscellaneous.AppPreferencesHandler;

/**
 * Singleton whose members are read and written through sharedInstance(), so every caller sees the
 * same fields; most public fields are plain mutable slots with no synchronization.
 */
public class MyFeet {
    //////////////////////////////////////////////////////////////////
    private static final MyFeet instance = new MyFeet();
    //////////////////////////////////////////////////////////////////
    // centralized manager
    public AppPreferencesHandler appPreferencesHandler;
    // private global variables
    private ActivityKernel	navManager;
    // public global variables - BEGIN
    public  String strFlagDefaultDemo;
    public Toolbar theToolbar;
    public boolean flag_noForeground;
    public boolean flag_homingBack;
    public String newRecover_id; // codename of recover session (for confirmation);
    public String newRecover_description; // description of recover session (for confirmation)
    public boolean flag_computingSensorChanged;
    public boolean flag_fromSheet_toInfos;
    public boolean flag_fromProceso_toFin;
    public String theSessionCode; // (backend)
    public String newCodename_forSession; // (backend)
    public int statusMalformed3D;
    public int statusMalformed3Dleft;
    public int statusMalformed3Dright;
    public String statusMalformedMsg;
    public String statusMalformedMsgLeft;
    public String statusMalformedMsgRight;
    public CodigosSQLiteHelper dbHelper;
    /**
     * Only IS_DEFAULT_DEMO_NON is compared in this class; "1" and any other non-empty value not
     * equal to "0" both lead to demo mode.
     */
    public static final String IS_DEFAULT_DEMO_YES = "1";
    public static final String IS_DEFAULT_DEMO_NON = "0";
    public static final String NAME_OF_MAP_TO_STAMPS = "demoavatar1stamps";
    /**
     * Created by reconstruction_total_init, filled by the recons_set_* numeric setters, then
     * serialized by recons_set_files_input1_contentfile; null after reset.
     */
    public JSONreconstructionFileJsonCapture reconstructionCapture;
    /**
     * Tree of parameters plus files input1 (JSON capture) and input2..input4 (JPEG photos); each
     * file's content_file holds Base64 text.
     */
    public JSONreconstruction reconstructionRequest;
    public boolean flag_definingUndefined;
    public boolean flagShowAlertForValues;
    public boolean flagEMPTYleft;
    public boolean flagEMPTYright;
    public boolean previsualizandoFoto;
    /**
     * Created in the constructor, so it is non-null from the start unless a caller replaces it.
     */
    public StampsJSON stampsFromDialog;
    // public global constants
    public static final String URL_BASE_SERVIDOR_GENERICO = "https://backend.example/api/v1"; // destination of requests
    public static final String URL_BASE_SERVIDOR = "https://backend.example/api/v1"; // destination of requests
    public static final String MY_PACKAGE_NAME = "org.zalrora.app3davatarfeet";
    public static final String INPUT_FORCED_DEVICE = "access_preview";
    public static final String INPUT_FORCED_GRANT_TYPE = "password";
    /**
     * Returned by getEjecucionUsuarioLOCAL outside demo mode; TAG_USUARIO_NO_REGISTRADO is
     * returned in demo mode.
     */
    private static final String TAG_USUARIO_REGISTRADO = "ACCESSPREVIEW";
    private static final String TAG_USUARIO_NO_REGISTRADO = "NOREGISTRADO";
    // public global variables - END
    ////////////////////////////////////////////////////////////////////
    private StringBuilder	setup_title_bar_color;
    private StringBuilder   setup_title_letter_color;
    private StringBuilder	setup_title_bar_text;
    private StringBuilder   setup_background_color;
    private StringBuilder	setup_home_letter_color;
    ////////////////////////////////////////////////////////////////////
    private Medida gMedidas;
    /**
     * Signed value, 0 by default; getRealInitialFoot keeps the sign and getAbsInitialFoot drops
     * it.
     */
    private int gInitialFoot;
    private StringBuilder traceTags;
    ////////////////////////////////////////////////////////////////////
    //Reference to unique sole instance
    public static MyFeet sharedInstance()
    { return instance; }
    //////////////////////////////////////////////////////////////////
    // private constructor
    private MyFeet()
    {
        // Defaults remain in effect for any field the API never sends or sends as null or empty.
        this.setup_title_bar_color	= new StringBuilder("#FF7AA69B");
        this.setup_title_letter_color	= new StringBuilder("#FF000000");
        this.setup_title_bar_text	= new StringBuilder("3D-Avatar-Feet");
        this.setup_background_color = new StringBuilder("#FFFFFFFF");
        this.setup_home_letter_color	= new StringBuilder("#FF7AA69B");
        this.stampsFromDialog = new StampsJSON();
        ////////////////////////////////////////////////////////////////////////
        this.traceTags = new StringBuilder();
    }
    ////////////////////////////////////////////////////////////////////////
    public void applyCustomizationFromApi(String argTitleBarColor, String argTitleLetterColor, String argTitleBarText,
                                          String argBackgroundColor, String argHomeLetterColor) {
        ///////////////////////
        this.set_title_bar_color(argTitleBarColor);
        // Each private setter ignores null or empty input, so a partial customization only
        // replaces the fields that were sent. The other fields keep their defaults or earlier
        // values.
        this.set_title_letter_color(argTitleLetterColor);
        this.set_title_bar_text(argTitleBarText);
        this.set_background_color(argBackgroundColor);
        this.set_home_letter_color(argHomeLetterColor);
    }
    ////////////////////////////////////////////////////////////////////////
    private void set_title_bar_color(String s_title_bar_color) {
        // Null or empty input leaves the current color untouched.
        if ((null == s_title_bar_color)
                || (s_title_bar_color.isEmpty())) {
            return;
        }
        ///////////////////////////////////////
        MyFeet.sharedInstance().setup_title_bar_color.setLength(0);
        // The builder is cleared, then "#FF" is prepended to the upper-cased argument, e.g.
        // "a1b2c3" becomes "#FFA1B2C3". There is no other check, so an argument that already
        // starts with '#' would give "#FF#...".
        MyFeet.sharedInstance().setup_title_bar_color.append("#FF");
        MyFeet.sharedInstance().setup_title_bar_color.append(s_title_bar_color.toUpperCase());
        ///////////////////////////////////////
    }
    public String get_title_bar_color() {
        // toString returns a new String, so callers cannot change the stored builder.
        return MyFeet.sharedInstance().setup_title_bar_color.toString();
    }
    // title_letter_color
    private void set_title_letter_color(String s_title_letter_color) {
        // Same pattern as the title bar color: null or empty keeps the old value, otherwise "#FF"
        // plus the upper-cased argument.
        if ((null == s_title_letter_color)
                || (s_title_letter_color.isEmpty())) {
            return;
        }
        ///////////////////////////////////////
        MyFeet.sharedInstance().setup_title_letter_color.setLength(0);
        MyFeet.sharedInstance().setup_title_letter_color.append("#FF");
        MyFeet.sharedInstance().setup_title_letter_color.append(s_title_letter_color.toUpperCase());
        ///////////////////////////////////////
    }
    public String get_title_letter_color() {
        return MyFeet.sharedInstance().setup_title_letter_color.toString();
    }
    // title_bar_text
    private void set_title_bar_text(String s_title_bar_text) {
        // Null or empty keeps the current title.
        if ((null == s_title_bar_text)
                || (s_title_bar_text.isEmpty())) {
            return;
        }
        ///////////////////////////////////////
        MyFeet.sharedInstance().setup_title_bar_text.setLength(0);
        // Unlike the color setters, the text is stored as given, with no prefix and no change of
        // case.
        MyFeet.sharedInstance().setup_title_bar_text.append(s_title_bar_text);
        ///////////////////////////////////////
    }
    public String get_title_bar_text() {
        return MyFeet.sharedInstance().setup_title_bar_text.toString();
    }
    // backgroundColor
    private void set_background_color(String s_background_color) {
        // Null or empty keeps the current background color; otherwise "#FF" plus the upper-cased
        // argument replaces it.
        if ((null == s_background_color)
                || (s_background_color.isEmpty())) {
            return;
        }
        ///////////////////////////////////////
        MyFeet.sharedInstance().setup_background_color.setLength(0);
        MyFeet.sharedInstance().setup_background_color.append("#FF");
        MyFeet.sharedInstance().setup_background_color.append(s_background_color.toUpperCase());
        ///////////////////////////////////////
    }
    public String get_background_color() {
        return MyFeet.sharedInstance().setup_background_color.toString();
    }
    // home_letter_color
    private void set_home_letter_color(String s_home_letter_color) {
        // Same rule as the other color setters: null or empty is ignored, otherwise "#FF" plus the
        // upper-cased argument.
        if ((null == s_home_letter_color)
                || (s_home_letter_color.isEmpty())) {
            return;
        }
        ///////////////////////////////////////
        MyFeet.sharedInstance().setup_home_letter_color.setLength(0);
        MyFeet.sharedInstance().setup_home_letter_color.append("#FF");
        MyFeet.sharedInstance().setup_home_letter_color.append(s_home_letter_color.toUpperCase());
        ///////////////////////////////////////
    }
    public String get_home_letter_color() {
        return MyFeet.sharedInstance().setup_home_letter_color.toString();
    }
    ////////////////////////////////////////////////////////////////////////
    public boolean isRunningDefaultDemo() {
        // Demo mode is the default: null gives true, "" gives true, "0" gives false, and anything
        // else, such as "1" or "x", falls through to true.
        if (null == MyFeet.sharedInstance().strFlagDefaultDemo) {
            return true;
        }
        if (MyFeet.sharedInstance().strFlagDefaultDemo.isEmpty()) {
            return true;
        }
        // compareTo returns 0 only on an exact, case-sensitive match with "0", so " 0" still
        // counts as demo.
        if (0 == MyFeet.sharedInstance().strFlagDefaultDemo.compareTo(MyFeet.IS_DEFAULT_DEMO_NON)) {
            return false;
        }
        ///////////////////////
        return true;
    }
    // user tag for the local execution
    public String getEjecucionUsuarioLOCAL() {
        // The tag follows isRunningDefaultDemo, so an unset flag yields the unregistered tag.
        if (true == MyFeet.sharedInstance().isRunningDefaultDemo()) {
            return MyFeet.TAG_USUARIO_NO_REGISTRADO;
        }
        ///////////////////////
        return MyFeet.TAG_USUARIO_REGISTRADO;
    }
    //////////////////////////////////
    public void setNavManager(ActivityKernel aNavigation) {
        // The reference is overwritten directly; passing null clears it, and getNavManager then
        // returns null.
        MyFeet.sharedInstance().navManager = null;
        MyFeet.sharedInstance().navManager = aNavigation;
    }
    public ActivityKernel getNavManager() {
        return MyFeet.sharedInstance().navManager;
    }
    ////////////////////////////////////////////////////////////////////////////
    public void setTraceTags(String aSTraceTags) {
        // Empties the builder and trims its capacity before storing the new tags. A null argument
        // is appended by StringBuilder as the text "null".
        MyFeet.sharedInstance().traceTags.setLength(0);
        MyFeet.sharedInstance().traceTags.trimToSize();
        MyFeet.sharedInstance().traceTags.append(aSTraceTags);
    }
    public String getTraceTags() {
        return MyFeet.sharedInstance().traceTags.toString();
    }
    public void setInitialFoot(int typeFoot) {
        // Stored as given, sign included; no range is checked.
        this.gInitialFoot = typeFoot;
    }
    public int getRealInitialFoot() {
        return this.gInitialFoot;
    }
    public int getAbsInitialFoot() {
        // Negates negative values, e.g. -2 gives 2 and 3 stays 3. Integer.MIN_VALUE negates back
        // to itself through overflow, so for that input the result stays negative.
        if (this.gInitialFoot < 0) {
            return (this.gInitialFoot * -1);
        }
        return this.gInitialFoot;
    }
    public Medida getMedidas() {
        return gMedidas;
    }
    public void setMedidas(Medida arg_medidas) {
        this.gMedidas = arg_medidas;
    }
    public boolean getPrevisualizandoFoto() {
        return this.previsualizandoFoto;
    }
    public void setPrevisualizandoFoto(boolean estado) {
        this.previsualizandoFoto = estado;
    }
    public void reconstruction_total_init() {
        // Each call builds a fresh capture and request, and the objects from any earlier call are
        // no longer referenced from here.
        Log.i("TAGG","MyFeet::reconstruction_total_init");
        /////////////////////////
        MyFeet.sharedInstance().reconstructionCapture = new JSONreconstructionFileJsonCapture();
        MyFeet.sharedInstance().reconstructionRequest = new JSONreconstruction();
        MyFeet.sharedInstance().reconstructionRequest.parameters = new JSONreconstructionParameters();
        // The output extension is fixed to "obj"; request_code stays unset until
        // recons_set_request_code runs.
        MyFeet.sharedInstance().reconstructionRequest.parameters.out_extension = new String("obj");
        // request code na seguinte function
        MyFeet.sharedInstance().reconstructionRequest.files = new JSONreconstructionFiles();
        // input1 carries the serialized capture as JSON, while input2..input4 carry JPEG photos;
        // all content_file values are filled later.
        MyFeet.sharedInstance().reconstructionRequest.files.input1 = new JSONreconstructionFileJson();
        MyFeet.sharedInstance().reconstructionRequest.files.input1.extension = new String("json");
        // content file na seguinte function
        MyFeet.sharedInstance().reconstructionRequest.files.input2 = new JSONreconstructionFileJpg();
        MyFeet.sharedInstance().reconstructionRequest.files.input2.extension = new String("jpg");
        // content file na seguinte function
        MyFeet.sharedInstance().reconstructionRequest.files.input3 = new JSONreconstructionFileJpg();
        MyFeet.sharedInstance().reconstructionRequest.files.input3.extension = new String("jpg");
        // content file na seguinte function
        MyFeet.sharedInstance().reconstructionRequest.files.input4 = new JSONreconstructionFileJpg();
        MyFeet.sharedInstance().reconstructionRequest.files.input4.extension = new String("jpg");
        // content file na seguinte function
    }
    public void reconstruction_total_reset() {
        // Nulls the nested references from the innermost content_file up to the request itself.
        // Every level is null-checked, so calling this before init or twice in a row does nothing
        // extra.
        Log.i("TAGG","MyFeet::reconstruction_total_reset");
        //////////////////////////////////////////
        if (null != MyFeet.sharedInstance().reconstructionCapture) {
            MyFeet.sharedInstance().reconstructionCapture = null;
        }
        if (null != MyFeet.sharedInstance().reconstructionRequest) {
            if (null != MyFeet.sharedInstance().reconstructionRequest.parameters) {
                MyFeet.sharedInstance().reconstructionRequest.parameters = null;
            }
            if (null != MyFeet.sharedInstance().reconstructionRequest.files) {
                if (null != MyFeet.sharedInstance().reconstructionRequest.files.input1) {
                    if (null != MyFeet.sharedInstance().reconstructionRequest.files.input1.content_file) {
                        MyFeet.sharedInstance().reconstructionRequest.files.input1.content_file = null;
                    }
                    MyFeet.sharedInstance().reconstructionRequest.files.input1 = null;
                }
                if (null != MyFeet.sharedInstance().reconstructionRequest.files.input2) {
                    if (null != MyFeet.sharedInstance().reconstructionRequest.files.input2.content_file) {
                        MyFeet.sharedInstance().reconstructionRequest.files.input2.content_file = null;
                    }
                    MyFeet.sharedInstance().reconstructionRequest.files.input2 = null;
                }
                if (null != MyFeet.sharedInstance().reconstructionRequest.files.input3) {
                    if (null != MyFeet.sharedInstance().reconstructionRequest.files.input3.content_file) {
                        MyFeet.sharedInstance().reconstructionRequest.files.input3.content_file = null;
                    }
                    MyFeet.sharedInstance().reconstructionRequest.files.input3 = null;
                }
                if (null != MyFeet.sharedInstance().reconstructionRequest.files.input4) {
                    if (null != MyFeet.sharedInstance().reconstructionRequest.files.input4.content_file) {
                        MyFeet.sharedInstance().reconstructionRequest.files.input4.content_file = null;
                    }
                    MyFeet.sharedInstance().reconstructionRequest.files.input4 = null;
                }
                MyFeet.sharedInstance().reconstructionRequest.files = null;
            }
            MyFeet.sharedInstance().reconstructionRequest = null;
        }
    }
    public void recons_set_sheet_model(int arg_sheet_model) {
        // The recons_set_* setters dereference the tree without null checks and catch nothing.
        // Calling one before reconstruction_total_init, or after a reset, throws
        // NullPointerException to the caller.
        MyFeet.sharedInstance().reconstructionCapture.sheet_model = arg_sheet_model;
    }
    public void recons_set_foot_type(int arg_foot_type) {
        MyFeet.sharedInstance().reconstructionCapture.foot_type = arg_foot_type;
    }
    public void recons_set_request_code(String arg_request_code) {
        // new String(arg_request_code) throws NullPointerException on a null argument.
        MyFeet.sharedInstance().reconstructionRequest.parameters.request_code = new String(arg_request_code);
    }
    public void recons_set_inner_gx(double arg_inner_gx) {
        // Mapping used by these nine setters: the axis gx, gy or gz picks the first digit (0, 1 or
        // 2), and the pose inner, top or outer picks the second digit (0, 1 or 2). For example,
        // top_gy is stored in ac1_1.
        MyFeet.sharedInstance().reconstructionCapture.ac0_0 = arg_inner_gx;
    }
    public void recons_set_inner_gy(double arg_inner_gy) {
        MyFeet.sharedInstance().reconstructionCapture.ac1_0 = arg_inner_gy;
    }
    public void recons_set_inner_gz(double arg_inner_gz) {
        MyFeet.sharedInstance().reconstructionCapture.ac2_0 = arg_inner_gz;
    }
    public void recons_set_top_gx(double arg_top_gx) {
        MyFeet.sharedInstance().reconstructionCapture.ac0_1 = arg_top_gx;
    }
    public void recons_set_top_gy(double arg_top_gy) {
        MyFeet.sharedInstance().reconstructionCapture.ac1_1 = arg_top_gy;
    }
    public void recons_set_top_gz(double arg_top_gz) {
        MyFeet.sharedInstance().reconstructionCapture.ac2_1 = arg_top_gz;
    }
    public void recons_set_outer_gx(double arg_outer_gx) {
        MyFeet.sharedInstance().reconstructionCapture.ac0_2 = arg_outer_gx;
    }
    public void recons_set_outer_gy(double arg_outer_gy) {
        MyFeet.sharedInstance().reconstructionCapture.ac1_2 = arg_outer_gy;
    }
    public void recons_set_outer_gz(double arg_outer_gz) {
        MyFeet.sharedInstance().reconstructionCapture.ac2_2 = arg_outer_gz;
    }
    public boolean recons_set_files_input234_contentfile(int arg_indPhoto) {
        // Returns true only when a photo path exists, the file has bytes, and the index is 1..6.
        // Any exception, including a NullPointerException from an uninitialized request, is logged
        // and gives false.
        Log.i("TAGG","MyFeet::recons_set_files_input234_contentfile");
        ////////////////////////////////////////////////////
        try {
            ///////////////////////////////////////////
            String pathPHOTO = MyPictures30.sharedInstance().pathPHOTO(arg_indPhoto);
            // The path comes from MyPictures30 for this index; null stops the method before any
            // file is opened.
            if (null == pathPHOTO) {
                Log.i("TAGG", "Error MyPictures30:pathPHOTO");
                ///////////////////////////////////////
                return false;
            }
            File f = new File(pathPHOTO);
            FileInputStream photoInputStream = new FileInputStream(f);
            ///////////////////////////////////////
            if (photoInputStream.available() <= 0) {
                Log.i("TAGG", "Error FileInputStream");
                ///////////////////////////////////////
                return false;
            }
            byte [] bytes = null;
            while (photoInputStream.available() > 0) {
                int available_ = photoInputStream.available();
                Log.i("TAGG", "FileInputStream:available() = " + available_);
                //////////////////////////////////
                bytes = new byte[available_];
                photoInputStream.read(bytes);
            }
            ///////////////////////////////////////
            if ((1 == arg_indPhoto)
                    || (4 == arg_indPhoto)) {
                // Indices 1 and 4 fill input2, 2 and 5 fill input3, and 3 and 6 fill input4; for
                // example index 5 ends up in input3. Any other index falls through, closes the
                // stream and returns false.
                MyFeet.sharedInstance().reconstructionRequest.files.input2.content_file = encodeB64(bytes);
                ///////////////////////////////////////
                photoInputStream.close();
                ///////////////////////////////////////
                return true;
            }
            ///////////////////////////////////////
            if ((2 == arg_indPhoto)
                    || (5 == arg_indPhoto)) {
                MyFeet.sharedInstance().reconstructionRequest.files.input3.content_file = encodeB64(bytes);
                ///////////////////////////////////////
                photoInputStream.close();
                ///////////////////////////////////////
                return true;
            }
            ///////////////////////////////////////
            if ((3 == arg_indPhoto)
                    || (6 == arg_indPhoto)) {
                MyFeet.sharedInstance().reconstructionRequest.files.input4.content_file = encodeB64(bytes);
                ///////////////////////////////////////
                photoInputStream.close();
                ///////////////////////////////////////
                return true;
            }
            ///////////////////////////////////////
            Log.i("TAGG", "Error arg_indPhoto");
            ///////////////////////////////////////
            photoInputStream.close();
            /////////////////////
            return false;
        }
        catch (Exception exPicture) {
            ///////////////////////////////////////
            Log.i("TAGG", "exPicture = " + exPicture.getMessage());
            ///////////////////////////////////////
            return false;
        }
    }
    public boolean recons_set_files_input1_contentfile() {
        // Fills input1 from the current capture, so it should run after the numeric setters have
        // stored their values.
        Log.i("TAGG","MyFeet::recons_set_files_input1_contentfile");
        ////////////////////////////////////////////////////
        try {
            //////////////////////////////////////////////////
            Gson gsonRequest = new GsonBuilder().create();
            // transform capture to JSON
            String theJsonCapture = gsonRequest.toJson(MyFeet.sharedInstance().reconstructionCapture);
            // Gson renders a null capture as the text "null", which passes this check; only an
            // empty result returns false here.
            if ((null == theJsonCapture)
                    || (theJsonCapture.isEmpty())) {
                ///////////////////////////////////////
                return false;
            }
            // UTF-8 bytes of the JSON are Base64-encoded before being stored. A
            // NullPointerException from an uninitialized request is caught below and returns
            // false.
            byte[] data = theJsonCapture.getBytes(StandardCharsets.UTF_8);
            ///////////////////////////////////////
            MyFeet.sharedInstance().reconstructionRequest.files.input1.content_file = encodeB64(data);
            /////////////////////
            return true;
        }
        catch (Exception exCapture) {
            ///////////////////////////////////////
            Log.i("TAGG", "exCapture = " + exCapture.getMessage());
            ///////////////////////////////////////
            return false;
        }
    }
    /////////////////////////
    private String encodeB64(byte[] argArrData) {
        // On API 26 and later, java.util.Base64 produces one unbroken line. Older devices use
        // android.util.Base64 with DEFAULT, which wraps lines at 76 characters and ends with a
        // newline, so the encoded text differs by platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(argArrData);
        }
        byte[] data = android.util.Base64.encode(argArrData, android.util.Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }
    private byte[] decodeB64(String argStrData) {
        // Mirror of encodeB64: java.util.Base64 on API 26 and later, android.util.Base64 with
        // DEFAULT below that. The java decoder rejects line breaks in the input, and the android
        // one accepts them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getDecoder().decode(argStrData);
        }
        return android.util.Base64.decode(argStrData, android.util.Base64.DEFAULT);
    }

}
