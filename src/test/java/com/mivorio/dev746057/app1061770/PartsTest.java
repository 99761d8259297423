/*
 * Tests smaller components on a launched index screen. These are the column-fitting grid layout
 * manager in landscape and portrait, the aspect-ratio image view's measured height with and
 * without a capping ancestor, the app's Glide module, and an AudioItem parcel round trip.
 */
package com.mivorio.dev746057.app1061770;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Puts a fresh ColumnGridLayoutManager with a minimum of 2 spans on the index grid, and
     * returns its span count after layout.
     */
    private static int spansOnTheIndex(boolean attachedAgain) {
        Gallery224711 index = AppStart.launch().get();
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(index, 2);
        index.recyclerView.setLayoutManager(manager);
        AppStart.idle();
        // Detaching and reattaching the grid makes the manager work out its columns again from the
        // start.
        if (attachedAgain) {
            ViewGroup parent = (ViewGroup) index.recyclerView.getParent();
            parent.removeView(index.recyclerView);
            parent.addView(index.recyclerView);
            AppStart.idle();
        }
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeGridAddsColumnsNearTheReferenceWidth() {
        // 640 px wide, reference 360 px: columns of 180 px fit best four at a time.
        assertEquals(4, spansOnTheIndex(false));
        // Attached again, it starts over from its minimum of 2, not from 4.
        assertEquals(4, spansOnTheIndex(true));
    }

    /**
     * Without the landscape qualifier, the span count stays at the minimum of 2.
     */
    @Test
    public void portraitGridKeepsItsMinimum() {
        assertEquals(2, spansOnTheIndex(false));
    }

    @Test
    public void aspectRatioImageViewTakesItsHeightFromTheDrawable() {
        Gallery224711 index = AppStart.launch().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, "width")
                .addAttribute(R.attr.parentId, "@+id/photo")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(index, attrs);
        // The drawable is 400 x 300, so at an exact width of 200 px the height follows as 200 *
        // 300 / 400 = 150.
        view.setImageDrawable(new BitmapDrawable(index.getResources(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(index);
        ancestor.addView(view);
        // In the window, a walk that finds no ancestor with the id ends at the window's root.
        ((ViewGroup) index.findViewById(android.R.id.content)).addView(ancestor);

        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, view.getMeasuredHeight());

        // An ancestor with that id, 240 px wide, caps the content width at half of it.
        ancestor.setId(R.id.photo);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(240, 1000));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Half of 240 px is 120, so the width used drops to 120 and the height to 120 * 300 / 400
        // = 90.
        assertEquals(90, view.getMeasuredHeight());
    }

    @Test
    public void glideAppliesTheAppsModuleFromTheManifest() {
        Glide glide = Glide.get(AppStart.launch().get());
        // The decode format is read by reflection, and PREFER_ARGB_8888 is expected only if
        // Glide.get picked up the app's module from the manifest.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        new AudioItem((byte) 0).writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        // Only a non-null result is checked, not the item's fields.
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
    }
}
