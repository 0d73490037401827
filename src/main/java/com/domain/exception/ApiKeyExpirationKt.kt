/*
 * Classifies exchange message keys and validation failures by API key state: "expired" matches one
 * key only, while "unavailable" also covers invalid and badly formatted keys.
 */
@file:JvmName("ApiKeyExpirationKt")

package com.domain.exception

import com.domain.exception.ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED
import com.domain.exception.ExchangeExceptionMessageKey.EXCHANGE_API_KEY_INVALID_FORMAT
import com.domain.exception.ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY

val ExchangeExceptionMessage.isApiKeyExpired: Boolean
    get() = key == EXCHANGE_API_KEY_EXPIRED

/**
 * The receiver is nullable, so a null key gives false; the message and ValidateException checks
 * below delegate here.
 */
val ExchangeExceptionMessageKey?.isApiKeyUnavailable: Boolean
    get() = this == EXCHANGE_API_KEY_EXPIRED ||
        this == EXCHANGE_INVALID_API_KEY ||
        this == EXCHANGE_API_KEY_INVALID_FORMAT

val ValidateException.isApiKeyExpired: Boolean
    get() = exchangeMessageKey == EXCHANGE_API_KEY_EXPIRED

val ExchangeExceptionMessage.isApiKeyUnavailable: Boolean
    get() = key.isApiKeyUnavailable

val ValidateException.isApiKeyUnavailable: Boolean
    get() = exchangeMessageKey.isApiKeyUnavailable
