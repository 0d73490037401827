/*
 * Turns active accounts, grouped by exchange, into one stream of balance lists covering Binance,
 * ByBit and Telrevex, minus the accounts listed in the expiry store. Each exchange client returns
 * its own flow for its group of accounts. These flows are merged, concatenated in that exchange
 * order, and then filtered against the expiry statuses.
 */
package app.exchange

import app.trading.BalanceAccount
import app.trading.ConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import logging.LogCategory
import trading.api.TradeHistoryClient
import unnamed.RollingClefLogger

class BalanceLoader(
    private val binance: TradeHistoryClient,
    private val byBit: TradeHistoryClient,
    private val binanceAccounts: ActiveAccountsGrouper,
    private val logger: RollingClefLogger,
    private val telrevexRepo: TradeHistoryClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
) {
    fun loadBalances(scope: CoroutineScope): Flow<Collection<BalanceAccount>> {
        // Nothing here runs until the flow is collected, and each collector repeats the grouping,
        // logging and fetch setup.
        return flow {
            logger.info(
                messageTemplate = "Balance loading started",
                category = LogCategory.EXCHANGE
            )

            // From the next lookup on, the local binanceAccounts shadows the constructor property
            // of the same name.
            val balances = binanceAccounts.groupActiveByExchange()

            // These lookups throw if the grouping has no Binance or ByBit entry; Telrevex below
            // falls back to an empty list.
            val binanceAccounts = balances[ConnectionType.BYNANCE]!!
            val byBitAccounts = balances[ConnectionType.BYBIT]!!

            val binanceFlow = binance.fetchHistoryForIds(binanceAccounts, scope)
            logger.info(
                messageTemplate = "{ExchangeType} balance loaded successfully",
                category = LogCategory.EXCHANGE,
                data = mapOf(
                    "ExchangeType" to "Binance"
                )
            )

            val byBitFlow = byBit.fetchHistoryForIds(byBitAccounts, scope)
            logger.info(
                messageTemplate = "{ExchangeType} balance loaded successfully",
                category = LogCategory.EXCHANGE,
                data = mapOf(
                    "ExchangeType" to "ByBit"
                )
            )
            val telrevexAccounts = balances[ConnectionType.TELREVEX].orEmpty()
            val telrevexFlow: Flow<List<BalanceAccount>> =
                telrevexRepo.fetchHistoryForIds(telrevexAccounts, scope)

            // Combine emits only after every source has emitted once, then recomputes from each
            // source's latest value whenever any of them emits. A balance is removed when its
            // account id is a key of the status map, whatever the value; with statuses {7: any},
            // account 7 disappears from every emitted list.
            emitAll(
                combine(
                    binanceFlow,
                    byBitFlow,
                    telrevexFlow,
                ) { binanceBalances, byBitBalances, telrevexBalances ->
                    binanceBalances + byBitBalances + telrevexBalances
                }.combine(expiredApiKeyStore.accountStatusesFlow) { balances, expiredKeys ->
                    balances.filterNot { balance ->
                        expiredKeys.containsKey(balance.accountData.id)
                    }
                }
            )
        }
    }
}
