/*
 * Holds a list of symbol data and an optional nextPageCursor string, which is null by default.
 */
package com.selrolin.model.response

data class InstrumentInfoResult(
    val list: List<ExchangeSymbolsData>,
    val nextPageCursor: String? = null
)
