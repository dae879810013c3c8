// Stand-in for Lottie's LottieDrawable (not served here): holds the fields its callers read and
// draws nothing.
package com.airbnb.lottie;

import com.airbnb.lottie.model.layer.CompositionLayer;

public class LottieDrawable {
    public static boolean X;

    /** The async-updates setting; null counts as AUTOMATIC for the callers. */
    public AsyncUpdates R;

    /** The composition layer, or null while no composition is set. */
    public CompositionLayer u;

    /** The animator whose c() gives the current progress. */
    public Progress c = new Progress();

    /**
     * Empty here; the real Drawable method asks its callback for a redraw.
     */
    public void invalidateSelf() {
    }

    public static class Progress {
        public float c() {
            return 0f;
        }
    }
}
