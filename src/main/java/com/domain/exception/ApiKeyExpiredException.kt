/*
 * Exchange API failure for an expired key; a null message defaults to "API key expired".
 */
package com.domain.exception

class ApiKeyExpiredException(
    rawMessage: String? = null,
    cause: Throwable? = null,
    exceptionCode: Int? = null
) : ExchangeApiException(
    exceptionCode = exceptionCode,
    rawMessage = rawMessage ?: "API key expired",
    cause = cause
)
