// Stand-in for material's MaterialMainContainerBackHelper (absent from material 1.4.0): ignores
// the animator update.
package com.google.android.material.motion;

import android.animation.ValueAnimator;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public class MaterialMainContainerBackHelper {
    public static void a(ClippableRoundedCornerLayout layout, ValueAnimator valueAnimator) {
    }
}
