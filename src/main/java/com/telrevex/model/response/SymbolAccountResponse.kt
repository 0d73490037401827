/*
 * Holds margin and position modes with optional leverage values; only the two modes are non-null.
 */
package com.telrevex.model.response

data class SymbolAccountResponse(
    val symbol: String?,
    val marginMode: String,
    val posMode: String,
    val crossedMarginLeverage: String?,
    val isolatedLongLever: String?,
    val isolatedShortLever: String?
)
