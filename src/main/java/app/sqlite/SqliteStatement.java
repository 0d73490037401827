/*
 * Prepared statement API: binding by index, stepping, reading columns and resetting.
 */
package app.sqlite;

public interface SqliteStatement extends AutoCloseable {
    void bindLong(int i, long j);

    void bindNull(int i);

    void bindText(int i, String str);

    @Override
    void close();

    int getColumnCount();

    String getColumnName(int i);

    /**
     * Any nonzero long reads as true (e.g. 2 or -1), and 0 reads as false.
     */
    default boolean getBoolean(int index) {
        return getLong(index) != 0;
    }

    long getLong(int i);

    String getText(int i);

    boolean isNull(int i);

    void reset();

    boolean step();
}
