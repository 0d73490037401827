/*
 * Declares the lifecycle of a notification connection (connect, reconnect, disconnect),
 * subscription by id and message sending. It also exposes a StateFlow of source state and a Flow
 * of items.
 */
package trading.api

import app.trading.LoadResult
import app.trading.NotificationAlertSendRequest
import app.trading.NotificationItem
import app.trading.NotificationSourceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ConnectionClient {
    suspend fun connect()

    /**
     * Unlike connect and reconnect, disconnect does not suspend.
     */
    fun disconnect()

    fun getState(): StateFlow<NotificationSourceState>

    fun observeState(): Flow<NotificationItem>

    suspend fun reconnect()

    suspend fun sendMessage(request: NotificationAlertSendRequest): LoadResult

    suspend fun subscribe(id: String)

    suspend fun unsubscribe(id: String)
}
