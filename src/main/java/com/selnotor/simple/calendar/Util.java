/*
 * Static helpers around ads. One fills a frame with a native ad view; the other keeps at most one
 * loading dialog, which a timer or dismissLoadingDialog closes.
 */
package com.selnotor.simple.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The native-ad slot filler and the loading dialog shown while an ad is on its way.
 */
public class Util {
    /**
     * The dialog currently shown, or null; both methods below reset it.
     */
    public static Dialog loadingDialog;

    public static void populateNativeAd(Activity activity, NativeAd nativeAd, FrameLayout frameLayout) {
        View adView = activity.getLayoutInflater().inflate(R.layout.nativeads_view, frameLayout, false);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());
        // Clearing first means a slot holds one ad, and a second call replaces the first.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    /**
     * Shows the loading dialog; it closes itself after the given number of seconds if no ad
     * callback has dismissed it by then.
     */
    public static void showLoadingDialog(int seconds, Context context) {
        dismissLoadingDialog();
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.dotsprogres);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Captured so an older timer cannot close a newer dialog. Example: showLoadingDialog(3),
        // then showLoadingDialog(5) a second later. The first timer fires at 3 s, sees the second
        // dialog and does nothing; the second closes at 6 s.
        Dialog shown = loadingDialog;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (loadingDialog == shown) {
                dismissLoadingDialog();
            }
        }, seconds * 1000L);
    }

    /**
     * Calling it again, or when no dialog exists, does nothing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
