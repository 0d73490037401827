package app.binance.stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.stream.AuthResult

class UserDataStreams(private val socketManager: SocketStreamManager) {

    // Event types requested from the user data stream, joined with "/"
    private val eventFilter = listOf(
        "ORDER_TRADE_UPDATE", "ALGO_UPDATE", "ACCOUNT_CONFIG_UPDATE", "ACCOUNT_UPDATE", "listenKeyExpired"
    ).joinToString("/")

    /**
     * This shuts down the whole socket manager passed in, not only the user data subscription.
     */
    fun close() {
        socketManager.shutdown()
    }

    /**
     * Subscribes to user data events for the given listen key.
     */
    fun subscribeUserData(listenKey: String): Flow<AuthResult> = flow {

        // No subscribe message is sent. The listen key and the event filter travel in the
        // connection path instead.
        emitAll(
            socketManager.subscriptionFlow(
                id = listenKey,
                subscribeBody = null,
                path = "private/ws?listenKey=$listenKey&events=$eventFilter"
            )
        )
    }
}
