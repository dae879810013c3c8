/*
 * A SynchronizationGuard critical section that, when the guard runs it, calls schedule on the
 * uploader's d with the stored transport context and the next attempt number.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Used when there is no network: schedules the next attempt, one higher than this one, instead of
 * uploading now.
 */
public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection {
    public final int attempt;
    public final Uploader uploader;
    public final TransportContext transportContext;

    public UploaderCriticalSection(int i, Uploader uploader, TransportContext transportContext) {
        this.attempt = i;
        this.uploader = uploader;
        this.transportContext = transportContext;
    }

    @Override
    public final Object execute() {
        // Example: built with attempt 2, it schedules attempt 3, so the count grows by one on each
        // pass through here.
        this.uploader.d.schedule(this.transportContext, this.attempt + 1);
        return null;
    }
}
