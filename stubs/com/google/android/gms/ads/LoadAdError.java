// Stand-in for Google Mobile Ads' LoadAdError (not served here): the failure every load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
