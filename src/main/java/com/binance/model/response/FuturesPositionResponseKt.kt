@file:JvmName("FuturesPositionResponseKt")

package com.binance.model.response

/**
 * Holds the "cross" margin type string, which Java sees under the class FuturesPositionResponseKt.
 */
const val MARGIN_TYPE_CROSS = "cross"
