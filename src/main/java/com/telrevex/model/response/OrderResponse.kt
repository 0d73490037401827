/*
 * Holds one order record, with every value kept as a string for callers to parse, including
 * numbers, times and flags.
 */
package com.telrevex.model.response

/**
 * Only orderId and symbol are non-null, and priceAvg and uTime default to null so Kotlin callers
 * may leave them out.
 */
data class OrderResponse(
    val orderId: String,
    val symbol: String,
    val side: String?,
    val size: String?,
    val orderType: String?,
    val price: String?,
    val executePrice: String?,
    val triggerPrice: String?,
    val cTime: String?,
    val status: String?,
    val planStatus: String?,
    val planType: String?,
    val reduceOnly: String?,
    val tradeSide: String?,
    val posSide: String?,
    val posMode: String?,
    val baseVolume: String?,
    val clientOid: String?,
    val priceAvg: String? = null,
    val uTime: String? = null
)
