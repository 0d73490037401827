package app.account;

import E2.c_2;

import kotlin.jvm.internal.Intrinsics;

public abstract class InstrumentMigrations {
    private static final x2.a_2 migrate1To2 = new x2.a_2(1, 2) {
        @Override
        public void b(c_2 db) {
            Intrinsics.checkNotNullParameter(db, "db");
            // The composite key allows one settings row per account, market and symbol. IF NOT
            // EXISTS lets this step run again without error.
            db.K("CREATE TABLE IF NOT EXISTS `InstrumentSettings` (`accountId` TEXT NOT NULL, `market` TEXT NOT NULL, `symbol` TEXT NOT NULL, `settings` TEXT NOT NULL, PRIMARY KEY(`accountId`, `market`, `symbol`))");
        }
    };

    public static final x2.a_2 getMigration1To2() {
        return migrate1To2;
    }
}
