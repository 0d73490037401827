package com.selrolin.model.response

/**
 * Side as Bybit writes it; Gson matches the constant names "Buy" and "Sell".
 */
enum class ByBitOrderSide {
    Buy,
    Sell
}
