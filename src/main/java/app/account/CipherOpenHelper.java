package app.account;

import E2.d_2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Routes each overridden hook to one callback method, passing db and the versions through
 * unchanged.
 */
public final class CipherOpenHelper extends SQLiteOpenHelper {
    final d_2.a_2 callback;

    CipherOpenHelper(d_2.a_2 callback, Context context, String name, byte[] key, int version, DatabaseErrorHandler errorHandler) {
        // Always opens with the key given here, and corruption reports go to errorHandler.
        super(context, name, key, null, version, 0, errorHandler, null, false);
        this.callback = callback;
    }

    @Override
    public void F(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The version pair is forwarded as received; no ordering between old and new is checked
        // here.
        this.callback.g(db, oldVersion, newVersion);
    }

    @Override
    public void i(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.b(db);
    }

    @Override
    public void s(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.d(db);
    }

    @Override
    public void t(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.e(db, oldVersion, newVersion);
    }

    @Override
    public void u(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.callback.f(db);
    }
}
