/*
 * Holds the server time as a Long read from serverTime.
 */
package com.binance.model.response

data class ServerTimeResponse(val serverTime: Long)
