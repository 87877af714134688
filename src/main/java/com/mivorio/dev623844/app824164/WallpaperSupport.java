/*
 * Checks and starts the ways to set a wallpaper. It asks whether any app handles the image
 * ATTACH_DATA intent behind the set-as chooser, and whether the system's SET_WALLPAPER picker
 * exists, and it can start that picker. The checks use MivorioApplication's stored Context, so
 * they need its onCreate to have run.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Where the "set as" chooser can't be used, the system's wallpaper picker is the fallback.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean hasFallbackActivity() {
        final PackageManager pm = MivorioApplication.getAppContext().getPackageManager();
        // resolveActivity returns null when no installed activity handles the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(pm) != null;
    }

    public static void startFallbackActivity(Activity activity) {
        // Not checked here. Callers test hasFallbackActivity first, because startActivity throws
        // ActivityNotFoundException when nothing resolves.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static boolean isChooserSupported() {
        final PackageManager pm = MivorioApplication.getAppContext().getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return intent.resolveActivity(pm) != null;
    }
}
