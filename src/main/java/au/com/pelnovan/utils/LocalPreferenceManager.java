package au.com.pelnovan.utils;

import android.content.SharedPreferences;

import au.com.pelnovan.MainApplication;

/**
 * Static access to the application's two preference stores. The main store holds the session;
 * the Basic store holds flags that survive clearPreferences, such as the tutorial flags.
 * Writes use commit, so a value is visible on every thread as soon as the call returns.
 */
public class LocalPreferenceManager {

    private static SharedPreferences getStore() {
        return MainApplication.getInstance().getSharedPreferences();
    }

    private static SharedPreferences getBasicStore() {
        return MainApplication.getInstance().getSharedPreferencesBasic();
    }

    /**
     * Returns the stored string, or null when the key was never stored.
     */
    public static String getPreferenceVal(String key) {
        return getStore().getString(key, null);
    }

    /**
     * Returns the stored boolean, false when absent.
     */
    public static boolean getPreferenceValBool(String key) {
        return getStore().getBoolean(key, false);
    }

    /**
     * Returns the stored int, 0 when absent.
     */
    public static int getPreferenceValInt(String key) {
        return getStore().getInt(key, 0);
    }

    /**
     * Returns the boolean from the Basic store, false when absent.
     */
    public static boolean getPreferenceValBoolBasic(String key) {
        return getBasicStore().getBoolean(key, false);
    }

    /**
     * Stores a string. A null value removes the key, so getPreferenceVal returns null again.
     */
    public static void storeIntoSharedPreference(String key, String value) {
        getStore().edit().putString(key, value).commit();
    }

    public static void storeIntoSharedPreferenceBool(String key, boolean value) {
        getStore().edit().putBoolean(key, value).commit();
    }

    public static void storeIntoSharedPreferenceInt(String key, int value) {
        getStore().edit().putInt(key, value).commit();
    }

    /**
     * Stores a boolean in the Basic store.
     */
    public static void storeIntoSharedPreferenceBoolBasic(String key, boolean value) {
        getBasicStore().edit().putBoolean(key, value).commit();
    }

    /**
     * Clears the main store only; the Basic store is left intact.
     */
    public static void clearPreferences() {
        getStore().edit().clear().commit();
    }
}
