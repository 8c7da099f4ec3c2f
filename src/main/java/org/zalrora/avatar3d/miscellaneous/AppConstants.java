/*
 * Shared constants used across the app: preference and extra keys, integer codes for sheet models,
 * feet, home items and states, and image resource names with their display orders. It also holds
 * paired info and status codes, request domain names, capability strings, token check codes, and
 * file names. Every member is public static final, and no code runs here, so these values are
 * fixed when the class is compiled.
 */
package org.zalrora.avatar3d.miscellaneous;

/**
 * General Constants for the app
 */
public class AppConstants {

    /**
     * The stored key string is the same as the field name.
     */
    public static final String APP_PREFERENCE_CURRENT_WORKING_DIR_STR_KEY = "APP_PREFERENCE_CURRENT_WORKING_DIR_STR_KEY";

    public static final String PREF_ALIAS_OF_EXO_CURRENT = "PREF_ALIAS_OF_EXO_CURRENT";

    public static final String KEY_SHEET_MODEL = "sheet_model";
    public static final String KEY_FOOT_TYPE = "foot_type";
    /**
     * The field is named session code, but the string stored under it is "request_code".
     */
    public static final String KEY_SESSION_CODE = "request_code";

    /**
     * Integer form of the sheet model; VALUE_SHEET_MODEL_A4 and VALUE_SHEET_MODEL_US below hold
     * the matching string forms.
     */
    public static final int SHEET_MODEL_A4 = 1;
    public static final int SHEET_MODEL_US = 2;

    public static final String VALUE_SHEET_MODEL_A4 = "isoA4";
    public static final String VALUE_SHEET_MODEL_US = "NorthAmerican";

    public static final int FOOT_TYPE_LEFT = 1;
    public static final int FOOT_TYPE_RIGHT = 2;

    /**
     * The two-foot orders are positive, the single-foot ones negative, and undefined is 0, so the
     * sign alone separates them.
     */
    public static final int INITFOOT_UNDEFINED = 0;
    public static final int INITFOOT_RIGHT_LEFT = 1;
    public static final int INITFOOT_LEFT_RIGHT = 2;
    public static final int INITFOOT_LEFT_ONLY = -2;
    public static final int INITFOOT_RIGHT_ONLY = -1;

    /**
     * Indices run 0 to 4 without gaps, and SIZE_HOME_ITEMS equals their count, so adding an item
     * means raising the size too.
     */
    public static final int INDEX_HOME_SETTING = 0;
    public static final int INDEX_HOME_HISTORY = 1;
    public static final int INDEX_HOME_START = 2;
    public static final int INDEX_HOME_CUSTOMIZATION = 3;
    public static final int INDEX_HOME_ABOUTIBV = 4;
    public static final int SIZE_HOME_ITEMS = 5;

    /**
     * The three values differ only in letter case.
     */
    public static final String BEARER01 = "Bearer";
    public static final String BEARER02 = "bearer";
    public static final String BEARER03 = "BEARER";

    public static final String OUT_FILE = "Results.json";

    public static final String INFOIMG_HERRAMIENTAS = "instapp0alzado";

    public static final String INFOIMG_FIG1LEFT = "left_instfig1alzado";
    public static final String INFOIMG_FIG2LEFT = "left_instfig2alzado";
    public static final String INFOIMG_CAPTURALEFT1 = "instapp4alzado";
    public static final String INFOIMG_CAPTURALEFT2 = "instapp5alzado";
    public static final String INFOIMG_CAPTURALEFT3 = "instapp6alzado";
    public static final String INFOIMG_CAPTURALEFT0 = "instapp456alzado";

    public static final String INFOIMG_FIG1RIGHT = "instfig1alzado";
    public static final String INFOIMG_FIG2RIGHT = "instfig2alzado";
    public static final String INFOIMG_CAPTURARIGHT1 = "instapp1alzado";
    public static final String INFOIMG_CAPTURARIGHT2 = "instapp2alzado";
    public static final String INFOIMG_CAPTURARIGHT3 = "instapp3alzado";
    public static final String INFOIMG_CAPTURARIGHT0 = "instapp123alzado";

    /**
     * Eleven names: the shared first image, then the right foot's combined image, its two figures
     * and captures 1 to 3, then the left foot's combined image and captures. The figure images
     * appear only for the first foot.
     */
    public static final String[] INFOIMG_RIGHT_LEFT = {
            AppConstants.INFOIMG_HERRAMIENTAS,
            AppConstants.INFOIMG_CAPTURARIGHT0,
            AppConstants.INFOIMG_FIG1RIGHT,
            AppConstants.INFOIMG_FIG2RIGHT,
            AppConstants.INFOIMG_CAPTURARIGHT1,
            AppConstants.INFOIMG_CAPTURARIGHT2,
            AppConstants.INFOIMG_CAPTURARIGHT3,
            AppConstants.INFOIMG_CAPTURALEFT0,
            AppConstants.INFOIMG_CAPTURALEFT1,
            AppConstants.INFOIMG_CAPTURALEFT2,
            AppConstants.INFOIMG_CAPTURALEFT3
                                                                };

    /**
     * Same eleven-slot layout as INFOIMG_RIGHT_LEFT with the sides swapped, so each index holds
     * the same kind of image in both arrays.
     */
    public static final String[] INFOIMG_LEFT_RIGHT = {
            AppConstants.INFOIMG_HERRAMIENTAS,
            AppConstants.INFOIMG_CAPTURALEFT0,
            AppConstants.INFOIMG_FIG1LEFT,
            AppConstants.INFOIMG_FIG2LEFT,
            AppConstants.INFOIMG_CAPTURALEFT1,
            AppConstants.INFOIMG_CAPTURALEFT2,
            AppConstants.INFOIMG_CAPTURALEFT3,
            AppConstants.INFOIMG_CAPTURARIGHT0,
            AppConstants.INFOIMG_CAPTURARIGHT1,
            AppConstants.INFOIMG_CAPTURARIGHT2,
            AppConstants.INFOIMG_CAPTURARIGHT3
                                                                };

    //-----------------------------------------------------------------------------
    //-----------      Constantes de estados
    //-----------------------------------------------------------------------------
    public static final int iEstadoInicial = 0;
    /**
     * With the initial state at 0, the state codes run 0 to 7 without gaps.
     */
    public static final int iEstadoProcesandoDer = 1;
    public static final int iEstadoOkDer = 2;
    public static final int iEstadoProcesandoIzq = 3;
    public static final int iEstadoOkIzq = 4;
    public static final int iEstadoManual = 5;
    public static final int iEstadoTemporal = 6;
    public static final int iEstadoRevisado = 7;

    /**
     * FW_AO values 0 to 2 reuse the same numbers as FW_APRIGHT1 to FW_APRIGHT3, so the two groups
     * are separate numbering spaces.
     */
    public static final int FW_AOLEFT = 0;
    public static final int FW_AORIGHT = 1;
    public static final int FW_AOBOTH = 2;

    /**
     * Left slots 3 to 5 follow right slots 0 to 2, filling one six-slot range.
     */
    public static final int FW_APLEFT1 = 3;
    public static final int FW_APLEFT2 = 4;
    public static final int FW_APLEFT3 = 5;

    public static final int FW_APRIGHT1 = 0;
    public static final int FW_APRIGHT2 = 1;
    public static final int FW_APRIGHT3 = 2;

    /**
     * INFO codes are small values from -1 to 4.
     */
    public static final int INFO_FORMED_OPTIMAL = 0;
    public static final int INFO_MALFORMED_NOTOPTIMAL = 1;
    public static final int INFO_MALFORMED_WRONG = 2;
    public static final int INFO_MALFORMED_IMAGES = 3;
    public static final int INFO_MALFORMED_SHEET = 4;
    public static final int INFO_MALFORMED_GENERALERR = -1;

    /**
     * STATUS codes pair with the INFO codes above by name suffix only; no arithmetic links the two
     * sets of numbers. STATUS_MALFORMED_UNKNOWN has no INFO counterpart.
     */
    public static final int STATUS_FORMED_OPTIMAL = 0;
    public static final int STATUS_MALFORMED_NOTOPTIMAL = 35;
    public static final int STATUS_MALFORMED_WRONG = 36;
    public static final int STATUS_MALFORMED_IMAGES = 37;
    public static final int STATUS_MALFORMED_SHEET = 38;
    public static final int STATUS_MALFORMED_GENERALERR = 33;
    public static final int STATUS_MALFORMED_UNKNOWN = 99;

    public static final int ERR_AVAILABLE3D_EMPTY = 40;
    public static final int ERR_GETBOTH_EMPTY = 22;

    /**
     * Key string under which a count is kept, alongside its limit of 50.
     */
    public static final String EVO_IDDEMOMARKET_KEY_MAX_RECONSTRUCTIONS = "reconstructions_made";
    public static final int EVO_IDDEMOMARKET_VALUE_MAX_RECONSTRUCTIONS = 50;

    //--------------------------------------------------------------------
    // Request domains
    public static final String DOMAIN_CUSTOMIZATION = "JSONCustomization";
    /**
     * The one-foot variants further down insert "_L_" or "_R_" after "JSON" in the matching
     * two-foot name.
     */
    public static final String DOMAIN_CHECKTOKEN = "JSONCheckToken";
    public static final String DOMAIN_NEWTOKEN = "JSONGetNewToken";
    public static final String DOMAIN_AUTH = "JSONAuthentication";
    public static final String DOMAIN_START3D = "JSONStart3D";
    public static final String DOMAIN_FAKE = "JSONFake";
    public static final String DOMAIN_AVAILABLE = "JSONAvailable3d";
    public static final String DOMAIN_MESH = "JSONGet3Dmesh";
    public static final String DOMAIN_MEASURES = "JSONGet3Dmeasures";
    public static final String DOMAIN_BOTH = "JSONGet3Dboth";
    public static final String DOMAIN_AVAILABLE_ONLYL = "JSON_L_Available3d";
    public static final String DOMAIN_AVAILABLE_ONLYR = "JSON_R_Available3d";
    public static final String DOMAIN_MEASURES_ONLYL = "JSON_L_Get3Dmeasures";
    public static final String DOMAIN_MEASURES_ONLYR = "JSON_R_Get3Dmeasures";
    public static final String DOMAIN_BOTH_ONLYL = "JSON_L_Get3Dboth";
    public static final String DOMAIN_BOTH_ONLYR = "JSON_R_Get3Dboth";

    /**
     * The combined capability string is the two single values "1" and "2" joined by a semicolon.
     */
    public static final String CAPABILITIES_3DMODEL_1DMES = "1;2";

    public static final String CAPABILITIES_3DMODEL_ONLY = "1";
    public static final String CAPABILITIES_1DMES_ONLY = "2";

    /**
     * The expired case has one number as an error code and different numbers as an info status, so
     * the two must not be mixed.
     */
    public static final int CHECKTOKEN_ERRORCODE_IS_EXPIRED = 317;

    public static final int CHECKTOKEN_INFOSTATUS_IS_OK = 1;
    public static final int CHECKTOKEN_INFOSTATUS_IS_EXPIRED = 17;

    // Avatar file names
    public static final String FEET_TAG_OBJ_3DAVATAR_FILEL = "avatarfeetleft.obj";
    /**
     * Left, right and middle meshes use separate file names, so each can be kept at the same time.
     */
    public static final String FEET_TAG_OBJ_3DAVATAR_FILER = "avatarfeetright.obj";
    public static final String FEET_TAG_OBJ_3DAVATAR_FILEMIDDLE = "avatarfeetmiddle.obj";

    /**
     * Six photo names that differ only in their digit, 1 to 6.
     */
    public static final String FEET_TAG_3DAVATAR_PHOTO1 = "photo1avatar.jpeg";
    public static final String FEET_TAG_3DAVATAR_PHOTO2 = "photo2avatar.jpeg";
    public static final String FEET_TAG_3DAVATAR_PHOTO3 = "photo3avatar.jpeg";
    public static final String FEET_TAG_3DAVATAR_PHOTO4 = "photo4avatar.jpeg";
    public static final String FEET_TAG_3DAVATAR_PHOTO5 = "photo5avatar.jpeg";
    public static final String FEET_TAG_3DAVATAR_PHOTO6 = "photo6avatar.jpeg";

    /**
     * The list is wrapped in commas at both ends. Any of its four codes can therefore be matched
     * as ",XX," without hitting part of another code.
     */
    public static final String DEMO_ONLY_MEASURES = ",FL,BW,BG,IG,";

    public static final String ALARMS_FILE="alarmas.txt";

    /**
     * Because this is a compile-time constant false, javac drops code inside if (DEBUG) blocks
     * from the build.
     */
    public static final boolean DEBUG=false;
}
