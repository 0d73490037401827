/*
 * Adapts a SQLCipher open helper to Room's SupportSQLiteOpenHelper interface. Opening, closing and
 * write-ahead logging are forwarded to the wrapped CipherOpenHelper. The SQLCipher database
 * objects are handed out directly as SupportSQLiteDatabase. The database name comes from the Room
 * configuration, not from the helper.
 */
package app.account;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public final class CipherDatabase implements SupportSQLiteOpenHelper {
    final SupportSQLiteOpenHelper.Configuration configuration;
    final CipherOpenHelper helper;

    CipherDatabase(SupportSQLiteOpenHelper.Configuration configuration, CipherOpenHelper helper) {
        this.configuration = configuration;
        this.helper = helper;
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        // Opening the writable database may run the helper's create, upgrade or downgrade hooks
        // before it returns.
        SQLiteDatabase database = this.helper.getWritableDatabase();
        Intrinsics.checkNotNullExpressionValue(database, "<get-writableDatabase>(...)");
        return database;
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return this.helper.getReadableDatabase();
    }

    @Override
    public void close() {
        this.helper.close();
    }

    @Override
    public String getDatabaseName() {
        return this.configuration.name;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean status) {
        this.helper.setWriteAheadLoggingEnabled(status);
    }
}
