/*
 * Pairs a CloudPriceLevel with status flags; by default it is offline, with no triggered signal
 * and every other flag false.
 */
package com.syvaria.repository

import com.syvaria.model.response.CloudPriceLevel
import java.util.UUID

/**
 * Unless a revision is passed, each construction gets a new random UUID string, while copy() keeps
 * the current revision.
 */
data class PendingPriceLevel(
    val level: CloudPriceLevel,
    val deleted: Boolean = false,
    val revision: String? = UUID.randomUUID().toString(),
    val started: Boolean = false,
    val clockAligned: Boolean = false,
    val offline: Boolean = true,
    val createsLevel: Boolean = false,
    val triggeredSignal: CloudPriceLevel? = null,
)
