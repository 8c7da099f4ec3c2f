/*
 * Keeps small encrypted records in two private SharedPreferences files, one for a single text
 * record and one for a StampsJSON object serialized with Gson. Each file holds an AES key, a GCM
 * IV and a ciphertext, all as Base64 text under the keys from keymap_for_temp, keymap_for_tempbis
 * and keymap_for_content, and a record counts as existing only when the content key is present.
 * Every write first gets or creates the key, lets a fresh encrypt-mode Cipher pick an IV and
 * commits it, then encrypts and commits the content. Reads load the key and IV, decrypt in GCM
 * with a 128-bit tag and return the plaintext. Exceptions are mostly caught, logged and turned
 * into null, false or an empty string instead of being thrown.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Singleton holder of the two preference file names; helpers reach state through instance, which
 * is the only object ever built because the constructor is private.
 */
public class MyChainKey {

    /**
     * Preference file name for the single-record area, set once by the constructor to
     * NAME_OF_MAP_TO_TEST.
     */
    private String namemap_test = null;
    /**
     * Preference file name for the StampsJSON area, set once by the constructor.
     */
    private String namemap_stamps = null;

    /**
     * Transformation used for every encrypt and decrypt; NoPadding fits because GCM needs no
     * padding, so ciphertext length is plaintext length plus the tag.
     */
    private static final String MYSETUP_CIPHER = "AES/GCM/NoPadding";
    /**
     * AES key length in bits: 128 bits is 16 bytes, which is stored as 24 Base64 characters.
     */
    private static final int MYSETUP_KEY_SIZE = 128;
    /**
     * GCM tag length in bits given when decrypting; it must match the tag length used when the
     * data was encrypted.
     */
    private static final int MYSETUP_DATA_LENGTH = 128;
    private static final String NAME_OF_MAP_TO_TEST = "evoavatarstamp0bis4";

    // Static Factory
    private static final MyChainKey instance = new MyChainKey();

    // Metodo para obtener la única valida intancia
    public static MyChainKey sharedInstance() {
        return instance;
    }

    // Evitamos el uso de constructor desde otras clases
    private MyChainKey() {
        // Lo primero es verificar que tenemos el mapa de compartidos de chainkey habilitado...
        Log.i("TAGG", "MyChainKey::constructor");
        // Both fields start null, so these checks always pass at construction and simply assign
        // the file names.
        if (this.namemap_test == null) {
            this.namemap_test = new String(NAME_OF_MAP_TO_TEST);
        }
        if (this.namemap_stamps == null) {
            this.namemap_stamps = new String("demoavatar1stamps");
        }
    }

    /**
     * Uses java.util.Base64 on API 26 and above, where it exists, and android.util.Base64 below
     * that.
     */
    private String encodeB64(byte[] argArrData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(argArrData);
        } else {
            byte[] arrB64res = android.util.Base64.encode(
                    argArrData,
                    android.util.Base64.DEFAULT
            );
            // The Android encoder returns ASCII bytes, so reading them as UTF-8 yields the same
            // characters.
            return new String(arrB64res, StandardCharsets.UTF_8);
        }
    }

    /**
     * Mirrors encodeB64 with the same API split; malformed input throws IllegalArgumentException,
     * which each caller's catch turns into its failure value.
     */
    private byte[] decodeB64(String argStrData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getDecoder().decode(argStrData);
        } else {
            return android.util.Base64.decode(
                    argStrData,
                    android.util.Base64.DEFAULT
            );
        }
    }

    /**
     * MODE_PRIVATE limits the file to this app; the file name comes from the singleton field.
     */
    private SharedPreferences getMapCollectionStamp0(Context argContext) {
        return argContext.getSharedPreferences(
                instance.namemap_test,
                Context.MODE_PRIVATE
        );
    }

    private SharedPreferences getMapCollectionStamps(Context argContext) {
        return argContext.getSharedPreferences(
                instance.namemap_stamps,
                Context.MODE_PRIVATE
        );
    }

    /**
     * Returns the single-record area's AES key: if one is stored it is decoded and returned,
     * otherwise a new 128-bit key is generated, committed and returned only if the commit
     * succeeds; any failure gives null. All encryption and decryption in this area depend on this
     * one key, so it is created only when the entry is missing.
     */
    private SecretKey stamp0_setup(Context argContext) {
        SecretKey returnObj = null;
        Log.i("TAGG", "MyKeychain::stamp0_setup");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamp0(argContext);
            String stored_skey = map1.getString(instance.keymap_for_temp(), "");
            // An empty string is the getString default here, so it marks a missing key.
            if (!stored_skey.isEmpty()) {
                Log.i("TAGG", "YA-EXISTE-EL-CONTENEDOR");
                byte[] decodedKey = instance.decodeB64(stored_skey);
                // Rebuilds the key from its raw bytes; 16 decoded bytes give back the 128-bit key
                // that was stored.
                returnObj = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
                // The finally block also returns returnObj, which holds this same key, so the
                // result is unchanged.
                return returnObj;
            }
            Log.i("TAGG", "HAY-QUE-CREAR-EL-CONTENEDOR");
            // No stored key yet: generate one and persist it
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(MYSETUP_KEY_SIZE);
            returnObj = keyGen.generateKey();
            String encodedKey = instance.encodeB64(returnObj.getEncoded());
            SharedPreferences.Editor mapEditor = map1.edit();
            mapEditor.putString(instance.keymap_for_temp(), encodedKey);
            // If the key cannot be persisted, the next call would find no key and generate a
            // different one, so returning this key would let data be encrypted that could not be
            // decrypted later; null is returned instead.
            if (!mapEditor.commit()) {
                returnObj = null;
            }
        } catch (Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamp0_setup::Exception = " + argExceptionObj.toString());
            returnObj = null;
        } finally {
            // Returning from finally makes returnObj the result on every path, including the early
            // return above.
            return returnObj;
        }
    }

    /**
     * Commits the single-record area's Base64 IV under keymap_for_tempbis, overwriting any older
     * IV, and reports whether the write succeeded.
     */
    private boolean stamp0_saveSetupBis(Context argContext, String argStr64) {
        boolean returnObj = false;
        Log.i("TAGG", "MyKeychain::stamp0_saveSetupBis");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamp0(argContext);
            String encodedIV = argStr64;
            SharedPreferences.Editor mapEditor = map1.edit();
            mapEditor.putString(instance.keymap_for_tempbis(), encodedIV);
            returnObj = mapEditor.commit();
        } catch (Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamp0_saveSetupBis::Exception = " + argExceptionObj.toString());
            returnObj = false;
        } finally {
            return returnObj;
        }
    }

    /**
     * Returns the stored Base64 IV, or an empty string when none is stored or the read throws; it
     * never returns null.
     */
    private String stamp0_readSetupBis(Context argContext) {
        StringBuilder returnObjBuilder = new StringBuilder("");
        Log.i("TAGG", "MyKeychain::stamp0_readSetupBis");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamp0(argContext);

            String stored_ivparm = map1.getString(instance.keymap_for_tempbis(), "");
            if (!stored_ivparm.isEmpty()) {
                returnObjBuilder.append(stored_ivparm);
            }
        } catch(Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamp0_readSetupBis::Exception = " + argExceptionObj.toString());
            returnObjBuilder = new StringBuilder("");
        } finally {
            return returnObjBuilder.toString();
        }
    }

    /**
     * Only the content key is checked, so a stored key or IV alone does not count as an existing
     * record; the Context comes from MyApplication rather than a parameter.
     */
    private boolean exists_stamp0() {
        boolean returnObj = false;
        Context argContext = MyApplication.getAppContext();
        try {
            SharedPreferences map1 = instance.getMapCollectionStamp0(argContext);
            if (map1.contains(instance.keymap_for_content())) {
                returnObj = true;
            } else {
                returnObj = false;
            }
        } catch(Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::exists_stamp0::Exception = " + argExceptionObj.toString());
            returnObj = false;
        } finally {
            return returnObj;
        }
    }

    /**
     * Writes the initial record only once: returns false if content already exists, otherwise gets
     * or creates the key, saves a new IV and stores the encrypted fixed text, returning true only
     * when the final commit succeeds.
     */
    private boolean createStamp0() {
        boolean returnObj = false;
        Log.i("TAGG", "MyKeychain::createStamp0");
        // This 26-byte UTF-8 text encrypts to 26 + 16 = 42 bytes with a 16-byte tag, which Base64
        // turns into 56 characters.
        String plainText = new String("Virgin-Data for the Stamp0");
        boolean previous = instance.exists_stamp0();
        if (previous) {
            Log.i("TAGG", "Ya existe el contenedor. No necesitamos volver a crearlo");
            returnObj = false;
        } else {
            Context argContext = MyApplication.getAppContext();
            SecretKey theSKey = instance.stamp0_setup(argContext);
            if (theSKey == null) {
                 Log.i("TAGG", "MyKeychain::createStamp0::Problema con Setup");
                return false;
            }
            try {
                Cipher cipher = Cipher.getInstance(MYSETUP_CIPHER); // transformation of the algorithm
                // Initializing without parameters lets the provider generate a random IV, which
                // must be read with getIV and stored because decryption needs the same IV.
                cipher.init(Cipher.ENCRYPT_MODE, theSKey);
                byte[] IV = cipher.getIV();                                                             // SAVE iv
                String saveIV = instance.encodeB64(IV);
                // The IV is committed before the content, so ciphertext is never stored without
                // its IV; if this commit fails nothing is encrypted.
                boolean check02 = instance.stamp0_saveSetupBis(argContext, saveIV);
                if (check02) {
                    // doFinal uses the IV saved just above and appends the authentication tag to
                    // the returned bytes.
                    byte[] encryptedText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));    // ENCRYPT data
                    String encryptedBytes64 = instance.encodeB64(encryptedText);
                    SharedPreferences map2 = instance.getMapCollectionStamp0(argContext);
                    SharedPreferences.Editor mapEditor = map2.edit();
                    mapEditor.putString(instance.keymap_for_content(), encryptedBytes64);
                    returnObj = mapEditor.commit();
                } else {
                    returnObj = false;
                }
            } catch (Exception argExceptionObj) {
                Log.i("TAGG", "MyKeychain::createStamp0::Exception = " + argExceptionObj.toString());
                returnObj = false;
            } finally {
                return returnObj;
            }
        }
        return returnObj;
    }

    /**
     * Decrypts and returns the single-record text, or an empty string when no content exists, the
     * key cannot be obtained, or decoding or decryption fails.
     */
    private String readStamp0() {
        StringBuilder returnObjBuilder = new StringBuilder("");
        Log.i("TAGG", "MyKeychain::readStamp0");
        boolean previous = instance.exists_stamp0();
        if (previous == false) {
            Log.i("TAGG", "No existe el contenedor. No podemos recoger un valor desde el contenedor");
        } else {
            Context argContext = MyApplication.getAppContext();
            SecretKey theSKey = instance.stamp0_setup(argContext);
            if (theSKey == null) {
                Log.i("TAGG", "MyKeychain::readStamp0::Problema con Setup");
                returnObjBuilder = new StringBuilder("");
            } else {
                String saveIV = instance.stamp0_readSetupBis(argContext);
                if (saveIV == null) {
                    Log.i("TAGG", "MyKeychain::readStamp0::Problema con SetupBis");
                    returnObjBuilder = new StringBuilder("");
                } else {
                    try {
                        byte[] readIV = instance.decodeB64(saveIV);
                        SharedPreferences map2 = instance.getMapCollectionStamp0(argContext);
                        String stored_content = map2.getString(instance.keymap_for_content(), "");
                        if (!stored_content.isEmpty()) {
                            byte[] encryptedBytes = instance.decodeB64(stored_content);
                            Cipher cipher = Cipher.getInstance(MYSETUP_CIPHER); // tr of the algorithm
                            // Decryption needs the same key, IV and tag length as encryption;
                            // doFinal checks the tag and throws AEADBadTagException on any
                            // mismatch, which the catch turns into an empty result.
                            cipher.init(Cipher.DECRYPT_MODE, theSKey, new GCMParameterSpec(MYSETUP_DATA_LENGTH, readIV));
                            byte[] encryptedBytes2 = cipher.doFinal(encryptedBytes);                    // DECRYPT data
                            returnObjBuilder.append(new String(encryptedBytes2, StandardCharsets.UTF_8));
                        }
                    } catch (Exception argExceptionObj) {
                        Log.i("TAGG", "Exception = " + argExceptionObj.toString());
                        returnObjBuilder = new StringBuilder("");
                    }
                }
            }
        }
        return returnObjBuilder.toString();
    }

    /**
     * Replaces the single-record text only after createStamp0 has made the content entry; each
     * save uses a new IV stored before the new ciphertext, so when both commits succeed readStamp0
     * reads back a matching pair.
     */
    private boolean saveStamp0(String argStrStamp0) {
        boolean returnObj = false;
        Log.i("TAGG", "MyKeychain::saveStamp0");
        boolean previous = instance.exists_stamp0();
        if (previous == false) {
            Log.i("TAGG", "No existe el contenedor. No podemos guardar un valor en el contenedor");
            returnObj = false;
        } else {
            Context argContext = MyApplication.getAppContext();
            SecretKey theSKey = instance.stamp0_setup(argContext);
            if (theSKey == null) {
                 Log.i("TAGG", "MyKeychain::saveStamp0::Problema con Setup");
                return false;
            }
            try {
                Cipher cipher = Cipher.getInstance(MYSETUP_CIPHER); // transformation of the algorithm
                cipher.init(Cipher.ENCRYPT_MODE, theSKey);
                byte[] enc_IV = cipher.getIV();                                                         // SAVE iv
                String encodedIV = instance.encodeB64(enc_IV);
                boolean check02 = instance.stamp0_saveSetupBis(argContext, encodedIV);
                if (check02 == true) {
                    byte[] encryptedText = cipher.doFinal(argStrStamp0.getBytes(StandardCharsets.UTF_8));    // ENCRYPT data
                    String encryptedBytes64 = instance.encodeB64(encryptedText);
                    SharedPreferences map2 = instance.getMapCollectionStamp0(argContext);
                    SharedPreferences.Editor mapEditor = map2.edit();
                    mapEditor.putString(instance.keymap_for_content(), encryptedBytes64);
                    returnObj = mapEditor.commit();
                } else {
                    returnObj = false;
                }
            } catch (Exception argExceptionObj) {
                Log.i("TAGG", "MyKeychain::saveStamp0::Exception = " + argExceptionObj.toString());
                returnObj = false;
            } finally {
                return returnObj;
            }
        }
        return returnObj;
    }


    /**
     * Same get-or-create logic as stamp0_setup, but for the StampsJSON file, whose key is
     * independent of the single-record area's key.
     */
    private SecretKey stamps_setup(Context argContext) {
        SecretKey returnObj = null;
        Log.i("TAGG", "MyKeychain::stamps_setup");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamps(argContext);
            String readkey = map1.getString(instance.keymap_for_temp(), "");
            if (!readkey.isEmpty()) {
                byte[] decodedKey = instance.decodeB64(readkey);
                returnObj = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
                return returnObj;
            }
            // No stored key yet: generate one and persist it
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(MYSETUP_KEY_SIZE);
            returnObj = keyGen.generateKey();
            String encodedKey = instance.encodeB64(returnObj.getEncoded());
            SharedPreferences.Editor mapEditor = map1.edit();
            mapEditor.putString(instance.keymap_for_temp(), encodedKey);
            if (!mapEditor.commit()) {
                returnObj = null;
            }
        } catch (Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamps_setup::Exception = " + argExceptionObj.toString());
            returnObj = null;
        } finally {
            return returnObj;
        }
    }

    /**
     * Commits the StampsJSON area's Base64 IV, replacing the previous one.
     */
    private boolean stamps_saveSetupBis(Context argContext, String argStr64) {
        boolean returnObj = false;
        Log.i("TAGG", "MyKeychain::stamps_saveSetupBis");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamps(argContext);
            String encodedIV = argStr64;
            SharedPreferences.Editor mapEditor = map1.edit();
            mapEditor.putString(instance.keymap_for_tempbis(), encodedIV);
            returnObj = mapEditor.commit();
        } catch (Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamps_saveSetupBis::Exception = " + argExceptionObj.toString());
            returnObj = false;
        } finally {
            return returnObj;
        }
    }

    /**
     * Returns the StampsJSON area's stored IV or an empty string; callers test isEmpty rather than
     * null.
     */
    private String stamps_readSetupBis(Context argContext) {
        StringBuilder returnObjBuilder = new StringBuilder("");
        Log.i("TAGG", "MyKeychain::stamps_readSetupBis");
        try {
            SharedPreferences map1 = instance.getMapCollectionStamps(argContext);

            String stored_ivparm = map1.getString(instance.keymap_for_tempbis(), "");
            if (!stored_ivparm.isEmpty()) {
                returnObjBuilder.append(stored_ivparm);
            }
        } catch(Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::stamps_readSetupBis::Exception = " + argExceptionObj.toString());
            returnObjBuilder = new StringBuilder("");
        } finally {
            return returnObjBuilder.toString();
        }
    }

    /**
     * True when the StampsJSON ciphertext entry is present; this choice decides between first-time
     * creation and decryption in logintra_getStamps.
     */
    private boolean exists_stamps(Context argContext) {
        boolean returnObj = false;
        try {
            SharedPreferences map1 = instance.getMapCollectionStamps(argContext);
            if (map1.contains(instance.keymap_for_content())) {
                returnObj = true;
            } else {
                returnObj = false;
            }
        } catch(Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::exists_stamps::Exception = " + argExceptionObj.toString());
            returnObj = false;
        } finally {
            return returnObj;
        }
    }

    /**
     * Loads the stored StampsJSON or, on first use, creates one from default values. The first try
     * block prepares the Cipher: with no stored content it inits for encryption and saves the new
     * IV, otherwise it inits for decryption with the saved IV. The second block then either
     * encrypts and stores the defaults or decrypts and parses the stored JSON. Returns null when
     * setup fails, the cipher cannot be prepared, or decryption, parsing or the content commit
     * fails.
     */
    public StampsJSON logintra_getStamps() {
        StampsJSON returnObj = null;
        Log.i("TAGG", "MyKeychain::logintra_getStamps");
        Context argContext = MyApplication.getAppContext();
        SecretKey theSKey = instance.stamps_setup(argContext);
        if (theSKey == null) {
            Log.i("TAGG", "MyKeychain::logintra_getStamps::Problema con Setup");
            return null;
        } else {
            Cipher cipher = null;
            boolean checkIV = false;
            try {
                cipher = Cipher.getInstance(MYSETUP_CIPHER); // transformation of the algorithm
                // exists_stamps is asked again in the second try block, and the mode chosen here
                // has to agree with that branch because an encrypt-mode cipher cannot decrypt.
                if (instance.exists_stamps(argContext) == false) {
                    cipher.init(Cipher.ENCRYPT_MODE, theSKey);                        // SAVE iv
                    byte[] enc_IV = cipher.getIV();
                    // A null or empty IV leaves checkIV false, so nothing is encrypted or stored
                    // later.
                    if ((enc_IV != null) && (enc_IV.length > 0)) {
                        String encodedIV = instance.encodeB64(enc_IV);
                        checkIV = instance.stamps_saveSetupBis(argContext, encodedIV);
                    } else {
                        checkIV = false;
                    }
                } else {
                    String checkLecturaA = instance.stamps_readSetupBis(argContext);
                    // Without a stored IV the content cannot be decrypted, so checkIV stays false
                    // and the method later returns null for existing content.
                    if (!checkLecturaA.isEmpty()) {
                        byte[] readIV = instance.decodeB64(checkLecturaA);
                        cipher.init(Cipher.DECRYPT_MODE, theSKey, new GCMParameterSpec(MYSETUP_DATA_LENGTH, readIV));
                        checkIV = true;
                    } else {
                        checkIV = false;
                    }
                }
            } catch (InvalidKeyException argExceptionIK) {
                Log.i("TAGG", "MyKeychain::logintra_getStamps::Problema InvalidKeyException = " + argExceptionIK.toString());
                cipher = null;
            } catch (Exception argExceptionObj) {
                Log.i("TAGG", "MyKeychain::logintra_getStamps::Problema con Cipher = " + argExceptionObj.toString());
                cipher = null;
            }
            // A null cipher marks a failure in the block above and stops before any stored data is
            // touched.
            if (cipher == null) {
                Log.i("TAGG", "MyKeychain::logintra_getStamps::Abort01");
                return null;
            }
            try {
                // Se intenta obtener de memoria no volatil (Keychain)
                if (instance.exists_stamps(argContext) == false) {
                    Log.i("TAGG", "No existe aún. Lo creamos con los valores vírgenes");
                    StampsJSON stgvirgin = new StampsJSON();
                    stgvirgin.stamp01 = Utilities.stamp1virgin();
                    stgvirgin.stamp02 = Utilities.stamp2virgin();
                    stgvirgin.stamp03 = Utilities.stamp3virgin();
                    stgvirgin.stamp04 = Utilities.stamp4virgin();
                    stgvirgin.stamp05 = Utilities.stamp5virgin();
                    // stamp06 set to "1" marks the object as holding default values; it is the
                    // value later copied into strFlagDefaultDemo when the record is read back.
                    stgvirgin.stamp06 = "1";                                                               // It is the flag of default values...
                    // A default Gson leaves null fields out of the stored JSON.
                    String updatedString = (new GsonBuilder()).create().toJson(stgvirgin);
                    // If checkIV is false the defaults are still returned but not stored, so the
                    // next call takes this branch again and builds them afresh.
                    if ((checkIV == true) && (updatedString != null) && (!updatedString.isEmpty())) {
                        byte[] encryptedText = cipher.doFinal(updatedString.getBytes(StandardCharsets.UTF_8));    // ENCRYPT data
                        String encryptedBytes64 = instance.encodeB64(encryptedText);
                        SharedPreferences map2 = instance.getMapCollectionStamps(argContext);
                        SharedPreferences.Editor mapEditor = map2.edit();
                        mapEditor.putString(instance.keymap_for_content(), encryptedBytes64);
                        boolean check01 = mapEditor.commit();
                        // The return in the finally block overrides this one, but returnObj is
                        // still null at this point, so the result is null.
                        if (!check01) {
                            return null;
                        }
                    }
                    // Returns the defaults object itself, not a decrypted copy.
                    returnObj = stgvirgin;
                } else {
                    // The getString default of "" makes a missing entry look like empty content.
                    String datastorage = instance.getMapCollectionStamps(argContext).getString(instance.keymap_for_content(), "");
                    // If checkIV is false or the content is empty, returnObj stays null.
                    if ((checkIV == true) && (datastorage != null) && (!datastorage.isEmpty())) {
                        byte[] decodedEncryptedText = instance.decodeB64(datastorage);
                        byte[] encryptedText = cipher.doFinal(decodedEncryptedText);                    // DECRYPT data
                        String updatedString = new String(encryptedText, StandardCharsets.UTF_8);
                        // Gson returns null for an empty JSON string and leaves fields absent from
                        // the JSON at their defaults.
                        StampsJSON readedStamps = new Gson().fromJson(updatedString, StampsJSON.class);
                        if ((readedStamps != null) && (readedStamps.stamp06 != null)) {
                            // The flag on MyFeet's shared instance is copied only when stamp06 is
                            // present; otherwise that field keeps its earlier value.
                            MyFeet.sharedInstance().strFlagDefaultDemo = null;
                            MyFeet.sharedInstance().strFlagDefaultDemo = new String(readedStamps.stamp06);                         // Recuperamos el valor que indica los valores virgenes desde el almacenamiento
                        }
                        returnObj = readedStamps;
                    }
                }
            } catch(Exception argExceptionObj) {
                Log.i("TAGG", "MyKeychain::logintra_getStamps::Exception = " + argExceptionObj.toString());
                returnObj = null;
            } finally {
                return returnObj;
            }
        }
    }

    /**
     * Encrypts and stores a full StampsJSON, replacing any stored one: a fresh IV is generated and
     * committed first, then the Gson JSON is encrypted and committed under the content key.
     * Returns true only when the content commit succeeds; null input, a key or cipher failure, or
     * an uncommitted IV all give false.
     */
    public boolean logintra_setStamps(StampsJSON argJsonStamps) {
        boolean requestIsCorrect = false;
        Log.i("TAGG", "MyKeychain::logintra_setStamps");
        Context argContext = MyApplication.getAppContext();
        if (argJsonStamps == null) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Problema con los datos StampsJSON");
            return false;
        }
        SecretKey theSKey = instance.stamps_setup(argContext);
        if (theSKey == null) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Problema con Setup");
            return false;
        }
        Cipher cipher = null;
        boolean checkIV = false;
        try {
            cipher = Cipher.getInstance(MYSETUP_CIPHER); // transformation of the algorithm
            // Always encrypt mode with a new random IV; unlike logintra_getStamps it does not
            // check whether content already exists.
            cipher.init(Cipher.ENCRYPT_MODE, theSKey);                        // SAVE iv
            byte[] enc_IV = cipher.getIV();
            if ( (enc_IV != null) && (enc_IV.length > 0) ) {
                String encodedIV = instance.encodeB64(enc_IV);
                checkIV = instance.stamps_saveSetupBis(argContext, encodedIV);
            } else {
                checkIV = false;
            }
        } catch (InvalidKeyException argExceptionIK) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Problema InvalidKeyException = " + argExceptionIK.toString());
            cipher = null;
        } catch (Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Problema con Cipher = "+argExceptionObj.toString());
            cipher = null;
        }
        if (cipher == null) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Abort01");
            return false;
        }
        try {
            StampsJSON stgvirgin = argJsonStamps;
            String updatedString = (new GsonBuilder()).create().toJson(stgvirgin);
            if ((checkIV == true) && (updatedString != null) && (!updatedString.isEmpty())) {
                byte[] encryptedText = cipher.doFinal(updatedString.getBytes(StandardCharsets.UTF_8));    // ENCRYPT data
                String encryptedBytes64 = instance.encodeB64(encryptedText);
                SharedPreferences map2 = instance.getMapCollectionStamps(argContext);
                SharedPreferences.Editor mapEditor = map2.edit();
                mapEditor.putString(instance.keymap_for_content(), encryptedBytes64);
                requestIsCorrect = mapEditor.commit();
                // The MyFeet flag is updated only after a successful commit, so memory and storage
                // agree on stamp06; a null stamp06 leaves the flag unchanged.
                if ((requestIsCorrect) && (stgvirgin.stamp06 != null)) {
                    MyFeet.sharedInstance().strFlagDefaultDemo = null;
                    MyFeet.sharedInstance().strFlagDefaultDemo = new String(stgvirgin.stamp06);
                }
            } else {
                requestIsCorrect = false;
            }
        } catch(Exception argExceptionObj) {
            Log.i("TAGG", "MyKeychain::logintra_setStamps::Exception = " + argExceptionObj.toString());
            requestIsCorrect = false;
        } finally {
            return requestIsCorrect;
        }
    }

    /**
     * Preference key of the Base64 ciphertext; its presence alone decides whether a record exists
     * in either file.
     */
    private String keymap_for_content() {
        String strReturn = "KEYMAP05";
        return strReturn;
    }

    /**
     * Preference key of the Base64 AES key, used in both files.
     */
    private String keymap_for_temp() {
        String strReturn = "KEYMAP01";
        return strReturn;
    }

    /**
     * Preference key of the Base64 GCM IV, rewritten on every encryption.
     */
    private String keymap_for_tempbis() {
        String strReturn = "KEYMAP02";
        return strReturn;
    }
}
