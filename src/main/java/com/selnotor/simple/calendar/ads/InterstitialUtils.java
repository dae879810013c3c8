/*
 * Keeps singleton interstitial state in one of two modes chosen by the remote flag
 * dialogAdsEnabled. In preload mode an ad is loaded ahead of time, showAd shows it when ready, and
 * a timer reloads after close. In dialog mode showAd loads on demand after onAdLoading, and the
 * load callback shows the ad itself. showAd skips ads requested within the configured interval of
 * lastShownTime, and loadAllowed blocks overlapping loads.
 */
package com.selnotor.simple.calendar.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selnotor.simple.calendar.MyApplication;

public class InterstitialUtils {
    public static InterstitialUtils instance;

    public InterstitialAd interstitialAd;
    /**
     * Limits preload mode to one automatic reload after a failed load. showAd resets it.
     */
    public boolean loadRetried;
    /**
     * Set true only in showAd when a held ad is shown. The fullscreen callback checks it before
     * starting the reload timer.
     */
    public boolean adShowing;
    /**
     * False while a load request is in flight. Both load callbacks set it back to true.
     */
    public boolean loadAllowed;
    public long lastRequestTime;
    public AdClosedListener adClosedListener;

    public static String adUnitId;

    public static long lastShownTime;

    public static boolean dialogAdsEnabled;

    public static InterstitialUtils getInstance() {
        // The unit id and mode flag are refreshed on every call, not only when the instance is
        // first created.
        adUnitId = MyApplication.remoteConfig.getString("com_selnotor_simple_calendar_Interstitial");
        dialogAdsEnabled = MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_Ads_dialog_Interstitial");
        if (instance == null) {
            instance = new InterstitialUtils();
            instance.loadRetried = false;
            instance.adShowing = false;
            instance.loadAllowed = true;
            // Backdating by one interval means the first showAd is never throttled. For example,
            // with interval 60000 created at 1000000, lastShownTime is 940000, so a request at
            // 1000000 gives a difference of 60000, which is not below the interval.
            lastShownTime = System.currentTimeMillis() - MyApplication.remoteConfig.getLong("com_selnotor_simple_calendar_InterstitialAd_interval");
        }
        return instance;
    }

    public InterstitialUtils() {
    }

    public void loadAd(final Activity activity) {
        // A null activity, an ad already held, or a load in flight ends here. In dialog mode a
        // caller waiting after onAdLoading still gets onAdFailed and onAdClosed.
        if (activity == null || interstitialAd != null || !loadAllowed) {
            if (dialogAdsEnabled && adClosedListener != null) {
                adClosedListener.onAdFailed();
                adClosedListener.onAdClosed();
            }
            return;
        }

        // An empty id falls back to a fixed unit id. The field must be non-null here, as
        // getInstance sets it.
        if (adUnitId.equals(""))
            adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        // Cleared before the request and restored in both callbacks.
        loadAllowed = false;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                InterstitialUtils.this.interstitialAd = interstitialAd;
                loadAllowed = true;
                // Dialog mode shows the loaded ad at once. Preload mode keeps it for the next
                // showAd.
                if (adClosedListener != null && dialogAdsEnabled) {
                    adClosedListener.onAdShowing();
                    InterstitialUtils.this.interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(InterstitialUtils.this, activity));
                    InterstitialUtils.this.interstitialAd.show(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                loadAllowed = true;
                interstitialAd = null;
                // Dialog mode ends the wait with onAdFailed and then onAdClosed. Preload mode
                // retries once, and loadRetried stops any further chain.
                if (dialogAdsEnabled) {
                    adClosedListener.onAdFailed();
                    adClosedListener.onAdClosed();
                    loadRetried = true;
                } else {
                    if (!loadRetried) {
                        loadRetried = true;
                        if (!dialogAdsEnabled)
                            loadAd(activity);
                    }
                }
            }
        });
    }

    public void showAd(Activity activity, AdClosedListener listener) {
        lastRequestTime = System.currentTimeMillis();
        adClosedListener = listener;
        // Throttle check. With interval 60000, lastShownTime 100000 and a request at 130000, the
        // difference is 30000, below the interval, so the caller continues at once with no ad.
        if (lastRequestTime - lastShownTime < MyApplication.remoteConfig.getLong("com_selnotor_simple_calendar_InterstitialAd_interval")) {
            adClosedListener.onAdClosed();
        } else {
            // Resets the retry allowance for any request past the throttle, whichever branch
            // follows.
            loadRetried = false;
            if (interstitialAd != null) {
                adShowing = true;
                interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this, activity));
                interstitialAd.show(activity);
            } else if (dialogAdsEnabled) {
                adClosedListener.onAdLoading();
                loadAd(activity);
            } else {
                adClosedListener.onAdClosed();
                if (!dialogAdsEnabled)
                    loadAd(activity);
            }
        }
    }

    public interface AdClosedListener {
        void onAdLoading();
        void onAdFailed();
        void onAdShowing();
        void onAdClosed();
    }
}
