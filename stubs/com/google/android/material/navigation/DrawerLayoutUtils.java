// Stand-in for material's DrawerLayoutUtils (absent from material 1.4.0): ignores the animator
// update.
package com.google.android.material.navigation;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerLayoutUtils {
    public static void a(DrawerLayout drawerLayout, ValueAnimator valueAnimator) {
    }
}
