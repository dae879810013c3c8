// Stand-in for Lottie's LottieCompositionFactory (not served here): loads no composition.
package com.airbnb.lottie;

import android.content.Context;

import java.util.HashMap;

public class LottieCompositionFactory {
    public static HashMap a = new HashMap();

    /** Loads nothing and returns null. */
    public static Object f(Context context, int resId, String cacheKey) {
        return null;
    }
}
