/*
 * Reads two layout settings from resources: whether grid columns adapt to the width, and the
 * preferred grid width in pixels.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_adaptive_columns);
    }

    public static int getPreferredGridWidth(Context context) {
        // The dimension is converted to whole pixels for the current display density.
        return context.getResources().getDimensionPixelSize(R.dimen.preferred_grid_width);
    }
}
