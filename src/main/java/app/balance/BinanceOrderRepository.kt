/*
 * Folds a stream of user-stream authentication events into a running snapshot of spot orders plus
 * a connection status. Each connect reloads the full order list, and each later order-update
 * message is merged into that list, so the snapshot stays current between reconnects. Disconnects
 * keep the last known orders and only change the status, while an expired key ends the flow with
 * an exception.
 */
package app.balance

import app.binance.api.FuturesApi
import app.exchange2.OrderMapper
import app.exchange2.StreamMessageParser
import app.stream.AuthResult
import app.trading.AccountData2
import app.trading.ConnectionState
import app.trading.MarketType
import com.domain.exception.ApiKeyExpiredException
import ja.O_2
import ja.V0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.scan

class BinanceOrderRepository(
    private val tradingApi: BinanceApi,
    private val exchange2BuildInfo: BuildInfo
) {
    /**
     * scan emits the initial state, with no orders and CONNECTING, before any event arrives.
     */
    fun observeOrders(account: AccountData2, events: Flow<AuthResult>): Flow<OrdersScanState> =
        events.scan(OrdersScanState(emptyList(), ConnectionState.CONNECTING)) { state, event ->
            when (event) {
                // A connect or reconnect replaces the orders wholesale with a fresh load,
                // discarding whatever updates were merged before.
                AuthResult.Connected ->
                    OrdersScanState(
                        callLoadSpotOrders(this@BinanceOrderRepository, account),
                        ConnectionState.CONNECTED
                    )

                AuthResult.Connecting -> state

                AuthResult.Completed ->
                    state.copy(connection = ConnectionState.DISCONNECTED)

                is AuthResult.Failure ->
                    state.copy(connection = ConnectionState.DISCONNECTED)

                is AuthResult.KeyExpired ->
                    throw ApiKeyExpiredException(event.message, code = event.code)

                is AuthResult.Message -> {
                    // Order updates from the user stream are applied to the current orders
                    val orderUpdate = StreamMessageParser.parseOrderUpdate(event.payload)
                    // Messages that parse to null leave the state as it is.
                    if (orderUpdate != null) {
                        state.copy(
                            orders = OrderMapper.applyOrderUpdate(state.orders, orderUpdate, MarketType.SPOT)
                        )
                    } else {
                        state
                    }
                }
            }
        }

    private fun ordersBatchFlow(
        list: List<Any?>,
        scope: O_2
    ): Flow<List<OrderInfo>> = flow {
        V0_2.c(CombineOrdersBatch(list, this, this@BinanceOrderRepository, scope))
    }

    private fun emptyOrdersFlow(
        list: List<Any?>
    ): Flow<List<OrderInfo>> = flow {
        // A non-empty list yields a flow that completes without emitting anything.
        if (list.isEmpty()) {
            emit(emptyList())
        }
    }
}
