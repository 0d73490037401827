/*
 * Exposes the transfers stream as settings, turning each null emission into a default
 * InstrumentSettings2 so subscribers never see null.
 */
package app.exchange

import app.trading.InstrumentSettings2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import trading.api.TransferClient

class SettingsFlowProvider(
    private val settingsRepo: TransferClient,
) {

    fun settingsFlow(): Flow<InstrumentSettings2> {
        return settingsRepo
            .observeTransfers()
            .map { it ?: InstrumentSettings2.createDefault() }
    }

}
