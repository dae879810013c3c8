/*
 * Wraps one event-store cleanup as a SynchronizationGuard critical section, so the guard decides
 * when and under what lock it runs. The constructor only stores its arguments, and execute does
 * the work.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Cleans up the event store inside a critical section. UploadRunnable, the only caller, passes
 * mode 5, and every mode does the same.
 */
public final class EventStoreCriticalSection implements SynchronizationGuard.CriticalSection {
    public final int mode;
    public final EventStore eventStore;

    public EventStoreCriticalSection(EventStore eventStore, int i) {
        this.mode = i;
        this.eventStore = eventStore;
    }

    @Override
    public final Object execute() {
        // cleanUp's int is boxed because execute must return an Object.
        return Integer.valueOf(this.eventStore.cleanUp());
    }
}
