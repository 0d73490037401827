package com.telrevex.model.response

/** Page of fills; fillList may be absent. */
data class FillsPage(
    val fillList: List<FillResponse>?
)
