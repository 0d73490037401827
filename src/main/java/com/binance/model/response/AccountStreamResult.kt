package com.binance.model.response

import app.stream.AuthResult

/**
 * Both sides default to AuthResult.Unknown, so an unset side is never null.
 */
data class AccountStreamResult(
    val spot: AuthResult = AuthResult.Unknown(),
    val future: AuthResult = AuthResult.Unknown()
)
