/*
 * Module-internal pairing of a subscription status with a generation number.
 */
package com.telrevex.model.socket

internal data class TelrevexSubscriptionState(
    val status: TelrevexSubscriptionStatus,
    val generation: Long
)
