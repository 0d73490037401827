/*
 * Turns an account's order stream into a per-symbol order list for one market. The account's
 * connection type picks one of three order clients. Each group that client emits is narrowed to
 * the account, then to its spot or futures orders, then to the symbol. Only changed lists are
 * emitted, and most failures restart the whole flow after a pause.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.MarketType
import app.trading.Order
import trading.api.OrderClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen

class ExchangeRepoRouter(
    private val binanceRepo: OrderClient,
    private val byBitRepo: OrderClient,
    private val telrevexRepo: OrderClient,
) {

    /**
     * The flow is cold, so nothing is observed until it is collected. Each retry runs this block
     * again, re-selecting the client and calling observeOrders anew.
     */
    fun validateAccount(
        account: AccountData2,
        symbol: String,
        scope: CoroutineScope,
        market: MarketType,
    ): Flow<List<Order>?> = flow {
        // Pick the exchange repository matching the account's connection type
        val repo = when {
            // Telrevex is checked before ByBit, and any connection type matching neither falls
            // through to Binance.
            account.connectionType.isTelrevex() -> telrevexRepo
            account.connectionType.isByBit() -> byBitRepo
            else -> binanceRepo
        }
        // If the account is absent from an emitted list, or the chosen market's list is null, null
        // is emitted rather than an empty list.
        val ordersFlow = repo.observeOrders(listOf(account), scope)
            .map { list -> list.find { it.data.id == account.id } }
            .map { group ->
                val orders = when (market) {
                    MarketType.FUTURES -> group?.futuresOrders
                    MarketType.SPOT -> group?.spotOrders
                }
                orders?.filter { it.symbol == symbol }
            }
            .distinctUntilChanged()
        // emitAll keeps this flow running for as long as the client's stream does, so a retry
        // happens only when that stream fails.
        emitAll(ordersFlow)
    }.retryWhen { cause, _ ->
        // Retry after 3 seconds unless cancelled or unsupported
        when (cause) {
            is CancellationException -> false
            is UnsupportedOperationException -> false
            else -> {
                delay(3_000)
                true
            }
        }
    }
}
