/*
 * Builds one flow of open positions for the BYNANCE, BYBIT and TELREVEX account groups. It groups
 * active accounts by exchange, drops accounts whose IDs appear in the current expired-key
 * snapshot, and asks each PositionClient to observe positions for the remaining IDs. The three
 * position flows are merged into one list, which is filtered again against the live expired-key
 * status flow.
 */
package app.exchange

import unnamed.RollingClefLogger
import logging.LogCategory
import app.trading.AccountPosition
import app.trading.ConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import trading.api.PositionClient

class PositionSync(
    private val binanceRepo: PositionClient,
    private val byBitRepo: PositionClient,
    private val accounts: ActiveAccountsGrouper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val logger: RollingClefLogger,
    private val telrevexRepo: PositionClient,
) {
    fun loadPositions(scope: CoroutineScope): Flow<List<AccountPosition>> = flow {
        logger.info(
            "Positions loading started",
            LogCategory.EXCHANGE
        )
        val all = accounts.groupActiveByExchange()
        // The Binance and ByBit groups must be present or the !! throws; a missing Telrevex group
        // just becomes an empty list.
        val binance = all[ConnectionType.BYNANCE]!!
        val byBit = all[ConnectionType.BYBIT]!!
        val telrevex = all[ConnectionType.TELREVEX].orEmpty()
        // Snapshot of accounts whose API keys are currently known to be expired
        val statuses = expiredApiKeyStore.accountStatusesFlow.value

        // The snapshot only limits which IDs are requested; accounts that expire later are removed
        // by the second combine below.
        val binancePositions = binanceRepo.observePositions(
            binance.filterNot { statuses.containsKey(it.id) }.map { it.id },
            scope
        )
        // This is logged once the flow is built, before any positions have been collected.
        logger.info(
            "{ExchangeType} positions loaded successfully",
            LogCategory.EXCHANGE,
            mapOf("ExchangeType" to "Binance")
        )
        val byBitPositions = byBitRepo.observePositions(
            byBit.filterNot { statuses.containsKey(it.id) }.map { it.id },
            scope
        )
        logger.info(
            "{ExchangeType} positions loaded successfully",
            LogCategory.EXCHANGE,
            mapOf("ExchangeType" to "ByBit")
        )
        val telrevexPositions = telrevexRepo.observePositions(
            telrevex.filterNot { statuses.containsKey(it.id) }.map { it.id },
            scope
        )

        // Nothing is emitted until all three flows have emitted once. After that, any new position
        // list or status change re-emits the merged list without accounts that are currently
        // marked expired.
        combine(
            binancePositions,
            byBitPositions,
            telrevexPositions
        ) { binanceList, byBitList, telrevexList ->
            binanceList + byBitList + telrevexList
        }.combine(
            expiredApiKeyStore.accountStatusesFlow
        ) { positions, statuses ->
            positions.filterNot { statuses.containsKey(it.accountId) }
        }.collect(this)
    }
}
