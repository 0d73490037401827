/*
 * Implements AccountSync by running each call on the account database that owner provides, passing
 * false or null as the fallback for value-returning calls.
 */
package app.account

import com.syvaria.local.UserData
import com.syvaria.room.AccountDataBase

internal class AccountSyncRepository(private val owner: EncryptedStorage) : AccountSync {

    /**
     * Overrides the interface's default merge, so the user DAO does the check and swap instead of
     * getCurrentUser, removeUser and saveUser.
     */
    override suspend fun mergeAccounts(existing: UserData, incoming: UserData): Boolean =
        owner.runIfOpen(false) { accountData: AccountDataBase ->
            accountData.userDao().mergeAccounts(existing, incoming)
        }

    override suspend fun getCurrentUser(): UserData? =
        owner.runIfOpen(null) { accountData: AccountDataBase ->
            accountData.userDao().getCurrentUser()
        }

    override suspend fun saveUser(user: UserData) {
        owner.runWhenOpen { accountData: AccountDataBase ->
            accountData.userDao().saveUser(user)
        }
    }

    override suspend fun removeUser(user: UserData) {
        owner.runWhenOpen { accountData: AccountDataBase ->
            accountData.userDao().removeUser(user)
        }
    }
}
