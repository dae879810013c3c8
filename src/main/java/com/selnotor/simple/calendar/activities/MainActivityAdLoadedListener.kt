/*
 * Receives the exit sheet's native ad and places it in that sheet's placeholder, using the
 * activity for inflation.
 */
package com.selnotor.simple.calendar.activities

import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.Util
import com.selnotor.simple.calendar.ads.NativeUtils

/**
 * Holds the exact sheet that asked, so an ad arriving later goes into that sheet.
 */
internal class MainActivityAdLoadedListener(
    private val activity: MainActivity,
    private val dialog: BottomSheetDialog
) : NativeUtils.NativeAdLoadedListener {
    /**
     * Fills the dialog's ad placeholder once the native ad has loaded.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // findViewById returns null if the dialog has no such view.
        val frameLayout = dialog.findViewById<FrameLayout>(R.id.fl_adplaceholder)
        // Any earlier content of the placeholder is replaced.
        Util.populateNativeAd(activity, nativeAd, frameLayout)
    }
}
