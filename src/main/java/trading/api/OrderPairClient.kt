/*
 * Declares cancel, fetch and replace calls on user data; getOpenOrders may return null and
 * replaceOrder reports a Boolean.
 */
package trading.api

import app.trading.UserData2

interface OrderPairClient {
    suspend fun cancelOrderById(userData: UserData2)

    suspend fun getOpenOrders(): UserData2?

    suspend fun replaceOrder(userData: UserData2, context: UserData2): Boolean
}
