/*
 * Holds one version counter per table index and publishes each bumped array to collectors of the
 * shared state flow.
 */
package app.tx

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

// TODO: Should increment only if the data of the table was _changed_
internal class TableVersions(tableCount: Int) {
    private val versions = MutableStateFlow(IntArray(tableCount))

    suspend fun collectVersions(collector: FlowCollector<IntArray>): Nothing {
        versions.collect(collector)
    }

    fun incrementVersions(tableIds: Set<Int>) {
        if (tableIds.isEmpty()) {
            return
        }

        while (true) {
            val currentVersions = versions.value
            val nextVersions = IntArray(currentVersions.size) { index ->
                if (tableIds.contains(index)) currentVersions[index] + 1 else currentVersions[index]
            }

            // Lost races retry with fresh values; a new array always differs by reference, so ids
            // {1} on [0,4,2] yield [0,5,2] and emit.
            if (versions.compareAndSet(currentVersions, nextVersions)) {
                return
            }
        }
    }
}
