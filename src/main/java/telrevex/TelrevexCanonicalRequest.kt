package telrevex

/**
 * A REST request in the form Telrevex signs it: the method, the path with its query string and the
 * body text (empty for GET).
 */
data class TelrevexCanonicalRequest(
    val method: String,
    val pathWithQuery: String,
    val body: String,
)
