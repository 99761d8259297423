/*
 * Robolectric tests of the photo pager as opened from the index on its third photo. They check the
 * shown page's size and text, the title, theme and up navigation, the captions toggle across pages
 * and after recreation, and sharing from the menu and the photo's context menu. Each test starts
 * from openThird, which opens position 2 and waits for its drawable, so every check runs against a
 * loaded image. Page views are reached through the adapter's fragments list, so a page must
 * already be built for the position being looked up.
 */
package com.mivorio.dev746057.app1061770;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /**
     * Goes through the adapter's fragments list; the entry for position must exist and its get()
     * must return a fragment, otherwise this throws.
     */
    private static View page(Gallery224711_Content pager, int position) {
        return pager.adapter.fragments.get(position).get().getView();
    }

    private static ActivityController<Gallery224711_Content> openThird() {
        // Position 2 is the third cell of the launched index activity.
        ActivityController<Gallery224711_Content> controller = AppStart.openPhoto(AppStart.launch().get(), 2);
        ImageView photo = page(controller.get(), 2).findViewById(R.id.photo);
        // Blocks until the image is set; without it the size and drawable checks could run before
        // the photo has loaded.
        AppStart.await(() -> photo.getDrawable() != null);
        return controller;
    }

    @Test
    public void opensOnTheTappedPhotoWithUpToTheIndex() {
        Gallery224711_Content pager = openThird().get();

        // The pager must start on the tapped position, not on page 0.
        assertEquals(2, pager.pager.getCurrentItem());
        View page = page(pager, 2);
        ImageView photo = page.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());
        // The 400x300 photo fits the page's width.
        assertEquals(page.getWidth(), photo.getWidth());
        // The height keeps the 400x300 ratio: a page 1080 px wide gives round(1080 * 0.75) = 810.
        assertEquals(Math.round(photo.getWidth() * 0.75f), photo.getHeight());
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("The third photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());

        // The screen title is the gallery name, not the photo title "Blue".
        assertEquals("La Multi Ani 2020", pager.getTitle().toString());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getDetailOverridesResId());
        // The theme must resolve windowActionBarOverlay to 0, so the action bar does not overlay
        // the photo.
        TypedValue overlay = new TypedValue();
        pager.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Home must start the index activity, which is checked through the class named by the next
        // started intent.
        pager.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery224711.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void captionsToggleLivePagesAndSurviveRecreation() {
        ActivityController<Gallery224711_Content> controller = openThird();
        Gallery224711_Content pager = controller.get();
        // One click turns captions from shown to hidden.
        shadowOf(pager).clickMenuItem(R.id.captions);

        // Both the current page and its built neighbour must hide the title and caption, not only
        // the page on screen.
        for (int position = 1; position <= 2; position++) {
            assertEquals(View.GONE, page(pager, position).findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, page(pager, position).findViewById(R.id.caption).getVisibility());
        }

        // recreate builds a new activity, so the hidden state must outlive it, and the new
        // instance has to be fetched from the controller again.
        controller.recreate();
        pager = controller.get();
        assertEquals(View.GONE, page(pager, 2).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery224711_Content pager = openThird().get();
        shadowOf(pager).clickMenuItem(R.id.share);

        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev746057.app1061770.provider", stream.getAuthority());
        // The read grant lets the receiving app open the provider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared stream must hold exactly the bytes of the photo's asset.
        assertArrayEquals(AppStart.asset("photo_3.jpg"),
                AppStart.read(pager.getContentResolver().openInputStream(stream)));

        // With no folder to copy into, share starts nothing and the screen stays.
        File files = pager.getFilesDir();
        // The directory is emptied first because File.delete fails on a directory that is not
        // empty.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // A plain file now takes the directory's place, so the copy made for sharing cannot be
        // written.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(pager).clickMenuItem(R.id.share);
        // A failed copy must start no activity at all.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoSharesIt() {
        Gallery224711_Content pager = openThird().get();
        AppStart.pickFromContextMenu(page(pager, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);

        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The long-press path must attach a stream, like the menu path.
        assertFalse(send.getParcelableExtra(Intent.EXTRA_STREAM) == null);
    }
}
