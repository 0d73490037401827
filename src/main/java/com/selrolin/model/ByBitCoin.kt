/*
 * Holds one coin's wallet balance, USD value and locked amount; locked defaults to zero.
 */
package com.selrolin.model

data class ByBitCoin(
    val walletBalance: Double,
    val usdValue: Double,
    val coin: String,
    val locked: Double = 0.0
)
