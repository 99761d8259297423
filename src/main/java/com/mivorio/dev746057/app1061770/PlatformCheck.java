/*
 * Decides whether setting the wallpaper is off limits. From Android 7.0 (API 24) on, it asks
 * WallpaperManager through the stored application context, which can report both whether a
 * wallpaper exists and whether a policy allows setting it.
 */
package com.mivorio.dev746057.app1061770;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets the app do.
 */
final class PlatformCheck {

    private PlatformCheck() {
    }

    /**
     * True where the app can't set the wallpaper: the device has none, or a policy forbids it.
     * Releases before 7.0 report neither, and allow it.
     */
    static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
