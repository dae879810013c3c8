// Stand-in for RxJava 3's FlowableSubscriber (not served here): a Subscriber that takes its
// subscription through k.
package io.reactivex.rxjava3.core;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface FlowableSubscriber<T> extends Subscriber<T> {
    void k(Subscription subscription);

    /**
     * This stub forwards onSubscribe to k, while the library leaves onSubscribe abstract.
     */
    @Override
    default void onSubscribe(Subscription subscription) {
        k(subscription);
    }
}
