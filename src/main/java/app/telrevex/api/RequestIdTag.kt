package app.telrevex.api

/**
 * Tag on each signed Telrevex request, so the REST log lines of one call share its id.
 */
data class RequestIdTag(val requestId: String?)
