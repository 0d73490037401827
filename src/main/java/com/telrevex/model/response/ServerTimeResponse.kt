/*
 * Carries an optional server time as text; callers must handle null.
 */
package com.telrevex.model.response

data class ServerTimeResponse(
    val serverTime: String?
)
