/*
 * Checks the app's content provider through a ContentResolver, the way another app would reach it.
 * The metadata query, the MIME type and both ways of opening a stream must agree with the asset's
 * bytes. A missing asset must still report its name, but no size, and must fail to open with a
 * fixed message.
 */
package com.mivorio.dev746057.app1061770;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static Uri uri(String name) {
        // The path after the authority is the asset's own path under DIR.
        return Uri.parse("content://com.mivorio.dev746057.app1061770.provider.FileAssetProvider/" + AppStart.DIR + name);
    }

    @Test
    public void photosAreDescribedAndOpenedThroughTheResolver() throws Exception {
        // launch runs here for its side effects: the app and its provider start, and
        // FileProvider's cache is reset.
        ContentResolver resolver = AppStart.launch().get().getContentResolver();
        for (String name : new String[]{"photo_1.jpg", "thumb_2.jpg"}) {
            byte[] bytes = AppStart.asset(name);
            try (Cursor cursor = resolver.query(uri(name), null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(name, cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            }
            assertEquals("image/jpeg", resolver.getType(uri(name)));
            assertArrayEquals(bytes, AppStart.read(resolver.openAssetFileDescriptor(uri(name), "r").createInputStream()));
            assertArrayEquals(bytes, AppStart.read(
                    resolver.openTypedAssetFileDescriptor(uri(name), "image/*", null).createInputStream()));
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndFailsToOpenWithTheAppsText() {
        ContentResolver resolver = AppStart.launch().get().getContentResolver();
        try (Cursor cursor = resolver.query(uri("missing.jpg"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // -1 means the cursor has no SIZE column at all, rather than a null value in it.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri("missing.jpg"), "r");
            fail();
        } catch (FileNotFoundException e) {
            // The expected message carries the full content URI.
            assertEquals("Unable to open file: " + uri("missing.jpg"), e.getMessage());
        }
    }
}
