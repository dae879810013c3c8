// Stand-in for Google datatransport's EventStore (not served here): the store of events waiting
// for upload.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore {
    /** Drops the events that are no longer to be sent and returns how many went. */
    int cleanUp();
}
