/*
 * Describes one position to close: its symbol and quantity, with an optional side that defaults to
 * null.
 */
package com.domain.model.clean.request

import app.trading.OrderSide

data class ClosePositionData(
    val symbol: String,
    val quantity: Double,
    val side: OrderSide? = null,
)
