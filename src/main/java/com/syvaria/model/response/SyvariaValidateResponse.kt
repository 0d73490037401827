/*
 * Carries a single status string from a response, which may be null.
 */
package com.syvaria.model.response

data class SyvariaValidateResponse(
    val status: String?
)
