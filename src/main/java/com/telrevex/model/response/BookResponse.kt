package com.telrevex.model.response

/** Telrevex order book; [asks]/[bids] are lists of string entries. */
data class BookResponse(
    val asks: List<List<String>>,
    val bids: List<List<String>>,
    val ts: String?,
    val checksum: Int?,
    val seq: Long?,
    val pseq: Long?
)
