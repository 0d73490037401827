package app.account

import com.syvaria.local.UserData

/**
 * User-account operations on the account store.
 *
 * All methods are suspendable.
 */
interface AccountSync {

    /**
     * Returns the current user or null if not signed in.
     */
    suspend fun getCurrentUser(): UserData?

    /**
     * Saves the provided [user].
     */
    suspend fun saveUser(user: UserData)

    /**
     * Deletes the given [user].
     */
    suspend fun removeUser(user: UserData)

    /**
     * Checks that the current user matches [existing] (credentials and account AUID); if so, removes
     * the current user and saves [incoming] in its place.
     *
     * Returns true if the accounts were swapped, false otherwise.
     */
    suspend fun mergeAccounts(existing: UserData, incoming: UserData): Boolean {
        // With no signed-in user there is nothing to swap, so this returns false without touching
        // the store.
        val current = getCurrentUser() ?: return false
        // Both the credentials and the normalized AUIDs must match; either mismatch returns false
        // with the store unchanged.
        if (!CredentialUtils.areCredentialsEqual(current, existing) ||
            CredentialUtils.normalizeOrNull(current.accountAuid) != CredentialUtils.normalizeOrNull(existing.accountAuid)
        ) return false
        // Removal runs before the save, so if saveUser throws, the current user is already gone.
        removeUser(current)
        saveUser(incoming)
        return true
    }
}
