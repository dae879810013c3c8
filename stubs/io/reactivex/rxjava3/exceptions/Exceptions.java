// Stand-in for RxJava 3's Exceptions (not served here): lets every caught throwable go on to the
// caller's error handling.
package io.reactivex.rxjava3.exceptions;

public final class Exceptions {
    /**
     * The body is empty, so nothing is rethrown, unlike the library's helpers, which rethrow fatal
     * errors.
     */
    public static void a(Throwable throwable) {
    }
}
