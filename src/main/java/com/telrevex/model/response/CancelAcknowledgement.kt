package com.telrevex.model.response

/** Cancel acknowledgement with the succeeded and the failed entries. */
data class CancelAcknowledgement(
    val successList: List<CancelEntry>?,
    val failureList: List<CancelEntry>?
)
