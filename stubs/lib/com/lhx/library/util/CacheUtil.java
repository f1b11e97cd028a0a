// Stand-in for com.lhx.library.util.CacheUtil, written from the app's calls.
package com.lhx.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's default SharedPreferences.
 */
public class CacheUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String loadPrefsString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void savePrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void removePrefs(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
