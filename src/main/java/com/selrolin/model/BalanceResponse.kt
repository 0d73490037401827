/*
 * Pairs a required message with an optional return code and an optional BalanceResult, both
 * nullable.
 */
package com.selrolin.model

data class BalanceResponse(
    val retCode: Int? = null,
    val retMsg: String,
    val result: BalanceResult? = null
)
