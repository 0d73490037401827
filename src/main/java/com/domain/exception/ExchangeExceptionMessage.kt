/*
 * Pairs a message key with string arguments, which are empty by default.
 */
package com.domain.exception

data class ExchangeExceptionMessage(
    val key: ExchangeExceptionMessageKey,
    val args: List<String> = emptyList()
)
