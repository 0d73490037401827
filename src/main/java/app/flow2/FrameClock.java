/*
 * Supplies default timing hooks that ignore their arguments. awaitTick and awaitSpan return the
 * boxed ItemMapper.Companion.zero() value at once, and nextSpan and nextDelay return
 * NetworkState.Companion.zero().
 */
package app.flow2;

import network.NetworkState;

import kotlin.coroutines.Continuation;

import mapping.ItemMapper;

public interface FrameClock {
    /**
     * The static Impl forms back the default methods and never touch the continuation.
     */
    static Object awaitSpanImpl(FrameClock frameClock, long j, long j2, Continuation continuation) {
        return ItemMapper.box(ItemMapper.Companion.zero());
    }

    static Object awaitTickImpl(FrameClock frameClock, long j, Continuation continuation) {
        return ItemMapper.box(ItemMapper.Companion.zero());
    }

    default Object awaitTick(long j, Continuation continuation) {
        return awaitTickImpl(this, j, continuation);
    }

    default Object awaitSpan(long j, long j2, Continuation continuation) {
        return awaitSpanImpl(this, j, j2, continuation);
    }

    default long nextSpan(long rangeStart, long rangeEnd, int itemCount) {
        return NetworkState.Companion.zero();
    }

    default long nextDelay(long baseDelay, int attempt) {
        return NetworkState.Companion.zero();
    }
}
