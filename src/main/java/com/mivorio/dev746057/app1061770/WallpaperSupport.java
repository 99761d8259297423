/*
 * Checks which wallpaper intents some activity can handle, through the package manager of the
 * stored application context, and starts the platform's wallpaper picker. openFallback does no
 * check itself, and startActivity throws ActivityNotFoundException when nothing resolves, so
 * hasFallback answers that question first.
 */
package com.mivorio.dev746057.app1061770;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways to hand a photo on to become the wallpaper: an app that takes it through the "set as"
 * chooser (ACTION_ATTACH_DATA), or, failing that, the platform's wallpaper picker.
 */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * True when some app takes an image through the "set as" chooser.
     */
    static boolean useAttachIntent() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the platform has a wallpaper picker to fall back on.
     */
    static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openFallback(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(final Intent intent) {
        // Flags 0 means any matching activity counts, including those without the default
        // category.
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
