/*
 * Returns the app's no-backup files directory from an Android Context, throwing at once if the
 * platform returns null.
 */
package sqlite;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.io.File;

public final class DatabasePaths {
    public static final DatabasePaths INSTANCE = new DatabasePaths();

    private DatabasePaths() {
    }

    public static final File getNoBackupDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        File noBackupFilesDir = context.getNoBackupFilesDir();
        Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");

        return noBackupFilesDir;
    }

}
