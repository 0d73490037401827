package com.selrolin.model.response

/** Answer of the API-key lookup; result is absent when the key is refused. */
data class ApiKeyInfoResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val result: ApiKeyInfoResult? = null,
)
