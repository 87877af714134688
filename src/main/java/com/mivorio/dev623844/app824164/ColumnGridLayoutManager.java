/*
 * Grid layout manager that can replace the requested span count with the count whose column width
 * lies closest to a preferred width, when its RecyclerView is attached and adaptive columns are
 * enabled. setSpanCount records the requested count. onAttachedToWindow stores a weak reference to
 * the view and recomputes. If the view has no width yet, a one-shot global layout listener
 * recomputes after layout. Detaching clears the reference, so later computations fall back to the
 * requested count.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Mirrors the last value that a caller passed to setSpanCount and is the starting point for
     * each recomputation. Computed counts bypass it, so a re-attach starts from the same count.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int numColumns) {
        super(context, numColumns);

        this.recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * Runs once: it unregisters itself before recomputing, using the removal method that matches
     * the platform level.
     */
    protected final class RecyclerViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public RecyclerViewLayoutListener(RecyclerView rv) {
            this.recyclerView = rv;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }

    /**
     * Returns the requested count when no view is attached, when the view hasn't been laid out
     * yet, or when adaptive columns are off.
     */
    protected final int computeSpanCount(final int initialSpanCount) {
        RecyclerView rv = this.recyclerViewRef.get();
        if (rv == null) {
            return initialSpanCount;
        }

        if (rv.getWidth() == 0) {
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerViewLayoutListener(rv));

            return initialSpanCount;
        }

        final Context context = rv.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            final int maxCount = 9;
            final int width = rv.getWidth();
            final int columnWidthPref = DisplayUtils.getPreferredGridWidth(context);
            // The ideal column width is the preferred grid width split over the requested count;
            // candidates from initialSpanCount up to initialSpanCount + 8 are tried.
            final int idealColumnWidth = columnWidthPref / initialSpanCount;
            int smallestDelta = Integer.MAX_VALUE;
            int bestColumnCount = initialSpanCount;

            int currentDelta;
            int lastDelta = Integer.MAX_VALUE;
            // Example: width 1080, preferred width 600 and requested count 2 give an ideal of 300.
            // 2, 3 and 4 columns give widths 540, 360 and 270 (deltas 240, 60, 30). 5 columns give
            // 216 (delta 84), worse than the last delta, so the loop stops and 4 is chosen.
            for (int i = 0; i < maxCount; ++i) {
                int currentColumnCount = initialSpanCount + i;
                int columnWidth = width / currentColumnCount;

                // Find which column width is closest to the ideal desired one
                currentDelta = Math.abs(columnWidth - idealColumnWidth);
                if (currentDelta < smallestDelta) {
                    // Current delta is a better choice
                    bestColumnCount = currentColumnCount;
                    smallestDelta = currentDelta;
                } else if (currentDelta > lastDelta) {
                    // We've started to get worse
                    break;
                }

                lastDelta = currentDelta;
            }

            return bestColumnCount;
        } else {
            return initialSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerViewRef = new WeakReference<>(view);
        // Uses super.setSpanCount so the computed count doesn't overwrite the recorded request.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }
}
