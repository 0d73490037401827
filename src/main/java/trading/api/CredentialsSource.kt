/*
 * Declares lookup of an account's key pair and optional passphrase, bundled into a data class with
 * value equality.
 */
package trading.api

interface CredentialsSource {
    suspend fun resolveCredentials(accountId: String): Credentials

    data class Credentials(
        val publicKey: String,
        val privateKey: String,
        // The passphrase defaults to null.
        val passphrase: String? = null,
    )
}
