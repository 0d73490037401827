package app.account;

import E2.c_2;
import E2.d_2;

import kotlin.jvm.internal.Intrinsics;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * A thin adapter: every operation goes to helper, and the name comes from configuration.b.
 */
public final class CipherDatabase implements d_2 {
    final d_2.b_2 configuration;
    final CipherOpenHelper helper;

    CipherDatabase(d_2.b_2 configuration, CipherOpenHelper helper) {
        this.configuration = configuration;
        this.helper = helper;
    }

    @Override
    public c_2 H0() {
        // Hands out the helper's database object directly, with no wrapper.
        SQLiteDatabase database = this.helper.H0();
        Intrinsics.checkNotNullExpressionValue(database, "<get-writableDatabase>(...)");
        return database;
    }

    @Override
    public void close() {
        // Closing here closes the helper along with any database it has opened.
        this.helper.close();
    }

    @Override
    public String getDatabaseName() {
        return this.configuration.b;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean status) {
        this.helper.setWriteAheadLoggingEnabled(status);
    }
}
