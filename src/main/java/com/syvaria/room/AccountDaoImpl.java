/*
 * Implements the account store on a Room database. Accounts are written through an INSERT OR
 * REPLACE adapter, removed by id through AccountDataDeleteAdapter, and read back either once as a
 * suspending call or as a Flow that queries again whenever the Accountdata table changes. Writing
 * and reading share one column layout. The connection type goes through AccountTypeConverter,
 * while activation state and margin mode are stored as their constant names and parsed back by
 * private helpers that throw on any name they do not know. Each database call runs in a block
 * passed to DBUtil.performSuspending or FlowUtil.createFlow, which supplies the SQLiteConnection.
 */
package com.syvaria.room;

import app.account.AccountStore;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.AccountData;
import com.syvaria.local.AccountTypeConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import kotlinx.coroutines.flow.Flow;

import app.trading.ActivationState;
import app.trading.ConnectionType;
import app.trading.MarginMode;

/**
 * Caches no rows: each call prepares, steps and closes its own statement, so every result reflects
 * the table at the time the query runs.
 */
public final class AccountDaoImpl implements AccountStore {
    public static final Companion Companion = new Companion(null);
    /**
     * The insert binder and both row readers share this converter, so connection types are written
     * and read back with the same mapping.
     */
    private final AccountTypeConverter converter = new AccountTypeConverter();
    private final RoomDatabase database;
    /**
     * With INSERT OR REPLACE, a row that conflicts with an existing one on a unique constraint is
     * deleted and this one inserted, so saving the same account again overwrites it instead of
     * failing.
     */
    private final EntityInsertAdapter<AccountData> insertionAdapter = new EntityInsertAdapter<AccountData>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `AccountData` (`id`,`connectionType`,`publicKey`,`privateKey`,`displayName`,`color`,`createdAt`,`state`,`passphrase`,`marginMode`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }

        // Parameter indexes are 1-based and must follow the column order of the query above;
        // adding a column means changing both the list and every index after it.
        @Override
        protected void bind(SQLiteStatement statement, AccountData entity) {
            Intrinsics.checkNotNullParameter(statement, "statement");
            Intrinsics.checkNotNullParameter(entity, "entity");
            statement.bindText(1, entity.getId());
            statement.bindText(2, AccountDaoImpl.this.converter.fromConnectionType(entity.getConnectionType()));
            statement.bindText(3, entity.getPublicKey());
            statement.bindText(4, entity.getPrivateKey());
            statement.bindText(5, entity.getDisplayName());
            statement.bindText(6, entity.getColor());
            statement.bindLong(7, entity.getCreatedAt());
            AccountDaoImpl accountDaoImpl = AccountDaoImpl.this;
            // State and margin mode are stored by name, so the stored text does not change if the
            // enum constants are reordered.
            statement.bindText(8, accountDaoImpl.stateName(entity.getState()));
            String passphrase = entity.getPassphrase();
            // The passphrase is the only column bound as SQL NULL here, and the readers check
            // isNull for this column alone, so a null passphrase reads back as null.
            if (passphrase == null) {
                statement.bindNull(9);
            } else {
                statement.bindText(9, passphrase);
            }
            AccountDaoImpl accountDaoImpl2 = AccountDaoImpl.this;
            statement.bindText(10, accountDaoImpl2.marginModeName(entity.getMarginMode()));
        }
    };
    /**
     * Deletes match on id only, so the other fields of the entity passed in do not decide which
     * row is removed.
     */
    private final EntityDeleteOrUpdateAdapter<AccountData> deletionAdapter = new AccountDataDeleteAdapter();

    public AccountDaoImpl(RoomDatabase __db) {
        Intrinsics.checkNotNullParameter(__db, "__db");
        this.database = __db;
    }

    /**
     * Produces exactly the text that stateFromString accepts; a state outside the two cases
     * throws, and a null state fails in the switch itself.
     */
    private final String stateName(ActivationState state) {
        switch (state) {
            case ACTIVATED:
                return "ACTIVATED";
            case DE_ACTIVATED:
                return "DE_ACTIVATED";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Matching is exact and case-sensitive: "ACTIVATED" gives ACTIVATED, while "activated" or null
     * throws IllegalArgumentException and aborts the whole read that reached that row.
     */
    private final ActivationState stateFromString(String value) {
        if (Intrinsics.areEqual(value, "ACTIVATED")) {
            return ActivationState.ACTIVATED;
        }
        if (Intrinsics.areEqual(value, "DE_ACTIVATED")) {
            return ActivationState.DE_ACTIVATED;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }

    /**
     * Pairs with marginModeFromString the same way the state helpers pair, so the text written
     * here must match that parser exactly.
     */
    private final String marginModeName(MarginMode marginMode) {
        switch (marginMode) {
            case CROSS:
                return "CROSS";
            case ISOLATED:
                return "ISOLATED";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Example: "ISOLATED" gives MarginMode.ISOLATED, but "Isolated" or any other text throws.
     */
    private final MarginMode marginModeFromString(String value) {
        if (Intrinsics.areEqual(value, "CROSS")) {
            return MarginMode.CROSS;
        }
        if (Intrinsics.areEqual(value, "ISOLATED")) {
            return MarginMode.ISOLATED;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }

    /**
     * Runs the select on the given connection and turns each row into an AccountData; an empty
     * table gives an empty list.
     */
    private static final List<AccountData> getAccounts$lambda$0(String str, AccountDaoImpl accountDaoImpl, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement starkql = _connection.prepare(str);
        try {
            SQLiteStatement statement = starkql;
            // Columns are looked up by name once, before stepping, so the order in which SELECT *
            // returns them does not matter; a missing column throws before any row is read.
            int iColumnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int iColumnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionType");
            int iColumnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "publicKey");
            int iColumnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "privateKey");
            int iColumnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "displayName");
            int iColumnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            int iColumnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
            int iColumnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
            int iColumnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "passphrase");
            int iColumnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "marginMode");
            ArrayList arrayList = new ArrayList();
            // Each step() moves to the next row and returns false once the rows run out.
            while (statement.step()) {
                String text = statement.getText(iColumnIndex);
                String text2 = statement.getText(iColumnIndex2);
                ConnectionType connectionType = accountDaoImpl.converter.toConnectionType(text2);
                String text3 = statement.getText(iColumnIndex3);
                String text4 = statement.getText(iColumnIndex4);
                String text5 = statement.getText(iColumnIndex5);
                String text6 = statement.getText(iColumnIndex6);
                long j = statement.getLong(iColumnIndex7);
                // An unknown state or margin mode throws here, and the rows gathered so far are
                // discarded.
                ActivationState activationStateStateFromString = accountDaoImpl.stateFromString(statement.getText(iColumnIndex8));
                String text7 = statement.isNull(iColumnIndex9) ? null : statement.getText(iColumnIndex9);
                MarginMode marginModeMarginModeFromString = accountDaoImpl.marginModeFromString(statement.getText(iColumnIndex10));
                arrayList.add(new AccountData(text, connectionType, text3, text4, text5, text6, j, activationStateStateFromString, text7, marginModeMarginModeFromString));
            }
            return arrayList;
        } finally {
            starkql.close();
        }
    }

    /**
     * Read-only and outside a transaction, as set by the two flags passed to performSuspending;
     * the continuation lets the caller suspend while Room runs the block.
     */
    @Override
    public Object getAccounts(Continuation<? super List<AccountData>> continuation) {
        final String str = "SELECT * FROM Accountdata";
        return DBUtil.performSuspending(this.database, true, false, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return AccountDaoImpl.getAccounts$lambda$0(str, AccountDaoImpl.this, (SQLiteConnection) obj);
            }
        }, continuation);
    }

    /**
     * Uses the same row mapping as the one-shot read, so both must change together when a column
     * is added or renamed.
     */
    private static final List<AccountData> accountsFlow$lambda$1(String str, AccountDaoImpl accountDaoImpl, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement starkql = _connection.prepare(str);
        try {
            SQLiteStatement statement = starkql;
            int iColumnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int iColumnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "connectionType");
            int iColumnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "publicKey");
            int iColumnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "privateKey");
            int iColumnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "displayName");
            int iColumnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "color");
            int iColumnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
            int iColumnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
            int iColumnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "passphrase");
            int iColumnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "marginMode");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                String text = statement.getText(iColumnIndex);
                ConnectionType connectionType = accountDaoImpl.converter.toConnectionType(statement.getText(iColumnIndex2));
                String text2 = statement.getText(iColumnIndex3);
                String text3 = statement.getText(iColumnIndex4);
                String text4 = statement.getText(iColumnIndex5);
                String text5 = statement.getText(iColumnIndex6);
                long j = statement.getLong(iColumnIndex7);
                ActivationState activationStateStateFromString = accountDaoImpl.stateFromString(statement.getText(iColumnIndex8));
                String text6 = statement.isNull(iColumnIndex9) ? null : statement.getText(iColumnIndex9);
                MarginMode marginModeMarginModeFromString = accountDaoImpl.marginModeFromString(statement.getText(iColumnIndex10));
                arrayList.add(new AccountData(text, connectionType, text2, text3, text4, text5, j, activationStateStateFromString, text6, marginModeMarginModeFromString));
            }
            return arrayList;
        } finally {
            starkql.close();
        }
    }

    /**
     * The Flow runs the query when it is collected and again each time Room reports a change to
     * the listed table, and each run emits a new full list.
     */
    @Override
    public Flow<List<AccountData>> accountsFlow() {
        RoomDatabase database = this.database;
        final String str = "SELECT * FROM Accountdata";
        return FlowUtil.createFlow(database, false, new String[]{"Accountdata"}, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return AccountDaoImpl.accountsFlow$lambda$1(str, AccountDaoImpl.this, (SQLiteConnection) obj);
            }
        });
    }

    /**
     * Returns the row ID that SQLite gives the inserted row.
     */
    private static final long saveAccount$lambda$2(AccountDaoImpl accountDaoImpl, AccountData accountData, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        return accountDaoImpl.insertionAdapter.insertAndReturnId(_connection, accountData);
    }

    /**
     * Runs as a write inside a transaction; the row ID is boxed into a Long because the block must
     * return an Object.
     */
    @Override
    public Object saveAccount(final AccountData accountData, Continuation<? super Long> continuation) {
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return Long.valueOf(AccountDaoImpl.saveAccount$lambda$2(AccountDaoImpl.this, accountData, (SQLiteConnection) obj));
            }
        }, continuation);
    }

    /**
     * handle returns the number of rows the delete changed, which is 0 when no account has that
     * id.
     */
    private static final int deleteAccount$lambda$3(AccountDaoImpl accountDaoImpl, AccountData accountData, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        return accountDaoImpl.deletionAdapter.handle(_connection, accountData);
    }

    /**
     * Uses the same write-in-transaction setup as saveAccount; the Integer result is the
     * changed-row count.
     */
    @Override
    public Object deleteAccount(final AccountData accountData, Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return Integer.valueOf(AccountDaoImpl.deleteAccount$lambda$3(AccountDaoImpl.this, accountData, (SQLiteConnection) obj));
            }
        }, continuation);
    }

    /**
     * Declares no extra type converters.
     */
    public static List<KClass<?>> getRequiredConverters() {
        return CollectionsKt.emptyList();
    }

    /**
     * Holds no state and serves only as the single static instance above.
     */
    public static final class Companion {
        /**
         * Ignores the marker argument and delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns an empty list.
         */
        public final List emptyList() {
            return CollectionsKt.emptyList();
        }
    }
}
