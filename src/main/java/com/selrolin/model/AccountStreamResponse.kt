/*
 * Holds a list of ByBitAccount entries under a single data field.
 */
package com.selrolin.model

data class AccountStreamResponse(
    val data: List<ByBitAccount>
)
