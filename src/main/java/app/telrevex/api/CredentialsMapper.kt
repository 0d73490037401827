package app.telrevex.api

import telrevex.TelrevexCredentials
import trading.api.CredentialsSource

object CredentialsMapper {
    /** The public key is the Telrevex API key and the private key its secret; a missing passphrase is empty. */
    fun toTelrevex(credentials: CredentialsSource.Credentials): TelrevexCredentials =
        TelrevexCredentials(
            apiKey = credentials.publicKey,
            secret = credentials.privateKey,
            passphrase = credentials.passphrase.orEmpty(),
        )
}
