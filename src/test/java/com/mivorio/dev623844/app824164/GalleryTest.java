/*
 * Drives the photo gallery under Robolectric. Each test starts from a freshly set-up Gallery202736
 * and its grid. The tests check thumbnails decoded off the main thread, opening the viewer, the
 * set-as-wallpaper flow with its permission and fallback paths, and sharing through the content
 * provider. Helpers read the expected bytes straight from the assets, pick context-menu entries by
 * their text, and pop started intents in order. A subclass with one emptied photo entry covers the
 * empty-name case.
 */
package com.mivorio.dev623844.app824164;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The same asset folder Gallery202736_Content opens photos from.
     */
    private static final String PHOTOS = "Gallery202736/gallery_824164_623844_202736/";
    /**
     * Share URIs are this base, then PHOTOS, then the file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app824164.provider.FileAssetProvider/";

    /**
     * These fields are not final, so anEmptyPhotoEntryIsNotShared can put a different gallery in
     * their place.
     */
    private Gallery202736 activity = Robolectric.buildActivity(Gallery202736.class).setup().get();
    private RecyclerView recycler = activity.findViewById(R.id.recycler);

    /**
     * Raw bytes of one photo asset, the reference for the decode and byte-for-byte comparisons.
     * The stream is closed even when reading fails.
     */
    private byte[] asset(String name) throws IOException {
        InputStream in = activity.getAssets().open(PHOTOS + name);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /**
     * Null while no drawable is set, which the thumbnail polling relies on.
     */
    private Bitmap bitmapOf(ImageView view) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * Compares the shown bitmap with a fresh decode of the asset by size and by the pixel at (5,
     * 5). Both images must therefore be at least 6 by 6 pixels. A view with no image fails with a
     * NullPointerException.
     */
    private void assertShows(String name, ImageView view) throws IOException {
        byte[] data = asset(name);
        Bitmap expected = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap shown = bitmapOf(view);
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
        assertEquals(expected.getPixel(5, 5), shown.getPixel(5, 5));
    }

    /**
     * A child index matches the adapter position only while the grid is unscrolled and begins at
     * position 0.
     */
    private ImageView thumbnail(int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Long-presses a thumbnail and picks an entry of its context menu.
     */
    private void choose(int position, String action) {
        // The long-press menu appears as an android.app AlertDialog titled Photo, and ShadowDialog
        // returns the latest one shown.
        recycler.getChildAt(position).showContextMenu();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        // Entries are matched by their full text, so a renamed entry lands in the fail below.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(action)) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no " + action + " in the context menu");
    }

    /**
     * Each call consumes one recorded start, so two calls in a row check two separate chooser
     * launches.
     */
    private void assertAttachDataChooserStarted() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ATTACH_DATA intent in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void indexShowsEachThumbnailDecodedAndATapOpensThatPhoto() throws Exception {
        // Three photos in the array give three laid-out cells.
        assertEquals(3, recycler.getChildCount());
        for (int position = 0; position < 3; position++) {
            // Waits up to 250 times 20 ms, about 5 seconds per cell. The decode runs on
            // ImageCache's worker thread, and idling the main looper runs the setDrawable it
            // posts.
            for (int tries = 0; tries < 250 && bitmapOf(thumbnail(position)) == null; tries++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Position 0 expects thumb_01.jpg, position 1 expects thumb_02.jpg, and so on.
            assertShows("thumb_0" + (position + 1) + ".jpg", thumbnail(position));
        }

        recycler.getChildAt(1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202736_Content.class.getName(), view.getComponent().getClassName());
        // Tapping the second cell passes index 1.
        assertEquals(1, view.getIntExtra("index_position", -1));

        // The viewer is built from the recorded intent, so it reads index 1 and shows the second
        // entry of the photo array, expected to be photo_02.jpg. It decodes synchronously, so no
        // polling is needed.
        Gallery202736_Content viewer = Robolectric.buildActivity(Gallery202736_Content.class, view).setup().get();
        // The viewer's title comes from Gallery202736_activity_title.
        assertEquals("Photo Gallery", viewer.getSupportActionBar().getTitle());
        assertShows("photo_02.jpg", viewer.findViewById(R.id.photo));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoEachTimeAndOffersTheChooser() throws IOException {
        // Granting the permission up front skips the request, so the chooser starts at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        choose(0, "Set as wallpaper");
        assertAttachDataChooserStarted();
        // A second request for the same photo must not overwrite the first copy.
        choose(0, "Set as wallpaper");
        assertAttachDataChooserStarted();

        // Expects a single folder under the public Pictures directory holding exactly two copies:
        // wallpaper.jpg and the numbered wallpaper1.jpg. Both must be identical to photo_01.jpg,
        // the photo at position 0.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        assertEquals(2, folders[0].list().length);
        assertArrayEquals(asset("photo_01.jpg"), Files.readAllBytes(new File(folders[0], "wallpaper.jpg").toPath()));
        assertArrayEquals(asset("photo_01.jpg"), Files.readAllBytes(new File(folders[0], "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantGoesOn() {
        // Without a grant, choosing the action asks for the permission instead of starting the
        // chooser.
        choose(0, "Set as wallpaper");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the code the result is delivered with below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // the system's permission prompt, and no chooser yet
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The grant comes first and the result second, as after a user accepts. The prompt's
        // intent was already popped, so the next started intent must be the chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertAttachDataChooserStarted();
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnOk() {
        // With a rationale due, the gallery shows its explanation dialog first and requests
        // nothing until OK is pressed.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(0, "Set as wallpaper");

        // This dialog is the support-library AlertDialog, unlike the android.app one used for the
        // context menu.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserWallpaperManagerSetsItAndToastsOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an activity that nothing resolves fails instead of
        // being recorded, so the photo has to reach WallpaperManager.
        shadowOf(activity.getApplication()).checkActivities(true);

        choose(0, "Set as wallpaper");
        // FLAG_SYSTEM is the home-screen wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts must still produce only one toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered through the main looper, so idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsOverAContentUriThatReadsBackTheAsset() throws IOException {
        // Position 1 shares photo_02.jpg.
        choose(1, "Share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider base followed by the photo's full asset path.
        assertEquals(PROVIDER + PHOTOS + "photo_02.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = asset("photo_02.jpg");
        // The provider must answer OpenableColumns with the file name and its byte length, report
        // image/jpeg, and stream the exact asset bytes.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("photo_02.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
        assertEquals("image/jpeg", resolver.getType(uri));
        InputStream in = resolver.openInputStream(uri);
        assertArrayEquals(photo, in.readAllBytes());
        in.close();
    }

    /**
     * A gallery whose second photo entry is empty, as read from an empty item of the array.
     */
    public static class GalleryWithAnEmptyEntry extends Gallery202736 {
        /**
         * Created on first use and then kept, so every caller gets the same wrapping Resources.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                // Built over the real assets, metrics and configuration, so every other lookup
                // behaves as in the base activity.
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = super.getStringArray(id);
                        // Only the photo file array changes: its second entry becomes an empty
                        // string.
                        if (id == R.array.Gallery202736_photo_files) {
                            entries[1] = new String();
                        }
                        return entries;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void anEmptyPhotoEntryIsNotShared() {
        // Replaces the activity and grid that the field initializers built.
        activity = Robolectric.buildActivity(GalleryWithAnEmptyEntry.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        choose(1, "Share");

        // An empty entry starts nothing, not even the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void providerRefusesAMissingAssetWithItsMessage() {
        // A URI under the provider for an asset that does not exist.
        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail("a missing asset was opened");
        } catch (FileNotFoundException e) {
            // The message is the fixed prefix followed by the whole URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
