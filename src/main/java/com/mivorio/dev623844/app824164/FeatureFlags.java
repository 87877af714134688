/*
 * Holds a build-time wallpaper switch and builds the plain-text intent that shares the app by name
 * and store listing.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.content.Intent;

/**
 * Switches fixed when the app is built.
 */
public final class FeatureFlags {
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    /**
     * Always false, because the constant it returns is fixed.
     */
    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    public static Intent createShareAppIntent(Context context) {
        final String appName = context.getString(R.string.app_name);
        // The intent is returned without a chooser around it.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space and a store link that ends in ?id= and the package
        // name; DashboardTest checks that ending.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return intent;
    }
}
