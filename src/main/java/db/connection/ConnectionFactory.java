/*
 * Static entry points that wrap a SqliteDriver and a file name in a DriverCursor, returned as the
 * Cursor2 interface; both arguments must be non-null.
 */
package db.connection;

import app.sqlite.SqliteDriver;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConnectionFactory {
    public static final Cursor2 open(SqliteDriver driver, String fileName) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new DriverCursor(driver, fileName);
    }

    public static final Cursor2 open(SqliteDriver driver, String fileName, int openFlags, int nActions) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // openFlags and nActions are passed through to DriverCursor unchanged.
        return new DriverCursor(driver, fileName, openFlags, nActions);
    }
}
