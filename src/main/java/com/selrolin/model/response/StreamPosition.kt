package com.selrolin.model.response

/**
 * A position from the position stream, which names the entry price entryPrice where REST
 * replies say avgPrice.
 */
data class StreamPosition(
    val symbol: String,
    val size: Double,
    val entryPrice: Double,
    val markPrice: Double,
    val liqPrice: String,
    val leverage: Int,
    val tradeMode: Int,
    val side: ByBitOrderSide,
    val positionIdx: Int,
) {
    fun toPosition(): Position =
        Position(symbol, size, entryPrice, markPrice, liqPrice, leverage, tradeMode, side, positionIdx)
}
