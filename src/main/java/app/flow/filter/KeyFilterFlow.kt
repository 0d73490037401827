package app.flow.filter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits, for each map from [upstream], whether it contains [key].
 */
private class KeyFilterFlow(
    private val upstream: Flow<Map<*, *>>,
    private val key: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream map, so equal consecutive results are repeated, not
        // deduplicated.
        upstream.collect { map ->
            collector.emit(map.containsKey(key))
        }
    }
}
