package app.flow.filter

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.filter

/** Forwards refresh requests for [accountId] that include [sourceName], or name no sources, to the refresh collector. */
private suspend fun PrivateSnapshotSource.filteredFlowJob(
    accountId: String,
    sourceName: String,
    lastRefresh: AtomicLong,
    channel: SendChannel<Unit>,
) {
    // A null sources list means the request targets every source, so it matches any sourceName.
    val filtered = refreshRequests.filter { it.accountId == accountId && (it.sources == null || sourceName in it.sources) }
    filtered.collect(RefreshCollector(lastRefresh, channel))
}
