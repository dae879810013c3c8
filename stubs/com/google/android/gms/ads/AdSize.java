// Stand-in for Google Mobile Ads' AdSize (not served here): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width in dp with a fixed banner height of 50 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The real method picks the height from the screen, not a fixed 50.
        return new AdSize(width, 50);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
