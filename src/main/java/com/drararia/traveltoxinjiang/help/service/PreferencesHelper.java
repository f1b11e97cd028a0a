package com.drararia.traveltoxinjiang.help.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drararia.traveltoxinjiang.BaseApplication;

/**
 * Reads the app's default preferences (file "<package>_preferences") through the application
 * context, so it needs no Context argument. Keys read: "KEY_CONNECT_MODE" and "KEY_BIND_BD_NAME"
 * (ProjectConstants.Preferences); whoever sets them must write that same file. SharedPreferences
 * is thread-safe, so this may be called from CommManage's send thread.
 */
public class PreferencesHelper {
    private static PreferencesHelper mInstance;

    private PreferencesHelper() {
    }

    public static synchronized PreferencesHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PreferencesHelper();
        }
        return mInstance;
    }

    /**
     * The preferences are looked up on each call, so they always belong to the current
     * application context.
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
