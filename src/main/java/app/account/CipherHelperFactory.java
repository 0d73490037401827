/*
 * Room factory that builds every open helper with one fixed encryption key. create passes the
 * configuration's callback, context, name and callback version into a CipherOpenHelper, then wraps
 * it in a CipherDatabase. Corruption reported by the library throws IllegalStateException.
 */
package app.account;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

final class CipherHelperFactory implements SupportSQLiteOpenHelper.Factory {
    /**
     * Key bytes handed, as given, to every helper this factory creates.
     */
    private final byte[] key;

    // A corrupt encrypted database is never silently recreated
    private static final void failOnCorruption(SQLiteDatabase database) {
        throw new IllegalStateException("Private database is corrupt");
    }

    public CipherHelperFactory(byte[] key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        return new CipherDatabase(configuration, new CipherOpenHelper(configuration.callback, configuration.context, configuration.name, this.key, configuration.callback.version, database -> failOnCorruption(database)));
    }
}
