/*
 * Configures the launch screen: the action bar stays visible and the content ad is on, with the
 * dashboard's screen name and title. Everything else about the screen comes from
 * DashboardActivity.
 */
package com.mivorio.dev623844.app824164;

/**
 * The launcher: the dashboard with its action bar and content ad.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean hasContentAd() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        // DashboardTest expects this title on the action bar.
        return getString(R.string.dashboard_activity_title);
    }
}
