/*
 * Keeps decoded asset images in a map shared for the application. loadDrawable returns a hit at
 * once. On a miss it queues a decode on one background thread, stores the drawable, and posts it
 * to the ThumbnailRequest on the main thread. getInstance keeps one instance per application
 * Context. The executor is static, so decodes from every instance run one at a time in the order
 * they were queued.
 */
package com.mivorio.dev623844.app824164;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images from the app's assets off the main thread and keeps them for the app's life.
 */
public final class ImageCache {
    /**
     * One worker thread decodes in submission order and is shared by every instance.
     */
    private static final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private static ImageCache instance;

    private final Context context;
    /**
     * Posting through the main looper means setDrawable touches views only on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized, because the decoder thread writes while the main thread reads.
     */
    private final Map<String, BitmapDrawable> drawables = Collections.synchronizedMap(new HashMap<String, BitmapDrawable>());

    private ImageCache(Context context) {
        this.context = context;
    }

    /**
     * One cache per application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        // Only the application context is kept, so the cache never holds a screen. A different
        // application context replaces the instance and starts an empty map.
        final Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Package-private helper, also used by Gallery202736_Content. It ignores a null argument and
     * swallows a failing close.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Answers the cached image at once. Otherwise answers null, and the request gets the image on
     * the main thread once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequest request) {
        final BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }

        // Two calls for the same uncached path before the first decode ends queue two decodes.
        // Each request gets its own result, and the later put replaces the earlier drawable.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = context.getAssets().open(assetPath);
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), in);
                    // Stored before the callback is posted, so a call arriving in between already
                    // hits the cache.
                    drawables.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.setDrawable(drawable);
                        }
                    });
                } catch (IOException e) {
                    // On failure nothing is stored or posted, so the request gets no image and the
                    // next call tries again.
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                }
            }
        });
        // Null means the image is pending. The caller keeps the view's tag set to the path so
        // ThumbnailRequest will apply it.
        return null;
    }
}
