package sqlite;

import android.database.Cursor;

import java.io.Closeable;
import java.util.List;

/**
 * Access to SQLite database operations.
 */
public interface SupportSQLiteDatabase extends Closeable {

    void beginTransaction();

    /**
     * By default this just delegates to endTransactionInternal, and implementations may override
     * it.
     */
    default void endTransactionIfOpen() {
        endTransactionInternal();
    }

    /**
     * Compiles an SQL statement.
     *
     * @param sql The query to compile.
     * @return The compiled query.
     */
    SupportSQLiteStatement compileStatement(String sql);

    String getPath();

    boolean isOpen();

    /**
     * Takes a NetworkState such as SimpleSQLiteQuery, which supplies the SQL through getSql and
     * the arguments through bindTo.
     */
    Cursor query(NetworkState query);

    boolean isWriteAheadLoggingEnabled();

    boolean isDbLockedByCurrentThread();

    void endTransactionSafely();

    void endTransactionInternal();

    List getAttachedDatabases();

    Cursor query(String query);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    void setTransactionSuccessful();
}
