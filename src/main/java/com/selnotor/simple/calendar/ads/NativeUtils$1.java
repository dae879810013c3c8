package com.selnotor.simple.calendar.ads;

import com.google.android.gms.ads.nativead.NativeAd;

class NativeUtils$1 implements NativeAd.OnNativeAdLoadedListener {
  public final NativeUtils utils;

  public NativeUtils$1(NativeUtils utils) {
    this.utils = utils;
  }

  @Override
  public final void onNativeAdLoaded(final NativeAd nativeAd) {
    // Cached even when nobody waits, so the next fetchNativeAd returns immediately.
    this.utils.nativeAd = nativeAd;
    // Served only after a fetch that found no ad.
    if (utils.listener != null && utils.adWaiting) {
      utils.adFailed = false;
      utils.adWaiting = false;
      utils.listener.onNativeAdLoaded(nativeAd);
      utils.requestAd();
    }
  }
}
