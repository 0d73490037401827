package bybit.errors

import com.selrolin.model.response.ByBitExecution

/** The executions shown for a symbol: one per execution id, oldest first. */
object ExecutionNormalizer {
    fun normalize(executions: List<ByBitExecution>): List<ByBitExecution> =
        executions.distinctBy { it.stableKey() }.sortedBy { it.execTime?.toDoubleOrNull() ?: 0.0 }
}
