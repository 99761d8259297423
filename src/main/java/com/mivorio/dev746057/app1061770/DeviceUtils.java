/*
 * Static helpers that read the current configuration to size grids: one reports whether the screen
 * is in landscape, the other converts the smallest screen width from dp to pixels.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Grids add columns in landscape; in portrait they keep their minimum.
     */
    static boolean useAdaptiveColumns(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The width in pixels that a grid's minimum span count is meant for: the screen's shorter side.
     */
    static int getReferenceWidth(final Context context) {
        final Resources resources = context.getResources();
        // For example, smallestScreenWidthDp 360 at density 2.0 gives 720 px, and the value is the
        // same in both orientations.
        return Math.round(resources.getConfiguration().smallestScreenWidthDp * resources.getDisplayMetrics().density);
    }
}
