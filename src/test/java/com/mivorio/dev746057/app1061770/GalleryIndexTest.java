/*
 * Drives the gallery index screen from end to end. The grid must show three square, decoded and
 * differently coloured thumbnails, with no Up arrow. A tap must start the photo screen at that
 * position, and a share must send the asset's bytes through the content provider. A ThumbnailTask
 * whose view now wants another path must leave that view empty.
 */
package com.mivorio.dev746057.app1061770;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics let BitmapFactory decode the JPEGs for real, so thumbnails have pixels that can
 * be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {

    /**
     * Samples the centre pixel of the view's bitmap.
     */
    private static int color(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void indexShowsOneDecodedThumbnailPerEntryAndNoUp() {
        ActivityController<Gallery224711> controller = AppStart.launch();
        Gallery224711 index = controller.get();
        // Only cell 2 is waited for, and the loop below assumes cells 0 and 1 are done as well.
        AppStart.await(() -> index.recyclerView.getChildCount() == 3
                && ((ImageView) AppStart.cell(index, 2).findViewById(R.id.thumbnail)).getDrawable() != null);

        assertEquals("La Multi Ani 2020", index.getTitle().toString());
        // Masking the display options with DISPLAY_HOME_AS_UP gives 0 when the Up arrow is off.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(3, index.recyclerView.getAdapter().getItemCount());
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = AppStart.cell(index, i).findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            colors[i] = color(thumbnail);
        }
        // Adjacent cells must differ, so each one shows its own asset rather than a repeated
        // image.
        assertNotEquals(colors[0], colors[1]);
        assertNotEquals(colors[1], colors[2]);

        controller.destroy();
        // After destroy, the screen must have removed the grid's adapter.
        assertNull(index.recyclerView.getAdapter());
    }

    @Test
    public void tapOpensThePhotoPagerAtThatPosition() {
        Gallery224711 index = AppStart.launch().get();
        AppStart.cell(index, 1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery224711_Content.class.getName(), started.getComponent().getClassName());
        // The position travels as the index_position extra, and the default -1 shows up when it is
        // absent.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareHandsOnTheAssetThroughFileAssetProvider() throws Exception {
        Gallery224711 index = AppStart.launch().get();
        // Cell 2 is the third entry, so the shared asset must be photo_3.jpg.
        AppStart.pickFromContextMenu(AppStart.cell(index, 2), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is opened through the resolver, as the receiving app would open it, and
        // must yield the exact bytes.
        assertArrayEquals(AppStart.asset("photo_3.jpg"),
                AppStart.read(index.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void recycledCellKeepsItsOwnPhoto() {
        Gallery224711 index = AppStart.launch().get();
        ImageView view = new ImageView(index);
        // A tag other than the task's path, as on a cell that was recycled for another asset.
        view.setTag("another");
        ThumbnailTask task = new ThumbnailTask(view, AppStart.DIR + "thumb_1.jpg");
        task.execute();
        AppStart.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // The task finished, yet the view stays empty because the tag did not match.
        assertNull(view.getDrawable());
    }
}
