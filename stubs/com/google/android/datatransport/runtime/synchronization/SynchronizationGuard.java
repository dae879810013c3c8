// Stand-in for Google datatransport's SynchronizationGuard (not served here): runs a critical
// section under its lock.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    <T> T runCriticalSection(CriticalSection<T> criticalSection);

    interface CriticalSection<T> {
        T execute();
    }
}
