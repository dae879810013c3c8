/*
 * These subscribers move the items of a parallel rail onto scheduler workers. BaseRunOnSubscriber
 * holds the upstream subscription b, a done flag c, a stored error d and a cancelled flag f. Its
 * AtomicInteger value works as a work-in-progress gate that terminal signals and requests try to
 * pass, and the two concrete subscribers add onSubscribe and run on top of it.
 */
package io.reactivex.rxjava3.internal.operators.parallel;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;
import io.reactivex.rxjava3.parallel.ParallelFlowable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class ParallelRunOn<T> extends ParallelFlowable<T> {

    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override
        public final void k(Subscription subscription) {
            // Accepts only the first upstream subscription; a second one fails validation while b
            // is set.
            if (SubscriptionHelper.validate(this.b, subscription)) {
                this.b = subscription;
                throw null;
            }
        }

        @Override // java.lang.Runnable
        public final void run() {
            throw null;
        }
    }

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override
        public final void k(Subscription subscription) {
            // As in the conditional variant, only the first subscription passes validation and is
            // stored in b.
            if (SubscriptionHelper.validate(this.b, subscription)) {
                this.b = subscription;
                throw null;
            }
        }

        @Override // java.lang.Runnable
        public final void run() {
            throw null;
        }
    }

    public abstract static class BaseRunOnSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription, Runnable {
        public Subscription b;
        public volatile boolean c;
        public Throwable d;
        public volatile boolean f;
        public int g;

        @Override // org.reactivestreams.Subscription
        public final void cancel() {
            // Cancelling twice does nothing, because f is set before upstream is cancelled.
            if (this.f) {
                return;
            }
            this.f = true;
            this.b.cancel();
            throw null;
        }

        @Override // org.reactivestreams.Subscriber
        public final void onComplete() {
            // Completion after an earlier completion or error is ignored.
            if (this.c) {
                return;
            }
            this.c = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override // org.reactivestreams.Subscriber
        public final void onError(Throwable th) {
            if (this.c) {
                // A second error after termination goes to the global handler, because downstream
                // may already have been told the stream ended.
                RxJavaPlugins.onError(th);
                return;
            }
            // d is written before the volatile c, so any thread that sees c true also sees the
            // error.
            this.d = th;
            this.c = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override // org.reactivestreams.Subscriber
        public final void onNext(Object obj) {
            // Items after termination are dropped.
            if (this.c) {
                return;
            }
            throw null;
        }

        @Override // org.reactivestreams.Subscription
        public final void request(long j) {
            // Non-positive amounts fail validation; only a valid request tries the
            // work-in-progress gate.
            if (SubscriptionHelper.validate(j)) {
                BackpressureHelper.a(null, j);
                // Only the caller that moves the count up from zero goes on; the others leave a
                // mark for it.
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }
    }
}
