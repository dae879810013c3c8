/*
 * Loads native ads through one shared AdLoader and hands them to a single registered listener.
 * createAdLoader builds the loader and starts the first load, and until it has run requestAd does
 * nothing. fetchNativeAd either serves the cached ad at once or sets adWaiting, in which case
 * AdCachingListener delivers the next ad that arrives and then preloads another. adFailed allows
 * one retry after a load failure, and both flags are cleared whenever an ad is handed over or a
 * fetch starts.
 */
package com.selnotor.simple.calendar.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.selnotor.simple.calendar.MyApplication;

public class NativeUtils {
    /**
     * Static and shared, and refreshed from remote config on each getInstance call, while an
     * AdLoader that is already built keeps the id it was given.
     */
    public static String adUnitId;
    public AdLoader adLoader;
    public boolean adWaiting;
    public boolean adFailed;

    public static NativeUtils instance = null;
    public static NativeUtils getInstance() {
        adUnitId = MyApplication.remoteConfig.getString("com_selnotor_simple_calendar_Native");

        if(instance == null) {
            instance = new NativeUtils();
            instance.adFailed = false;
            instance.adWaiting = false;
        }
        return instance;
    }

    public NativeAd nativeAd;
    public final void createAdLoader(Context context) {
        // A null id falls back to this fixed one, so the builder always receives a value.
        if(adUnitId == null) adUnitId = "ca-app-pub-0000000000000000/0000000000";
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forNativeAd(new AdCachingListener(this));
        adLoader = builder.withAdListener(new LoadRetryListener(this)).build();
        requestAd();
    }

    public final void requestAd() {
        if(adLoader != null) {
            // A load that is already in progress is not doubled, and the ad it returns will serve
            // any pending fetch.
            if(!adLoader.isLoading()) {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    public NativeAdLoadedListener listener;
    public final void fetchNativeAd(NativeAdLoadedListener listener, boolean reload) {
        this.listener = listener;
        if(nativeAd != null) {
            adFailed = false;
            adWaiting = false;
            listener.onNativeAdLoaded(nativeAd);
            // With reload, the cached ad is replaced once the new one loads, but because adWaiting
            // is false the listener is not called again.
            if(reload) requestAd();
        } else {
            // No ad yet: the listener is served once the next ad arrives.
            adFailed = false;
            adWaiting = true;
            if(reload) requestAd();
        }
    }
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    static class AdCachingListener implements NativeAd.OnNativeAdLoadedListener {
        public final NativeUtils utils;

        public AdCachingListener(NativeUtils utils) {
            this.utils = utils;
        }

        @Override
        public final void onNativeAdLoaded(final NativeAd nativeAd) {
            this.utils.nativeAd = nativeAd;
            // Each loaded ad replaces the cache, but it is passed on only when a fetch is still
            // pending.
            if (utils.listener != null && utils.adWaiting) {
                utils.adFailed = false;
                utils.adWaiting = false;
                utils.listener.onNativeAdLoaded(nativeAd);
                utils.requestAd();
            }
        }
    }

    static class LoadRetryListener extends AdListener {
        public final NativeUtils utils;

        public LoadRetryListener(NativeUtils utils) {
            this.utils = utils;
        }

        // Retries the load once after a failure.
        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            // A second failure before fetchNativeAd resets the flag leaves adFailed true, so no
            // more retries happen.
            if (!utils.adFailed) {
                utils.adFailed = true;
                utils.requestAd();
            }
        }
    }
}
