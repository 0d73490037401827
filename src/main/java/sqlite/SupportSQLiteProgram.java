package sqlite;

import java.io.Closeable;

/**
 * Base interface for statements that accept bind arguments by index.
 *
 * @see SupportSQLiteStatement
 */
public interface SupportSQLiteProgram extends Closeable {
    /**
     * Indices are 1-based. There is no boolean bind, so booleans go through bindLong.
     */
    void bindLong(int index, long value);

    void bindNull(int index);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
