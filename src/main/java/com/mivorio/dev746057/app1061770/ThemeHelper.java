/*
 * Reads a theme attribute's resolved value through TypedValue.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The colorPrimary of the context's theme.
     */
    public static int getThemeColor(final Context context) {
        final TypedValue value = new TypedValue();
        // resolveRefs true follows a reference to a color resource, so data holds the color
        // itself.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
