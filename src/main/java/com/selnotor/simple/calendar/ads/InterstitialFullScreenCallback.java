/*
 * Handles an interstitial's fullscreen lifecycle for InterstitialUtils. Dismissal and a failure to
 * show do the same three things: drop the held ad, notify the caller's AdClosedListener, and in
 * preload mode, after an ad shown through showAd, start a timer that loads the next one. A
 * successful show records the request time as lastShownTime, which showAd uses to throttle.
 */
package com.selnotor.simple.calendar.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.selnotor.simple.calendar.MyApplication;

class InterstitialFullScreenCallback extends FullScreenContentCallback {

    private final InterstitialUtils utils;
    private final Activity activity;

    InterstitialFullScreenCallback(InterstitialUtils utils, Activity activity) {
        this.utils = utils;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        //Called when fullscreen content is dismissed.
        utils.interstitialAd = null;
        if (utils.adClosedListener != null)
            utils.adClosedListener.onAdClosed();
        if (!InterstitialUtils.dialogAdsEnabled && utils.adShowing) {
            // The delay is the configured interval minus 8000 ms. For example, an interval of
            // 60000 gives a 52000 ms timer. An interval of 8000 or less gives a delay of zero or
            // less, so the timer finishes at once.
            long time = MyApplication.remoteConfig.getLong("com_selnotor_simple_calendar_InterstitialAd_interval") - 8000;
            new InterstitialRetryTimer(utils, time, activity).start();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        utils.interstitialAd = null;
        if (utils.adClosedListener != null)
            utils.adClosedListener.onAdClosed();
        if (!InterstitialUtils.dialogAdsEnabled && utils.adShowing) {
            long time = MyApplication.remoteConfig.getLong("com_selnotor_simple_calendar_InterstitialAd_interval") - 8000;
            new InterstitialRetryTimer(utils, time, activity).start();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        InterstitialUtils.lastShownTime = utils.lastRequestTime;

    }
}
