/*
 * Carries the listenKey string returned in a listen key reply.
 */
package com.binance.model.response

data class ListenKeyResponse(
    val listenKey: String
)
