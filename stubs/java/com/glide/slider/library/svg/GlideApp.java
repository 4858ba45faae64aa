/*
 * Stand-in for GlideSlider's generated GlideApp (not served here): hands every load on to the served
 * Glide, whose request builders carry the options the app sets.
 */
package com.glide.slider.library.svg;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
