/*
 * Holds what is needed to cancel one order: its id, symbol and market, with optional
 * conditional-order details.
 */
package com.domain.model.clean.request

import app.trading.MarketType

data class CancelOrderRequest(
    val id: String,
    val symbol: String,
    val market: MarketType,
    val isConditional: Boolean = false,
    val conditionalOrderType: String? = null,
)
