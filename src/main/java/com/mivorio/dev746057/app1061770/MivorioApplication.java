/*
 * Stores the application context in a static field during Application.onCreate so that static
 * helpers can reach it; before that call, getAppContext returns null.
 */
package com.mivorio.dev746057.app1061770;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the code that has no context of its own (FileAssetProvider's
 * error text, PlatformCheck, WallpaperSupport).
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
