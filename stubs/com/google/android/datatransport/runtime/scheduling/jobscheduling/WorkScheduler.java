// Stand-in for Google datatransport's WorkScheduler (not served here): schedules a later upload
// attempt.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attempt);
}
