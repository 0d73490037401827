package app.sqlite;

import N8.p_2;

import K8.a_2;

import android.database.SQLException;

public abstract class SqliteUtilsKt {
    /**
     * Never returns normally; the Void return type lets a caller use it where a value is expected.
     * Code 5 with a null message gives "Error code: 5".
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

    /**
     * Runs exactly one step and ignores any row it produces.
     */
    public static final void executeSql(SqliteConnection connection, String sql) {
        p_2.g(connection, "<this>");
        p_2.g(sql, "sql");
        SqliteStatement statement = connection.prepare(sql);
        try {
            SqliteStatement it = statement;
            it.step();
        } catch (Throwable th) {
            try {
                // Rethrowing inside try makes a_2.a run with the throwable before it propagates.
                throw th;
            } finally {
                a_2.a(statement, th);
            }
        }
        a_2.a(statement, null);
    }
}
