/*
 * Finds the launcher activity the way the platform does, through a MAIN/LAUNCHER intent limited to
 * this package. It builds that activity with the intent through create, start, resume and visible.
 * It then prints the activity's class, its action bar title and the visible texts, and renders the
 * decor view into a PNG. The NATIVE graphics mode lets the drawing produce real pixels.
 */
package com.mivorio.dev623844.app824164;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android does from the launcher: prints what the screen
 * shows and saves a picture of the window as target/launcher.png. `mvn test -Dtest=StartApp` runs
 * it; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Walks the views depth-first in child order. A hidden view is skipped together with its whole
     * subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Null when the manifest declares no launcher activity in this package, which ends the run
        // with a NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // Makes the intent explicit, so the activity receives the launch intent with its class
        // set.
        launch.setClassName(app, launcher.activityInfo.name);
        // The class name from the manifest is loaded and checked to be an Activity before
        // Robolectric builds it.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Launcher: " + launcher.activityInfo.name);
        // The cast fails if the launcher activity is not an AppCompatActivity.
        System.out.println("Action bar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Texts on screen:");
        View window = activity.getWindow().getDecorView();
        printTexts(window);

        // The window has a size only because setup() laid it out. A zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target folder must already exist, because FileOutputStream creates no folders.
        File png = new File("target", "launcher.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality of 100 is ignored for PNG, which is lossless.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the window: " + png.getAbsolutePath());
    }
}
