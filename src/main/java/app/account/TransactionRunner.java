package app.account;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.tx.u_2;
import app.tx.v_2;

/**
 * All transaction work is delegated to v_2.d together with the stored database.
 */
public final class TransactionRunner implements Transactor {
    private final u_2 database;

    public TransactionRunner(u_2 database) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
    }

    @Override
    public Object runInTransaction(Function1 block, Continuation continuation) {
        return v_2.d(this.database, block, continuation);
    }
}
