/*
 * Holds the list of MarketPrice entries carried inside a market response.
 */
package com.selrolin.model.response

data class MarketApiResult(
    val list: List<MarketPrice>
)
