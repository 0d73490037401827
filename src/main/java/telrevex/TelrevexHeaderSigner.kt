package telrevex

import Ea.u_2

class TelrevexHeaderSigner(
    private val signer: TelrevexSigner,
    private val clock: RequestHandler,
) {

    suspend fun signHeaders(request: TelrevexCanonicalRequest, credentials: TelrevexCredentials): u_2 {
        // Read once so the signature and the ACCESS-TIMESTAMP header always carry the same value.
        val timestamp = clock.handle()
        return u_2.a_2()
            .a("ACCESS-KEY", credentials.apiKey)
            .a("ACCESS-SIGN", signer.signRequest(request, timestamp, credentials.secret))
            .a("ACCESS-TIMESTAMP", timestamp.toString())
            .a("ACCESS-PASSPHRASE", credentials.passphrase)
            .a("X-CHANNEL-API-CODE", "your-channel-api-code")
            .a("locale", "en-US")
            .a("Content-Type", "application/json")
            .e()
    }
}
