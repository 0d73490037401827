/*
 * Throwable carrying a Binance account error code and its message text.
 */
package com.domain.exception

data class BinanceAccountException(
    val code: Int? = null,
    val msg: String? = null
) : Throwable(msg)
