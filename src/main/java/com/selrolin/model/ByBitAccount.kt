/*
 * Groups ByBitCoin entries under one account type string.
 */
package com.selrolin.model

data class ByBitAccount(
    val accountType: String,
    val coin: List<ByBitCoin>
)
