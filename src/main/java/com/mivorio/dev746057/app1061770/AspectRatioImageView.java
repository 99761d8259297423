/*
 * Sizes an ImageView to its drawable's aspect ratio, driven by its width, its height or both, as
 * the aspectMode attribute selects. The constructor copies the mode, an optional ancestor id and
 * two ratios from XML into final fields. onMeasure takes the padding off the offered size and may
 * shrink that size to a fraction of the named ancestor. It then builds EXACTLY specs from the
 * drawable's intrinsic size and passes them to ImageView.onMeasure. With no drawable, or a
 * non-positive intrinsic dimension on the side used, the incoming specs pass through unchanged.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean widthDriven;

    private final boolean heightDriven;

    /**
     * Id of the ancestor whose size caps this view; -1, the default, turns the cap off.
     */
    private final int parentViewId;

    /**
     * Fractions of the ancestor's width and height this view may fill, both defaulting to 1.0; the
     * cap is only applied when at least one differs from 1.0.
     */
    private final double widthRatio;

    private final double heightRatio;

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectMode is a bit set: 1 makes width drive height, 2 makes height drive width, 3 fits
        // both; 0 leaves measuring to ImageView.
        widthDriven = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        heightDriven = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);

        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);

        final int pLeft = getPaddingLeft();
        final int pRight = getPaddingRight();
        final int pTop = getPaddingTop();
        final int pBottom = getPaddingBottom();

        final int pWidth = pLeft + pRight;
        final int pHeight = pTop + pBottom;

        double d;
        // Space left for content once padding is removed; the cap and scaling below work on these
        // values and add the padding back when building specs.
        double measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - pWidth;
        double measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - pHeight;

        // Limit the available size to a fraction of the ancestor with the configured id.
        final int parentId = parentViewId;
        // Walks up from the direct parent to the first ancestor with the configured id, and takes
        // a cap only when it is positive and smaller: ancestor width 1000, ratio 0.5 and padding
        // 20 give 480.
        if (parentId != -1 && (widthRatio != 1.0f || heightRatio != 1.0f)) {
            View v = getParent() instanceof View ? (View) getParent() : null;
            while (v != null) {
                if (v.getId() == parentId) {
                    final ViewGroup.LayoutParams params = v.getLayoutParams();
                    if (params != null) {
                        // A fixed layout width is preferred; MATCH_PARENT and WRAP_CONTENT are
                        // negative, so they fall back to the ancestor's last measured width.
                        final int parentWidth = params.width > 0 ? params.width : v.getMeasuredWidth();

                        d = parentWidth * widthRatio - pWidth;
                        if (d > 0 && measuredWidth > d) {
                            measuredWidth = d;
                        }

                        final int parentHeight = params.height > 0 ? params.height : v.getMeasuredHeight();

                        d = parentHeight * heightRatio - pHeight;
                        if (d > 0 && measuredHeight > d) {
                            measuredHeight = d;
                        }
                    }

                    break;
                }

                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
        }

        final Drawable dr = getDrawable();

        if (dr != null) {
            if (widthDriven && heightDriven) {
                d = dr.getIntrinsicWidth();

                final double h = dr.getIntrinsicHeight();

                if (d > 0 && h > 0) {
                    // Fit mode takes the smaller scale so both sides fit: content 300x400 with a
                    // 200x100 drawable gives min(1.5, 4) = 1.5, so 300x150 plus padding; adding
                    // 0.5 before the int cast rounds to nearest.
                    d = Math.min(Math.abs(measuredWidth / d), Math.abs(measuredHeight / h));

                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (d * dr.getIntrinsicWidth() + 0.5) + pWidth
                            , MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            (int) (d * dr.getIntrinsicHeight() + 0.5)
                                    + pHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (widthDriven) {
                d = dr.getIntrinsicWidth();

                if (d > 0) {
                    // Height follows the content width: 300 wide with a 200x100 drawable gives
                    // 150, and the width spec is left as offered.
                    final int scaledHeight = (int) (0.5 + measuredWidth
                            * dr.getIntrinsicHeight() / d);

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(scaledHeight + pHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (heightDriven) {
                d = dr.getIntrinsicHeight();

                if (d > 0) {
                    // Mirror of the width-driven case, scaling the drawable's width by content
                    // height over its intrinsic height.
                    final int scaledWidth = (int) (0.5 + measuredHeight
                            * dr.getIntrinsicWidth() / d);

                    super.onMeasure(MeasureSpec.makeMeasureSpec(scaledWidth + pWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
