/*
 * Forwards each animation frame to the target, handling it according to mode. Modes 0, 2 and the
 * default pass the target and animator to a static helper for a drawer layout, a rounded-corner
 * layout or the player UI class. Mode 1 handles a LottieDrawable itself. The target's real type
 * must match its mode, or the cast throws ClassCastException.
 */
package com.google.android.material.navigation;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.AsyncUpdates;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Drawable.Callback target;

    public AnimationUpdateListener(Drawable.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        Drawable.Callback callback = this.target;
        switch (i) {
            case 0:
                DrawerLayoutUtils.a((DrawerLayout) callback, valueAnimator);
                return;
            case 1:
                boolean z = LottieDrawable.X;
                LottieDrawable lottieDrawable = (LottieDrawable) callback;
                AsyncUpdates asyncUpdates2 = lottieDrawable.R;
                // A null setting counts as AUTOMATIC, so only an explicit ENABLED takes the
                // invalidate path, leaving the drawing work to the next draw pass.
                if ((asyncUpdates2 == null ? AsyncUpdates.AUTOMATIC : asyncUpdates2) == AsyncUpdates.ENABLED) {
                    lottieDrawable.invalidateSelf();
                    return;
                }
                // Otherwise the composition layer gets s(lottieDrawable.c.c()) at once; before a
                // layer exists, the frame is ignored.
                CompositionLayer compositionLayer = lottieDrawable.u;
                if (compositionLayer != null) {
                    compositionLayer.s(lottieDrawable.c.c());
                    return;
                }
                return;
            case 2:
                MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) callback, valueAnimator);
                return;
            default:
                com.applovin.exoplayer2.ui.b.a((com.applovin.exoplayer2.ui.b) callback, valueAnimator);
                return;
        }
    }
}
