package app.account;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

import kotlin.text.StringsKt;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public abstract class AccountMigrations {
    /**
     * Creates ErrorHistory with a nullable accountId foreign key to AccountData. ON DELETE CASCADE
     * removes an account's error rows when its account row is deleted. A row with a null accountId
     * is not tied to any account.
     */
    private static final Migration migrate2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorHistory` (`id` TEXT NOT NULL, `accountId` TEXT, `connectionType` TEXT, `accountNameSnapshot` TEXT NOT NULL, `type` TEXT NOT NULL, `createdAtMs` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, `endedAtMs` INTEGER, `exceptionCode` TEXT, `messageKey` TEXT, `messageArgsJson` TEXT NOT NULL, `fallbackMessage` TEXT NOT NULL, `rawMessage` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`accountId`) REFERENCES `AccountData`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            // IF NOT EXISTS on the table and on each index lets this step run again on a database
            // where they already exist, without failing.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_accountId` ON `ErrorHistory` (`accountId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_createdAtMs` ON `ErrorHistory` (`createdAtMs`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_type` ON `ErrorHistory` (`type`)");
        }
    };
    /**
     * Adds the nullable market column to ErrorHistory unless a column with exactly that name,
     * compared case-sensitively, is already listed.
     */
    private static final Migration migrate3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            boolean exists = false;
            Cursor cursor = db.query("PRAGMA table_info(`ErrorHistory`)");
            try {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    if (Intrinsics.areEqual(cursor.getString(columnIndexOrThrow), "market")) {
                        exists = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                // CloseableKt.closeFinally runs on both the failing path and the normal path, receiving either the
                // error or null.
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            CloseableKt.closeFinally(cursor, null);
            if (!exists) {
                db.execSQL("ALTER TABLE `ErrorHistory` ADD COLUMN `market` TEXT");
            }
        }
    };
    /**
     * Adds five nullable TEXT columns to UserData, skipping any whose exact name already appears.
     * For example, if only lastLoginEmail exists, four ALTER TABLE statements run.
     */
    private static final Migration migrate4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            // Collects every existing UserData column name into a set, so each candidate below
            // needs only one lookup.
            LinkedHashSet existing = new LinkedHashSet();
            Cursor cursor = db.query("PRAGMA table_info(`UserData`)");
            try {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(columnIndexOrThrow));
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            CloseableKt.closeFinally(cursor, null);
            // Each name is spliced into the statement between backticks; the names come from this
            // fixed list, not from stored data.
            for (String column : (List<String>) CollectionsKt.listOf(new String[]{"historyApiKey", "historyTimestamp", "historyUserId", "historyServerAddressesJson", "lastLoginEmail"})) {
                if (!existing.contains(column)) {
                    db.execSQL("ALTER TABLE `UserData` ADD COLUMN `" + column + "` TEXT");
                }
            }
        }
    };
    /**
     * Same pattern as the previous step, adding token1, token2 and accountAuid to UserData as
     * nullable TEXT columns.
     */
    private static final Migration migrate5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            LinkedHashSet existing = new LinkedHashSet();
            Cursor cursor = db.query("PRAGMA table_info(`UserData`)");
            try {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(columnIndexOrThrow));
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            CloseableKt.closeFinally(cursor, null);
            for (String column : (List<String>) CollectionsKt.listOf(new String[]{"token1", "token2", "accountAuid"})) {
                if (!existing.contains(column)) {
                    db.execSQL("ALTER TABLE `UserData` ADD COLUMN `" + column + "` TEXT");
                }
            }
        }
    };
    /**
     * Rewrites one stored connectionType value to another in both AccountData and ErrorHistory, so
     * rows written before version 7 carry the new value. Rows holding any other value, or null,
     * are left unchanged, and running the step twice changes nothing further.
     */
    private static final Migration migrate6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            db.execSQL("UPDATE `AccountData` SET `connectionType` = 'TELREVEX' WHERE `connectionType` = 'BYGET'");
            db.execSQL("UPDATE `ErrorHistory` SET `connectionType` = 'TELREVEX' WHERE `connectionType` = 'BYGET'");
        }
    };
    /**
     * Adds a nullable passphrase column to AccountData only when hasColumn finds none.
     */
    private static final Migration migrate7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            if (!AccountMigrations.hasColumn(db, "passphrase")) {
                db.execSQL("ALTER TABLE `AccountData` ADD COLUMN `passphrase` TEXT");
            }
        }
    };
    /**
     * SQLite requires a default when a NOT NULL column is added, so every existing AccountData row
     * receives 'CROSS'.
     */
    private static final Migration migrate8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            if (!AccountMigrations.hasColumn(db, "marginMode")) {
                db.execSQL("ALTER TABLE `AccountData` ADD COLUMN `marginMode` TEXT NOT NULL DEFAULT 'CROSS'");
            }
        }
    };

    /**
     * Reports whether AccountData has a column whose name equals column, ignoring case, so
     * "MarginMode" matches "marginMode". It always inspects AccountData, whatever the caller. It
     * stops reading at the first match and closes the cursor on both the normal and the failing
     * path, rethrowing any failure after closing.
     */
    public static final boolean hasColumn(SupportSQLiteDatabase db, String column) {
        boolean exists = false;
        Cursor cursor = db.query("PRAGMA table_info(`AccountData`)");
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(columnIndexOrThrow);
                if (StringsKt.equals(name, column, true)) {
                    exists = true;
                    break;
                }
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        CloseableKt.closeFinally(cursor, null);
        return exists;
    }

    /**
     * Each getter returns the same shared Migration instance on every call.
     */
    public static final Migration getMigration2To3() {
        return migrate2To3;
    }

    public static final Migration getMigration3To4() {
        return migrate3To4;
    }

    public static final Migration getMigration4To5() {
        return migrate4To5;
    }

    public static final Migration getMigration5To6() {
        return migrate5To6;
    }

    public static final Migration getMigration6To7() {
        return migrate6To7;
    }

    public static final Migration getMigration7To8() {
        return migrate7To8;
    }

    public static final Migration getMigration8To9() {
        return migrate8To9;
    }
}
