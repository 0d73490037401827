package app.util

import app.trading.ConnectionType
import app.trading.ExchangeKeys

/**
 * The icon of the exchange a price level is stored under ("syvaria", "exchange2", …, the key
 * without its "n_" prefix): the icon of the connection type with that key, or null for none.
 */
fun exchangeIconRes(exchange: String): Int? =
    ConnectionType.entries.firstOrNull { ExchangeKeys.toKey(it) == exchange }?.icon
