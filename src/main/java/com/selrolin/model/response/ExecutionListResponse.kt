/*
 * Execution list reply whose code, message and result may all be absent and default to null.
 */
package com.selrolin.model.response

data class ExecutionListResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val result: ExecutionResult? = null
)
