/*
 * A ViewPager with the two standard constructors, one for code and one for layout inflation, plus
 * a public listener field that this class itself never reads or calls.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * A page listener the screen may hold on the pager; the screen clears it once a page is
     * selected.
     */
    public ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
