/*
 * Template for every screen. onCreate runs the platform setup, then the subclass's initLayout,
 * then loadAds only when isAdsEnabled is true. Subclasses call initActionBar themselves after
 * super.onCreate to apply their title and Up setting. Menu selections go first to
 * OptionsMenuHandler, which consumes Up by finishing the screen.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: the layout is set before subclasses look up their views, and ads are
 * loaded only when enabled.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Read by initActionBar to show or hide the Up arrow.
     */
    protected abstract boolean isHomeEnabled();

    /**
     * The dashboard's screens, as class names relative to the package.
     */
    public String[] getActivityClasses() {
        // MivorioRecyclerActivity turns each name into a full class name by putting the package
        // and a dot in front.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdsEnabled();

    protected abstract void initLayout();

    /**
     * Screens that show ads override this; there is nothing to load for the screen itself.
     */
    protected void loadAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // Checked on every creation, including after a configuration change.
        if (isAdsEnabled()) {
            loadAds();
        }
    }

    /**
     * A screen without an action bar skips both settings. It must run after super.onCreate so the
     * window and layout already exist.
     */
    protected void initActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getActivityTitle());
            ab.setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is consumed here. Any other item goes on to AppCompatActivity's own handling.
        if (OptionsMenuHandler.handleOptionsItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads on/off settings from the app's default preferences. An unset setting is off.
     */
    public static class SettingsHelper {
        public boolean isEnabled(Context context, String name) {
            // A missing key gives false. A key that holds a non-boolean value makes
            // SharedPreferences throw ClassCastException.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
        }
    }
}
