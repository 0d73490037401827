/*
 * Builds the authenticated header set for a Telrevex request: key, signature, timestamp and
 * passphrase, plus fixed channel, locale and JSON content-type headers.
 */
package telrevex

import okhttp3.Headers

class TelrevexHeaderSigner(
    private val signer: TelrevexSigner,
    private val clock: RequestHandler,
) {

    suspend fun signHeaders(request: TelrevexCanonicalRequest, credentials: TelrevexCredentials): Headers {
        // Read once so the signed value and the ACCESS-TIMESTAMP header always match.
        val timestamp = clock.handle()
        return Headers.Builder()
            .add("ACCESS-KEY", credentials.apiKey)
            .add("ACCESS-SIGN", signer.signRequest(request, timestamp, credentials.secret))
            .add("ACCESS-TIMESTAMP", timestamp.toString())
            .add("ACCESS-PASSPHRASE", credentials.passphrase)
            .add("X-CHANNEL-API-CODE", "your-channel-api-code")
            .add("locale", "en-US")
            .add("Content-Type", "application/json")
            .build()
    }
}
