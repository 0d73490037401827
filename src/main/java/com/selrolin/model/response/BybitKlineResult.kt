package com.selrolin.model.response

/**
 * Each row is [startTime, open, high, low, close, volume, turnover] as strings, newest first.
 */
data class BybitKlineResult(
    val list: List<List<String>>
)
