/*
 * Bybit's public market API, served from the Market state of its spot and linear markets.
 */
package exchanges

import com.sun.net.httpserver.HttpExchange

class BybitMarket(val spot: Market, val linear: Market) : ExchangeMarket(spot, linear) {
    override fun answer(exchange: HttpExchange): Boolean = false
}
