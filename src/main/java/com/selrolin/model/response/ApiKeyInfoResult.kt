package com.selrolin.model.response

/**
 * Expiry fields of the API key info; any of them may be absent.
 */
data class ApiKeyInfoResult(
    val deadlineDay: Int? = null,
    val expiredAt: String? = null,
    val createdAt: String? = null
)
