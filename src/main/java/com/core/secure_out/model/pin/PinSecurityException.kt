package com.core.secure_out.model.pin

import app.result.ErrorInfo

/**
 * Represents a PIN security exception with an associated error code.
 *
 * @param message The error message describing the exception.
 * @param code The numeric code associated with this exception.
 */
class PinSecurityException(
    message: String,
    private val code: Int
) : Exception(message) {
    fun toErrorInfo(): ErrorInfo {
        // The constructor takes a non-null message, so the !! below cannot throw.
        return ErrorInfo(message!!, code)
    }
}
