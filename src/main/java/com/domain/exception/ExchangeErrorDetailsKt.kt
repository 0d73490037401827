@file:JvmName("ExchangeErrorDetailsKt")

package com.domain.exception

import com.domain.exception.ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_FOR_COIN_DISABLED
import com.domain.exception.ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
import app.trading.ConnectionType

internal fun exchangeErrorFallbackMessage(
    connectionType: ConnectionType?,
    key: ExchangeExceptionMessageKey?,
    rawMessage: String?,
    displayCode: String?,
): String? {
    // Null unless the connection is Telrevex and the key is unspecified or cross-margin-disabled.
    if (connectionType?.isTelrevex() != true) return null
    if (key !in setOf(EXCHANGE_UNSPECIFIED_ERROR, EXCHANGE_CROSS_MARGIN_FOR_COIN_DISABLED)) return null
    // Blank text is skipped and long text is cut to 2048 chars. Code 40001 with no text gives
    // "Telrevex (40001)".
    return rawMessage?.trim()?.takeIf { it.isNotEmpty() }?.take(2048)
        ?: displayCode?.let { "Telrevex ($it)" }
        ?: "Telrevex"
}

fun ExchangeErrorDetails.userFacingMessage(localizer: ExchangeExceptionMessageLocalizer): String =
    exchangeErrorFallbackMessage(connectionType, message.key, rawMessage, displayCode)
        ?: localizer.localize(message)
