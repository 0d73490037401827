/*
 * Holds one watchlist's identity, display name, quote filter and default flag.
 */
package com.syvaria.local

data class Watchlist(
    val id: String,
    val displayName: String,
    val filter: QuoteFilter,
    val isDefault: Boolean
)
