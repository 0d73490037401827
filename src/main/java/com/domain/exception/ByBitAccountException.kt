/*
 * Holds ByBit's return code, message and return message; not a Throwable.
 */
package com.domain.exception

data class ByBitAccountException(
    val retCode: Int? = null,
    val message: String? = null,
    val retMsg: String? = null,
)
