/*
 * Content provider that serves files bundled in the app's assets, using the URI path as the asset
 * path. onCreate caches the AssetManager that both open methods and query rely on. The open
 * methods return an asset file descriptor or throw FileNotFoundException with a message from a
 * string resource. query returns a one-row cursor with name, size and MIME type. Insert, update
 * and delete change nothing, and getType reports image/jpeg for every URI.
 */
package com.mivorio.dev746057.app1061770;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * The URI's path without its leading slash, or null when the URI has no path.
     */
    private static String assetPath(Uri uri) {
        String path = uri.getPath();
        // Drops the leading slash, so a URI path /img/a.jpg yields img/a.jpg.
        return path == null || path.isEmpty() ? null : path.substring(1);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = assetPath(uri);
        if (path != null) {
            try {
                // AssetManager.openFd throws an IOException for assets stored compressed in the
                // package, so such files surface here as FileNotFoundException.
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * The MIME filter and options are ignored; it opens the same descriptor as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = assetPath(uri);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length;
        String path = assetPath(uri);
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = assets.openFd(path);
                if (descriptor != null) {
                    // Only the length is needed, so the descriptor is closed straight away.
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // The length is still valid when closing fails.
                    }
                    // A zero length leaves out the _size column rather than reporting 0;
                    // _display_name and _data both carry the URI's last path segment.
                    String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
                    MatrixCursor matrixCursor = new MatrixCursor(columns);
                    matrixCursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()});
                    return matrixCursor;
                }
            } catch (IOException e) {
                // Fall through and report the file without a size.
            }
        }
        // Reached when there is no path or openFd fails or returns null; the row then has no size.
        MatrixCursor fallbackCursor = new MatrixCursor(new String[]{"_display_name", "mime_type", "_data"});
        fallbackCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        return fallbackCursor;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
