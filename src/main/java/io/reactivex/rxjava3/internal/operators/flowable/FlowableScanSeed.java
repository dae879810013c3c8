/*
 * The subscriber of a scan operator with a seed tracks a done flag b and the upstream subscription
 * c. It uses its own AtomicInteger value as a work-in-progress count, so only the call that raises
 * it from zero goes on to drain. If subscribing fails, the Throwable goes to Exceptions.a and then
 * reaches the subscriber through an empty subscription.
 */
package io.reactivex.rxjava3.internal.operators.flowable;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {

    @Override // io.reactivex.rxjava3.core.Flowable
    public final void b(Subscriber subscriber) {
        try {
            throw null;
        } catch (Throwable th) {
            Exceptions.a(th);
            EmptySubscription.error(th, subscriber);
        }
    }

    public static final class ScanSeedSubscriber<T, R> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
        /**
         * Set once by the first onComplete or onError; it is volatile so signals on other threads
         * see termination.
         */
        public volatile boolean b;
        public Subscription c;

        public final void a() {
            // Only the caller that finds zero goes on to drain; any later caller just raises the
            // count so the drain in progress knows there is more work.
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override // org.reactivestreams.Subscription
        public final void cancel() {
            // Upstream is cancelled first, so no more items arrive while the drain gate is
            // entered.
            this.c.cancel();
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void k(Subscription subscription) {
            // Only the first subscription is accepted; validate rejects a second one while c is
            // already set.
            if (SubscriptionHelper.validate(this.c, subscription)) {
                this.c = subscription;
                throw null;
            }
        }

        @Override // org.reactivestreams.Subscriber
        public final void onComplete() {
            // A repeated completion after termination is ignored.
            if (this.b) {
                return;
            }
            this.b = true;
            a();
        }

        @Override // org.reactivestreams.Subscriber
        public final void onError(Throwable th) {
            // An error after termination cannot reach downstream, so it goes to the global
            // RxJavaPlugins handler instead of being dropped.
            if (this.b) {
                RxJavaPlugins.onError(th);
                return;
            }
            this.b = true;
            a();
        }

        @Override // org.reactivestreams.Subscriber
        public final void onNext(Object obj) {
            // Items that arrive after termination are dropped.
            if (this.b) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                Exceptions.a(th);
                // Upstream is cancelled before onError, so a failed item ends the stream without
                // further items; onError then sets the done flag.
                this.c.cancel();
                onError(th);
            }
        }

        @Override // org.reactivestreams.Subscription
        public final void request(long j) {
            // Amounts of zero or less fail validation and are not added to the requested count.
            if (SubscriptionHelper.validate(j)) {
                BackpressureHelper.a(null, j);
                throw null;
            }
        }
    }
}
