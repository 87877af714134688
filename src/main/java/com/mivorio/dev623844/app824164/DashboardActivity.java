/*
 * Base activity for dashboard screens; subclasses choose whether the action bar is hidden and
 * whether a content ad is shown. When the bar is visible, onCreate sets selectedIndex to this
 * class's position among the getDashboardClassNames entries. Every creation notifies AdManager.
 * The options menu adds an always-visible share action, and a selected item goes to share handling
 * first, then OptionsMenuHandler, then the superclass.
 */
package com.mivorio.dev623844.app824164;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

abstract public class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    int selectedIndex = -1;

    /**
     * Whether or not to hide the action bar
     *
     * @return true to hide the action bar
     */
    protected abstract boolean shouldHideActionBar();

    abstract protected boolean hasContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } else if (selectedIndex == -1) {
            String[] dashboardNames = getDashboardClassNames();
            String clsName = getClass().getName();
            String packagePrefix = this.getPackageName() + ".";

            int matchingIndex = -1;
            int currIndex = 0;
            for (String name : dashboardNames) {
                if (clsName.equals(packagePrefix + name)) {
                    matchingIndex = currIndex;
                    break;
                }

                ++currIndex;
            }

            selectedIndex = matchingIndex;
        }

        if (hasContentAd()) {
            // The ad goes into the view with id contentAdLayout found in the current content.
            final LinearLayout rootView = findViewById(R.id.contentAdLayout);
            AdManager.loadContentAd(this, rootView);
        }
        AdManager.onScreenCreated();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both drawables and the reference, so the destroyed activity doesn't keep the image
        // alive through this field.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Share the app
            final Intent shareAppIntent = FeatureFlags.createShareAppIntent(this);
            startActivity(shareAppIntent);

            return true;
        }

        // Handle common menu items
        if (OptionsMenuHandler.handleOptionsItemSelected(this, item)) {
            return true;
        }

        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Put the share menu item in the action bar
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
