/*
 * Pairs optional spot and future balance streams, and either side may be null.
 */
package com.binance.model.response

data class BalanceStreamResult(
    val spot: SpotBalanceStream?,
    val future: FutureBalanceStream?
)
