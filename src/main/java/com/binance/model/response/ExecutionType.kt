package com.binance.model.response

/**
 * Names the order execution types, plus a lowercase unknown constant.
 */
enum class ExecutionType{
    NEW,
    CANCELED,
    CALCULATED,
    EXPIRED,
    TRADE,
    AMENDMENT,
    unknown;
}
