package com.syvaria.repository

import auth.AuthResult
import ma.k_2
import notification.Acknowledgement
import notification.CloudConfigParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import y8.o_2

class ItemMapper {
    private suspend fun observeNetworkAvailable(flow: Flow<Boolean>) {
        k_2.q(flow).collect(::setNetworkAvailable)
    }

    private suspend fun handleAuthResult(
        requestedAccount: o_2,
        collector: FlowCollector<Unit>,
        result: AuthResult,
    ) {
        // A CancellationException ends the flow, because handleFlowError rethrows it instead of
        // retrying.
        if (fetchAccount() != requestedAccount) {
            throw CancellationException("Price level account changed")
        }
        if (result == AuthResult.Pending || result == AuthResult.Cancelled) {
            collector.emit(Unit)
            return
        }
        // Only Changes results emit, once per mutation that applyMutation accepts. Other results
        // emit nothing.
        if (result != AuthResult.Completed) {
            if (result is AuthResult.Changes) {
                CloudConfigParser.parseChanges(result.payload).forEach { mutation ->
                        if (applyMutation(mutation, requestedAccount)) {
                            collector.emit(Unit)
                        }
                    }
            }
            return
        }
        // Clears the account and bumps counter only while it still matches the requested one.
        mutex.withLock {
            if (account == requestedAccount) {
                account = null
                counter = counter + 1L
            }
        }
    }

    private suspend fun handleFlowError(error: Throwable): Boolean {
        // Rethrown so cancellation stops the flow. Any other error waits 3 seconds and returns
        // true.
        if (error is CancellationException) throw error
        delay(3000L)
        return true
    }

    private suspend fun emitUnit(collector: FlowCollector<Unit>) {
        collector.emit(Unit)
    }

    private fun isAcknowledged(
        version: Long?,
        acknowledgement: Acknowledgement,
    ): Boolean {
        // A null version is never acknowledged. The cast throws for any other Acknowledgement
        // type. With version 5 and an acknowledged version of 5, the result is true.
        return version != null && version >= (acknowledgement as Acknowledgement.Acknowledged).version
    }

    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() }
}
