package app.flow.filter

import app.trading.ConnectionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits a disconnected state when [booleanValue] is true, otherwise the snapshot flow
 * for the account, starting from the disconnected state.
 */
private suspend fun PrivateSnapshotSource.combineFlowJob(
    collector: FlowCollector<Any?>,
    booleanValue: Boolean,
    accountId: String,
    sourceName: String,
    sources: List<String>?,
    snapshot: (Any?, Any?) -> Any?,
    onAccount: (Any?) -> Any?,
    onError: (Any?) -> Any?,
) {
    val disconnected = flowOf(ConnectionSnapshot(null, ConnectionState.DISCONNECTED))
    // When booleanValue is true, no snapshot flow is created and only the single disconnected
    // snapshot is emitted.
    val flow = if (!booleanValue) {
        lifecycle.withFallback(disconnected) {
            createSnapshotFlowFor(accountId, sourceName, sources, snapshot, onAccount, onError)
        }
    } else {
        disconnected
    }
    // Suspends until the chosen flow completes.
    collector.emitAll(flow)
}
