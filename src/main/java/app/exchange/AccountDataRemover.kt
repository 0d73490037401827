/*
 * Removes an account's positions, then its orders, then its balance for the given connection type,
 * each step awaited before the next.
 */
package app.exchange

import app.trading.ConnectionType

class AccountDataRemover(
    private val removePositions: PositionRemover,
    private val removeOrders: OrderRemover,
    private val removeBalance: BalanceRemover,
) {
    suspend fun removeAll(connectionType: ConnectionType, accountId: String) {
        removePositions(connectionType, accountId)
        removeOrders(connectionType, accountId)
        removeBalance(connectionType, accountId)
    }
}
