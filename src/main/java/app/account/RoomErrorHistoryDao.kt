/*
 * Implements ErrorHistoryDao by forwarding every call to the error history DAO of the database
 * that EncryptedStorage passes into its lambdas. Writes go through runWhenOpen with no fallback,
 * while findOpenError and observeErrors give runIfOpen and observeDatabase fallback values of null
 * and an empty list.
 */
package app.account

import com.syvaria.local.ErrorHistory
import com.syvaria.room.AccountDataBase
import kotlinx.coroutines.flow.Flow

class RoomErrorHistoryDao(private val runner: EncryptedStorage) : ErrorHistoryDao {

    private companion object {
        /**
         * Takes the database last so observeErrors can capture accountId and since in a lambda and
         * forward the database it receives.
         */
        fun observeSinceIn(accountId: String?, since: Long, db: AccountDataBase): Flow<List<ErrorHistory>> =
            db.errorHistoryDao().observeErrors(accountId, since)
    }

    override suspend fun insertError(historyData: ErrorHistory) {
        runner.runWhenOpen { it.errorHistoryDao().insertError(historyData) }
    }

    override suspend fun markEnded(id: String, endedAt: Long) {
        runner.runWhenOpen { it.errorHistoryDao().markEnded(id, endedAt) }
    }

    /**
     * The return type is inferred from the DAO call, and null is the fallback handed to runIfOpen.
     */
    override suspend fun findOpenError(accountId: String?, type: String) =
        runner.runIfOpen(null) { it.errorHistoryDao().findOpenError(accountId, type) }

    override suspend fun updateTimestamp(id: String, lastSeenAt: Long) {
        runner.runWhenOpen { it.errorHistoryDao().updateTimestamp(id, lastSeenAt) }
    }

    override suspend fun deleteOlderThan(cutoff: Long) {
        runner.runWhenOpen { it.errorHistoryDao().deleteOlderThan(cutoff) }
    }

    override suspend fun closeOpenErrorsByType(type: String) {
        runner.runWhenOpen { it.errorHistoryDao().closeOpenErrorsByType(type) }
    }

    /**
     * accountId may be null and goes unchanged into the DAO query together with the since bound.
     */
    override fun observeErrors(accountId: String?, since: Long): Flow<List<ErrorHistory>> =
        runner.observeDatabase(emptyList()) { observeSinceIn(accountId, since, it) }

    override suspend fun deleteByAccountId(accountId: String) {
        runner.runWhenOpen { it.errorHistoryDao().deleteByAccountId(accountId) }
    }
}
