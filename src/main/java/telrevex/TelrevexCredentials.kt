package telrevex

/**
 * The three parts of a Telrevex API key, as they are sent (apiKey, passphrase) and signed with
 * (secret).
 */
data class TelrevexCredentials(
    val apiKey: String,
    val secret: String,
    val passphrase: String,
)
