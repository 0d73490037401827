package com.domain.model.clean

/**
 * A received signal revision with the time it arrived and an optional level awaiting activation.
 */
data class PriceLevelSignalReceipt(
    val revision: String,
    val timeMs: Long,
    val pendingActivation: PriceLevel?,
)
