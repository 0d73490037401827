/*
 * Base exchange failure keeping code and raw text; null text gets a generic message.
 */
package com.domain.exception

open class ExchangeApiException(
    val exceptionCode: Int? = null,
    val rawMessage: String? = null,
    cause: Throwable? = null
) : RuntimeException(rawMessage ?: "Exchange API request failed", cause)
