// Stand-in for Google datatransport's Uploader (not served here): holds what its callers read and
// uploads nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class Uploader {
    public Context a;
    public EventStore c;
    public WorkScheduler d;
    public SynchronizationGuard f;

    /** Sends nothing. */
    public void a(TransportContext transportContext, int attempt) {
    }
}
