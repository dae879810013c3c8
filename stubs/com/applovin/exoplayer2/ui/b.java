// Stand-in for an AppLovin internal (com.applovin.exoplayer2.ui.b, not served here): ignores the
// animator update.
package com.applovin.exoplayer2.ui;

import android.animation.ValueAnimator;

public class b {
    public static void a(b view, ValueAnimator valueAnimator) {
    }
}
