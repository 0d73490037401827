package com.domain.repository

import trading.api.ErrorReason

/**
 * A price-level operation refused for a known reason; the reason picks the message shown.
 */
class PriceLevelsException(val reason: ErrorReason) : Exception(reason.name)
