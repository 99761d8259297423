/*
 * Loads one asset into an ImageView with two decode passes on a background thread. The first pass
 * reads only the bounds, and the second decodes at a power-of-two sample size chosen from them.
 * The constructor fixes the target size on the calling thread. onPostExecute, back on the main
 * thread, puts the result in ImageCache and sets it on the view only while the view's tag still
 * equals the path.
 */
package com.mivorio.dev746057.app1061770;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down to about the view's size, caches it, and
 * shows it in the view while the view's tag still names that asset.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Resources resources;
    /**
     * The view's larger laid-out side, or the screen's larger side for a view that fills its
     * parent.
     */
    private final int targetSize;

    public ThumbnailTask(final ImageView imageView, final String path) {
        this.imageView = imageView;
        this.path = path;
        resources = imageView.getResources();
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size.
        final int size = params != null ? Math.max(params.width, params.height) : 0;
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        targetSize = size > 0 ? size : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // The largest power of two that keeps the longer side at or above the target.
            options.inSampleSize = 1;
            // For example, a 4000 px long side with a 1000 px target doubles the sample size to 2,
            // then 4; 4000 / 8 = 500 is below 1000, so it stays 4 and the bitmap is 1000 px.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = decode(options);
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, and onPostExecute then does nothing.
            return null;
        }
    }

    private Bitmap decode(final BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream because the bounds pass has already consumed the first.
        final InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(imageView.getContext()).put(path, drawable);
        // A recycled view waits for another asset now.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
