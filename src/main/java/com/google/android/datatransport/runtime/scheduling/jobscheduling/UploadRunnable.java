/*
 * Runs one upload attempt for a transport context. It first runs an event-store critical section
 * under the guard, then checks the active network. If the network is connected, it calls the
 * uploader's a directly; otherwise it runs a second critical section under the guard. A
 * SynchronizationException leads to the work being rescheduled with the next attempt number, and
 * onDone runs on every exit through finally.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRunnable implements Runnable {
    public final int attempt;
    public final Runnable onDone;
    public final TransportContext transportContext;
    public final Uploader uploader;

    public UploadRunnable(Uploader uploader, TransportContext transportContext, int i, Runnable runnable) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attempt = i;
        this.onDone = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransportContext transportContext = this.transportContext;
        int i = this.attempt;
        Runnable runnable = this.onDone;
        Uploader uploader = this.uploader;
        SynchronizationGuard synchronizationGuard = uploader.f;
        try {
            EventStore eventStore = uploader.c;
            // A null store throws NullPointerException, which the catch below does not handle, but
            // finally still runs onDone.
            Objects.requireNonNull(eventStore);
            synchronizationGuard.runCriticalSection(new EventStoreCriticalSection(eventStore, 5));
            // getActiveNetworkInfo returns null when no network is active, so the null check comes
            // before isConnected.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.a.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                uploader.a(transportContext, i);
            } else {
                synchronizationGuard.runCriticalSection(new UploaderCriticalSection(i, uploader, transportContext));
            }
        } catch (SynchronizationException unused) {
            WorkScheduler workScheduler = uploader.d;
            // Example: attempt 2 failing to get the guard schedules the same context again with
            // attempt 3.
            workScheduler.schedule(transportContext, i + 1);
        } finally {
            // Runs whether the attempt succeeded, was rescheduled or threw, so the caller is
            // always told this run is over.
            runnable.run();
        }
    }
}
