package com.syvaria.repository

import trading.api.AccountDataClient
import trading.api.CredentialsSource
import trading.api.CredentialsSource.Credentials

/**
 * Lightweight credentials source for internal component
 *
 * This class implements [CredentialsSource]
 * and it is responsible for providing credentials for internal
 * components
 */
class AccountRepositoryImpl(
    private val localAccountRepoImpl: AccountDataClient,
) : CredentialsSource {

    /**
     * Resolve credentials for a given account ID.
     *
     * The function looks through the locally stored accounts
     * (via [AccountDataClient.fetchBalance]) and returns the stored secrets for the
     * matching account. If the account cannot be found, a placeholder credential set is returned.
     *
     * @param accountId The account identifier to resolve credentials for
     * @return [CredentialsSource.Credentials] containing the public key, private key and optional passphrase
     */
    override suspend fun resolveCredentials(accountId: String): CredentialsSource.Credentials {
        // The first stored account with a matching id wins, and later duplicates are ignored.
        return localAccountRepoImpl.fetchBalance().find { it.id == accountId }?.let {
            // An unknown id returns placeholder "n/a" keys instead of throwing, so a result does
            // not prove the account exists.
            Credentials(publicKey = it.publicKey, privateKey = it.privateKey, passphrase = it.passphrase)
        } ?: Credentials("n/a", "n/a")
    }
}
