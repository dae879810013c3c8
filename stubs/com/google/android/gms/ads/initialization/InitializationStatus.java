// Stand-in for Google Mobile Ads' InitializationStatus (not served here): carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * Has no adapter status map, unlike the real interface.
 */
public interface InitializationStatus {
}
