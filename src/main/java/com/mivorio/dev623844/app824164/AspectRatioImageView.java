/*
 * Measures an ImageView so its size follows the drawable's aspect ratio, optionally capped by a
 * fraction of a chosen ancestor's size. The constructor reads the layout attributes once into
 * final fields. onMeasure derives width and height limits from the incoming specs minus padding.
 * When an ancestor id and a ratio other than 1 are set, it shrinks those limits to the
 * ancestor-based caps, then passes EXACTLY specs built from the drawable's intrinsic size to
 * ImageView's own measuring. Without a drawable, a usable intrinsic size or a scaleToFit bit, the
 * incoming specs pass through unchanged.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    // Scale mode bit flags (1 == horizontal, 2 == vertical)
    private static final int SCALING_HORIZONTAL = 0x01;
    private static final int SCALING_VERTICAL = 0x02;
    /**
     * View.NO_ID when the attribute is absent, which turns off the ancestor search in onMeasure.
     */
    private final int parentViewId;
    private final boolean matchWidth;
    private final boolean matchHeight;
    /**
     * Fraction of the ancestor's width used as a width cap; 1.0 by default, and with both ratios
     * at 1.0 the ancestor is never looked up.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes come from the AspectRatioImageView styleable with defStyle as the default
        // style attribute; the array is recycled once all five fields are set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // scaleToFit is a bit set. With both bits set, the image fits inside both bounds. With
        // one bit set, that dimension is kept and the other is derived from the drawable.
        matchWidth = (ta.getInt(R.styleable.AspectRatioImageView_scaleToFit, 0) & SCALING_HORIZONTAL) == SCALING_HORIZONTAL;
        matchHeight = (ta.getInt(R.styleable.AspectRatioImageView_scaleToFit, 0) & SCALING_VERTICAL) == SCALING_VERTICAL;
        parentViewId = ta.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_parentWidthRatio, 1.0f);
        heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_parentHeightRatio, 1.0f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        // Limits start as the available content size and are kept as doubles, so the ratio
        // arithmetic below doesn't truncate before the final rounding.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;

        // Find the parent (any type of view, really) in our hierarchy which
        // meets our criteria for constraining this image view
        if (parentViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parentView;
            ViewParent targetParent = getParent();
            while (true) {
                // The walk stops at the first ancestor whose id matches, or when the parents are no
                // longer views: the root's parent is null, or a non-view once attached to a window.
                if (!(targetParent instanceof View)) {
                    break;
                }
                parentView = (View) targetParent;

                if (parentView.getId() == parentViewId) {
                    // We found what we were looking for
                    // Recalculate our parents sizes
                    final ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        double parentCalculatedWidth;
                        double parentCalculatedHeight;
                        // A positive layout width is a fixed pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's measured width from its
                        // latest measure pass is used instead.
                        if (layoutParams.width > 0) {
                            parentCalculatedWidth = layoutParams.width;
                        } else {
                            parentCalculatedWidth = parentView.getMeasuredWidth();
                        }
                        // Example: ancestor width 1000, widthRatio 0.5 and horizontal padding 20
                        // give a cap of 480.
                        parentCalculatedWidth *= widthRatio;
                        parentCalculatedWidth = parentCalculatedWidth - paddingHorizontal;

                        if (layoutParams.height > 0) {
                            parentCalculatedHeight = layoutParams.height;
                        } else {
                            parentCalculatedHeight = parentView.getMeasuredHeight();
                        }
                        parentCalculatedHeight *= heightRatio;
                        parentCalculatedHeight = parentCalculatedHeight - paddingVertical;

                        // Caps only ever shrink a limit, and a non-positive cap is ignored: with a
                        // spec size of 800 and a cap of 480, maxWidth becomes 480; with a spec of
                        // 300 it stays 300.
                        if (parentCalculatedWidth > 0 && maxWidth > parentCalculatedWidth) {
                            maxWidth = parentCalculatedWidth;
                        }

                        if (parentCalculatedHeight > 0 && maxHeight > parentCalculatedHeight) {
                            maxHeight = parentCalculatedHeight;
                        }
                    }
                    break;
                }

                targetParent = parentView.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (matchWidth && matchHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                // Only do this if we have a valid drawable
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Fits inside both limits using the smaller scale. Example: limits 480 by 600
                    // and a 200 by 100 drawable give min(2.4, 6.0) = 2.4, so the content is 480 by
                    // 240. 0.5 is added before the int cast to round, then padding is added back.
                    double scaleFactor = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + (scaleFactor * intrinsicWidth)) + paddingHorizontal, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (0.5 + (scaleFactor * intrinsicHeight)) + paddingVertical, MeasureSpec.EXACTLY));
                    return;
                }

                // Default out
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (matchWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    // The width spec passes through unchanged, and the height is maxWidth times
                    // the drawable's height-to-width ratio plus padding. Example: maxWidth 480 and
                    // a 200 by 100 drawable give a content height of 240.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (0.5 + maxWidth * d.getIntrinsicHeight() / intrinsicWidth) + paddingVertical, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchHeight) {
                double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    // Mirror case: the height spec passes through, and the width is maxHeight
                    // scaled by the drawable's width-to-height ratio, plus padding.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + maxHeight * d.getIntrinsicWidth() / intrinsicHeight) + paddingHorizontal, MeasureSpec.EXACTLY), heightMeasureSpec);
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
