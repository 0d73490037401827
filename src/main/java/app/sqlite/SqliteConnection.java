/*
 * Open database connection that prepares statements; its close declares no checked exception.
 */
package app.sqlite;

public interface SqliteConnection extends AutoCloseable {
    @Override
    void close();

    SqliteStatement prepare(String str);
}
