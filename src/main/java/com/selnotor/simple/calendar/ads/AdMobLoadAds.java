/*
 * Builds an anchored adaptive banner sized to the screen width and puts it in a given LinearLayout
 * as its only child. The container's height is set before the request to the banner height
 * converted from dp to pixels, so space is reserved before the ad arrives. On a load failure
 * loadBanner runs once more with the same arguments. loadFailed is per instance and is never reset
 * here, so only the instance's first failure triggers a retry.
 */
package com.selnotor.simple.calendar.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdMobLoadAds {
    public static AdMobLoadAds instance;
    public boolean loadFailed = false;
    public static String adUnitId = "YOUR_BANNER_AD_UNIT_ID";

    public void loadBanner(Activity activity, LinearLayout linearLayout, String adUnitId) {
        // Clearing first lets a retry or a repeat call replace the earlier banner instead of
        // stacking a second one.
        linearLayout.removeAllViews();

        AdView bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adUnitId);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        // The screen width converted to dp and truncated. For example, 1080 px at density 2.625
        // gives 411.43, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        // adSize height is in dp, so it is converted with the current display metrics. For
        // example, 60 dp at density 2.0 gives 120 px.
        linearLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getHeight(), activity.getResources().getDisplayMetrics());
        linearLayout.requestLayout();

        linearLayout.addView(bannerAdView);

        bannerAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Shows the banner once an ad has arrived.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Retry once after the first failure
                if (!loadFailed) {
                    loadFailed = true;
                    // The retry builds a new AdView and removes the failed one through
                    // removeAllViews.
                    loadBanner(activity, linearLayout, adUnitId);
                }
            }
        });

    }
}
