/*
 * Holds order quantity limits, with getters that merge alternate optional fields.
 */
package com.selrolin.model.response

data class LotSizeFilter(
    val maxOrderQty: Double,
    val minOrderQty: Double,
    val maxMktOrderQty: Double? = null,
    val qtyStep: Double? = null,
    val basePrecision: Double? = null,
    val maxMarketOrderQty: Double? = null
) {
    /**
     * Null only when both alternate fields are null.
     */
    val effectiveMaxMarketOrderQty: Double? get() = maxMktOrderQty ?: maxMarketOrderQty
    /**
     * Falls back through basePrecision to 0.0, so it is never null.
     */
    val effectiveQtyStep: Double get() = qtyStep ?: basePrecision ?: 0.0
}
