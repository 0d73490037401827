/*
 * Groups the positions to close under one id and connection type.
 */
package com.domain.model.clean.request

import app.trading.ConnectionType

data class ClosePositionRequest(
    val id: String,
    val connectionType: ConnectionType,
    val positions: List<ClosePositionData>,
)
