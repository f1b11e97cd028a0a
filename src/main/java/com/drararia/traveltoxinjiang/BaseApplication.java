package com.drararia.traveltoxinjiang;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application: keeps the application context for code that has none at hand and
 * sets the app up before any screen opens.
 */
public class BaseApplication extends Application {

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        AppInitialization.init(this);
    }
}
