/*
 * Holds the tick size, the smallest price step for a symbol.
 */
package com.selrolin.model.response

data class PriceFilter(
    val tickSize: Double,
)
