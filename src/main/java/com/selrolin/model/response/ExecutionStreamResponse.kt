/*
 * Stream message carrying a list of ByBitExecution records in its data field.
 */
package com.selrolin.model.response

data class ExecutionStreamResponse(
    val data: List<ByBitExecution>
)
