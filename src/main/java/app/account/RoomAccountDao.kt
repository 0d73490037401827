/*
 * Implements AccountStore by forwarding each call to the account DAO of the database that
 * EncryptedStorage passes into its lambdas; reads supply an empty-list fallback, while writes use
 * runWhenOpen without one.
 */
package app.account

import com.syvaria.local.AccountData
import com.syvaria.room.AccountDataBase
import kotlinx.coroutines.flow.Flow

class RoomAccountDao(private val runner: EncryptedStorage) : AccountStore {
    private companion object {
        /**
         * Kept as a named function so accountsFlow can hand it to observeDatabase as a function
         * reference.
         */
        fun accountsFlowOf(db: AccountDataBase): Flow<List<AccountData>> =
            db.accountDao().accountsFlow()
    }

    override suspend fun getAccounts(): List<AccountData> = runner.runIfOpen(emptyList()) { it.accountDao().getAccounts() }
    override fun accountsFlow(): Flow<List<AccountData>> = runner.observeDatabase(emptyList(), ::accountsFlowOf)
    override suspend fun saveAccount(data: AccountData) = runner.runWhenOpen { it.accountDao().saveAccount(data) }
    override suspend fun deleteAccount(data: AccountData) = runner.runWhenOpen { it.accountDao().deleteAccount(data) }
}
