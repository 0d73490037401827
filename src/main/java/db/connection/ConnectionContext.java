/*
 * Carries a ConnectionWrapper inside a coroutine context so code running in that coroutine can
 * look it up by the shared KEY; every context operation delegates to the standard Element default
 * implementations.
 */
package db.connection;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class ConnectionContext implements CoroutineContext.Element {
    /**
     * Shared by every instance, so adding a second ConnectionContext to a context replaces the
     * first rather than stacking both.
     */
    public static final Key2 KEY = new Key2(null);
    private final ConnectionWrapper connectionWrapper;

    public ConnectionContext(ConnectionWrapper connectionWrapper) {
        // Rejects null with an exception naming the parameter, so getConnectionWrapper never
        // returns null.
        Intrinsics.checkNotNullParameter(connectionWrapper, "connectionWrapper");
        this.connectionWrapper = connectionWrapper;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    public final ConnectionWrapper getConnectionWrapper() {
        return connectionWrapper;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return KEY;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    public static final class Key2 implements CoroutineContext.Key {
        /**
         * Public constructor used for the static field; the marker argument is ignored.
         */
        public Key2(DefaultConstructorMarker marker) {
            this();
        }

        private Key2() {
        }
    }
}
