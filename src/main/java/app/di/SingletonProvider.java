/*
 * Lazily calls its delegate once and caches the result, using double-checked locking on a volatile
 * field.
 */
package app.di;

import com.google.firebase.inject.Provider;

public class SingletonProvider implements Provider {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate;
    /**
     * A private sentinel instead of null, so a null result is cached too and does not trigger
     * another call.
     */
    private volatile Object value = UNINITIALIZED;

    public SingletonProvider(Provider cancelAllOrdersUseCase) {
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
                    // Releases the delegate after its single use.
                    this.delegate = null;
                }
            }
        }
        return obj;
    }
}
