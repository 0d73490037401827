package app.account;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Implemented by TransactionRunner, which passes block and continuation to v_2.d.
 */
public interface Transactor {
    Object runInTransaction(Function1 block, Continuation continuation);
}
