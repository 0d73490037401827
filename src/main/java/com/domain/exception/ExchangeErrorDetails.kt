/*
 * Bundles an exchange error's connection, code, localizable message and raw text for display.
 */
package com.domain.exception

import app.trading.ConnectionType
import app.trading.MarketType

/**
 * Defaults: the display code is the code as text, and a non-null code sets source EXCHANGE,
 * otherwise NONE.
 */
data class ExchangeErrorDetails(
    val connectionType: ConnectionType,
    val exceptionCode: Int?,
    val message: ExchangeExceptionMessage,
    val rawMessage: String?,
    val displayCode: String? = exceptionCode?.toString(),
    val market: MarketType? = null,
    val isConnectivityFailure: Boolean = false,
    val codeSource: ExchangeErrorCodeSource = if (exceptionCode != null) ExchangeErrorCodeSource.EXCHANGE else ExchangeErrorCodeSource.NONE
)
