/*
 * Robolectric tests of setting a photo as wallpaper from the index's context menu and from the
 * pager. The photo is copied into a folder named for the gallery under the public Pictures
 * directory and then offered through a chooser of ACTION_ATTACH_DATA; when no activity can take
 * that, it is set directly through WallpaperManager. Before each test, ScannedMedia is registered
 * under the media store authority, so a path lookup finds a row only after the copy exists. The
 * permission tests cover the request with code 2 and the rationale dialog, and they check that a
 * grant delivered to onRequestPermissionsResult resumes the copy.
 */
package com.mivorio.dev746057.app1061770;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The media store as a device's scanner leaves it: a copy that exists has a row. Robolectric's
     * own media provider takes no _data at all.
     */
    public static final class ScannedMedia extends ContentProvider {
        /**
         * Ignores the uri, projection, selection and order and treats args[0] as a file path: a
         * row is added only when that file exists. The id is the path's hash masked to 16 bits, so
         * it is never negative; for example, a hash of -1 gives 65535. A query with no selection
         * arguments throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID});
            if (new File(args[0]).exists()) {
                cursor.addRow(new Object[]{args[0].hashCode() & 0xffff});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        /**
         * The other operations do nothing: no type, no inserted URI, and zero rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void scanningMediaStore() {
        // This runs before every test, so the media store authority resolves to ScannedMedia for
        // the app under test.
        Robolectric.setupContentProvider(ScannedMedia.class, MediaStore.AUTHORITY);
    }

    /**
     * The folder name is the gallery title that the pager also shows as its screen title.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "La Multi Ani 2020/" + name);
    }

    /**
     * This takes the next started activity, so each call expects one more start: a chooser whose
     * wrapped intent is ACTION_ATTACH_DATA with a data URI.
     */
    private static void assertAttachChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void indexCopiesThePhotoAndOffersItToSetAs() throws Exception {
        // The permission is granted before launch, so the copy is written at once with no request.
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery224711 index = AppStart.launch().get();
        AppStart.pickFromContextMenu(AppStart.cell(index, 2), R.string.photo_context_menu_wallpaper);

        // The third cell's photo goes to wallpaper.jpg.
        assertArrayEquals(AppStart.asset("photo_3.jpg"), AppStart.read(new FileInputStream(copy("wallpaper.jpg"))));
        assertAttachChooser(index);

        // While wallpaper.jpg exists, the next copy goes to wallpaper1.jpg, so the first copy is
        // kept.
        AppStart.pickFromContextMenu(AppStart.cell(index, 0), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(AppStart.asset("photo_1.jpg"), AppStart.read(new FileInputStream(copy("wallpaper1.jpg"))));
    }

    @Test
    public void pagerWithNoSetAsAppSetsTheWallpaperAndToastsOnce() {
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery224711_Content pager = AppStart.openPhoto(AppStart.launch().get(), 1).get();
        // With checkActivities(true), starting an intent that no activity matches throws, as on a
        // device with no set-as app; this sends the pager down the direct WallpaperManager path.
        shadowOf(AppStart.app()).checkActivities(true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        AppStart.idle();

        assertNotNull(shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast comes from the wallpaper-changed broadcast, not from the set call, and a
        // second broadcast must not show another.
        AppStart.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppStart.idle();
        assertEquals(AppStart.app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        AppStart.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppStart.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutPermissionTheRequestIsMadeAndAGrantFinishesTheJob() {
        Gallery224711_Content pager = AppStart.openPhoto(AppStart.launch().get(), 0).get();
        AppStart.pickFromContextMenu(pager.findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);

        // Without the permission, choosing wallpaper only requests WRITE_EXTERNAL_STORAGE with
        // code 2 and writes no copy yet.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        assertFalse(copy("wallpaper.jpg").exists());
        // Removing the permission activity here lets assertAttachChooser see the chooser next.
        shadowOf(pager).getNextStartedActivity(); // the permission dialog
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test delivers the grant itself, and it must resume the copy and the chooser.
        pager.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.jpg").exists());
        assertAttachChooser(pager);
    }

    @Test
    public void rationaleDialogAsksOnlyThroughItsPositiveButton() throws Exception {
        // With a rationale due, the dialog is shown before any request is made.
        shadowOf(AppStart.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery224711 index = AppStart.launch().get();
        AppStart.pickFromContextMenu(AppStart.cell(index, 1), R.string.photo_context_menu_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must end the flow with no request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        assertNull(shadowOf(index).getLastRequestedPermission());

        AppStart.pickFromContextMenu(AppStart.cell(index, 1), R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant finishes the job for the second cell, whose photo is photo_2.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(AppStart.asset("photo_2.jpg"), AppStart.read(new FileInputStream(copy("wallpaper.jpg"))));
    }
}
