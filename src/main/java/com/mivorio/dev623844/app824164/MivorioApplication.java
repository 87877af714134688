/*
 * Stores the application Context in a static field at process start, so code without a Context of
 * its own, such as WallpaperSupport, can reach system services.
 */
package com.mivorio.dev623844.app824164;

import android.app.Application;
import android.content.Context;

public class MivorioApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        // Null until onCreate has run.
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
