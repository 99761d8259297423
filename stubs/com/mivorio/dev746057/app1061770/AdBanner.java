package com.mivorio.dev746057.app1061770;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev746057.app1061770.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: the screens' calls run, and the ad slot
 * stays empty.
 */
public final class AdBanner {

    private AdBanner() {
    }

    /**
     * Does nothing; all three arguments are ignored.
     */
    public static void loadAd(final Activity activity, final LinearLayout layout, final AdPlacement placement) {
    }
}
