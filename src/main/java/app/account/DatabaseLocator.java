/*
 * Chooses and saves the file names of the localizations and main databases, and tracks a pending
 * legacy-session flag, all in the database-storage SharedPreferences. The constructor resolves
 * each name once. A stored name wins; otherwise the production names are preferred, and the stage
 * names are used only when files for them exist on disk. It then writes both names and the flag
 * back with commit, so later constructions reuse the same choice even if the files change. The
 * preference keys are built from the absolute path of the databases directory.
 */
package app.account;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DatabaseLocator {
    private final String accountsPath;
    private final String basePath;
    private final String legacySessionFlagKey;
    private final String localizationsName;
    private final String mainDatabaseName;
    private final String mainPath;
    private final SharedPreferences prefs;
    /**
     * Shared instance used to list the file names that count as evidence that a database is
     * present.
     */
    public static final DatabaseNameCandidates Companion = new DatabaseNameCandidates(null);
    private static final String PREFS_NAME = "database-storage";

    public static final class DatabaseNameCandidates {
        public DatabaseNameCandidates(DefaultConstructorMarker marker) {
            this();
        }

        private DatabaseNameCandidates() {
        }

        /**
         * Returns the database name plus three sibling file names; any one of them existing on
         * disk counts as the database being present. For "localizations" the list is
         * "localizations", "localizations.cipher-upgrade", "localizations.legacy-backup" and
         * "localizations.cipher-marker".
         */
        public final List<String> candidateNames(String base) {
            Intrinsics.checkNotNullParameter(base, "name");
            return CollectionsKt.listOf(new String[]{base, base + ".cipher-upgrade", base + ".legacy-backup", base + ".cipher-marker"});
        }
    }

    public DatabaseLocator(Context context) {
        Iterator<String> it;
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
        this.prefs = sharedPreferences;
        // Only the parent directory of a database path is used, to build keys per directory;
        // checkNotNull throws if the path has no parent.
        File parentFile = context.getDatabasePath("localizations").getParentFile();
        Intrinsics.checkNotNull(parentFile);
        String strAbsolutePath = parentFile.getAbsolutePath();
        this.basePath = strAbsolutePath;
        this.accountsPath = strAbsolutePath + ".accounts";
        this.mainPath = strAbsolutePath + ".main";
        String str = strAbsolutePath + ".legacy-session";
        this.legacySessionFlagKey = str;
        // A name already stored is used as it is, without checking any files.
        String string = sharedPreferences.getString(this.accountsPath, null);
        if (string == null) {
            // Production files win; the stage name is used only when just its files exist
            string = "localizations";
            boolean found = false;
            List list = Companion.candidateNames("localizations");
            if (list != null && !list.isEmpty()) {
                it = list.iterator();
                while (it.hasNext()) {
                    if (context.getDatabasePath(it.next()).exists()) {
                        found = true;
                        break;
                    }
                }
            }
            // Reached only when none of the production candidate files exist. If no stage file
            // exists either, the name stays "localizations".
            if (!found) {
                List list2 = Companion.candidateNames("stage.localizations");
                if (list2 != null && !list2.isEmpty()) {
                    it = list2.iterator();
                    while (it.hasNext()) {
                        if (context.getDatabasePath(it.next()).exists()) {
                            string = "stage.localizations";
                            break;
                        }
                    }
                }
            }
        }
        this.localizationsName = string;
        String string2 = sharedPreferences.getString(this.mainPath, null);
        // The main database follows the localizations choice. Stage localizations force
        // "stage.main database"; otherwise "main database" is kept unless that file is missing and
        // the stage main file exists.
        if (string2 == null) {
            if (Intrinsics.areEqual(this.localizationsName, "stage.localizations")) {
                string2 = "stage.main database";
            } else {
                string2 = "main database";
                if (!context.getDatabasePath("main database").exists() && context.getDatabasePath("stage.main database").exists()) {
                    string2 = "stage.main database";
                }
            }
        }
        this.mainDatabaseName = string2;
        SharedPreferences sharedPreferences2 = this.prefs;
        // The flag defaults to true only when the stage localizations name was chosen and one of
        // its candidate files exists. A value already stored takes precedence through getBoolean.
        boolean hasStageDatabase = false;
        if (Intrinsics.areEqual(this.localizationsName, "stage.localizations")) {
            List list3 = Companion.candidateNames(this.localizationsName);
            if (list3 != null && !list3.isEmpty()) {
                it = list3.iterator();
                while (it.hasNext()) {
                    if (context.getDatabasePath(it.next()).exists()) {
                        hasStageDatabase = true;
                        break;
                    }
                }
            }
        }
        boolean legacySession = sharedPreferences2.getBoolean(this.legacySessionFlagKey, hasStageDatabase);
        // commit writes synchronously and returns false on failure, which makes construction throw
        // instead of continuing with unsaved names.
        if (!sharedPreferences2.edit().putString(this.accountsPath, this.localizationsName).putString(this.mainPath, this.mainDatabaseName).putBoolean(this.legacySessionFlagKey, legacySession).commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }

    public final String getLocalizationsName() {
        return this.localizationsName;
    }

    public final String getMainDatabaseName() {
        return this.mainDatabaseName;
    }

    /**
     * The constructor has already stored this flag, so the false default is used only if the flag
     * has since been removed.
     */
    public final boolean isLegacySessionPending() {
        return this.prefs.getBoolean(this.legacySessionFlagKey, false);
    }

    /**
     * Sets the flag to false synchronously and throws if the write fails.
     */
    public final void clearLegacySession() {
        if (!this.prefs.edit().putBoolean(this.legacySessionFlagKey, false).commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }
}
