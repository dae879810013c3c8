// Stand-in for RxJava 3's Flowable (not served here): a source that hands its items to a
// subscriber through b.
package io.reactivex.rxjava3.core;

import org.reactivestreams.Subscriber;

/**
 * In this stub nothing wraps or null-checks a subscriber before b runs, unlike the library's
 * subscribe.
 */
public abstract class Flowable<T> {
    /** Does the actual subscribing of the given subscriber. */
    public abstract void b(Subscriber<? super T> subscriber);
}
