// Stand-in for Google Mobile Ads' AdLoader (not served here): loads no native ad; every load
// reports failure to the ad listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Reports failure later on the main thread; isLoading is true until then. */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null)
                adListener.onAdFailedToLoad(new LoadAdError("No ad to show."));
        });
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here, while the real builder loads with both.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** No native ad ever loads, so the listener is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
