/*
 * Declares transfer operations on instrument settings: creating a transfer for an account, market
 * and symbol, confirming and submitting, and three Flows whose values are nullable, so collectors
 * must handle null.
 */
package trading.api

import app.trading.InstrumentSettings2
import app.trading.MarketType
import kotlinx.coroutines.flow.Flow

interface TransferClient {
    suspend fun confirmTransfer(tradingSettings: InstrumentSettings2)

    suspend fun createTransfer(accountId: String, market: MarketType, symbol: String, transferSettings: InstrumentSettings2)

    fun observeTransferHistory(): Flow<InstrumentSettings2?>

    fun observeTransferStatus(accountId: String, market: MarketType, symbol: String): Flow<InstrumentSettings2?>

    fun observeTransfers(): Flow<InstrumentSettings2?>

    suspend fun submitTransfer(tradingSettings: InstrumentSettings2)
}
