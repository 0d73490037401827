/*
 * Stores Watchlist rows in Room and reads them back, both as one-off queries and as flows that
 * re-query on every change to the Watchlist table. Every read goes through readWatchlists, which
 * maps each row to a Watchlist and turns the filter text back into a QuoteFilter with the same
 * converter the writes use. saveWatchlist replaces a conflicting row wholesale, and
 * updateWatchlist inserts or updates through the upsert adapter. ensureDefaultWatchlist seeds an
 * "All" default in one conditional INSERT.
 */
package com.syvaria.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.account.WatchlistSync
import com.syvaria.local.QuoteFilter
import com.syvaria.local.WatchListConverters
import com.syvaria.local.Watchlist
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room data access for Watchlist rows; MainDatabase hands it out as watchlistDao(). The
 * filter is stored as the JSON of WatchListConverters and isDefault as INTEGER 0 or 1.
 */
@Suppress("UNCHECKED_CAST")
class WatchlistSync_Impl(
  __db: RoomDatabase,
) : WatchlistSync {
  private val __db: RoomDatabase = __db

  /**
   * One instance serves every bind and readWatchlists, so a filter is written and read back
   * through the same converter.
   */
  private val __watchListConverters: WatchListConverters = WatchListConverters()

  private val __insertAdapterOfWatchlist: EntityInsertAdapter<Watchlist> = object : EntityInsertAdapter<Watchlist>() {
    // OR REPLACE makes SQLite delete a row that conflicts on a unique key and then insert this
    // one, so saving an existing id overwrites all its columns.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Watchlist` (`id`,`displayName`,`filter`,`isDefault`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Watchlist) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.displayName)
      statement.bindText(3, __watchListConverters.fromQuoteFilter(entity.filter))
      // The boolean is stored as 1 or 0, and readWatchlists treats any non-zero value as true.
      statement.bindLong(4, if (entity.isDefault) 1L else 0L)
    }
  }

  /**
   * Insert when the id is new, update in place when it exists.
   */
  private val __upsertAdapterOfWatchlist: EntityUpsertAdapter<Watchlist> = EntityUpsertAdapter(
    object : EntityInsertAdapter<Watchlist>() {
      protected override fun createQuery(): String = "INSERT INTO `Watchlist` (`id`,`displayName`,`filter`,`isDefault`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Watchlist) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindText(3, __watchListConverters.fromQuoteFilter(entity.filter))
        statement.bindLong(4, if (entity.isDefault) 1L else 0L)
      }
    },
    object : EntityDeleteOrUpdateAdapter<Watchlist>() {
      // The upsert runs this only after the INSERT above fails on a unique constraint. It rewrites
      // all four columns of the row with the matching id.
      protected override fun createQuery(): String = "UPDATE `Watchlist` SET `id` = ?,`displayName` = ?,`filter` = ?,`isDefault` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Watchlist) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindText(3, __watchListConverters.fromQuoteFilter(entity.filter))
        statement.bindLong(4, if (entity.isDefault) 1L else 0L)
        // Parameter 5 is the WHERE id. It equals parameter 1, so the row keeps its id.
        statement.bindText(5, entity.id)
      }
    },
  )

  public override fun observeWatchlists(): Flow<List<Watchlist>> {
    val _sql: String = "SELECT * FROM Watchlist"
    // The false asks for no transaction. Room re-runs the query and emits a fresh full list
    // whenever a write invalidates the Watchlist table.
    return createFlow(__db, false, arrayOf("Watchlist")) { _connection -> readWatchlists(_connection, _sql, null) }
  }

  public override fun observeWatchlistChanges(): Flow<List<Watchlist>> {
    val _sql: String = "SELECT * FROM Watchlist"
    return createFlow(__db, false, arrayOf("Watchlist")) { _connection -> readWatchlists(_connection, _sql, null) }
  }

  /**
   * Seeds the "All" watchlist, as MainDatabase.resetAndSeedWatchlist does, when no default
   * watchlist is stored.
   */
  public override suspend fun ensureDefaultWatchlist() {
    // The check and the insert are one statement. When a default row is present, the SELECT yields
    // no row and nothing is inserted, so calls made one after another add at most one default.
    val _sql: String = "INSERT INTO Watchlist (id, displayName, filter, isDefault) SELECT ?, ?, ?, ? WHERE NOT EXISTS (SELECT 1 FROM Watchlist WHERE isDefault = ?)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A new id is drawn on every call, but it is stored only when the insert happens.
        _stmt.bindText(1, UUID.randomUUID().toString())
        _stmt.bindText(2, "All")
        _stmt.bindText(3, __watchListConverters.fromQuoteFilter(QuoteFilter.All))
        // Parameter 4 is the new row's isDefault, and parameter 5 is the value the NOT EXISTS
        // check looks for; both are 1.
        _stmt.bindLong(4, 1L)
        _stmt.bindLong(5, 1L)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getWatchlists(): List<Watchlist> {
    val _sql: String = "SELECT * FROM Watchlist"
    // This blocks the calling thread until the read-only query has finished.
    return performBlocking(__db, true, false) { _connection -> readWatchlists(_connection, _sql, null) }
  }

  public override suspend fun saveWatchlist(watchlist: Watchlist): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchlist.insert(_connection, watchlist)
  }

  public override suspend fun updateWatchlist(watchlist: Watchlist): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfWatchlist.upsert(_connection, watchlist)
  }

  public override fun findWatchlist(id: String): Watchlist? {
    val _sql: String = "SELECT * FROM Watchlist WHERE id = ?"
    // The id is bound as the only parameter. With no matching row, the empty list makes
    // firstOrNull return null.
    return performBlocking(__db, true, false) { _connection -> readWatchlists(_connection, _sql, id).firstOrNull() }
  }

  public override suspend fun deleteWatchlist(id: String) {
    val _sql: String = "DELETE FROM Watchlist WHERE id = ?"
    // An id that matches no row deletes nothing and raises no error.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun readWatchlists(_connection: SQLiteConnection, _sql: String, id: String?): List<Watchlist> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Only the query with a placeholder passes an id. The unfiltered SELECTs pass null and bind
      // nothing.
      if (id != null) {
        _stmt.bindText(1, id)
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
      val _columnIndexOfFilter: Int = getColumnIndexOrThrow(_stmt, "filter")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _result: MutableList<Watchlist> = mutableListOf()
      // Each step reads one row, so an empty table leaves the result as an empty list rather than
      // null.
      while (_stmt.step()) {
        _result.add(
          Watchlist(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfDisplayName),
            __watchListConverters.toQuoteFilter(_stmt.getText(_columnIndexOfFilter)),
            _stmt.getLong(_columnIndexOfIsDefault) != 0L,
          ),
        )
      }
      return _result
    } finally {
      // This runs even when toQuoteFilter throws on stored filter text, so the statement is
      // released in every case.
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
