/*
 * Holds an account's balances as a list of SpotBalance entries.
 */
package com.binance.model.response

data class SpotAccount(val balances: List<SpotBalance>)
