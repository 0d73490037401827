/*
 * Implements the Transactor contract for Room by running a suspending block inside a database
 * transaction.
 */
package app.account;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

/**
 * All transaction work is delegated to RoomDatabaseKt.withTransaction together with the stored database.
 */
public final class TransactionRunner implements Transactor {
    private final RoomDatabase database;

    public TransactionRunner(RoomDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
    }

    @Override
    public Object runInTransaction(Function1 block, Continuation continuation) {
        // Returns either the coroutine suspension marker or the block's result. withTransaction
        // commits when the block completes and rolls back if it throws.
        return RoomDatabaseKt.withTransaction(this.database, block, continuation);
    }
}
