package com.mivorio.dev746057.app1061770;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    // Decode images in full ARGB_8888 quality
    @Override
    public final void a(f_2 builder) {
        // ARGB_8888 uses four bytes per pixel, so a 1000x1000 photo decodes to about 4 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
