/*
 * Backs MainDatabase with a Room database at schema version 2 holding two tables, Watchlist and
 * InstrumentSettings, with no foreign keys between them. On open, Room uses the delegate from
 * createOpenDelegate: createAllTables builds the schema and stamps room_master_table,
 * onValidateSchema compares each live table with the expected layout, and onOpen starts change
 * tracking. The two DAO accessors each return one lazily created implementation bound to this
 * database. Table names must match across the DDL, validation, the invalidation tracker and
 * clearAllTables.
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
import app.account.InstrumentSettingsDao
import app.account.WatchlistSync
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "BooleanLiteralArgument")
class MainDatabase_Impl : MainDatabase() {
  /**
   * Built on first call to instrumentSettingsDao() and reused afterwards; the watchlist DAO below
   * follows the same pattern.
   */
  private val instrumentSettingsDaoHolder: Lazy<InstrumentSettingsDaoImpl> = lazy {
    InstrumentSettingsDaoImpl(this@MainDatabase_Impl)
  }

  private val watchlistDaoHolder: Lazy<WatchlistSync_Impl> = lazy {
    WatchlistSync_Impl(this@MainDatabase_Impl)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2; the first string is the identity hash that createAllTables writes into
    // room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "18df860b10d13c1da5a76246ec82f269", "b9998ecf9e6861e40632410c4718a3b0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // isDefault is an INTEGER column, which is why resetAndSeedWatchlist binds 1 for its
        // default row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Watchlist` (`id` TEXT NOT NULL, `displayName` TEXT NOT NULL, `filter` TEXT NOT NULL, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The composite primary key permits one settings row per account, market and symbol; a
        // second insert with the same three values conflicts. accountId has no foreign key to any
        // table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `InstrumentSettings` (`accountId` TEXT NOT NULL, `market` TEXT NOT NULL, `symbol` TEXT NOT NULL, `settings` TEXT NOT NULL, PRIMARY KEY(`accountId`, `market`, `symbol`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18df860b10d13c1da5a76246ec82f269')")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Drops both tables for a destructive rebuild; room_master_table stays and is rewritten by
      // createAllTables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Watchlist`")
        connection.execSQL("DROP TABLE IF EXISTS `InstrumentSettings`")
      }


      // Checks Watchlist, then InstrumentSettings, returning at the first table whose live layout
      // differs from the expected one.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsWatchlist: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchlist.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsWatchlist.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null,
            1))
        _columnsWatchlist.put("filter", TableInfo.Column("filter", "TEXT", true, 0, null, 1))
        _columnsWatchlist.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0, null,
            1))
        val _foreignKeysWatchlist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchlist: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWatchlist: TableInfo = TableInfo("Watchlist", _columnsWatchlist,
            _foreignKeysWatchlist, _indicesWatchlist)
        val _existingWatchlist: TableInfo = TableInfo.read(connection, "Watchlist")
        if (!_infoWatchlist.equals(_existingWatchlist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Watchlist(com.syvaria.local.Watchlist).
              | Expected:
              |""".trimMargin() + _infoWatchlist + """
              |
              | Found:
              |""".trimMargin() + _existingWatchlist)
        }
        val _columnsInstrumentSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Primary key positions 1, 2 and 3 give the key order accountId, market, symbol, matching
        // PRIMARY KEY(accountId, market, symbol); settings uses 0 as a non-key column.
        _columnsInstrumentSettings.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1,
            null, 1))
        _columnsInstrumentSettings.put("market", TableInfo.Column("market", "TEXT", true, 2, null,
            1))
        _columnsInstrumentSettings.put("symbol", TableInfo.Column("symbol", "TEXT", true, 3, null,
            1))
        _columnsInstrumentSettings.put("settings", TableInfo.Column("settings", "TEXT", true, 0,
            null, 1))
        val _foreignKeysInstrumentSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInstrumentSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInstrumentSettings: TableInfo = TableInfo("InstrumentSettings",
            _columnsInstrumentSettings, _foreignKeysInstrumentSettings, _indicesInstrumentSettings)
        val _existingInstrumentSettings: TableInfo = TableInfo.read(connection, "InstrumentSettings")
        if (!_infoInstrumentSettings.equals(_existingInstrumentSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |InstrumentSettings(com.syvaria.local.InstrumentSettings).
              | Expected:
              |""".trimMargin() + _infoInstrumentSettings + """
              |
              | Found:
              |""".trimMargin() + _existingInstrumentSettings)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override
      fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only these two tables are tracked; no shadow tables or views exist.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Watchlist", "InstrumentSettings")
  }

  public override fun clearAllTables() {
    // The false flag tells Room this schema has no foreign keys to handle while deleting all rows.
    super.performClear(false, "Watchlist", "InstrumentSettings")
  }

  /**
   * No auto-migration specs or auto-migrations, so this method and createAutoMigrations return
   * empty collections.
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
   * Maps each DAO interface to the converter classes its implementation reports needing.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WatchlistSync::class, WatchlistSync_Impl.getRequiredConverters())
    _typeConvertersMap.put(InstrumentSettingsDao::class, InstrumentSettingsDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Both accessors return the single cached DAO from their holder.
   */
  public override fun instrumentSettingsDao(): InstrumentSettingsDao {
    return instrumentSettingsDaoHolder.value
  }

  public override fun watchlistDao(): WatchlistSync {
    return watchlistDaoHolder.value
  }
}
