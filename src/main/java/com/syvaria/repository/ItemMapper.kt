/*
 * Private helpers for flows, acknowledgement versions and the clock, which share no state.
 */
package com.syvaria.repository

import ma.k_2
import notification.Acknowledgement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ItemMapper {
    private suspend fun observeNetworkAvailable(flow: Flow<Boolean>) {
        k_2.q(flow).collect(::setNetworkAvailable)
    }

    private suspend fun emitUnit(collector: FlowCollector<Unit>) {
        collector.emit(Unit)
    }

    private fun isAcknowledged(
        version: Long?,
        acknowledgement: Acknowledgement,
    ): Boolean {
        // A null version is never acknowledged, 7 against an acknowledged version of 7 passes and
        // 6 fails, and any other Acknowledgement subtype fails the cast.
        return version != null && version >= (acknowledgement as Acknowledgement.Acknowledged).version
    }

    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() }
}
