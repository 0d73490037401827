/*
 * Produces a SqliteConnection from the single string argument passed to open.
 */
package app.sqlite;

public interface SqliteDriver {
    SqliteConnection open(String str);
}
