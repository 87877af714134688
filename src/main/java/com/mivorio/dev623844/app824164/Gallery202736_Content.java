/*
 * Shows one full-size photo. It reads the index from the starting intent and looks up the file
 * name in the photo array. It then decodes that asset synchronously on the main thread into the
 * photo view. The base onCreate sets photo_view_main before the view is looked up; Up is on and
 * ads are off.
 */
package com.mivorio.dev623844.app824164;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo viewer: shows the entry of Gallery202736_photo_files at "index_position".
 */
public class Gallery202736_Content extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout here, so the findViewById below can find R.id.photo.
        super.onCreate(savedInstanceState);
        initActionBar();

        // The default of 0 shows the first photo when the extra is absent.
        int position = getIntent().getIntExtra("index_position", 0);
        // An index past the end of the array throws ArrayIndexOutOfBoundsException.
        String photo = getResources().getStringArray(R.array.Gallery202736_photo_files)[position];
        ImageView photoView = findViewById(R.id.photo);
        InputStream in = null;
        try {
            in = getAssets().open("Gallery202736/gallery_824164_623844_202736/" + photo);
            // Unlike the grid's thumbnails, this decode blocks the main thread. On an IOException
            // the view is left without an image.
            photoView.setImageDrawable(new BitmapDrawable(getResources(), in));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, and a null stream is ignored when open failed.
            ImageCache.closeQuietly(in);
        }
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Photo Viewer";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery202736_activity_title);
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_view_main);
    }
}
