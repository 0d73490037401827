package app.exchange

import app.trading.AccountOrders
import app.trading.ConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import logging.LogCategory
import trading.api.OrderClient
import unnamed.RollingClefLogger

class OrdersSyncer(
    private val binanceRepo: OrderClient,
    private val byBitRepo: OrderClient,
    private val accounts: ActiveAccountsGrouper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val logger: RollingClefLogger,
    private val telrevexRepo: OrderClient,
) {

    fun getAccounts() = accounts

    /** загружает ордера с бирж */
    fun loadOrders(scope: CoroutineScope): Flow<List<AccountOrders>> = flow {
        // Runs only when the returned flow is collected, and runs again on each new collection.
        logger.info("Orders loading started", LogCategory.EXCHANGE)
        // The !! on the BYNANCE and BYBIT entries throws if the grouping has no such key. TELREVEX
        // falls back to an empty list instead.
        val pairs = accounts.groupActiveByExchange()
        val eventText = "{ExchangeType} orders loaded successfully"
        // accounts whose API keys are currently known to be expired, read once
        val expiredAccounts = expiredApiKeyStore.accountStatusesFlow.value

        /* binance accounts to load orders */
        val binanceAccountsToLoadOrders = pairs[ConnectionType.BYNANCE]!!
            .filterNot { account ->
                account.id in expiredAccounts
            }
        logger.info(eventText, LogCategory.EXCHANGE, mapOf("ExchangeType" to "Binance"))

        /* Bybit accounts to load orders */
        val byBitAccountsToLoadOrders = pairs[ConnectionType.BYBIT]!!
            .filterNot { account ->
                account.id in expiredAccounts
            }
        logger.info(eventText, LogCategory.EXCHANGE, mapOf("ExchangeType" to "ByBit"))

        val binanceRepoFlow = binanceRepo.observeOrders(
            binanceAccountsToLoadOrders, scope,
        )

        val byBitRepoFlow = byBitRepo.observeOrders(
            byBitAccountsToLoadOrders, scope
        )

        val telrevexAccountsToLoadOrders = pairs[ConnectionType.TELREVEX]
            .orEmpty()
            .filterNot { account ->
                account.id in expiredAccounts
            }

        val telrevexRepoFlow = telrevexRepo.observeOrders(
            telrevexAccountsToLoadOrders, scope
        )

        /* Merge Binance and ByBit and Telrevex */
        val combinedFlow = combine(
            binanceRepoFlow, byBitRepoFlow, telrevexRepoFlow
        ) { binanceOrders, byBitOrders, telrevexOrders ->
            binanceOrders + byBitOrders + telrevexOrders
        }.combine(
            expiredApiKeyStore.accountStatusesFlow
        ) { orders, badAccountIds ->
            orders.filterNot { order ->
                order.data.id in badAccountIds
            }
        }

        // The snapshot filter decides which accounts get requested at all. This combine also drops
        // orders whose account id appears in the status set later. Those orders come back once the
        // id leaves the set. Nothing is emitted until all four flows have emitted.
        emitAll(combinedFlow)
    }

}
