package com.binance.model.response

import app.auth.AuthResult

/**
 * Both sides default to AuthResult.Empty, so an unset side is never null.
 */
data class AccountStreamResult(
    val spot: AuthResult = AuthResult.Empty(),
    val future: AuthResult = AuthResult.Empty()
)
