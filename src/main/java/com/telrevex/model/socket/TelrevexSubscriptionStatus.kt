/*
 * Module-internal enum with three subscription statuses: PENDING, CONFIRMED and FAILED.
 */
package com.telrevex.model.socket

internal enum class TelrevexSubscriptionStatus {
    PENDING,
    CONFIRMED,
    FAILED
}
