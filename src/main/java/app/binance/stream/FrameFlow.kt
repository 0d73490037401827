/*
 * Passes on only the Frame.f_2 elements of an untyped upstream flow, in order, and drops
 * everything else, including nulls.
 */
package app.binance.stream

import io.ktor.websocket.Frame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FrameFlow(
    private val upstream: Flow<Any?>
) : Flow<Frame.f_2> {
    override suspend fun collect(collector: FlowCollector<Frame.f_2>) {
        upstream.collect { frame ->
            if (frame is Frame.f_2) {
                collector.emit(frame)
            }
        }
    }
}
