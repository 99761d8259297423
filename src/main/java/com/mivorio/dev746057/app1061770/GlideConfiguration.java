/*
 * Makes Glide prefer ARGB_8888, at four bytes per pixel, when decoding bitmaps, and registers no
 * extra components, so Glide's loaders stay unchanged.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    // Decode images in full ARGB_8888 quality
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Nothing to register.
    }
}
