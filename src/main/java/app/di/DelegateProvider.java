package app.di;

import n6.a_2;
import n6.b_2;

/**
 * Provider whose real delegate is set once, later. Callbacks registered before that are chained
 * and run when it arrives.
 */
class DelegateProvider implements b_2, a_2 {
    // Sentinel meaning that no provider has been set yet.
    private static final b_2 ABSENT = () -> null;
    private static final a_2.a_3 NO_OP = cancelAllOrdersUseCase -> {
    };
    private volatile b_2 delegate;
    private a_2.a_3 initializer;

    private DelegateProvider(a_2.a_3 companion, b_2 cancelAllOrdersUseCase) {
        this.initializer = companion;
        this.delegate = cancelAllOrdersUseCase;
    }

    /**
     * Starts with the ABSENT sentinel and an empty callback chain.
     */
    static DelegateProvider create() {
        return new DelegateProvider(NO_OP, ABSENT);
    }

    /**
     * Already provided: callbacks run immediately, and setDelegate throws.
     */
    static DelegateProvider ofProvider(b_2 cancelAllOrdersUseCase) {
        return new DelegateProvider(null, cancelAllOrdersUseCase);
    }

    @Override
    public void a(a_2.a_3 companion) {
        b_2 cancelAllOrdersUseCase = this.delegate;
        b_2 cancelAllOrdersUseCase2 = ABSENT;
        // Lock-free fast path for when a delegate is already present.
        if (cancelAllOrdersUseCase != cancelAllOrdersUseCase2) {
            companion.a(cancelAllOrdersUseCase);
            return;
        }
        b_2 cancelAllOrdersUseCase3;
        b_2 available;
        synchronized (this) {
            cancelAllOrdersUseCase3 = this.delegate;
            // Checked again under the lock, because setDelegate may have run in between.
            if (cancelAllOrdersUseCase3 != cancelAllOrdersUseCase2) {
                available = cancelAllOrdersUseCase3;
            } else {
                // Not provided yet: chain the callback so it runs once setDelegate is called.
                final a_2.a_3 companion2 = this.initializer;
                this.initializer = cancelAllOrdersUseCase4 -> {
                    companion2.a(cancelAllOrdersUseCase4);
                    companion.a(cancelAllOrdersUseCase4);
                };
                available = null;
            }
        }
        if (available != null) {
            companion.a(cancelAllOrdersUseCase3);
        }
    }

    void setDelegate(b_2 cancelAllOrdersUseCase) {
        if (this.delegate != ABSENT) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        a_2.a_3 companion;
        synchronized (this) {
            companion = this.initializer;
            this.initializer = null;
            this.delegate = cancelAllOrdersUseCase;
        }
        // The chained callbacks run outside the lock, in registration order, with the new
        // delegate.
        companion.a(cancelAllOrdersUseCase);
    }

    @Override
    public Object get() {
        // Before setDelegate this returns null from the sentinel.
        return this.delegate.get();
    }
}
