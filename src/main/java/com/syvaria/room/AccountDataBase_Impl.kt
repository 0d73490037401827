/*
 * Backs AccountDataBase with a concrete Room database of three tables: AccountData, UserData and
 * ErrorHistory, where an ErrorHistory row may reference an AccountData row and is deleted along
 * with it. On open, Room uses the delegate from createOpenDelegate: createAllTables builds a fresh
 * schema, onValidateSchema compares each live table with the expected layout, and onOpen enables
 * foreign keys and starts change tracking. Each DAO accessor returns one lazily built
 * implementation bound to this database. Table names must agree across the DDL, validation,
 * createInvalidationTracker and clearAllTables.
 */
package com.syvaria.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.account.AccountStore
import app.account.AccountSync
import app.account.ErrorHistoryDao
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "BooleanLiteralArgument")
class AccountDataBase_Impl : AccountDataBase() {
  /**
   * Each DAO is built on first request and then reused; Kotlin's default lazy is synchronized, so
   * concurrent first calls still yield a single instance bound to this database.
   */
  private val accountDaoHolder: Lazy<AccountDaoImpl> = lazy {
    AccountDaoImpl(this@AccountDataBase_Impl)
  }

  private val errorHistoryDaoHolder: Lazy<ErrorHistoryDaoImpl> = lazy {
    ErrorHistoryDaoImpl(this@AccountDataBase_Impl)
  }

  /**
   * userDao() is served by this AccountSync implementation, so the accessor's name and its return
   * type differ.
   */
  private val userDaoHolder: Lazy<AccountSync_Impl> = lazy {
    AccountSync_Impl(this@AccountDataBase_Impl)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 9; the first string is the identity hash that createAllTables stores in
    // room_master_table, and Room compares the stored value with it on open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(9,
        "fdbef1e6ef345723dcf1a216fdb0e29d", "e9348d747e4481e4da5dd599279476e8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Builds the schema when Room creates the database or rebuilds it after dropAllTables; IF
        // NOT EXISTS makes a rerun harmless. The DEFAULT 'CROSS' on marginMode must stay identical
        // to the "'CROSS'" default expected in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AccountData` (`id` TEXT NOT NULL, `connectionType` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `privateKey` TEXT NOT NULL, `displayName` TEXT NOT NULL, `color` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `passphrase` TEXT, `marginMode` TEXT NOT NULL DEFAULT 'CROSS', PRIMARY KEY(`id`))")
        // Only id, apiKey and secret are NOT NULL; the history, login and token columns are
        // nullable, which onValidateSchema mirrors with notNull false.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserData` (`id` TEXT NOT NULL, `apiKey` TEXT NOT NULL, `secret` TEXT NOT NULL, `historyApiKey` TEXT, `historyTimestamp` TEXT, `historyUserId` TEXT, `historyServerAddressesJson` TEXT, `lastLoginEmail` TEXT, `token1` TEXT, `token2` TEXT, `accountAuid` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ErrorHistory` (`id` TEXT NOT NULL, `accountId` TEXT, `connectionType` TEXT, `market` TEXT, `accountNameSnapshot` TEXT NOT NULL, `type` TEXT NOT NULL, `createdAtMs` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, `endedAtMs` INTEGER, `exceptionCode` TEXT, `messageKey` TEXT, `messageArgsJson` TEXT NOT NULL, `fallbackMessage` TEXT NOT NULL, `rawMessage` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`accountId`) REFERENCES `AccountData`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Three single-column, non-unique indexes; their names and ascending order must match the
        // TableInfo.Index entries in onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_accountId` ON `ErrorHistory` (`accountId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_createdAtMs` ON `ErrorHistory` (`createdAtMs`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ErrorHistory_type` ON `ErrorHistory` (`type`)")
        // room_master_table keeps one row with id 42 holding the identity hash; INSERT OR REPLACE
        // overwrites that row instead of adding another.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdbef1e6ef345723dcf1a216fdb0e29d')")
      }

      // No extra work is needed after creation or after migration, so this hook and onPostMigrate
      // are empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite starts every connection with foreign key enforcement off, so it is switched on at
        // each open; without it the ErrorHistory cascade and the accountId reference check would
        // not apply.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking for the tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS sync triggers before migrating; no table in this schema is an FTS
        // table.
        dropFtsSyncTriggers(connection)
      }

      // Drops the three entity tables but keeps room_master_table, whose row createAllTables then
      // replaces.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `AccountData`")
        connection.execSQL("DROP TABLE IF EXISTS `UserData`")
        connection.execSQL("DROP TABLE IF EXISTS `ErrorHistory`")
      }


      // Checks AccountData, then UserData, then ErrorHistory, building each expected TableInfo,
      // reading the live one with TableInfo.read and comparing with equals. It returns at the
      // first mismatch, so the Expected and Found message names one table even when several
      // differ; a false result makes the open fail.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAccountData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, notNull, primary key position and default; position
        // 1 marks id as the only key column, while 0 means the column is not part of the key.
        _columnsAccountData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAccountData.put("connectionType", TableInfo.Column("connectionType", "TEXT", true,
            0, null, 1))
        _columnsAccountData.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null,
            1))
        _columnsAccountData.put("privateKey", TableInfo.Column("privateKey", "TEXT", true, 0, null,
            1))
        _columnsAccountData.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, 1))
        _columnsAccountData.put("color", TableInfo.Column("color", "TEXT", true, 0, null, 1))
        _columnsAccountData.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            1))
        _columnsAccountData.put("state", TableInfo.Column("state", "TEXT", true, 0, null, 1))
        _columnsAccountData.put("passphrase", TableInfo.Column("passphrase", "TEXT", false, 0,
            null, 1))
        // The default is written with its quotes, as SQLite reports it from the DDL, so it has to
        // change together with createAllTables.
        _columnsAccountData.put("marginMode", TableInfo.Column("marginMode", "TEXT", true, 0,
            "'CROSS'", 1))
        val _foreignKeysAccountData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccountData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAccountData: TableInfo = TableInfo("AccountData", _columnsAccountData,
            _foreignKeysAccountData, _indicesAccountData)
        val _existingAccountData: TableInfo = TableInfo.read(connection, "AccountData")
        if (!_infoAccountData.equals(_existingAccountData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AccountData(com.syvaria.local.AccountData).
              | Expected:
              |""".trimMargin() + _infoAccountData + """
              |
              | Found:
              |""".trimMargin() + _existingAccountData)
        }
        val _columnsUserData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsUserData.put("apiKey", TableInfo.Column("apiKey", "TEXT", true, 0, null, 1))
        _columnsUserData.put("secret", TableInfo.Column("secret", "TEXT", true, 0, null, 1))
        _columnsUserData.put("historyApiKey", TableInfo.Column("historyApiKey", "TEXT", false, 0,
            null, 1))
        _columnsUserData.put("historyTimestamp", TableInfo.Column("historyTimestamp", "TEXT", false,
            0, null, 1))
        _columnsUserData.put("historyUserId", TableInfo.Column("historyUserId", "TEXT", false, 0,
            null, 1))
        _columnsUserData.put("historyServerAddressesJson",
            TableInfo.Column("historyServerAddressesJson", "TEXT", false, 0, null, 1))
        _columnsUserData.put("lastLoginEmail", TableInfo.Column("lastLoginEmail", "TEXT", false, 0,
            null, 1))
        _columnsUserData.put("token1", TableInfo.Column("token1", "TEXT", false, 0, null, 1))
        _columnsUserData.put("token2", TableInfo.Column("token2", "TEXT", false, 0, null, 1))
        _columnsUserData.put("accountAuid", TableInfo.Column("accountAuid", "TEXT", false, 0, null,
            1))
        val _foreignKeysUserData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserData: TableInfo = TableInfo("UserData", _columnsUserData, _foreignKeysUserData, _indicesUserData)
        val _existingUserData: TableInfo = TableInfo.read(connection, "UserData")
        if (!_infoUserData.equals(_existingUserData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |UserData(com.syvaria.local.UserData).
              | Expected:
              |""".trimMargin() + _infoUserData + """
              |
              | Found:
              |""".trimMargin() + _existingUserData)
        }
        // ErrorHistory is the only table here whose expected layout includes a foreign key and
        // indexes, so its comparison covers those as well.
        val _columnsErrorHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsErrorHistory.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsErrorHistory.put("accountId", TableInfo.Column("accountId", "TEXT", false, 0, null,
            1))
        _columnsErrorHistory.put("connectionType", TableInfo.Column("connectionType", "TEXT", false,
            0, null, 1))
        _columnsErrorHistory.put("market", TableInfo.Column("market", "TEXT", false, 0, null, 1))
        _columnsErrorHistory.put("accountNameSnapshot", TableInfo.Column("accountNameSnapshot",
            "TEXT", true, 0, null, 1))
        _columnsErrorHistory.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsErrorHistory.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", true, 0,
            null, 1))
        _columnsErrorHistory.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0,
            null, 1))
        _columnsErrorHistory.put("endedAtMs", TableInfo.Column("endedAtMs", "INTEGER", false, 0,
            null, 1))
        _columnsErrorHistory.put("exceptionCode", TableInfo.Column("exceptionCode", "TEXT", false,
            0, null, 1))
        _columnsErrorHistory.put("messageKey", TableInfo.Column("messageKey", "TEXT", false, 0,
            null, 1))
        _columnsErrorHistory.put("messageArgsJson", TableInfo.Column("messageArgsJson", "TEXT",
            true, 0, null, 1))
        _columnsErrorHistory.put("fallbackMessage", TableInfo.Column("fallbackMessage", "TEXT",
            true, 0, null, 1))
        _columnsErrorHistory.put("rawMessage", TableInfo.Column("rawMessage", "TEXT", false, 0,
            null, 1))
        val _foreignKeysErrorHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then
        // child and parent columns, so CASCADE comes before NO ACTION here, the reverse of the
        // DDL.
        _foreignKeysErrorHistory.add(TableInfo.ForeignKey("AccountData", "CASCADE", "NO ACTION",
            listOf("accountId"), listOf("id")))
        val _indicesErrorHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesErrorHistory.add(TableInfo.Index("index_ErrorHistory_accountId", false,
            listOf("accountId"), listOf("ASC")))
        _indicesErrorHistory.add(TableInfo.Index("index_ErrorHistory_createdAtMs", false,
            listOf("createdAtMs"), listOf("ASC")))
        _indicesErrorHistory.add(TableInfo.Index("index_ErrorHistory_type", false, listOf("type"),
            listOf("ASC")))
        val _infoErrorHistory: TableInfo = TableInfo("ErrorHistory", _columnsErrorHistory,
            _foreignKeysErrorHistory, _indicesErrorHistory)
        val _existingErrorHistory: TableInfo = TableInfo.read(connection, "ErrorHistory")
        if (!_infoErrorHistory.equals(_existingErrorHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ErrorHistory(com.syvaria.local.ErrorHistory).
              | Expected:
              |""".trimMargin() + _infoErrorHistory + """
              |
              | Found:
              |""".trimMargin() + _existingErrorHistory)
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override
      fun createInvalidationTracker(): InvalidationTracker {
    // The shadow table and view maps stay empty because the schema has no FTS tables or views;
    // only the three entity tables are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountData", "UserData",
        "ErrorHistory")
  }

  public override fun clearAllTables() {
    // Deletes every row from the three tables; the true flag tells Room this schema uses foreign
    // keys, as ErrorHistory references AccountData.
    super.performClear(true, "AccountData", "UserData", "ErrorHistory")
  }

  /**
   * No auto-migration specs or auto-migrations are declared, so this method and
   * createAutoMigrations return empty collections.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so Room
   * can pair DAOs with their type converters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AccountStore::class, AccountDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AccountSync::class, AccountSync_Impl.getRequiredConverters())
    _typeConvertersMap.put(ErrorHistoryDao::class, ErrorHistoryDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * All three accessors return the cached instance from their lazy holder, so repeated calls yield
   * the same object.
   */
  public override fun accountDao(): AccountStore {
    return accountDaoHolder.value
  }

  public override fun errorHistoryDao(): ErrorHistoryDao {
    return errorHistoryDaoHolder.value
  }

  public override fun userDao(): AccountSync {
    return userDaoHolder.value
  }
}
