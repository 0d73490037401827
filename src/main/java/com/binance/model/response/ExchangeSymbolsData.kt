/*
 * One trading symbol with its filters, plus base and quote assets that may be null.
 */
package com.binance.model.response

data class ExchangeSymbolsData(
    val symbol: String,
    val filters: List<ExchangeFilter>,
    val baseAsset: String? = null,
    val quoteAsset: String? = null
)
