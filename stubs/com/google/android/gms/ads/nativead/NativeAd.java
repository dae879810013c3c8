// Stand-in for Google Mobile Ads' NativeAd (not served here): no native ad is ever loaded.
package com.google.android.gms.ads.nativead;

/**
 * No instance is ever made here, since no ad loads.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
