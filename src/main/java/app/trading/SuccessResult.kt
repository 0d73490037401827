package app.trading

/**
 * A successful key check: the token (or the exchange's message) the server answered with.
 */
data class SuccessResult(val token: String)
