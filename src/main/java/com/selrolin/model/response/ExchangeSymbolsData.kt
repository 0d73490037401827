/*
 * Per-symbol data pairing lot size and price filters with an optional base and quote coin.
 */
package com.selrolin.model.response

data class ExchangeSymbolsData(
    val symbol: String,
    val lotSizeFilter: LotSizeFilter,
    val priceFilter: PriceFilter,
    val baseCoin: String? = null,
    val quoteCoin: String? = null
)
