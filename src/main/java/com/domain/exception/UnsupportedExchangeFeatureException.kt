package com.domain.exception

import app.trading.ConnectionType

/** Feature that is not implemented for a specific exchange type. */
class UnsupportedExchangeFeatureException(
    val connectionType: ConnectionType
) : UnsupportedOperationException("${connectionType.name} feature is not implemented")
