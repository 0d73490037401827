package com.telrevex.model.response

/**
 * One futures account per margin coin. Amounts are text; accountEquity may be null, and then
 * available stands for the total.
 */
data class FuturesAccount(
    val marginCoin: String,
    val available: String,
    val accountEquity: String?
)
