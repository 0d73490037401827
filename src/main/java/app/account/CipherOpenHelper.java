/*
 * SQLCipher open helper that takes the encryption key at construction. It forwards each lifecycle
 * hook (configure, create, upgrade, downgrade, open) unchanged to Room's callback, so Room's
 * schema creation and migrations run against the encrypted database. The library decides when each
 * hook fires; this class adds nothing beyond the null checks.
 */
package app.account;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public final class CipherOpenHelper extends SQLiteOpenHelper {
    final SupportSQLiteOpenHelper.Callback callback;

    CipherOpenHelper(SupportSQLiteOpenHelper.Callback callback, Context context, String name, byte[] key, int version, DatabaseErrorHandler errorHandler) {
        // The error handler passed here is the one the library calls when it detects corruption.
        super(context, name, key, null, version, 0, errorHandler, null, false);
        this.callback = callback;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Room's callback applies its registered migrations for the range oldVersion to
        // newVersion.
        this.callback.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.onOpen(db);
    }
}
