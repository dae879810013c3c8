// Stand-in for Google datatransport's SynchronizationException (not served here): a critical
// section could not run.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {
}
