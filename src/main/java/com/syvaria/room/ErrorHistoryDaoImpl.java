/*
 * Stores and queries error history records on a Room database. insertError writes a full row, the
 * update methods set updatedAtMs or close a record by setting endedAtMs, and the delete methods
 * prune rows by age or by account. A record counts as open while its endedAtMs is NULL:
 * findOpenError looks one up by account and type, and closeOpenErrorsByType ends every open record
 * of a type. observeErrors returns a Flow that runs its query again whenever the ErrorHistory
 * table changes, so writes made through the other methods reach its collectors. Writes run as
 * transactions and reads do not, and each block gets its connection from Room's helpers.
 */
package com.syvaria.room;

import app.account.ErrorHistoryDao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.ErrorHistory;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import kotlinx.coroutines.flow.Flow;

/**
 * Caches no records; every method prepares and closes its own statement on the connection that
 * Room supplies.
 */
public final class ErrorHistoryDaoImpl implements ErrorHistoryDao {
    public static final Companion Companion = new Companion(null);
    private final RoomDatabase database;
    /**
     * Writes rows with INSERT OR REPLACE, as defined in ErrorHistoryInsertAdapter.
     */
    private final EntityInsertAdapter<ErrorHistory> insertionAdapter = new ErrorHistoryInsertAdapter();

    public ErrorHistoryDaoImpl(RoomDatabase __db) {
        Intrinsics.checkNotNullParameter(__db, "__db");
        this.database = __db;
    }

    /**
     * Binds the cutoff to the single placeholder and steps once, which is enough to run a DELETE.
     */
    private static final Unit deleteOlderThan$lambda$0(String str, long j, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindLong(1, j);
            // The comparison is strict: with a cutoff of 1000, a row created at 999 is deleted and
            // one created at 1000 is kept.
            sqliteStatement.step();
            // The statement is closed here on the normal path and in the catch before the rethrow,
            // so it is closed once however the block ends.
            sqlitePrepare.close();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            sqlitePrepare.close();
            throw th;
        }
    }

    /**
     * Runs as a write inside a transaction, like every other mutating method here.
     */
    @Override
    public Object deleteOlderThan(final long createdAtMs, Continuation<? super Unit> continuation) {
        final String str = "DELETE FROM ErrorHistory WHERE createdAtMs < ?";
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.deleteOlderThan$lambda$0(str, createdAtMs, (SQLiteConnection) obj);
            }
        }, continuation);
        // Returns COROUTINE_SUSPENDED unchanged so the caller suspends; any finished result is
        // replaced by Unit.
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    /**
     * Binds the cutoff first and then the account id twice, because the query tests the id in two
     * places.
     */
    private static final List<ErrorHistory> observeErrors$lambda$1(String str, long j, String str2, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindLong(1, j);
            // A null accountId binds NULL, which makes "? IS NULL" true and lets rows of every
            // account through.
            if (str2 == null) {
                sqliteStatement.bindNull(2);
            } else {
                sqliteStatement.bindText(2, str2);
            }
            if (str2 == null) {
                sqliteStatement.bindNull(3);
            } else {
                sqliteStatement.bindText(3, str2);
            }
            // Columns are looked up by name before stepping, and a missing column throws before
            // any row is read.
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "accountId");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "connectionType");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "market");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "accountNameSnapshot");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "type");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "createdAtMs");
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "updatedAtMs");
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "endedAtMs");
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "exceptionCode");
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "messageKey");
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "messageArgsJson");
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "fallbackMessage");
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "rawMessage");
            ArrayList arrayList = new ArrayList();
            while (sqliteStatement.step()) {
                String text3 = sqliteStatement.getText(columnIndex);
                // The isNull checks cover the same columns the insert adapter may bind as NULL, so
                // those fields read back as null.
                String text4 = sqliteStatement.isNull(columnIndex2) ? null : sqliteStatement.getText(columnIndex2);
                String text5 = sqliteStatement.isNull(columnIndex3) ? null : sqliteStatement.getText(columnIndex3);
                String text6 = sqliteStatement.isNull(columnIndex4) ? null : sqliteStatement.getText(columnIndex4);
                String text7 = sqliteStatement.getText(columnIndex5);
                String text8 = sqliteStatement.getText(columnIndex6);
                long j2 = sqliteStatement.getLong(columnIndex7);
                long j3 = sqliteStatement.getLong(columnIndex8);
                // Read as a boxed Long so that a NULL endedAtMs, which marks an open record, stays
                // distinct from 0.
                Long endedAtMs = sqliteStatement.isNull(columnIndex9) ? null : Long.valueOf(sqliteStatement.getLong(columnIndex9));
                String text9 = sqliteStatement.isNull(columnIndex10) ? null : sqliteStatement.getText(columnIndex10);
                String text10 = sqliteStatement.isNull(columnIndex11) ? null : sqliteStatement.getText(columnIndex11);
                String text11 = sqliteStatement.getText(columnIndex12);
                String text12 = sqliteStatement.getText(columnIndex13);
                String text2 = sqliteStatement.isNull(columnIndex14) ? null : sqliteStatement.getText(columnIndex14);
                arrayList.add(new ErrorHistory(text3, text4, text5, text6, text7, text8, j2, j3, endedAtMs, text9, text10, text11, text12, text2));
            }
            return arrayList;
        } finally {
            sqlitePrepare.close();
        }
    }

    /**
     * Example: for accountId "a1" and createdAtMs 5000, the Flow emits rows created at 5000 or
     * later whose accountId is "a1" or NULL, newest first. For a null accountId it emits every row
     * from 5000 on. The cutoff is inclusive, and the query runs again after each change to
     * ErrorHistory.
     */
    @Override
    public Flow<List<ErrorHistory>> observeErrors(final String accountId, final long createdAtMs) {
        final String str = "SELECT * FROM ErrorHistory WHERE createdAtMs >= ? AND (? IS NULL OR accountId = ? OR accountId IS NULL) ORDER BY createdAtMs DESC";
        return FlowUtil.createFlow(this.database, false, new String[]{"ErrorHistory"}, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.observeErrors$lambda$1(str, createdAtMs, accountId, (SQLiteConnection) obj);
            }
        });
    }

    /**
     * Sets both updatedAtMs and endedAtMs to the same time, which closes the record; the time is
     * bound twice and the id goes to the third placeholder.
     */
    private static final Unit markEnded$lambda$2(String str, long j, String str2, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindLong(1, j);
            sqliteStatement.bindLong(2, j);
            sqliteStatement.bindText(3, str2);
            // An id that matches no row changes nothing and raises no error.
            sqliteStatement.step();
            sqlitePrepare.close();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            sqlitePrepare.close();
            throw th;
        }
    }

    @Override
    public Object markEnded(final String str, final long j, Continuation<? super Unit> continuation) {
        final String str2 = "UPDATE ErrorHistory SET updatedAtMs = ?, endedAtMs = ? WHERE id = ?";
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.markEnded$lambda$2(str2, j, str, (SQLiteConnection) obj);
            }
        }, continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    /**
     * Returns the first open record that matches, or null when none does.
     */
    private static final ErrorHistory findOpenError$lambda$3(String str, String str2, String str3, SQLiteConnection _connection) {
        ErrorHistory errorHistory;
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            // The account id fills both account placeholders. For a null id, only rows whose
            // accountId is NULL match, because accountId = NULL is never true in SQL.
            if (str2 == null) {
                sqliteStatement.bindNull(1);
            } else {
                sqliteStatement.bindText(1, str2);
            }
            if (str2 == null) {
                sqliteStatement.bindNull(2);
            } else {
                sqliteStatement.bindText(2, str2);
            }
            sqliteStatement.bindText(3, str3);
            int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "id");
            int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "accountId");
            int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "connectionType");
            int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "market");
            int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "accountNameSnapshot");
            int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "type");
            int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "createdAtMs");
            int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "updatedAtMs");
            int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "endedAtMs");
            int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "exceptionCode");
            int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "messageKey");
            int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "messageArgsJson");
            int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "fallbackMessage");
            int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteStatement, "rawMessage");
            // LIMIT 1 caps the result at one row, so a single step is enough. There is no ORDER
            // BY, so SQLite does not define which of several open rows comes back.
            if (sqliteStatement.step()) {
                String text3 = sqliteStatement.getText(columnIndex);
                String text4 = sqliteStatement.isNull(columnIndex2) ? null : sqliteStatement.getText(columnIndex2);
                String text5 = sqliteStatement.isNull(columnIndex3) ? null : sqliteStatement.getText(columnIndex3);
                String text6 = sqliteStatement.isNull(columnIndex4) ? null : sqliteStatement.getText(columnIndex4);
                String text7 = sqliteStatement.getText(columnIndex5);
                String text8 = sqliteStatement.getText(columnIndex6);
                long j = sqliteStatement.getLong(columnIndex7);
                long j2 = sqliteStatement.getLong(columnIndex8);
                Long endedAtMs = sqliteStatement.isNull(columnIndex9) ? null : Long.valueOf(sqliteStatement.getLong(columnIndex9));
                String text9 = sqliteStatement.isNull(columnIndex10) ? null : sqliteStatement.getText(columnIndex10);
                String text10 = sqliteStatement.isNull(columnIndex11) ? null : sqliteStatement.getText(columnIndex11);
                String text11 = sqliteStatement.getText(columnIndex12);
                String text12 = sqliteStatement.getText(columnIndex13);
                String text2 = sqliteStatement.isNull(columnIndex14) ? null : sqliteStatement.getText(columnIndex14);
                errorHistory = new ErrorHistory(text3, text4, text5, text6, text7, text8, j, j2, endedAtMs, text9, text10, text11, text12, text2);
            } else {
                errorHistory = null;
            }
            return errorHistory;
        } finally {
            sqlitePrepare.close();
        }
    }

    /**
     * Read-only and outside a transaction; the result is the matching record or null.
     */
    @Override
    public Object findOpenError(final String accountId, final String type, Continuation<? super ErrorHistory> continuation) {
        final String str = "SELECT * FROM ErrorHistory WHERE ((? IS NULL AND accountId IS NULL) OR accountId = ?) AND type = ? AND endedAtMs IS NULL LIMIT 1";
        return DBUtil.performSuspending(this.database, true, false, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.findOpenError$lambda$3(str, accountId, type, (SQLiteConnection) obj);
            }
        }, continuation);
    }

    /**
     * Binds the type and steps once; the UPDATE may change any number of rows.
     */
    private static final Unit closeOpenErrorsByType$lambda$4(String str, String str2, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindText(1, str2);
            sqliteStatement.step();
            sqlitePrepare.close();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            sqlitePrepare.close();
            throw th;
        }
    }

    /**
     * Closes every open record of the given type across all accounts. endedAtMs is set to the
     * row's own updatedAtMs, so each record ends at its last update, not at the time of this call.
     */
    @Override
    public Object closeOpenErrorsByType(final String type, Continuation<? super Unit> continuation) {
        final String str = "UPDATE ErrorHistory SET endedAtMs = updatedAtMs WHERE type = ? AND endedAtMs IS NULL";
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.closeOpenErrorsByType$lambda$4(str, type, (SQLiteConnection) obj);
            }
        }, continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    /**
     * Binds the time first and the id second, in the order of the update's placeholders.
     */
    private static final Unit updateTimestamp$lambda$5(String str, long j, String str2, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindLong(1, j);
            sqliteStatement.bindText(2, str2);
            sqliteStatement.step();
            sqlitePrepare.close();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            sqlitePrepare.close();
            throw th;
        }
    }

    /**
     * Changes only updatedAtMs and leaves endedAtMs alone, so an open record stays open.
     */
    @Override
    public Object updateTimestamp(final String str, final long j, Continuation<? super Unit> continuation) {
        final String str2 = "UPDATE ErrorHistory SET updatedAtMs = ? WHERE id = ?";
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.updateTimestamp$lambda$5(str2, j, str, (SQLiteConnection) obj);
            }
        }, continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    /**
     * A row whose accountId is NULL never matches accountId = ?, so records with no account
     * survive this delete.
     */
    private static final Unit deleteByAccountId$lambda$6(String str, String str2, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement sqlitePrepare = _connection.prepare(str);
        try {
            SQLiteStatement sqliteStatement = sqlitePrepare;
            sqliteStatement.bindText(1, str2);
            sqliteStatement.step();
            sqlitePrepare.close();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            sqlitePrepare.close();
            throw th;
        }
    }

    @Override
    public Object deleteByAccountId(final String accountId, Continuation<? super Unit> continuation) {
        final String str = "DELETE FROM ErrorHistory WHERE accountId = ?";
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.deleteByAccountId$lambda$6(str, accountId, (SQLiteConnection) obj);
            }
        }, continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    /**
     * Uses insert rather than insertAndReturnId, so no row ID is returned; a conflicting row is
     * replaced.
     */
    private static final Unit insertError$lambda$7(ErrorHistoryDaoImpl errorHistoryDaoImpl, ErrorHistory errorHistory, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        errorHistoryDaoImpl.insertionAdapter.insert(_connection, errorHistory);
        return Unit.INSTANCE;
    }

    @Override
    public Object insertError(final ErrorHistory errorHistory, Continuation<? super Unit> continuation) {
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ErrorHistoryDaoImpl.insertError$lambda$7(ErrorHistoryDaoImpl.this, errorHistory, (SQLiteConnection) obj);
            }
        }, continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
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
