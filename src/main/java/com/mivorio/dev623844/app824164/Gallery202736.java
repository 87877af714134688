/*
 * Shows the bundled photos as a scrollable grid or list of thumbnails, opens a viewer when one is
 * tapped, and offers a long-press menu to share a photo or set it as the wallpaper. onCreate sizes
 * the cells from the display and gives a PhotoAdapter to the RecyclerView. Each ThumbnailHolder
 * sends taps to onItemClick and builds the context menu: the group id of an entry picks the action
 * and its item id carries the adapter position. Setting a wallpaper first checks write-storage
 * permission and saves the position in pendingPosition, so onRequestPermissionsResult can carry on
 * after the prompt. It then copies the asset into public Pictures storage, registers it with the
 * MediaStore and opens a "set as" chooser, falling back to WallpaperManager. The wallpaperPending
 * flag is shared with a receiver that lives from onCreate to onDestroy and turns the next
 * wallpaper-changed broadcast into one success toast.
 */
package com.mivorio.dev623844.app824164;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery202736 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu and which entries to add.
     */
    private static boolean canShare = true;
    /**
     * Computed once when the class loads; when false, no wallpaper entry is added to the menu and
     * setAsWallpaper returns at once.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
    /**
     * Request code given to requestPermissions; it is set to 2 before each wallpaper request,
     * which matches the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting to become the wallpaper, kept while the permission
     * prompt is answered.
     */
    private int pendingPosition;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver after
     * one toast; the chooser route never sets it, so a wallpaper applied through another app shows
     * no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * One final instance, so the object unregistered in onDestroy is the same one registered in
     * onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Menu stuff
    private static final int MENU_SET_WALLPAPER = 1;
    /**
     * Group ids of the menu entries; onContextItemSelected switches on the group id, while the
     * item id holds the photo position.
     */
    private static final int MENU_SHARE = 3;

    private static String uniqueFileUri(String directory, String prefix, String suffix) {
        String indexedName = prefix + suffix;
        File indexedFile = new File(directory, indexedName);
        int i = 0;
        while(indexedFile.exists()) {
            i++;
            indexedName = prefix + i + suffix;
            indexedFile = new File(directory, indexedName);
        }
        return "file://" + directory + File.separator + indexedName;
    }

    /**
     * Copies the asset into destination in 8 KB chunks through buffered streams, overwriting any
     * existing file. An IOException is printed and rethrown to the caller, and so is one raised
     * while closing.
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream; only the first len bytes of buf are valid in each
            // pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Closing the buffered output writes out any bytes still held in its buffer, so the
            // file is complete only after this block.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath == "") return null;
        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) return null;
        String extension = "";
        String prefix = sourceUri.getLastPathSegment();
        // The extension keeps its dot, e.g. .jpg for a.jpg.
        extension = prefix.substring(prefix.lastIndexOf("."));
        if(isWallpaper) {
            if(prefix == null || "".equals(prefix)) {
                prefix = "wallpaper";
                extension = ".jpg"; // use a JPG extension for wallpapers
            }
            else {
                extension = prefix.substring(prefix.lastIndexOf("."));
                prefix = "wallpaper";
            }
        } else {
            if(prefix == null || "".equals(prefix)) {
                prefix = "image";
                extension = ".jpg"; // use a JPG extension for saved images
            }
        }
        File destDir = null;
        // Devices before Froyo lack getExternalStoragePublicDirectory, so the Pictures path is
        // built by hand under the external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Urbex People Wallpaper");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                    "Urbex People Wallpaper"); // fall back to the hard-coded location
        }
        // mkdirs also creates missing parents; a directory that cannot be created shows up as an
        // IOException when the copy opens the file, and the method then returns null.
        if(!destDir.exists()) {
            destDir.mkdirs();
        }
        String destUriString = destDir.getAbsolutePath();
        if(destUriString != null) {
            destUriString = uniqueFileUri(destUriString, prefix, extension);
        }

        // The string is parsed back into a Uri so the same value can be returned and sent to the
        // media scanner; its path gives the File to write.
        Uri destUri = (destUriString != null) ? Uri.parse(destUriString) : null;
        File destFile = (destUri != null) ? new File(destUri.getPath()) : null;
        if(destFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws an IOException, which makes this method return null.
                copyAsset(getResources().getAssets().openFd(assetPath), destFile);

                // make sure that the media scanner sees the new file!
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                sendBroadcast(intent);
            } catch(IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return destUri;
    }

    /**
     * Maps an adapter position to an asset path by indexing the full-size photo array at the same
     * index PhotoAdapter uses for its thumbnail array. An empty entry gives an empty string that
     * callers test for; a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String[] photoFiles;
        Resources res;

        // Figure out where to find the resources for this activity
        int assetArrayId = R.array.Gallery202736_photo_files;

        // Get the photo file names from the array
        res = getResources();
        photoFiles = res.getStringArray(assetArrayId);

        if(!photoFiles[position].isEmpty()) {
            return "Gallery202736/gallery_824164_623844_202736/" + photoFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Tries the routes in order. On Gingerbread and later, or when WallpaperSupport reports
     * chooser support, it copies the asset to shared storage, finds or creates its MediaStore row
     * and offers an ATTACH_DATA "set as" chooser. If no activity handles that, it starts the
     * fallback activity when one exists, and otherwise streams the asset straight into
     * WallpaperManager. Older devices without the chooser take only the direct route. It returns
     * quietly when wallpapers are disabled, the entry is empty or the copy fails.
     */
    private void setAsWallpaper(int position) {
        if(!canSetWallpaper) {
            return;
        }
        // use the "set as" chooser unless this is an older device that can't use it
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
            if(canSetWallpaper) {
                // we should have write access to storage for this work
                String assetPath = getAssetPath(position);
                if (assetPath == "") return;
                Uri intentUri = copyAssetToPictures(position, canSetWallpaper);
                if (intentUri == null) return;

                // cache the file in the MediaStore and get a Uri for the ATTACH_DATA Intent
                Uri mediaStoreUri = null;
                File wallpaperFile = new File(intentUri.getPath());
                String fileName = wallpaperFile.getAbsolutePath();
                ContentResolver cr = getContentResolver();
                // The DATA column holds the absolute file path, so matching on it finds a row the
                // scanner already made for this file, and that row is reused.
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{fileName}, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else
                {
                    // If the file is not yet indexed, a row holding just its path is inserted so a
                    // content Uri can be given out at once.
                    if (wallpaperFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fileName);

                        mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mediaStoreUri != null) {
                    // ATTACH_DATA with an image type lists apps that can take an image, such as
                    // wallpaper pickers. The grant flags let the chosen app open the content Uri,
                    // and the mimeType extra repeats the type for receivers that read it from the
                    // extras.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        // Start the Intent
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // no app to set the wallpaper, fall back to the fallback activity or just set it
                        if (WallpaperSupport.hasFallbackActivity()) {
                            WallpaperSupport.startFallbackActivity(this);
                            return;
                        }
                        try {
                            String photoAssetPath = getAssetPath(position);
                            if (photoAssetPath == "") return;
                            try {
                                // show a toast once the wallpaper has changed
                                wallpaperPending = true;
                                // get an input stream to the asset
                                InputStream targetStream = getResources().getAssets().open(photoAssetPath);
                                // set the wallpaper using the stream
                                WallpaperManager.getInstance(this).setStream(targetStream);
                                // setStream reads the stream during the call, so it can be closed
                                // once the call returns.
                                targetStream.close();
                                return;
                            } catch (IOException e2) {
                                // Clearing the flag stops a later wallpaper change by another app
                                // from showing the success toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException ignored) { }
                    }
                }
            }
        }
        else
        {
            // set the wallpaper directly from the asset
            String photoAssetPath = getAssetPath(position);
            // Devices below Gingerbread without chooser support set the wallpaper straight from
            // the packaged asset, with no copy to storage and no MediaStore row.
            if (photoAssetPath == "") return;
            try {
                // show a toast once the wallpaper has changed
                wallpaperPending = true;
                // get an input stream to the asset
                InputStream targetStream = getResources().getAssets().open(photoAssetPath);
                // set the wallpaper using the stream
                WallpaperManager.getInstance(this).setStream(targetStream);
                targetStream.close();
            } catch (IOException e2) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Start the image viewer activity for the photo at this position
        try {
            // The viewer class is looked up by name at run time; if it cannot be found, the tap
            // does nothing.
            Class contentClass = Class.forName("com.mivorio.dev623844.app824164.Gallery202736_Content");

            Intent viewIntent = new Intent(this, contentClass);
            // CLEAR_TOP reuses a viewer already in the back stack and finishes the activities
            // above it, instead of stacking another copy; the position goes under the key
            // index_position.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.putExtra("index_position", position);
            // start the viewer activity
            Navigator.start(this, viewIntent);
        }
        catch(ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery202736_activity_title);
    }

    @Override
    protected boolean isAdsEnabled() {
        return settingsHelper.isEnabled(this, "none");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void loadAds() {
        super.loadAds();
        AdManager.showAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The item id is the adapter position, and getAdapterPosition gives -1
        // (RecyclerView.NO_POSITION) when a holder has none, so such entries go to the superclass.
        if(id != -1)
        {
            switch(menuItem.getGroupId())
            {
                case MENU_SET_WALLPAPER:
                {
                    if(canSetWallpaper) {
                        // Code 2 tells onRequestPermissionsResult to run setAsWallpaper with
                        // pendingPosition once permission is granted.
                        permissionRequestCode = 2;
                        pendingPosition = id;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without write permission the action is put off: a rationale dialog whose
                        // OK button makes the request, or a direct request; either way the work
                        // resumes only in onRequestPermissionsResult.
                        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests the permission; Cancel
                                        // matches no case and just closes the dialog, so the
                                        // pending wallpaper is dropped.
                                        switch(which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                            String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                                            ActivityCompat.requestPermissions(Gallery202736.this, permissions, permissionRequestCode);
                                            break;
                                        }
                                        }
                                    }
                                };
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                                        .create();
                                dialog.show();
                            } else {
                                // just request the permission - first time or use show rationale is false
                                String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
                            }
                            return true;
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                }
                // onCreateContextMenu adds no entry with group 2; matching it just consumes the
                // event.
                case 2:
                {
                    return true;
                }
                case MENU_SHARE:
                {
                    if(canShare) {
                        Intent shareIntent = null;
                        if(canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // Sharing builds a content URI from this app's provider authority plus
                            // the asset path instead of copying a file, so this branch makes no
                            // storage permission check.
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = getAssetPath(id);
                            if(photoAssetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app824164.provider.FileAssetProvider/" + photoAssetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    // Returns true even when the entry is empty, so an empty photo entry quietly
                    // consumes the click.
                    return true;
                }
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so it lasts as long as the activity; it
        // hears every wallpaper change but only shows a toast while wallpaperPending is set.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // -1 means no theme resolved yet; a value already set is kept.
        if (themeId == -1) {
            themeId = OptionsMenuHandler.getThemeId(this);
        }

        initActionBar();

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter screen side. Example: on a 1920x1080 display
            // itemWidth starts at 360 and 1920/360 truncates to 5.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            // The exact quotient (5.33 in the example) exceeds the truncated one, so a column is
            // added, giving 6 columns of 1920/6 = 320 pixels that fill the width with no gap; on
            // 1080x1920 the division is exact and 3 columns of 360 stay.
            if(spanCount < ((double)display.getWidth()/(double)itemWidth)) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1 below, so a grid is built; any other value falls back to a
            // list.
            switch(layoutType) {
                case 0: // list
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: // grid
                {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // itemWidth becomes the side of each square thumbnail.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if(layoutType == 1) {
                // The spacing decoration is only added to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdManager.showAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered would keep a
        // reference to the destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted, so only an
                // explicit grant resumes the wallpaper action that was put off.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // only report the wallpaper change once
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the thumbnail array, loading bitmaps through the
     * shared ImageCache; its positions are the same indices getAssetPath uses for full-size
     * photos.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        // Data Members
        String[] photoFiles;
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery202736_photo_index_files;
        Resources res;
        private int thumbSize;
        private final LayoutInflater inflater;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.res = context.getResources();

            // get the thumbnail file names
            this.photoFiles = res.getStringArray(photoArrayId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = (ThumbnailHolder)holder;
            if(viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // The path is set as the tag before loading; when loadDrawable returns a
                    // drawable it is shown at once and the tag is cleared, otherwise the tag keeps
                    // the path the request was made for.
                    String path = "Gallery202736/gallery_824164_623844_202736/" + photoFiles[position];
                    ThumbnailRequest request = new ThumbnailRequest(viewHolder.thumbnail, path);
                    viewHolder.thumbnail.setTag(path);
                    BitmapDrawable bmd = imageLoader.loadDrawable(path,request);
                    if(bmd != null) {
                        viewHolder.thumbnail.setImageDrawable(bmd);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Static, so it reaches the activity only through the listener; it sizes the thumbnail to
         * a size-by-size square and attaches a context menu only when sharing or wallpaper setting
         * is allowed.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if(canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if(clickListener != null) {
                    // May be -1 (RecyclerView.NO_POSITION) while the adapter is updating; it is
                    // passed on as it is.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry and the action its group id,
                // which onContextItemSelected reads back; a -1 position is ignored there.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper) {
                    menu.add(MENU_SET_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if(canShare) {
                    menu.add(MENU_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    int themeId = -1;

    private int pendingIndex = -1;
    private int itemWidth = 0;
    private int spanCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;
}
