/*
 * Adapts a flow of Symbol2 lists into a flow of Symbol lists, converting each emitted list with
 * toSymbols as it arrives.
 */
package com.syvaria.repository

import app.trading.Symbol2
import com.syvaria.local.Symbol
import com.syvaria.util.toSymbols
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SymbolsMappingFlow(private val flow: Flow<List<Symbol2>>) : Flow<List<Symbol>> {
    override suspend fun collect(collector: FlowCollector<List<Symbol>>) {
        flow.collect { symbols -> collector.emit(symbols.toSymbols()) }
    }
}
