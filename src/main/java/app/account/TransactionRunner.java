package app.account;

import C8.e_2;

import M8.l_2;

import N8.p_2;

import app.tx.u_2;
import app.tx.v_2;

/**
 * All transaction work is delegated to v_2.d together with the stored database.
 */
public final class TransactionRunner implements Transactor {
    private final u_2 database;

    public TransactionRunner(u_2 database) {
        p_2.g(database, "database");
        this.database = database;
    }

    @Override
    public Object runInTransaction(l_2 block, e_2 continuation) {
        return v_2.d(this.database, block, continuation);
    }
}
