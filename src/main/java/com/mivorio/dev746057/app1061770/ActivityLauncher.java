/*
 * Starts an activity from the given one with the given intent, through a static helper that is
 * never instantiated.
 */
package com.mivorio.dev746057.app1061770;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one another.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
