package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A normal {@link RecyclerView} that detaches its adapter on Detach.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drop the adapter once the view is detached
        super.onDetachedFromWindow();
        // Runs after the superclass detach. Passing true also removes and recycles existing views,
        // so the adapter and its holders are dropped.
        swapAdapter(null, true);
    }
}
