/*
 * Builds a flow of InstrumentSettings2 for one account, market and symbol by combining three
 * TransferClient streams. The per-symbol status wins when present. Otherwise a default is filled
 * with amounts from the transfers stream and compression from the history stream.
 */
package app.exchange

import app.trading.InstrumentSettings2
import app.trading.MarketType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import trading.api.TransferClient

class PositionFlowFactory(
    private val settingsRepo: TransferClient,
) {

    fun positionFlow(
        accountId: String,
        market: MarketType,
        symbol: String
    ): Flow<InstrumentSettings2> {
        val status = settingsRepo.observeTransferStatus(
            accountId = accountId,
            market = market,
            symbol = symbol
        )
        // These two streams take no account, market or symbol.
        val transfers = settingsRepo.observeTransfers()
        val history = settingsRepo.observeTransferHistory()
        // combine emits only after each of the three flows has emitted at least once, then again
        // on any new value from any of them.
        return combine(
            status,
            transfers,
            history,
        ) { status, transfers, history ->
            PositionCombiner.combinePositions(status, transfers, history)
        }
    }

    private object PositionCombiner {

        fun combinePositions(
            status: InstrumentSettings2?,
            transfers: InstrumentSettings2?,
            history: InstrumentSettings2?,
        ): InstrumentSettings2 {
            val amount = status
            return if (amount == null) {
                // With no status, the result is built from defaults. Amounts and their selection
                // come from transfers, and compression comes from history. Each missing source
                // counts as default.
                InstrumentSettings2.createDefault()
                    .withAmountsFrom(
                        transfers ?: InstrumentSettings2.createDefault(),
                        true
                    )
                    .withCompressionFrom(history ?: InstrumentSettings2.createDefault())
            } else {
                // A non-null status is returned as is, so transfers and history are ignored.
                amount
            }
        }


    }

}
