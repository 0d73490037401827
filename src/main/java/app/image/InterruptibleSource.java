/*
 * Wraps an okio Source so that cancelling a coroutine continuation interrupts the thread that
 * built the wrapper, which can break a blocking read. The constructor registers the wrapper as the
 * continuation's cancellation handler, so cancelWaiting may run on another thread while read runs
 * on the owner. Both sides share one AtomicInteger, changed only through compare-and-set retry
 * loops. Call markReady when reading is done: later cancellations then do nothing, and later reads
 * throw IllegalStateException.
 */
package app.image;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.KotlinNothingValueException;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

/**
 * State codes as used here: 1 initial or inside a read, 0 between reads, 2 after markReady, 3
 * cancellation pending between reads, 4 interrupt in progress, 5 interrupted.
 */
public final class InterruptibleSource extends ForwardingSource implements Function1 {
    private final Thread owner;
    private final AtomicInteger state;

    public InterruptibleSource(final CancellableContinuation continuation, final Source source) {
        super(source);
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        Intrinsics.checkNotNullParameter(source, "delegate");
        // Starting in state 1 means a cancellation that arrives before the first read interrupts
        // the owner at once.
        this.state = new AtomicInteger(1);
        this.owner = Thread.currentThread();
        // If the continuation is already cancelled, the handler may run right here and move the
        // state to 5 before the loop below.
        continuation.invokeOnCancellation(this);

        int value;
        // States 3 to 5 mean a cancellation already arrived and are left as they are; state 1 is
        // confirmed by a no-op compare-and-set; 0 or 2 throw.
        do {
            value = this.state.get();
            if (value != 1) {
                if (value == 3 || value == 4 || value == 5) {
                    return;
                }

                this.failIllegalState(value);
                throw new KotlinNothingValueException();
            }
        } while (!this.state.compareAndSet(value, 1));

    }

    /**
     * Always throws, so the KotlinNothingValueException after each call never runs.
     */
    private final Void failIllegalState(int value) {
        throw new IllegalStateException(Intrinsics.stringPlus("Illegal state: ", value).toString());
    }

    // Switches the state around a blocking read; a pending cancellation interrupts the owning thread.
    private final void release(boolean value) {
        AtomicInteger localInt = state;

        while (true) {
            int _int = localInt.get();
            if (_int == 0 || _int == 1) {
                // false enters a read and sets state 1, where a cancel interrupts directly; true
                // leaves the read and sets state 0, where a cancel is only recorded.
                int releasedState = value ? 0 : 1;
                if (state.compareAndSet(_int, releasedState)) {
                    return;
                }

            } else {
                // A cancellation recorded between reads is delivered here, and the method returns
                // with state 5 instead of entering state 1.
                if (_int == 3) {
                    if (state.compareAndSet(_int, 4)) {
                        owner.interrupt();

                        state.set(5);
                        return;
                    }

                } else if (_int == 4) {
                    // Another thread is between setting 4 and setting 5; spin until it finishes.
                    continue;
                } else {
                    if (_int != 5) {
                        failIllegalState(_int);
                        throw new KotlinNothingValueException();
                    }

                    // After an interrupt, each later call clears the calling thread's interrupt
                    // flag and keeps state 5.
                    Thread.interrupted();
                    return;
                }
            }
        }
    }

    @Override
    public long read(Buffer buffer, long j) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(buffer, "sink");

        try {
            // release(false) before the read and release(true) in finally bracket the delegate
            // read, so the state goes back to between-reads even when the read throws.
            release(false);
            return super.read(buffer, j);
        } finally {
            release(true);
        }
    }

    public final void markReady() {
        AtomicInteger localInt = state;

        while (true) {
            int _int = localInt.get();
            // Valid only between reads; in state 1 or 2 it throws IllegalStateException.
            if (_int == 0 || _int == 3) {
                if (state.compareAndSet(_int, 2)) {
                    return;
                }
            } else if (_int == 4) {
                continue;
            } else {
                if (_int != 5) {
                    failIllegalState(_int);
                    throw new KotlinNothingValueException();
                }

                Thread.interrupted();
                return;
            }
        }
    }

    public void cancelWaiting(Throwable th) {
        AtomicInteger localInt = state;

        while (true) {
            int _int = localInt.get();
            // During a read the owner is interrupted at once; between reads only state 3 is set
            // and the next read's release sends the interrupt.
            if (_int == 1) {
                if (state.compareAndSet(_int, 4)) {
                    owner.interrupt();

                    state.set(5);
                    return;
                }
            } else {
                if (_int == 0) {
                    if (!state.compareAndSet(_int, 3)) {
                        continue;
                    }
                } else if (_int != 2 && _int != 3 && _int != 4 && _int != 5) {
                    failIllegalState(_int);
                    throw new KotlinNothingValueException();
                }

                return;
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        cancelWaiting((Throwable) obj);
        return Unit.INSTANCE;
    }
}
