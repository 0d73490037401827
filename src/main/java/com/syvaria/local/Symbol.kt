package com.syvaria.local

import androidx.annotation.Keep
import app.trading.Exchange
import app.trading.MarketCategory

/**
 * Represents a trading symbol (instrument) with its associated exchange and market type.
 * Used to identify specific financial instruments for watchlists and quote filtering.
 */
@Keep
data class Symbol(
    val id: String,                  // Unique symbol identifier
    val name: String,                // Symbol name
    val market: MarketCategory,      // Market category
    val exchange: Exchange           // Exchange
)
