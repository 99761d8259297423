/*
 * Holds decoded asset images in one process-wide LRU cache, which getInstance creates lazily from
 * the application context. load returns a hit at once or starts the given ThumbnailTask on a miss.
 * That task later calls put and sets the view itself, so a caller gets the image either now or
 * through the task.
 */
package com.mivorio.dev746057.app1061770;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One cache of decoded images for the whole process, keyed by asset path and bounded to an eighth
 * of the app's memory class.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(final Context context) {
        // With a memory class of 64 MB, the bound is 64 * 1024 / 8 = 8192 KB.
        final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Sizes in KB.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 / 8) {
            @Override
            protected int sizeOf(final String path, final BitmapDrawable drawable) {
                // A 1000 x 750 ARGB_8888 bitmap is 3,000,000 bytes and counts as 2930 KB, and the
                // added 1 keeps even a tiny bitmap from counting as zero.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageCache getInstance(final Context context) {
        if (instance == null) {
            // Only the application context is passed in, so the process-wide instance keeps no
            // activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image, or returns null and starts the task that decodes and caches it.
     */
    public BitmapDrawable load(final String path, final ThumbnailTask task) {
        final BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(final String path, final BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
