package com.selnotor.simple.calendar.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears the cached ad once it is dismissed or fails to show, so the next show() loads a new one.
 */
class AppOpenFullScreenCallback extends FullScreenContentCallback {

    final AppOpenManagerSplash splash;

    AppOpenFullScreenCallback(AppOpenManagerSplash splash) {
        this.splash = splash;
    }

    /** Called when it can dismiss full screen content. */
    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("AppOpenManager", "Ad dismissed fullscreen content.");
        splash.appOpenAd = null;
        // listener must be non-null here; show() assigns it before any ad is shown.
        splash.listener.onAdClosed();
    }

    /** Called when ad fails to show. */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d("AppOpenManager", adError.getMessage());
        splash.appOpenAd = null;
        splash.listener.onAdFailed();
        splash.listener.onAdClosed();
    }

    /** Called when fullscreen content is shown. */

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d("AppOpenManager", "Ad showed fullscreen content.");
    }
}
