/*
 * Sorts trades by time descending, then maps each one to a Fill, copying symbol, price, quantity
 * and time.
 */
package app.exchange2

import app.trading.OrderSide
import com.binance.model.response.UserTrade
import model.Fill

/** Binance account trades as fills, newest first. */
object UserTradeMapper {
    fun toUserTrades(trades: List<UserTrade>): List<Fill> =
        trades.sortedByDescending { it.time }.map {
            // Any side other than SELL, compared ignoring case, becomes BUY.
            Fill(it.symbol, if (it.side.equals("SELL", ignoreCase = true)) OrderSide.SELL else OrderSide.BUY, it.price, it.qty, it.time)
        }
}
