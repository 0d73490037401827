/*
 * Reads, writes and deletes the single UserData row through Room. getCurrentUser runs its SELECT
 * on a read-only connection outside a transaction and builds a UserData from the first row.
 * saveUser and removeUser hand the entity to their adapters inside a write transaction.
 * mergeAccounts wraps the interface's own default logic in one transaction, so its steps commit or
 * roll back together.
 */
package com.syvaria.room

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import app.account.AccountSync
import com.syvaria.local.UserData
import kotlin.reflect.KClass

/**
 * Room data access for the signed-in user's UserData row; AccountDataBase hands it out as
 * userDao().
 */
@Suppress("UNCHECKED_CAST")
class AccountSync_Impl(
  __db: RoomDatabase,
) : AccountSync {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfUserData: UserDataInsertionAdapter = UserDataInsertionAdapter()

  private val __deleteAdapterOfUserData: UserDataDeletionAdapter = UserDataDeletionAdapter()

  public override suspend fun getCurrentUser(): UserData? {
    val _sql: String = "SELECT * FROM UserData LIMIT 1"
    // The two flags ask Room for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        // Each column is looked up by name, so a table lacking any of these eleven columns throws
        // here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfApiKey: Int = getColumnIndexOrThrow(_stmt, "apiKey")
        val _columnIndexOfSecret: Int = getColumnIndexOrThrow(_stmt, "secret")
        val _columnIndexOfHistoryApiKey: Int = getColumnIndexOrThrow(_stmt, "historyApiKey")
        val _columnIndexOfHistoryTimestamp: Int = getColumnIndexOrThrow(_stmt, "historyTimestamp")
        val _columnIndexOfHistoryUserId: Int = getColumnIndexOrThrow(_stmt, "historyUserId")
        val _columnIndexOfHistoryServerAddressesJson: Int = getColumnIndexOrThrow(_stmt, "historyServerAddressesJson")
        val _columnIndexOfLastLoginEmail: Int = getColumnIndexOrThrow(_stmt, "lastLoginEmail")
        val _columnIndexOfToken1: Int = getColumnIndexOrThrow(_stmt, "token1")
        val _columnIndexOfToken2: Int = getColumnIndexOrThrow(_stmt, "token2")
        val _columnIndexOfAccountAuid: Int = getColumnIndexOrThrow(_stmt, "accountAuid")
        // LIMIT 1 leaves at most one row, so one step decides the result: a row builds the user
        // and an empty table gives null. The first three columns are read as non-null text, the
        // other eight through textOrNull.
        if (_stmt.step()) {
          UserData(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfApiKey),
            _stmt.getText(_columnIndexOfSecret),
            _stmt.textOrNull(_columnIndexOfHistoryApiKey),
            _stmt.textOrNull(_columnIndexOfHistoryTimestamp),
            _stmt.textOrNull(_columnIndexOfHistoryUserId),
            _stmt.textOrNull(_columnIndexOfHistoryServerAddressesJson),
            _stmt.textOrNull(_columnIndexOfLastLoginEmail),
            _stmt.textOrNull(_columnIndexOfToken1),
            _stmt.textOrNull(_columnIndexOfToken2),
            _stmt.textOrNull(_columnIndexOfAccountAuid),
          )
        } else {
          null
        }
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * This runs on a write connection inside a transaction. How a row whose id already exists is
   * treated is decided by UserDataInsertionAdapter.
   */
  public override suspend fun saveUser(user: UserData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserData.insert(_connection, user)
  }

  public override suspend fun removeUser(user: UserData): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserData.handle(_connection, user)
    // The adapter's result is dropped so the block's value is Unit, matching the declared return
    // type.
    Unit
  }

  /**
   * The interface's swap runs as one transaction.
   */
  public override suspend fun mergeAccounts(existing: UserData, incoming: UserData): Boolean = performInTransactionSuspending(__db) {
    // If the interface's method throws, the transaction is rolled back, so a merge that is only
    // partly applied is not committed.
    super.mergeAccounts(existing, incoming)
  }

  /**
   * SQL NULL becomes Kotlin null; getText is called only when the column holds a value.
   */
  private fun androidx.sqlite.SQLiteStatement.textOrNull(index: Int): String? = if (isNull(index)) null else getText(index)

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
