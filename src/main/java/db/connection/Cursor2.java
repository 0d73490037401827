/*
 * Closeable handle whose execute runs a Function2 action, taking a coroutine Continuation.
 */
package db.connection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Cursor2 extends AutoCloseable {
    Object execute(boolean createNewTransaction, Function2 action, Continuation continuation);

    @Override
    void close();
}
