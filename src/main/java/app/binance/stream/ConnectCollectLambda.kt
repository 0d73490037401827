/*
 * Relays every message from the acquired stream entry into the producer channel; each send
 * suspends while the channel is full, which pauses collection of the stream.
 */
package app.binance.stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import app.stream.AuthResult

internal class ConnectCollectLambda(
    private val streamAcquireResult: StreamAcquireResult,
    private val channel: ProducerScope<AuthResult>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        streamAcquireResult.streamEntry.messages.collect { message ->
            channel.send(element = message)
        }
    }
}
