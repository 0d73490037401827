/*
 * Error history storage: open errors are looked up by account and type, ended, re-timestamped,
 * pruned by age or account, and watched as a flow.
 */
package app.account

import com.syvaria.local.ErrorHistory
import kotlinx.coroutines.flow.Flow

/**
 * observeErrors is the only method that does not suspend.
 */
interface ErrorHistoryDao {
    suspend fun deleteByAccountId(accountId: String)

    suspend fun deleteOlderThan(createdAtMs: Long)

    suspend fun closeOpenErrorsByType(type: String)

    suspend fun insertError(errorHistory: ErrorHistory)

    suspend fun markEnded(id: String, endedAtMs: Long)

    /**
     * accountId may be null here and in findOpenError.
     */
    fun observeErrors(accountId: String?, createdAtMs: Long): Flow<List<ErrorHistory>>

    suspend fun findOpenError(accountId: String?, type: String): ErrorHistory?

    suspend fun updateTimestamp(id: String, timestamp: Long)
}
