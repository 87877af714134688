/*
 * Stand-in for the ad service, which is not part of this project: it takes the calls that the
 * screens make and serves no ad.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    public static void showAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onScreenCreated() {
    }
}
