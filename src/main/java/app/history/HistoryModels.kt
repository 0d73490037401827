package app.history

/**
 * What the history service is told about the caller: the user's history API key, user id and the
 * token's time, as stored in the user data (historyApiKey, historyUserId, historyTimestamp).
 */
data class HistoryCredentials(
    val apiKey: String,
    val deviceId: String,
    val tokenTimestamp: String,
)

/**
 * One klines request: exchange and market codes of the history service, the symbol, the interval
 * name (CandleInterval.historyValue), at most [limit] candles from [start] to [end] (ms, 0 = open).
 */
data class HistoryQuery(
    val exchange: Int,
    val market: Int,
    val symbol: String,
    val interval: String,
    val limit: Int,
    val start: Long,
    val end: Long = 0L,
)
