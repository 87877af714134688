/*
 * Static helpers shared by all screens. One maps the Up item to finishing the activity and reports
 * whether the item was consumed. The other reads the theme resource id from the application's
 * manifest entry.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * Handles the menu items that every screen shares.
 */
public final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves this screen for the one that opened it
            activity.finish();
            return true;
        }
        // False tells the caller to pass the item on to its superclass.
        return false;
    }

    public static int getThemeId(Context context) {
        // This is 0 when the application entry sets no theme.
        return context.getApplicationInfo().theme;
    }
}
