/*
 * Helpers that raise an android SQLException from an error code, and that run a single SQL
 * statement and close it whether or not stepping fails.
 */
package app.sqlite;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jdk7.AutoCloseableKt;

import android.database.SQLException;

public abstract class SqliteUtilsKt {
    /**
     * Declared to return Void but always throws; code 5 with a null message gives "Error code: 5".
     */
    public static final Void throwSqlError(int i, String str) {
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("Error code: " + i);
        if (str != null) {
            stringBuilder1.append(", message: " + str);
        }
        String string = stringBuilder1.toString();
        throw new SQLException(string);
    }

    public static final void executeSql(SqliteConnection connection, String sql) {
        Intrinsics.checkNotNullParameter(connection, "<this>");
        Intrinsics.checkNotNullParameter(sql, "sql");
        SqliteStatement statement = connection.prepare(sql);
        try {
            SqliteStatement it = statement;
            // The result of step is ignored, so exactly one step runs and any rows beyond the
            // first are not read.
            it.step();
        } catch (Throwable th) {
            try {
                // Rethrowing inside try makes AutoCloseableKt.closeFinally run with the throwable before it propagates.
                throw th;
            } finally {
                AutoCloseableKt.closeFinally(statement, th);
            }
        }
        AutoCloseableKt.closeFinally(statement, null);
    }
}
