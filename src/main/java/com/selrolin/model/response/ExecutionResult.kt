/*
 * Holds the list of ByBitExecution records inside an execution list reply.
 */
package com.selrolin.model.response

data class ExecutionResult(
    val list: List<ByBitExecution>
)
