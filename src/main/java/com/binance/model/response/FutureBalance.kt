/*
 * Holds one futures asset's total balance and its available balance.
 */
package com.binance.model.response

data class FutureBalance(
    val asset: String,
    val balance: Double,
    val availableBalance: Double,
)
