// Stand-in for RxJava 3's ParallelFlowable (not served here): only the type its operators extend.
package io.reactivex.rxjava3.parallel;

/**
 * This stub declares neither parallelism() nor a subscribe method, unlike the library's class.
 */
public abstract class ParallelFlowable<T> {
}
