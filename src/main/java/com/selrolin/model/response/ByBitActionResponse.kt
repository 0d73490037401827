package com.selrolin.model.response

/**
 * Reply of an action request, also read from error bodies; message is used before retMsg when
 * present.
 */
data class ByBitActionResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val message: String? = null
)
