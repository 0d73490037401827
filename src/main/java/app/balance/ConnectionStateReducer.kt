/*
 * Folds each stream authentication event into the scan state of one account's futures orders,
 * tracking connection status alongside the order list.
 */
package app.balance

import app.stream.AuthResult
import app.exchange2.OrderMapper
import app.exchange2.StreamMessageParser
import app.trading.AccountData2
import app.trading.ConnectionState
import com.domain.exception.ApiKeyExpiredException

/**
 * Completed and Failure keep the orders but mark the state disconnected, while ApiKeyExpired
 * throws instead of returning a state.
 */
private suspend fun BinanceOrderRepository.connectionStateReducer(
    prevState: OrdersScanState,
    connectionState: AuthResult,
    account: AccountData2
): OrdersScanState = when (connectionState) {
    is AuthResult.Idle -> prevState
    is AuthResult.Connecting -> {
        // Each Connecting event reloads the full order list, replacing any earlier orders.
        val initialOrders = callLoadFuturesOrders(account)
        OrdersScanState(initialOrders, ConnectionState.CONNECTED)
    }
    is AuthResult.Update -> {
        val update = StreamMessageParser.parseOrderUpdate(connectionState.raw)
        // A message that doesn't parse as an order update leaves the state unchanged.
        if (update != null) {
            prevState.copy(orders = OrderMapper.applyOrderUpdate(prevState.orders, update))
        } else {
            prevState
        }
    }
    is AuthResult.Completed,
    is AuthResult.Failure -> prevState.copy(connection = ConnectionState.DISCONNECTED)
    is AuthResult.ApiKeyExpired -> throw ApiKeyExpiredException(
        accountName = connectionState.message,
        userMessage = connectionState.reason
    )
}
