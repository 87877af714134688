/*
 * Starts screens in one place by passing the intent to Activity.startActivity, where Robolectric
 * tests read it back as the next started intent.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
