/*
 * Binance's public market API, served from the Market state of its spot and futures markets.
 */
package exchanges

import com.sun.net.httpserver.HttpExchange

class BinanceMarket(val spot: Market, val futures: Market) : ExchangeMarket(spot, futures) {
    override fun answer(exchange: HttpExchange): Boolean = false
}
