/*
 * Shows an app-open ad and reports progress through an OpenAdsAdListener. If an ad is already
 * held, it is shown at once. Otherwise onAdLoading fires, an ad is requested, and it is shown as
 * soon as it loads. A load failure reports onAdFailed and then onAdClosed. Dismissal or a failure
 * to show is handled by AppOpenFullScreenCallback, which clears appOpenAd and ends with
 * onAdClosed.
 */
package com.selnotor.simple.calendar.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManagerSplash{

    public static AppOpenManagerSplash instance;

    /**
     * Cleared by the fullscreen callback after dismissal or a failed show, so the next show call
     * loads a fresh ad.
     */
    public AppOpenAd appOpenAd;
    public OpenAdsAdListener listener;
    /**
     * When null or empty, show falls back to a fixed unit id.
     */
    public static String adUnitId;

    public AppOpenManagerSplash() {
    }

    public void show(Activity activity, OpenAdsAdListener listener) {
        // Stored before branching, so the load callbacks and the fullscreen callback report to the
        // listener from the latest call.
        this.listener = listener;
        if (appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
            appOpenAd.show(activity);
        } else {
            listener.onAdLoading();
            String unitId = AppOpenManagerSplash.adUnitId;
            if (unitId == null || unitId.equals(""))
                unitId = "YOUR_APP_OPEN_AD_UNIT_ID";

            AppOpenAd.load(activity, unitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    // Stored before showing so the fullscreen callback can clear it afterward.
                    AppOpenManagerSplash.this.appOpenAd = appOpenAd;
                    if (AppOpenManagerSplash.this.listener != null) {
                        appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(AppOpenManagerSplash.this));
                        AppOpenManagerSplash.this.appOpenAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load reports to the caller only when a listener is set. The caller
                    // gets onAdFailed and then onAdClosed.
                    if (AppOpenManagerSplash.this.listener != null) {
                        AppOpenManagerSplash.this.listener.onAdFailed();
                        AppOpenManagerSplash.this.listener.onAdClosed();
                    }
                }
            });
        }
    }

    public interface OpenAdsAdListener {
        void onAdLoading();

        void onAdFailed();

        void onAdClosed();
    }
}
