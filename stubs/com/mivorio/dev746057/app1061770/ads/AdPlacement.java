package com.mivorio.dev746057.app1061770.ads;

/**
 * Part of the ad service's stand-in (see AdBanner): where on a screen an ad goes.
 */
public enum AdPlacement {
    CONTENT
}
