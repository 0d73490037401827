/*
 * Fetches a futures account's algo orders, optionally limited to one symbol, through
 * callExecuteWithRetry and maps them to orders.
 */
package app.balance

import app.exchange2.OrderMapper
import app.trading.AccountData2
import app.trading.MarketType

private suspend fun BinanceOrderRepository.queryFuturesAlgoOrders(
    account: AccountData2,
    symbol: String?,
    timestamp: Long
) = callExecuteWithRetry(account, "binance.orders.futures.algo", MarketType.FUTURES) {
    OrderMapper.algoOrdersToOrders(futuresApi.queryAlgoOrders(account.publicKey, timestamp, 45000L, symbol))
}
