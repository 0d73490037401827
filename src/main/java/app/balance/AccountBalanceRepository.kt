/*
 * Streams per-account balance snapshots by joining a futures balance stream, a spot balance stream
 * and a market ticker flow, then pricing each combination. Each market side runs a scan over
 * stream auth results. A new connection triggers a concurrent REST fetch of balances and tickers,
 * a reused socket keeps the balances already held, and parsed update messages are merged into the
 * running list. The latest priced snapshot per account is cached. That cache seeds each scan and
 * the first list emitted for several accounts, and it is cleared by fetchHistory or when the
 * account's API key is found expired. Stream failures are reported to the error tracker and
 * retried every three seconds until expiry stops them.
 */
package app.balance

import com.binance.model.response.FutureBalanceStream
import com.binance.model.response.SpotBalanceStream
import com.google.gson.Gson
import com.google.gson.JsonObject
import dto.AssetBalance
import app.exchange.error.ExchangeErrorMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.supervisorScope
import trading.api.TradeHistoryClient
import app.stream.AuthResult
import app.exchange2.MarketPriceUtils
import app.exchange2.toErrorDetails
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.trading.AccountData2
import app.trading.BalanceAccount
import app.trading.CoinBalance
import app.trading.LoadState
import app.trading.MarketType
import app.trading.MarketType2
import java.util.Collections
import java.util.LinkedHashMap

/**
 * The only mutable state is the pendingBalances cache, which is synchronized because combine
 * callbacks for several accounts write to it concurrently while other callers read or remove
 * entries.
 */
class AccountBalanceRepository constructor(
    private val accountRepo: AccountRepository,
    private val marketRepo: CandleRepository,
    private val exceptionConverter: ExchangeErrorMapper,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
) : TradeHistoryClient {

    /** Last known [BalanceAccount] snapshot per account id, used to seed the balance stream accumulators. */
    private val pendingBalances = Collections.synchronizedMap(LinkedHashMap<String, BalanceAccount>())

    // ---------------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------------

    /**
     * Combines futures + spot balance streams with the market ticker flow,
     * starting with a placeholder snapshot of the account.
     * Used by both [observeBalances] and [observeAccountBalances].
     */
    private fun buildCombinedFlow(
        account: AccountData2,
        scope: CoroutineScope
    ): Flow<BalanceAccount> = flow {
        // Both side flows are built inside the flow builder, so each collection creates fresh
        // streams, and each stream reads the cache when it starts rather than when this function
        // is called.
        val futureFlow = buildFutureFlow(account, scope)
        val spotFlow = buildSpotFlow(account, scope)
        val tickerFlow = marketRepo.getOrCreateTickerScope(scope)

        // combine emits nothing until all three flows have emitted once. Because both side flows
        // drop empty lists, the first priced snapshot waits until futures and spot each have
        // balances, or until an expired key pushes an empty list.
        emitAll(combine(futureFlow, spotFlow, tickerFlow) { futureBalances, spotBalances, ticker ->
            val balancesMap = mutableMapOf<MarketType2, List<CoinBalance>>()
            balancesMap[MarketType2.FUTURE] = futureBalances
            balancesMap[MarketType2.SPOT] = spotBalances

            // The snapshot is built in the LOADING state, and whatever applyPrices returns is both
            // cached and emitted.
            val priced = MarketPriceUtils.applyPrices(
                BalanceAccount(account, balancesMap, LoadState.LOADING),
                ticker,
            )
            // Writing the cache on every combination lets a later retry or re-collection start its
            // scans from the newest balances instead of an empty list.
            pendingBalances[account.id] = priced
            priced
        })
    }.onStart {
        // This unpriced placeholder is emitted before any upstream is subscribed, so collectors
        // get a value at once while combine is still waiting.
        emit(AccountMapper.toBalanceAccount(account))
    }

    // ---------------------------------------------------------------------------
    // Futures helpers
    // ---------------------------------------------------------------------------

    private suspend fun fetchFutureBalances(account: AccountData2): List<CoinBalance> = coroutineScope {
        // Both requests run concurrently in one coroutineScope. If either throws, the other is
        // cancelled and the exception leaves the scan, where retryWhen handles it.
        val assetsDeferred = async { accountRepo.getFuturesBalances(account.privateKey, account.publicKey) }
        val tickersDeferred = async { marketRepo.fetchFuturesTickers() }
        val result = MarketPriceUtils.buildAssets(assetsDeferred.await(), tickersDeferred.await())
        // This is reached only after both requests succeed, so it clears a futures balance error
        // reported earlier for this account.
        runtimeExchangeErrorTracker.dropSource(account.id, "binance.balance.futures")
        result
    }

    /**
     * This is one scan step: it turns the previous futures list and the next stream result into
     * the new list.
     */
    private suspend fun resolveFutureAuth(
        accumulator: List<CoinBalance>,
        authResult: AuthResult,
        account: AccountData2,
    ): List<CoinBalance> = when (authResult) {
        // A fresh connection always refetches, replacing the accumulator completely instead of
        // merging into it.
        AuthResult.Connected -> fetchFutureBalances(account)
        // Joining a live socket keeps the balances already held and only fetches when there are
        // none yet.
        AuthResult.Reused -> accumulator.takeIf { it.isNotEmpty() } ?: fetchFutureBalances(account)
        is AuthResult.Message -> {
            // Messages other than ACCOUNT_UPDATE parse to null and leave the accumulator as it
            // was.
            parseFutureBalances(authResult.json)
                ?.let { MarketPriceUtils.mergeSymbols(accumulator, it) }
                ?: accumulator
        }
        else -> accumulator
    }

    private fun buildFutureFlow(
        account: AccountData2,
        scope: CoroutineScope
    ): Flow<List<CoinBalance>> {
        // The account id is the error tracker source key, paired with the futures source name.
        val sourceId = account.id
        return expiredApiKeyStore.gateUpstream(
            sourceId,
            flow {
                // scan emits this seed before any stream event. For example, a cached list of
                // three futures coins reaches combine at once, while an empty seed is dropped by
                // the filter below.
                val initial = pendingBalances[account.id]?.balance?.get(MarketType2.FUTURE) ?: mutableListOf()
                emitAll(
                    accountRepo.startFuturesStream(account.id, account.publicKey, scope).scan(initial) { acc, result ->
                        resolveFutureAuth(acc, result, account)
                    }
                )
            }.filter { it.isNotEmpty() }.distinctUntilChanged().retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause
                // toErrorDetails can return null, and in that case nothing is reported but the
                // retry decision still runs.
                toErrorDetails(cause = cause, marketType = MarketType.FUTURES, exceptionConverter = exceptionConverter)?.let {
                    runtimeExchangeErrorTracker.reportErrorDetails(sourceId, "binance.balance.futures", it)
                }
                // Stop retrying and drop the cached balances once the account's API key is marked expired.
                if (expiredApiKeyStore.hasAccountStatus(account.id)) {
                    pendingBalances.remove(account.id)
                    // The filter and distinctUntilChanged sit upstream, so this empty list reaches
                    // combine. Returning false then lets the cause propagate downstream.
                    emit(ArrayList())
                    false
                } else {
                    // A retry re-collects the whole upstream, so it reads the cache for a new seed
                    // and restarts the futures stream.
                    delay(3000); true
                }
            }.onCompletion {
                // onCompletion runs on normal end, failure and cancellation, so the futures error
                // for this account never outlives the flow.
                runtimeExchangeErrorTracker.dropSource(sourceId, "binance.balance.futures")
            },
            account
        )
    }

    // ---------------------------------------------------------------------------
    // Spot helpers
    // ---------------------------------------------------------------------------

    private suspend fun fetchSpotBalances(account: AccountData2): List<CoinBalance> = coroutineScope {
        val assetsDeferred = async { accountRepo.getSpotBalances(account.privateKey, account.publicKey) }
        val tickersDeferred = async { marketRepo.fetchSpotTickers() }
        val result = MarketPriceUtils.buildAssets(assetsDeferred.await(), tickersDeferred.await())
        runtimeExchangeErrorTracker.dropSource(account.id, "binance.balance.spot")
        result
    }

    private suspend fun resolveSpotAuth(
        accumulator: List<CoinBalance>,
        authResult: AuthResult,
        account: AccountData2,
    ): List<CoinBalance> = when (authResult) {
        // As on the futures side, a new connection replaces the list, and a reused socket fetches
        // only when nothing is held.
        AuthResult.Connected -> fetchSpotBalances(account)
        AuthResult.Reused -> accumulator.takeIf { it.isNotEmpty() } ?: fetchSpotBalances(account)
        is AuthResult.Message -> {
            // Messages that are not outboundAccountPosition events yield null, so the accumulator
            // passes through unchanged.
            val updates = parseSpotBalances(authResult.json)
            if (updates != null) {
                // Merge into copies so the previous accumulator stays untouched.
                MarketPriceUtils.mergeSymbols(accumulator, updates)
            } else {
                accumulator
            }
        }
        else -> accumulator
    }

    private fun buildSpotFlow(
        account: AccountData2,
        scope: CoroutineScope
    ): Flow<List<CoinBalance>> {
        // The spot side uses the same source key as futures, but a separate spot source name, so
        // each side reports and clears its errors independently.
        val sourceId = account.id
        return expiredApiKeyStore.gateUpstream(
            sourceId,
            flow {
                // This is the same cache seeding as the futures side, but reading the SPOT entry.
                // Unlike the futures stream, the spot stream also receives the private key.
                val initial = pendingBalances[account.id]?.balance?.get(MarketType2.SPOT) ?: mutableListOf()
                emitAll(
                    accountRepo.startSpotStream(
                        accountId = account.id,
                        publicKey = account.publicKey,
                        privateKey = account.privateKey,
                        scope = scope
                    ).scan(initial) { acc, result -> resolveSpotAuth(acc, result, account) }
                )
            }.filter { it.isNotEmpty() }.distinctUntilChanged().retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause
                // Errors are mapped with the SPOT market type, so the converter can treat spot
                // failures differently from futures ones.
                toErrorDetails(cause = cause, marketType = MarketType.SPOT, exceptionConverter = exceptionConverter)?.let {
                    runtimeExchangeErrorTracker.reportErrorDetails(sourceId, "binance.balance.spot", it)
                }
                // Stop retrying and drop the cached balances once the account's API key is marked expired.
                if (expiredApiKeyStore.hasAccountStatus(account.id)) {
                    pendingBalances.remove(account.id)
                    // This has the same expiry handling as futures: the cache entry is removed, an
                    // empty spot list is pushed to combine, and retrying stops.
                    emit(ArrayList())
                    false
                } else {
                    delay(3000); true
                }
            }.onCompletion {
                runtimeExchangeErrorTracker.dropSource(sourceId, "binance.balance.spot")
            },
            account
        )
    }

    // ---------------------------------------------------------------------------
    // Stream message parsers
    // ---------------------------------------------------------------------------

    private fun parseFutureBalances(json: JsonObject): List<AssetBalance>? {
        // Futures account messages carry their event type at the top level under e, with the
        // balance payload in the nested a object.
        val gson = Gson()
        return if (json.has("e") &&
            json.getAsJsonPrimitive("e").asString == "ACCOUNT_UPDATE") {
            val a = json.getAsJsonObject("a")
            // Only the asset and its free amount are kept for each entry in the payload.
            gson.fromJson(a.toString(), FutureBalanceStream::class.java).balances.map {
                AssetBalance(it.asset, it.free)
            }
        } else null
    }

    private fun parseSpotBalances(json: JsonObject): List<AssetBalance>? {
        val gson = Gson()
        // Spot messages wrap the exchange event in an event object, so a message without one is
        // not a balance update.
        if (!json.has("event")) return null
        val payload = json.getAsJsonObject("event")
        return if (payload.has("e") &&
            payload.getAsJsonPrimitive("e").asString == "outboundAccountPosition") {
            // The whole event payload is deserialized, and each balance is reduced to its asset
            // and free amount.
            gson.fromJson(payload.toString(), SpotBalanceStream::class.java).balances.map {
                AssetBalance(it.asset, it.free)
            }
        } else null
    }

    // ---------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------

    override suspend fun fetchHistory(sourceId: String) {
        // This only removes the cached snapshot. Flows still being collected will write a new
        // entry on their next combination.
        pendingBalances.remove(sourceId)
    }

    /**
     * Returns a [Flow] that combines the account's futures + spot balance streams
     * with the market ticker flow and applies prices to every asset.
     */
    override suspend fun fetchHistoryForAccount(
        account: AccountData2,
        scope: CoroutineScope
    ): Flow<BalanceAccount> = flow {
        // Wrapping the flow means each collection builds new streams for this account.
        emitAll(buildCombinedFlow(account, scope))
    }

    /**
     * Emits the cached balances first (or placeholders when nothing is cached),
     * then the combined latest state of all given accounts.
     */
    override suspend fun fetchHistoryForIds(
        accounts: List<AccountData2>,
        scope: CoroutineScope
    ): Flow<List<BalanceAccount>> = flow {
        // The per-account flows are cold, so awaiting these async calls only builds them, and no
        // stream starts until combine collects them.
        supervisorScope {
            val perAccountFlows = accounts.map { account ->
                async { buildCombinedFlow(account, scope) }
            }.awaitAll()

            // Each account flow first emits its placeholder, so the combined list appears once
            // every account has one value. Its order follows the accounts argument.
            emitAll(combine(perAccountFlows) { it.toList() })
        }
    }.onStart {
        // This list is emitted before any per-account flow is collected, so callers see cached
        // balances before any stream connects.
        emit(
            when {
                // With any cache present, each given account gets its cached snapshot or a
                // placeholder, in argument order. Otherwise placeholders are built from the given accounts.
                pendingBalances.values.isEmpty() -> AccountMapper.toBalanceAccounts(accounts)
                else -> accounts.map { pendingBalances[it.id] ?: AccountMapper.toBalanceAccount(it) }
            }
        )
    }

    private companion object
}
