/*
 * Returns the current server time from the time client matching the given exchange.
 */
package app.exchange

import app.trading.Exchange
import trading.api.TimeClient

class ServerTimeRepository(
    private val binanceRepo: TimeClient,
    private val byBitRepo: TimeClient,
    private val telrevexRepo: TimeClient

    ) {
    suspend fun getServerTime(exchange: Exchange): Long {
        val repo = when (exchange) {
            Exchange.Binance -> binanceRepo
            Exchange.ByBit -> byBitRepo
            Exchange.Telrevex -> telrevexRepo
        }
        val time = repo.getServerTime2()
        // Throws IllegalArgumentException, so a zero or negative time never reaches callers.
        require(time > 0) { "Invalid exchange time" }
        return time
    }
}
