package com.selnotor.simple.calendar.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class NativeUtils$2 extends AdListener {
  public final NativeUtils utils;

  public NativeUtils$2(NativeUtils utils) {
    this.utils = utils;
  }

  // Retries the load once after a failure.
  @Override
  public final void onAdFailedToLoad(LoadAdError loadAdError) {
    // adFailed is cleared by each fetch and each successful load, re-arming one retry.
    if (!utils.adFailed) {
      utils.adFailed = true;
      utils.requestAd();
    }
  }
}
