/*
 * Holds one coin's balances as text; frozen and locked may be null.
 */
package com.telrevex.model.response

data class SpotAsset(
    val coin: String,
    val available: String,
    val frozen: String?,
    val locked: String?
)
