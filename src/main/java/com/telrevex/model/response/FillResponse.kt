package com.telrevex.model.response

/**
 * One futures fill. Price, volume and time are text for callers to parse; tradeId and orderId
 * may be absent.
 */
data class FillResponse(
    val tradeId:    String?,
    val orderId:    String?,
    val symbol:     String,
    val side:       String,
    val price:      String,
    val baseVolume: String,
    val cTime:      String
)
