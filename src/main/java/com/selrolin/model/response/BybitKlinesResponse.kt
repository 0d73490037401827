/*
 * Holds a kline reply: candle rows under result, plus optional retCode and retMsg.
 */
package com.selrolin.model.response

data class BybitKlinesResponse(
    val result: BybitKlineResult,
    val retCode: Int? = null,
    val retMsg: String? = null
)
