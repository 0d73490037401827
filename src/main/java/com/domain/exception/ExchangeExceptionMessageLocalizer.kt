/*
 * Contract for turning an ExchangeExceptionMessage into display text, wording left to
 * implementations.
 */
package com.domain.exception

interface ExchangeExceptionMessageLocalizer {
    fun localize(message: ExchangeExceptionMessage): String
}
