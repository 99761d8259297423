package com.mivorio.dev746057.app1061770;

/**
 * Attribute sets of the app's views, declared in res/values/attrs.xml.
 */
final class Styleables {
    /**
     * 0 aspectMode, 1 heightRatio, 2 parentId, 3 widthRatio.
     */
    static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

    private Styleables() {
    }
}
