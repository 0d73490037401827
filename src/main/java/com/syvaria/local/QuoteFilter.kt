package com.syvaria.local

/**
 * Stored as JSON by WatchListConverters, so a new subtype needs matching branches there.
 */
sealed class QuoteFilter {
    /** No filtering - show everything */
    data object All : QuoteFilter()
    
    /** Filtered by specific symbols */
    data class Filtered(
        val symbols: List<Symbol>
    ) : QuoteFilter()
}
