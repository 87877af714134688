/*
 * Pads every grid cell by half the spacing, converted once from dp to pixels when the decoration
 * is built.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing, given in dp, between the cells of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // For example, 5 dp at density 1.5 is 7.5 px, and halved that is 3.75, which rounds to 4
        // px per side. Cells on the grid's outer edge also get only this half, so the outer margin
        // is half the inner gaps.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on every side of every cell, so two neighbours add up to the whole spacing
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
