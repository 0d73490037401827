package app.account;

import C8.e_2;

import M8.l_2;

/**
 * Implemented by TransactionRunner, which passes block and continuation to v_2.d.
 */
public interface Transactor {
    Object runInTransaction(l_2 block, e_2 continuation);
}
