// Stand-in for RxJava 3's AbstractFlowableWithUpstream (not served here): only the base type its
// operators extend.
package io.reactivex.rxjava3.internal.operators.flowable;

import io.reactivex.rxjava3.core.Flowable;

/**
 * This stub keeps no upstream source field or constructor, unlike the library's class.
 */
public abstract class AbstractFlowableWithUpstream<T, R> extends Flowable<R> {
}
