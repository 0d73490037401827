package app.account;

import E2.d_2;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteException;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Builds CipherDatabase instances opened with the given key. The key array is kept by reference,
 * not copied.
 */
final class CipherHelperFactory implements d_2.c_2 {
    private final byte[] key;

    // A corrupt encrypted database is never silently recreated
    private static final void failOnCorruption(SQLiteDatabase database, SQLiteException exception) {
        throw new IllegalStateException("Private database is corrupt");
    }

    public CipherHelperFactory(byte[] key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public d_2 a(d_2.b_2 configuration) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        // Every corruption report goes to failOnCorruption, which throws instead of letting the
        // file be recreated.
        return new CipherDatabase(configuration, new CipherOpenHelper(configuration.c, configuration.a, configuration.b, this.key, configuration.c.a, (database, exception) -> failOnCorruption(database, exception)));
    }
}
