/*
 * Fetches a futures account's open orders, optionally limited to one symbol, through
 * callExecuteWithRetry and maps them to orders.
 */
package app.balance

import app.exchange2.OrderMapper
import app.trading.AccountData2
import app.trading.MarketType

private suspend fun BinanceOrderRepository.queryFuturesOpenOrders(
    account: AccountData2,
    symbol: String?,
    timestamp: Long
) = callExecuteWithRetry(account, "binance.orders.futures.open", MarketType.FUTURES) {
    OrderMapper.openOrdersToOrders(futuresApi.queryOpenOrders(account.publicKey, timestamp, 45000L, symbol))
}
