/*
 * Wraps a single floating-point time value read from a response.
 */
package com.syvaria.model.response

data class CloudTime(
    val time: Double
)
