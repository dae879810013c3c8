// Stand-in for RxJava 3's EmptySubscription (not served here): a subscription with nothing behind
// it, used to hand a subscriber an error at once.
package io.reactivex.rxjava3.internal.subscriptions;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public enum EmptySubscription implements Subscription {
    INSTANCE;

    /** Subscribes the subscriber to nothing, then signals the error. */
    public static void error(Throwable throwable, Subscriber<?> subscriber) {
        subscriber.onSubscribe(INSTANCE);
        subscriber.onError(throwable);
    }

    /**
     * This stub ignores n, while the library's EmptySubscription validates it and reports a
     * non-positive amount.
     */
    @Override
    public void request(long n) {
    }

    @Override
    public void cancel() {
    }
}
