/*
 * Test helpers that start the launcher screen from the real launch intent, tap and long-press its
 * cells, pump the main looper and read assets for comparison. Each step that posts work is
 * followed by idle. Decoding that finishes on a background thread is waited for with await, which
 * sleeps and idles in turn.
 */
package com.mivorio.dev746057.app1061770;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as Android does and drives it as a person would. */
final class AppStart {
    /**
     * The gallery's asset folder, which tests put before asset names and content URI paths.
     */
    static final String DIR = "Gallery224711/gallery_1061770_746057_224711/";

    private AppStart() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity of the app's own manifest, set up, its thumbnails loaded. */
    static ActivityController<Gallery224711> launch() {
        // FileProvider keeps each authority's roots in a static cache, which would still name the
        // files dir of an earlier test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Built from the manifest's launcher entry, so the screen gets the same action and
        // category as a home-screen start.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Gallery224711> controller =
                Robolectric.buildActivity(Gallery224711.class, intent).setup();
        // Runs the messages that setup posted to the main looper.
        idle();
        return controller;
    }

    /** Taps cell position on the index and starts the screen that the tap asks for. */
    static ActivityController<Gallery224711_Content> openPhoto(Gallery224711 index, int position) {
        cell(index, position).performClick();
        // The click only records the started intent in the shadow, so the test must build the next
        // screen itself.
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery224711_Content.class, intent).setup();
    }

    static View cell(Gallery224711 index, int position) {
        // findViewHolderForAdapterPosition returns null when that position has no laid-out holder,
        // which turns into a NullPointerException here.
        return index.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds (decoding runs on a background thread). */
    static void await(BooleanSupplier condition) {
        // It runs at most 500 rounds of 10 ms, about 5 s, and returns without failing, so callers
        // assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and picks the context-menu entry with that title. */

    /** Long-presses the view and picks the context-menu entry with that title. */
    static void pickFromContextMenu(View view, int titleRes) {
        view.performLongClick();
        idle();
        // The long-press shows the context menu as a dialog whose list rows are MenuItem objects.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String title = app().getString(titleRes);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                // performItemClick picks the row as a tap would.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no context-menu entry " + title);
    }

    static byte[] asset(String name) throws IOException {
        return read(app().getAssets().open(DIR + name));
    }

    static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream too, even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
