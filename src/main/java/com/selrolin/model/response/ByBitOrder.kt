package com.selrolin.model.response

/**
 * One open order of an open-order response or an order stream message. orderStatus reads
 * through the OrderStatus adapter, so a missing or unknown status becomes Unknown.
 */
data class ByBitOrder(
    val orderId: String,
    val symbol: String,
    val side: ByBitOrderSide,
    val orderStatus: OrderStatus,
    val orderType: String? = null,
    val price: Double = 0.0,
    val qty: Double = 0.0,
    val triggerPrice: Double = 0.0,
    val stopOrderType: String? = null,
    val createdTime: Long = 0L,
)
