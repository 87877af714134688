/*
 * Pairs an ImageView with the asset path it was asked to show. ImageCache calls setDrawable on the
 * main thread once the decode ends.
 */
package com.mivorio.dev623844.app824164;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for one decoded image. Views are recycled, so the image is set only while the
 * view's tag still holds the path it was asked for.
 */
public final class ThumbnailRequest {
    private final ImageView view;
    private final String path;

    public ThumbnailRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void setDrawable(BitmapDrawable drawable) {
        // A cleared or null tag never equals the path, so a view that has since been rebound to
        // another photo is left alone.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // The tag is cleared once the image is set, so a second delivery for the same path,
            // from a duplicate decode, is ignored.
            view.setTag(null);
        }
    }
}
