// Stand-in for Google Mobile Ads' MobileAds (not served here): initialisation that only calls back.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Calls the listener later on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status handed over is empty, while the real one maps each adapter to its state.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
