/*
 * Exposes the client's stream as settings and substitutes default settings whenever it emits null.
 */
package app.exchange

import app.trading.InstrumentSettings2
import kotlinx.coroutines.flow.map
import trading.api.TransferClient

class SettingsFlowUseCase(
    private val settingsRepo: TransferClient
) {
    fun settingsFlow() = settingsRepo.observeTransferHistory().map {
        it ?: InstrumentSettings2.createDefault()
    }
}
