/*
 * Loads a Lottie composition from a raw resource when called, usually as a background task; call()
 * picks a usable context and returns whatever LottieCompositionFactory.f produces for the resource
 * id and cache key.
 */
package com.airbnb.lottie;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class LottieLoader implements Callable {
    public final String cacheKey;
    public final WeakReference contextRef;
    public final Context context;
    public final int resId;

    public LottieLoader(WeakReference weakReference, Context context, int i, String str) {
        this.contextRef = weakReference;
        this.context = context;
        this.resId = i;
        this.cacheKey = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        HashMap hashMap = LottieCompositionFactory.a;
        // The weakly held context is preferred; if it has been collected, get() returns null and
        // the context passed to the constructor is used instead.
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            context = this.context;
        }
        return LottieCompositionFactory.f(context, this.resId, this.cacheKey);
    }
}
