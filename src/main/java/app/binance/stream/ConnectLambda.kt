/*
 * Tears down a subscription. It first calls cancelAndJoin on the job, then hands the path and
 * stream entries back to the manager under the market and stream URL, so the job is finished with
 * them before release.
 */
package app.binance.stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ja.cancelAndJoin

internal class ConnectLambda(
    private val job: Job,
    private val manager: SocketStreamManager,
    private val market: String,
    private val streamUrl: String,
    private val entry: StreamAcquireResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        job.cancelAndJoin()
        manager.releaseSubscription(
            market = market,
            key = streamUrl,
            pathEntry = entry.pathEntry,
            streamEntry = entry.streamEntry
        )
    }
}
