package com.syvaria.local

import androidx.room.TypeConverter
import app.trading.Exchange
import app.trading.MarketCategory
import com.google.gson.Gson

/**
 * Type converters for Room database to serialize complex types.
 */
class WatchListConverters {
    val gson = Gson()
    
    /**
     * Convert Exchange enum to String for storage.
     */
    @TypeConverter
    fun fromExchangeType(value: Exchange?): String? {
        return value?.name
    }
    
    /**
     * Convert String back to Exchange enum.
     */
    @TypeConverter
    fun toExchangeType(value: String?): Exchange? {
        // Exchange.valueOf throws on an unknown name, so stored names with no matching constant
        // read back as null.
        return value?.let { 
            runCatching { Exchange.valueOf(it) }.getOrNull()
        }
    }

    /**
     * Convert MarketCategory enum to String for storage.
     */
    @TypeConverter
    fun fromMarketType(value: MarketCategory?): String? {
        return value?.name
    }
    
    /**
     * Convert String back to MarketCategory enum.
     */
    @TypeConverter
    fun toMarketType(value: String?): MarketCategory? {
        // Unknown category names read back as null rather than throwing.
        return value?.let { 
            runCatching { MarketCategory.valueOf(it) }.getOrNull()
        }
    }
    
    /**
     * Convert QuoteFilter sealed class to JSON string.
     */
    @TypeConverter
    fun fromQuoteFilter(filter: QuoteFilter): String {
        return when (filter) {
            is QuoteFilter.All -> {
                // The "ALL" and "FILTERED" tags must match the strings toQuoteFilter checks.
                val json = QuoteFilterJson(type = "ALL")
                gson.toJson(json)
            }
            is QuoteFilter.Filtered -> {
                val json = QuoteFilterJson(type = "FILTERED", symbols = filter.symbols)
                gson.toJson(json)
            }
        }
    }

    /**
     * Convert JSON string back to QuoteFilter sealed class.
     */
    @TypeConverter
    fun toQuoteFilter(json: String): QuoteFilter {
        val data = gson.fromJson(json, QuoteFilterJson::class.java)
        // Unknown tags fall back to All. FILTERED with no symbols gives an empty Filtered list.
        return when (data.type) {
            "ALL" -> QuoteFilter.All
            "FILTERED" -> QuoteFilter.Filtered(data.symbols ?: emptyList())
            else -> QuoteFilter.All // Fallback
        }
    }
    
    /**
     * Gson uses these field names as JSON keys, so renaming them makes existing stored rows
     * unreadable.
     */
    data class QuoteFilterJson(
        val type: String,
        val symbols: List<Symbol>? = null
    )
}
