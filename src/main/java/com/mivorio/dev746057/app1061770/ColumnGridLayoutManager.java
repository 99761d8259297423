/*
 * Grid layout manager that, once attached to a RecyclerView, may raise the span count so columns
 * come closest to a reference width. onAttachedToWindow stores a weak reference to the
 * RecyclerView and applies computeSpanCount. If the view has no width yet, a one-shot
 * global-layout listener recomputes after layout. The constructor's span count is the floor, and
 * the setSpanCount override keeps the spanCount field in step.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weakly held so the manager does not keep a detached RecyclerView alive; cleared on detach,
     * after which computeSpanCount returns the minimum.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    /**
     * Mirrors the last setSpanCount value.
     */
    protected int spanCount;

    /**
     * The span count given to the constructor, which recomputation uses as the minimum.
     */
    protected final int minSpanCount;

    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
        minSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removing itself first makes the listener fire once; if the width is still zero,
                // computeSpanCount registers a fresh one.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(minSpanCount));
        }
    }


    protected final int computeSpanCount(final int minSpanCount) {
        final RecyclerView rv = recyclerRef.get();

        if (rv == null) {
            return minSpanCount;
        }

        // Width is zero before the first layout pass, so the minimum is used for now and the
        // listener corrects it later.
        if (rv.getWidth() == 0) {
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));

            return minSpanCount;
        }

        final Context context = rv.getContext();

        int spanCount;
        if (DeviceUtils.useAdaptiveColumns(context)) {
            final int width = rv.getWidth();
            // The reference width split into minSpanCount columns is the target column width.
            final int columnWidth = DeviceUtils.getReferenceWidth(context) / minSpanCount;

            // Pick the span count whose column width is closest to the reference column width.
            int bestSpanCount = minSpanCount;
            int previousDiff = Integer.MAX_VALUE;
            int bestDiff = Integer.MAX_VALUE;

            // Tries up to nine counts from the minimum upward and stops once the difference rises
            // above the previous one: width 1000, target column 300 and min 2 give diffs 200, 33,
            // then 50, so 3 wins.
            for (int offset = 0; offset < 9; ++offset) {
                spanCount = minSpanCount + offset;
                final int diff = Math.abs(width / spanCount - columnWidth);
                if (diff < bestDiff) {
                    bestSpanCount = spanCount;
                    bestDiff = diff;
                } else {
                    if (diff <= previousDiff) {
                        previousDiff = diff;
                        continue;
                    } else {
                        spanCount = bestSpanCount;
                        break;
                    }
                }
                previousDiff = diff;
            }

            spanCount = bestSpanCount;
        } else {
            spanCount = minSpanCount;
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerRef = new WeakReference<>(recyclerView);

        setSpanCount(computeSpanCount(minSpanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);

        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(final int count) {
        super.setSpanCount(count);

        spanCount = count;
    }
}
