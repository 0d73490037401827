/*
 * Wraps SimpleObjectPool so that acquire and release each run under one private lock shared by
 * both.
 */
package app.pool;

import kotlin.jvm.internal.Intrinsics;

public class SynchronizedPool extends SimpleObjectPool {
    private final Object lock;

    public SynchronizedPool(int i) {
        super(i);
        this.lock = new Object();
    }

    @Override
    public boolean release(Object instance) {
        boolean release;
        // A null instance is rejected before the lock is taken.
        Intrinsics.checkNotNullParameter(instance, "instance");
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }

    @Override
    public Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }
}
