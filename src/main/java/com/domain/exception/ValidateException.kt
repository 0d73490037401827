package com.domain.exception

/** Exception wrapper for exchange validation error. */
data class ValidateException(
    val messageText: String,
    val rawMessage: String? = null,
    val exchangeMessageKey: ExchangeExceptionMessageKey? = null,
    val errorDetails: ExchangeErrorDetails? = null
) : Exception(messageText)
