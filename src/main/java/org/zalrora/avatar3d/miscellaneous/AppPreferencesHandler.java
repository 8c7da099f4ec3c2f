package org.zalrora.avatar3d.miscellaneous;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

/**
 * Reads and writes the app's values in the default shared preferences: the sheet model, counters
 * and the paths of the stored photos.
 */
public class AppPreferencesHandler {

    private final SharedPreferences sharedPreferences;

    public AppPreferencesHandler(Context context) {
        Log.i("TAGG", "AppPreferencesHandler::AppPreferencesHandler");
        // The application context is kept, so the handler outlives the activity that made it.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * "isoA4" gives SHEET_MODEL_A4 and "NorthAmerican" SHEET_MODEL_US; anything else, or no
     * stored value, gives 0 (no sheet chosen yet).
     */
    public int getSheetModel() {
        // The empty default means an unset key matches neither constant and falls through to 0.
        String sheet = sharedPreferences.getString(AppConstants.KEY_SHEET_MODEL, "");
        if (AppConstants.VALUE_SHEET_MODEL_A4.equals(sheet)) {
            return AppConstants.SHEET_MODEL_A4;
        }
        if (AppConstants.VALUE_SHEET_MODEL_US.equals(sheet)) {
            return AppConstants.SHEET_MODEL_US;
        }
        return 0;
    }

    /**
     * Returns null when no sheet model is stored.
     */
    public String retrieveStringSheet() {
        return retrieveStringVal(AppConstants.KEY_SHEET_MODEL);
    }

    public void saveStringSheet(String sheet) {
        Log.i("TAGG", "AppPreferencesHandler::saveStringSheet = " + sheet);
        saveStringValue(AppConstants.KEY_SHEET_MODEL, sheet);
    }

    public int retrieveIntVal(String key, int defaultValue) {
        // If the key holds a value stored as another type, getInt throws ClassCastException
        // instead of returning the default.
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void saveIntValue(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String retrieveStringVal(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * A null value removes the key, so retrieveStringVal returns null for it afterwards.
     */
    public void saveStringValue(String key, String value) {
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            // A non-null value replaces whatever the key held before.
            sharedPreferences.edit().putString(key, value).apply();
        }
    }
}
