/*
 * One trade record: symbol, side, price, quantity and a Long time.
 */
package com.binance.model.response

data class UserTrade(
    val symbol : String,
    val side   : String,
    val price  : Double,
    val qty    : Double,
    val time   : Long
)
