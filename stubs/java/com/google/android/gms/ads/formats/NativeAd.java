// Stand-in for the Google Mobile Ads SDK, written for this project, with only the members the code calls.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base of the native ad formats.
 */
public abstract class NativeAd {

    /**
     * An image asset of a native ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    // The plain image every asset shows here.
    static Image plainImage() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.LTGRAY);
            }
        };
    }
}
