/*
 * Wraps one private SharedPreferences file, opened in the constructor under the caller's name.
 * getString returns defValue when the key is absent. setString and removeKey use commit(), which
 * writes synchronously before returning, so a value read right after a write reflects it.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values in a SharedPreferences file of the caller's naming.
 */
public class PreferencesHelper {
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).commit();
    }
}
