// Stand-in for RxJava 3's SchedulerMultiWorkerSupport (not served here): only the callback type
// its callers implement.
package io.reactivex.rxjava3.internal.schedulers;

/**
 * This stub declares neither createWorkers nor onWorker, both of which the library's types
 * declare.
 */
public interface SchedulerMultiWorkerSupport {
    interface WorkerCallback {
    }
}
