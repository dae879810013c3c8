/*
 * A countdown that calls InterstitialUtils.loadAd when it finishes, unless dialog mode was
 * switched on in the meantime. Its 1000 ms ticks do nothing.
 */
package com.selnotor.simple.calendar.ads;

import android.app.Activity;
import android.os.CountDownTimer;

class InterstitialRetryTimer extends CountDownTimer {

    private final InterstitialUtils utils;
    private final Activity activity;

    InterstitialRetryTimer(InterstitialUtils utils, long millisInFuture, Activity activity) {
        super(millisInFuture, 1000);
        this.utils = utils;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // dialogAdsEnabled is read at finish time because getInstance may have refreshed it while
        // the timer ran.
        if (!InterstitialUtils.dialogAdsEnabled)
            utils.loadAd(activity);
    }
}
