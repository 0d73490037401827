/*
 * Holds a provider that may only be supplied later, and queues callbacks until it is.
 * whenAvailable runs a callback at once if a delegate is present; otherwise it appends the
 * callback to a handler chain. setDelegate installs the delegate once and then runs that chain
 * with it. delegate is volatile for unlocked reads, and the chain is changed only under the
 * instance lock.
 */
package app.di;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

class DelegateProvider implements Provider, Deferred {
    // Sentinel meaning that no provider has been set yet.
    private static final Provider ABSENT = () -> null;
    /**
     * Starting link of the chain built by whenAvailable; it ignores its argument.
     */
    private static final Deferred.DeferredHandler NO_OP = cancelAllOrdersUseCase -> {
    };
    private volatile Provider delegate;
    /**
     * Head of the callback chain; setDelegate sets it to null once it has run it.
     */
    private Deferred.DeferredHandler initializer;

    private DelegateProvider(Deferred.DeferredHandler companion, Provider cancelAllOrdersUseCase) {
        this.initializer = companion;
        this.delegate = cancelAllOrdersUseCase;
    }

    static DelegateProvider create() {
        return new DelegateProvider(NO_OP, ABSENT);
    }

    static DelegateProvider ofProvider(Provider cancelAllOrdersUseCase) {
        // The instance starts with a delegate, so callbacks run at once, and setDelegate throws
        // unless the given provider is ABSENT.
        return new DelegateProvider(null, cancelAllOrdersUseCase);
    }

    @Override
    public void whenAvailable(Deferred.DeferredHandler companion) {
        Provider cancelAllOrdersUseCase = this.delegate;
        Provider cancelAllOrdersUseCase2 = ABSENT;
        if (cancelAllOrdersUseCase != cancelAllOrdersUseCase2) {
            companion.handle(cancelAllOrdersUseCase);
            return;
        }
        Provider cancelAllOrdersUseCase3;
        Provider available;
        // Checks again under the lock, because setDelegate may have published a delegate after the
        // unlocked read above.
        synchronized (this) {
            cancelAllOrdersUseCase3 = this.delegate;
            if (cancelAllOrdersUseCase3 != cancelAllOrdersUseCase2) {
                available = cancelAllOrdersUseCase3;
            } else {
                // Not provided yet: chain the callback so it runs once setDelegate is called.
                final Deferred.DeferredHandler companion2 = this.initializer;
                // The earlier chain runs first, so callbacks fire in the order they were
                // registered.
                this.initializer = cancelAllOrdersUseCase4 -> {
                    companion2.handle(cancelAllOrdersUseCase4);
                    companion.handle(cancelAllOrdersUseCase4);
                };
                available = null;
            }
        }
        if (available != null) {
            // Runs outside the lock, so callback code never executes while the lock is held.
            companion.handle(cancelAllOrdersUseCase3);
        }
    }

    void setDelegate(Provider cancelAllOrdersUseCase) {
        if (this.delegate != ABSENT) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.DeferredHandler companion;
        synchronized (this) {
            companion = this.initializer;
            this.initializer = null;
            this.delegate = cancelAllOrdersUseCase;
        }
        // Runs the chain outside the lock; callbacks registered from now on take the fast path in
        // whenAvailable.
        companion.handle(cancelAllOrdersUseCase);
    }

    @Override
    public Object get() {
        // On a create() instance before setDelegate, this is ABSENT and returns null.
        return this.delegate.get();
    }
}
