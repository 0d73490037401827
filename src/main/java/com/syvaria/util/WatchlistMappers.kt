package com.syvaria.util

import app.trading.Symbol2
import app.trading.SymbolFilter
import app.trading.WatchList
import com.syvaria.local.QuoteFilter
import com.syvaria.local.Symbol
import com.syvaria.local.Watchlist

fun List<Symbol2>.toSymbols(): List<Symbol> = map { Symbol(it.id, it.name, it.market, it.exchange) }

/**
 * The stored watchlist as the domain model: All becomes AllSymbols, Filtered a SymbolList of the
 * same symbols.
 */
fun Watchlist.toWatchList(): WatchList = WatchList(
    id,
    displayName,
    when (val stored = filter) {
        QuoteFilter.All -> SymbolFilter.AllSymbols.INSTANCE
        is QuoteFilter.Filtered -> SymbolFilter.SymbolList(stored.symbols.map { Symbol2(it.id, it.name, it.market, it.exchange) })
    },
    isDefault,
)
