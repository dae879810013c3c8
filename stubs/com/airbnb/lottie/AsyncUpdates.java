// Stand-in for Lottie's AsyncUpdates (not served here): the two settings its callers compare.
package com.airbnb.lottie;

/**
 * Lottie's own enum also has DISABLED, which this stub leaves out.
 */
public enum AsyncUpdates {
    AUTOMATIC,
    ENABLED
}
