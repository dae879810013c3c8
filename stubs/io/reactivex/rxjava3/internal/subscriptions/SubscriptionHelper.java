// Stand-in for RxJava 3's SubscriptionHelper (not served here): the checks its callers make on a
// new subscription and on a request amount.
package io.reactivex.rxjava3.internal.subscriptions;

import org.reactivestreams.Subscription;

public final class SubscriptionHelper {
    /** True when no subscription is held yet; a later one is cancelled and rejected. */
    public static boolean validate(Subscription current, Subscription next) {
        // This stub reports nothing to RxJavaPlugins and does not check next for null, unlike the
        // library's helper.
        if (current != null) {
            next.cancel();
            return false;
        }
        return true;
    }

    /** True for a positive request amount. */
    public static boolean validate(long n) {
        return n > 0;
    }
}
