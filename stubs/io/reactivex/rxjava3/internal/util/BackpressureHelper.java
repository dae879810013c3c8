// Stand-in for RxJava 3's BackpressureHelper (not served here): adds a request amount to a
// requested count.
package io.reactivex.rxjava3.internal.util;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureHelper {
    /** Adds n to requested and returns the count from before. */
    public static long a(AtomicLong requested, long n) {
        // This stub can overflow past Long.MAX_VALUE, while the library caps the sum at
        // Long.MAX_VALUE.
        return requested.getAndAdd(n);
    }
}
