/*
 * Combines a session state with a generation counter defaulting to zero and optional failure
 * details.
 */
package com.telrevex.model.socket

import com.domain.exception.ExchangeErrorDetails

data class TelrevexConnectionState(
    val state: TelrevexSessionState,
    val generation: Long = 0,
    val failure: ExchangeErrorDetails? = null
)
