package com.selrolin.model.response

/**
 * One execution. Stream entries carry category, REST entries may not; execTime is milliseconds
 * as a string and may be absent.
 */
data class ByBitExecution(
    val execId: String,
    val symbol: String,
    val category: String? = null,
    val execTime: String? = null
) {
    /**
     * The same execution has the same execId in REST replies and stream pushes.
     */
    fun stableKey(): String = execId
}
