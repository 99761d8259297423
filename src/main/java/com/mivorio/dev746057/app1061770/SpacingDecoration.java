/*
 * Converts a dp spacing to whole pixels once, and gives every grid cell the same insets from that
 * value.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's cells: each cell gets half the spacing on every side, so neighbours stand the
 * whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(final Context context, final float dp) {
        // At density 2.0, 4 dp becomes 8 px, rounded to a whole pixel.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        final int half = spacing / 2;
        // An odd spacing such as 5 px splits as 2 on the left and top and 3 on the right and
        // bottom, so neighbours still sit 2 + 3 = 5 px apart.
        outRect.set(half, half, spacing - half, spacing - half);
    }
}
