/*
 * Wraps the exchange info reply as a list of per-symbol entries.
 */
package com.binance.model.response

data class ExchangeInfoResponse(
    val symbols: List<ExchangeSymbolsData>
)
