/*
 * Keeps an encrypted Room account database behind the LocalStorage interface. writeFile opens it
 * with a key, loadData closes it and clearData deletes its files. The open database, its key copy
 * and its coroutine scope sit together in openState, and observers and run helpers do their work
 * inside that scope, so closing the database cancels their work first. Before the database opens,
 * an interrupted upgrade is rolled forward. A plaintext SQLite file is exported into an encrypted
 * copy, verified and swapped in, using a marker file and fsync calls so that a crash leaves files
 * that a later open can recover. A mutex serializes open, close and clear.
 */
package app.account

import android.content.Context
import android.system.Os
import android.system.OsConstants
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syvaria.room.AccountDataBase
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.zetetic.database.sqlcipher.SQLiteDatabase
import trading.api.LocalStorage

/**
 * Holds at most one open database, and writeFile fails while one is open, so loadData must run
 * before the storage is reopened.
 */
class EncryptedStorage(
    context: Context
) : LocalStorage {
    private val appContext = context
    private val config = DatabaseLocator(context)
    private val databaseName = config.localizationsName

    /**
     * Staging file that receives the encrypted export before it replaces the main database.
     */
    private val upgradeFileName = "$databaseName.cipher-upgrade"

    /**
     * Name the plaintext original is renamed to during the swap, and kept under until
     * cleanupMarkerFiles deletes it.
     */
    private val legacyBackupName = "$databaseName.legacy-backup"

    /**
     * This file is written and synced only after the staged copy has passed its checks, so
     * recoverFiles trusts the staged file only while the marker exists.
     */
    private val cipherMarkerName = "$databaseName.cipher-marker"

    /**
     * Taken by writeFile, loadData and clearData only; runIfOpen, runWhenOpen and observeDatabase
     * use openState directly and depend on scope cancellation instead.
     */
    private val mutex = Mutex()

    /**
     * Null means locked; setting it to null makes every observer switch to its initial value.
     */
    private val openState = MutableStateFlow<OpenedDatabase?>(null)

    fun getConfigName(): String = config.mainDatabaseName

    // Emits [initial] while storage is locked, otherwise forwards the flow from [source]
    // for the currently open database.
    fun <T> observeDatabase(
        initial: T,
        source: (AccountDataBase) -> Flow<T>
    ): Flow<T> = channelFlow {
        // collectLatest cancels the block for the previous state whenever a database is opened or
        // closed.
        openState.collectLatest { opened ->
            if (opened == null) {
                send(initial)
                return@collectLatest
            }
            // Runs in the database's own scope so that closeOpenDatabase, by cancelling that job,
            // stops the collection before the database is closed.
            val forwarding = opened.scope.async {
                source(opened.database).collect { value ->
                    send(value)
                }
            }
            try {
                try {
                    forwarding.await()
                } catch (cancellation: CancellationException) {
                    currentCoroutineContext().ensureActive()
                }
            } finally {
                // Stops forwarding before collectLatest moves on, including when this block is
                // itself cancelled.
                forwarding.cancelAndJoin()
            }
        }
    }

    /**
     * State is read once; if the database closes while the block runs, its scope is cancelled and
     * the await in runLocked throws CancellationException instead of returning default.
     */
    suspend fun <T : Any?> runIfOpen(
        default: T,
        block: suspend (AccountDataBase) -> T
    ): T {
        currentCoroutineContext().ensureActive()
        val opened = openState.value ?: return default
        return runLocked(opened, block)
    }

    /**
     * Same as runIfOpen, but a locked storage throws IllegalStateException.
     */
    suspend fun <T> runWhenOpen(block: suspend (AccountDataBase) -> T): T {
        currentCoroutineContext().ensureActive()
        val opened = openState.value ?: error("Private storage is locked")
        return runLocked(opened, block)
    }

    /**
     * Only closes the open database and wipes its key; does nothing when already locked.
     */
    override suspend fun loadData() {
        mutex.withLock {
            closeOpenDatabase()
        }
    }

    override fun isReady(): Boolean = DatabaseLocator.Companion.candidateNames(databaseName)
        .any { name -> appContext.getDatabasePath(name).exists() }

    override suspend fun writeFile(key: ByteArray) {
        mutex.withLock {
            require(key.isNotEmpty()) {
                "An unlocked database key is required"
            }
            check(openState.value == null) {
                "Private storage is already open"
            }

            withContext(Dispatchers.IO) {
                // Private copy so the caller may wipe its own array; OpenedDatabase owns it, and
                // it is zeroed on close or on failure.
                val ownedKey = key.copyOf()
                var database: AccountDataBase? = null
                try {
                    // Recovery comes first so a half-finished swap is completed before
                    // upgradeToCipher inspects the main file.
                    recoverFiles(ownedKey)
                    upgradeToCipher(ownedKey)
                    database = openAccountDatabase(
                        name = databaseName,
                        key = ownedKey
                    )
                    checkIntegrity(database)
                    // Runs only after the integrity check, so the plaintext backup survives until
                    // the encrypted database has proven readable.
                    cleanupMarkerFiles()
                    config.clearLegacySession()
                    openState.value = OpenedDatabase(database, ownedKey)
                } catch (error: Throwable) {
                    // On any failure openState stays null, the partly opened database is closed
                    // and the key copy is zeroed before the error is rethrown.
                    database?.close()
                    ownedKey.fill(0)
                    throw error
                }
            }
        }
    }

    override fun hasFile(): Boolean {
        // True when the main file or the backup still holds plaintext, or when a legacy session is
        // pending and some candidate database file exists.
        return hasPlaintextDatabase() || (config.isLegacySessionPending && isReady())
    }

    override suspend fun clearData() {
        mutex.withLock {
            closeOpenDatabase()
            withContext(Dispatchers.IO) {
                // Deletes the main, staged and backup databases, then any journal sidecars left
                // behind; the first failure throws, and later files stay in place.
                listOf(databaseName, upgradeFileName, legacyBackupName).forEach { name ->
                    val database = appContext.getDatabasePath(name)
                    if (database.exists() && !appContext.deleteDatabase(name)) {
                        throw IllegalStateException("Private database reset failed")
                    }
                    listOf("-wal", "-shm", "-journal").forEach { suffix ->
                        val sidecar = File(database.path + suffix)
                        if (sidecar.exists() && !sidecar.delete()) {
                            throw IllegalStateException("Private database reset failed")
                        }
                    }
                }
                val marker = appContext.getDatabasePath(cipherMarkerName)
                if (marker.exists() && !marker.delete()) {
                    throw IllegalStateException("Private database reset failed")
                }
                // Makes the deletions durable before the legacy session flag is cleared.
                marker.parentFile?.takeIf(File::exists)?.fsyncDirectory()
                config.clearLegacySession()
            }
        }
    }

    private suspend fun closeOpenDatabase() {
        val opened = openState.value ?: return
        // The state is cleared first so that new callers see the storage as locked; then in-flight
        // work is cancelled and awaited, and only after that is the database closed and the key
        // zeroed.
        openState.value = null
        opened.job.cancelAndJoin()
        withContext(Dispatchers.IO) {
            opened.database.close()
        }
        opened.key.fill(0)
    }

    private suspend fun <T> runLocked(
        opened: OpenedDatabase,
        block: suspend (AccountDataBase) -> T
    ): T {
        val operation = opened.scope.async {
            block(opened.database)
        }
        return try {
            operation.await()
        } finally {
            // Cancels the block if the caller was cancelled while awaiting, so work never outlives
            // its caller.
            operation.cancel()
        }
    }

    fun hasPlaintextDatabase(): Boolean {
        val database = appContext.getDatabasePath(databaseName)
        val backup = appContext.getDatabasePath(legacyBackupName)
        return database.isSqliteFile() || backup.isSqliteFile()
    }

    // Rolls forward a cipher upgrade that was interrupted after the marker was written
    // but before the encrypted copy took the place of the plaintext database.
    private fun recoverFiles(key: ByteArray) {
        val cipherMarker = appContext.getDatabasePath(cipherMarkerName)
        val legacyBackup = appContext.getDatabasePath(legacyBackupName)
        val database = appContext.getDatabasePath(databaseName)

        // With marker, backup and no main file, the crash came between the two renames: a staged
        // copy that passes the checks becomes the main file, otherwise the plaintext backup is
        // restored and re-exported. A backup without a marker is rejected.
        when {
            cipherMarker.exists() -> {
                if (legacyBackup.exists() && !database.exists()) {
                    val staged = appContext.getDatabasePath(upgradeFileName)
                    if (staged.exists()) {
                        val upgraded = openAccountDatabase(upgradeFileName, key)
                        try {
                            checkIntegrity(upgraded)
                        } finally {
                            upgraded.close()
                        }
                        check(staged.renameTo(database))
                    } else {
                        check(legacyBackup.renameTo(database))
                    }
                    // Makes the recovery rename durable.
                    database.parentFile!!.fsyncDirectory()
                }
            }
            legacyBackup.exists() -> {
                throw IllegalStateException("Unrecognized private database backup")
            }
        }
    }

    /**
     * Syncing the directory makes renames, creations and deletions in it durable.
     */
    private fun File.fsyncDirectory() {
        val descriptor = Os.open(path, OsConstants.O_RDONLY, 0)
        try {
            Os.fsync(descriptor)
        } finally {
            Os.close(descriptor)
        }
    }

    private fun File.fsyncFile() {
        val descriptor = Os.open(path, OsConstants.O_RDWR, 0)
        try {
            Os.fsync(descriptor)
        } finally {
            Os.close(descriptor)
        }
    }

    // Exports a plaintext database into an encrypted copy, verifies the copy and then
    // swaps it in, keeping the plaintext file as a backup until the marker is cleaned up.
    private fun upgradeToCipher(key: ByteArray) {
        val database = appContext.getDatabasePath(databaseName)
        if (!database.isSqliteFile()) return

        val staged = appContext.getDatabasePath(upgradeFileName)
        // A leftover staged file from an earlier attempt is discarded, not reused.
        if (staged.exists() && !appContext.deleteDatabase(upgradeFileName)) {
            throw IllegalStateException("Check failed.")
        }

        val expectedCounts = linkedMapOf<String, Long>()
        // Opens the plaintext file with an empty key; the corruption callback throws instead of
        // letting the database be replaced.
        SQLiteDatabase.openDatabase(
            database.path,
            ByteArray(0),
            null,
            SQLiteDatabase.CREATE_IF_NECESSARY,
            { _ -> throw IllegalStateException("Private database is corrupt") },
            null
        ).use { source ->
            val oldVersion = source.version
            // Matches the migration chain in openAccountDatabase, 2→3 through 8→9.
            check(oldVersion in 2..9) {
                "Unsupported private database version"
            }
            val localTables = source.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table'",
                null
            ).use { cursor ->
                buildSet {
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            check(localTables.containsAll(listOf("AccountData", "UserData", "room_master_table")))

            source.rawQuery("PRAGMA integrity_check", null).use { cursor ->
                check(cursor.moveToFirst() && cursor.getString(0) == "ok")
            }
            // A TRUNCATE checkpoint folds WAL pages into the main file before export; a first
            // column of 0 means the checkpoint was not blocked.
            source.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null).use { cursor ->
                check(cursor.moveToFirst() && cursor.getInt(0) == 0)
            }
            // ErrorHistory is counted only if it exists; for example, AccountData with 12 rows
            // must still have 12 rows in the encrypted copy.
            listOf("AccountData", "UserData", "ErrorHistory").forEach { table ->
                if (table in localTables) {
                    expectedCounts[table] = source.countRows(table)
                }
            }

            val applicationId = source.queryPragmaLong("application_id")
            val autoVacuum = source.queryPragmaLong("auto_vacuum")
            // The key bytes are turned into a UTF-8 string and bound as the KEY parameter for the
            // attached file.
            source.execSQL(
                "ATTACH DATABASE ? AS encrypted KEY ?",
                arrayOf(staged.path, String(key, Charsets.UTF_8))
            )
            try {
                // SQLite accepts auto_vacuum only before tables are created, so it is set ahead of
                // the export.
                source.execSQL("PRAGMA encrypted.auto_vacuum = $autoVacuum")
                source.rawQuery("SELECT sqlcipher_export('encrypted')", null).use { cursor ->
                    cursor.moveToFirst()
                }
                // Copying user_version lets Room run the needed migrations when the staged copy is
                // opened.
                source.execSQL("PRAGMA encrypted.user_version = ${source.version}")
                source.execSQL("PRAGMA encrypted.application_id = $applicationId")
            } finally {
                source.execSQL("DETACH DATABASE encrypted")
            }
        }

        // Opening through Room applies migrations, then the integrity checks, row counts and
        // checkpoint run on the encrypted copy.
        val upgraded = openAccountDatabase(upgradeFileName, key)
        try {
            checkIntegrity(upgraded)
            val db = upgraded.openHelper.writableDatabase
            expectedCounts.forEach { (table, count) ->
                check(db.countRows(table) == count)
            }
            db.query("PRAGMA wal_checkpoint(TRUNCATE)").use { cursor ->
                check(cursor.moveToFirst() && cursor.getInt(0) == 0)
            }
        } finally {
            upgraded.close()
        }

        // Order matters: staged data synced, marker written and synced, directory synced, then
        // main renamed to backup and staged renamed to main, with a directory sync after each
        // step. A crash before the first rename leaves the plaintext main file, and the upgrade
        // runs again.
        staged.fsyncFile()
        val marker = appContext.getDatabasePath(cipherMarkerName)
        FileOutputStream(marker).use { output ->
            output.write(1)
            output.fd.sync()
        }
        database.parentFile!!.fsyncDirectory()

        val backup = appContext.getDatabasePath(legacyBackupName)
        check(database.renameTo(backup)) {
            "Private database backup failed"
        }
        database.parentFile!!.fsyncDirectory()
        check(staged.renameTo(database)) {
            "Private database replacement failed"
        }
        database.parentFile!!.fsyncDirectory()
    }

    private fun SQLiteDatabase.queryPragmaLong(name: String): Long {
        return rawQuery("PRAGMA $name", null).use { cursor ->
            check(cursor.moveToFirst())
            cursor.getLong(0)
        }
    }

    // Plaintext SQLite files start with this 16-byte header; encrypted ones do not.
    private fun File.isSqliteFile(): Boolean {
        if (!exists()) return false
        // A file shorter than 16 bytes fails the read-size test and counts as not plaintext.
        val header = ByteArray("SQLite format 3\u0000".length)
        FileInputStream(this).use { input ->
            return input.read(header) == header.size &&
                header.contentEquals(
                    "SQLite format 3\u0000".toByteArray(Charsets.UTF_8)
                )
        }
    }

    private fun checkIntegrity(database: AccountDataBase) {
        val db = database.openHelper.writableDatabase
        db.query("PRAGMA integrity_check").use { cursor ->
            check(cursor.moveToFirst() && cursor.getString(0) == "ok")
        }
        // foreign_key_check returns one row per violation, so any row fails.
        db.query("PRAGMA foreign_key_check").use { cursor ->
            check(!cursor.moveToFirst())
        }
    }

    private fun SupportSQLiteDatabase.countRows(table: String): Long {
        // The table name is placed in backticks; callers pass names from a fixed list.
        return query("SELECT COUNT(*) FROM `$table`").use { cursor ->
            check(cursor.moveToFirst())
            cursor.getLong(0)
        }
    }

    private fun openAccountDatabase(
        name: String,
        key: ByteArray
    ): AccountDataBase {
        // Every database passed here, staged or main, is opened with the same migrations and a
        // helper factory built from the key.
        return Room.databaseBuilder(
            appContext,
            AccountDataBase::class.java,
            name
        )
            .addMigrations(
                AccountMigrations.getMigration2To3(),
                AccountMigrations.getMigration3To4(),
                AccountMigrations.getMigration4To5(),
                AccountMigrations.getMigration5To6(),
                AccountMigrations.getMigration6To7(),
                AccountMigrations.getMigration7To8(),
                AccountMigrations.getMigration8To9()
            )
            .openHelperFactory(CipherHelperFactory(key))
            .build()
    }

    private fun cleanupMarkerFiles() {
        val marker = appContext.getDatabasePath(cipherMarkerName)
        // With no marker there is no swap to finish. The backup is deleted before the marker, so a
        // crash in between leaves a marker with no backup, a case recoverFiles ignores.
        if (!marker.exists()) return

        val backup = appContext.getDatabasePath(legacyBackupName)
        if (backup.exists() && !appContext.deleteDatabase(legacyBackupName)) {
            throw IllegalStateException("Check failed.")
        }
        check(marker.delete())
        marker.parentFile!!.fsyncDirectory()
    }

    private class OpenedDatabase(
        val database: AccountDataBase,
        val key: ByteArray
    ) {
        /**
         * A SupervisorJob keeps one failing observer or block from cancelling its siblings; only
         * closeOpenDatabase cancels the whole job.
         */
        val job = SupervisorJob()
        val scope = CoroutineScope(job + Dispatchers.IO)
    }

    companion object
}
