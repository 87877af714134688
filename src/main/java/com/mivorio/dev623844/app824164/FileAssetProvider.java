/*
 * Read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile return asset
 * descriptors, and query returns a one-row cursor describing the asset. Insert, update and delete
 * change nothing. Every file is reported as image/jpeg whatever its content, and failed lookups
 * become FileNotFoundException with a localized message.
 */
package com.mivorio.dev623844.app824164;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Uses the application context from MivorioApplication, so it needs no provider instance; the
     * URI is formatted into the unable_to_open_file string.
     */
    private static String buildErrorMessage(Uri uri) {
        final Context context = MivorioApplication.getAppContext();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The AssetManager is fetched once here, and the open and query methods rely on it being
        // set.
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI path of /images/a.jpg opens asset images/a.jpg, while an empty or missing
        // path fails before any asset lookup. The mode argument is not examined.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // AssetManager.openFd works only for assets stored uncompressed in the package; other
            // assets throw IOException, which is reported as FileNotFoundException.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Yields no descriptor; reads go through the asset-file methods above.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are not examined.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // The size stays 0 when the path is empty, the asset can't be opened, or the asset is
        // empty; the descriptor is closed right after its length is read.
        long size = 0;
        if (path != null) {
            try {
                final AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        String[] colNames;
        // A zero size leaves the SIZE column out, so the column sets and rows below must stay in
        // step. DISPLAY_NAME and DATA both hold the last path segment, such as a.jpg.
        final boolean hasSizeInfo = (size != 0);
        if (hasSizeInfo) {
            colNames = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    "mime_type",
                    MediaStore.Files.FileColumns.DATA
            };
        } else {
            colNames = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    "mime_type",
                    MediaStore.Files.FileColumns.DATA
            };
        }

        MatrixCursor cursor = new MatrixCursor(colNames);
        Object[] row;

        if (hasSizeInfo) {
            row = new Object[]{
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            row = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        cursor.addRow(row);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
