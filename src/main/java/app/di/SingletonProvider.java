package app.di;

import n6.b_2;

/**
 * Memoizing provider. The value is read once outside the lock and again inside it, so the delegate
 * is called at most once.
 */
public class SingletonProvider implements b_2 {
    private static final Object UNINITIALIZED = new Object();
    private volatile b_2 delegate;
    private volatile Object value = UNINITIALIZED;

    public SingletonProvider(b_2 cancelAllOrdersUseCase) {
        this.delegate = cancelAllOrdersUseCase;
    }

    @Override
    public Object get() {
        Object obj = this.value;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.value;
                if (obj == obj2) {
                    obj = this.delegate.get();
                    this.value = obj;
                    // Released after the single use so it can be garbage-collected.
                    this.delegate = null;
                }
            }
        }
        return obj;
    }
}
