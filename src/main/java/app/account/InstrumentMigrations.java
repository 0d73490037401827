/*
 * Room migration from version 1 to 2 of the instrument database. It adds the InstrumentSettings
 * table and is exposed by a getter for registration.
 */
package app.account;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public abstract class InstrumentMigrations {
    private static final Migration migrate1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            // The composite primary key allows at most one settings row per account, market and
            // symbol.
            db.execSQL("CREATE TABLE IF NOT EXISTS `InstrumentSettings` (`accountId` TEXT NOT NULL, `market` TEXT NOT NULL, `symbol` TEXT NOT NULL, `settings` TEXT NOT NULL, PRIMARY KEY(`accountId`, `market`, `symbol`))");
        }
    };

    public static final Migration getMigration1To2() {
        return migrate1To2;
    }
}
