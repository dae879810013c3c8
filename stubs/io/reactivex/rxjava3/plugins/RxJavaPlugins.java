// Stand-in for RxJava 3's RxJavaPlugins (not served here): prints an error that no subscriber can
// take any more.
package io.reactivex.rxjava3.plugins;

public final class RxJavaPlugins {
    public static void onError(Throwable throwable) {
        // This stub only prints the error, while the library also hands it to the thread's
        // uncaught exception handler when no handler is set.
        throwable.printStackTrace();
    }
}
