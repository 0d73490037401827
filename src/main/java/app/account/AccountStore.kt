package app.account

import com.syvaria.local.AccountData
import kotlinx.coroutines.flow.Flow

/**
 * Every method except accountsFlow is a suspend function.
 */
interface AccountStore {
    fun accountsFlow(): Flow<List<AccountData>>

    suspend fun deleteAccount(account: AccountData): Int

    suspend fun getAccounts(): List<AccountData>

    suspend fun saveAccount(account: AccountData): Long
}
