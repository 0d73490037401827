/*
 * Keeps per-account caches of linear positions, leverages, already-checked symbols and connection
 * states, filled from signed REST calls and from private stream events. watchPositions folds
 * stream events into a PositionScanState with scan, writes each snapshot back to the caches,
 * merges market prices and maps the result to AccountPosition. observePositions combines these
 * per-account flows and subscribes the market repository to the symbols held.
 * fetchPositionsBySymbol reads the caches first and queries REST only for an unchecked symbol.
 * closePosition places orders only for positions already in the cache, so it needs a stream to
 * have filled that account first.
 */
package app.bybit.trading

import app.stream.AuthResult
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.trading.AccountPosition
import app.trading.ClosePositionResult
import app.trading.ConnectionState
import app.bybit.api.LinearApi
import bybit.errors.BybitExceptionMapper
import bybit.errors.applyPositionStream
import bybit.errors.mergePositionsWithMarket
import bybit.errors.parsePositionLeverage
import bybit.errors.toPositionRisk
import bybit.errors.HmacSigner
import com.selrolin.model.response.Position
import com.selrolin.model.response.PositionLeverage
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.isApiKeyUnavailable
import com.domain.model.clean.request.ClosePositionRequest
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import exchange.errors.ExchangeErrorMapper
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import trading.api.CredentialsSource
import trading.api.OrderClient
import trading.api.PositionClient
import trading.api.TimeClient

/**
 * Bybit positions repository.
 *
 * REST snapshots come from [LinearApi], live updates from [AccountRepository].
 */
class PositionRepositoryImpl(
    private val positionApi: LinearApi,
    private val accountRepo: BybitExchangeClient,
    private val marketRepo: BybitKlineRepository,
    private val credentialsRepo: CredentialsSource,
    private val orderRepo: OrderClient,
    private val tradingLogger: BybitTradeLogger,
    private val serverInfoRepo: TimeClient,
    private val exceptionConverter: ExchangeErrorMapper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : PositionClient {

    // In-memory caches keyed by accountId
    private val positionsByAccount = Collections.synchronizedMap(mutableMapOf<String, List<Position>>())
    /**
     * Leverage per account, keyed by uppercased symbol; putLeverages replaces the inner map with a
     * merged copy instead of mutating it in place.
     */
    private val leverageByAccount = Collections.synchronizedMap(mutableMapOf<String, MutableMap<String, Int>>())
    /**
     * Uppercased symbols already queried by fetchPositionsBySymbol; while a symbol is here, no
     * further REST request is made for it until getPositions clears the account.
     */
    private val symbolSetByAccount = Collections.synchronizedMap(mutableMapOf<String, MutableSet<String>>())
    /**
     * Last connection state written by watchPositions snapshots; resolveConnectionState prefers it
     * over the guess made from positions.
     */
    private val connectionStates = Collections.synchronizedMap(mutableMapOf<String, ConnectionState>())

    /**
     * Matches ignoring case, and returns null when the account has no cached list, such as before
     * the first snapshot or after getPositions.
     */
    fun findPosition(accountId: String, symbol: String): Position? =
        positionsByAccount[accountId]?.firstOrNull { it.symbol.equals(symbol, ignoreCase = true) }

    /**
     * Clears all cached state for the account.
     */
    override suspend fun getPositions(accountId: String) {
        // With all four entries gone, the next watchPositions starts from empty positions and
        // CONNECTING, and fetchPositionsBySymbol queries REST again even for symbols it has seen
        // before.
        positionsByAccount.remove(accountId)
        leverageByAccount.remove(accountId)
        symbolSetByAccount.remove(accountId)
        connectionStates.remove(accountId)
    }

    override suspend fun closePosition(request: ClosePositionRequest): List<ClosePositionResult> {
        val accountId = request.id
        // With no cached positions for the account, no order is placed and no result is returned,
        // even for the requested items.
        val positions = positionsByAccount[accountId] ?: return emptyList()

        // Items with no cached match are still logged, with a null position, and then dropped;
        // this match is case-sensitive, unlike findPosition.
        val pairs = request.positions.mapNotNull { item ->
            val pos = positions.find { it.symbol == item.symbol }
            tradingLogger.logClosingPosition(request.id, item.symbol, item.quantity, pos)
            pos?.let { live ->
                val order = OrderRequest.ClosePosition(
                    symbol = live.symbol,
                    quantity = item.quantity
                )
                live to order
            }
        }

        // The orders run concurrently; awaitAll keeps the order of pairs, and if one placeOrder
        // throws, the siblings are cancelled and the exception propagates instead of a partial
        // list.
        return coroutineScope {
            pairs.map { (pos, order) ->
                async {
                    val res = orderRepo.placeOrder(order, accountId)
                    tradingLogger.logCloseResult(accountId, pos, order, res)
                    ClosePositionResult(res, pos.symbol)
                }
            }.awaitAll()
        }
    }

    /**
     * Lookup order is the cached position's leverage, then the leverage cache, then the
     * checked-symbol set, then REST. For example, a first call for "btcusdt" with empty caches
     * queries REST and records "BTCUSDT"; if a leverage came back, a later call finds it in the
     * cache, otherwise it returns null without a request.
     */
    override suspend fun fetchPositionsBySymbol(accountId: String, symbol: String): Int? =
        expiredApiKeyStore.executeRequest(accountId) {
        // Fast path: check in-memory cache
        findPosition(accountId, symbol)?.let { return@executeRequest it.leverage }
        findCachedLeverage(accountId, symbol)?.let { return@executeRequest it }

        // Fast path: if we already queried this symbol and got no position,
        // don't hit the API again for the same symbol in the same session.
        if (isSymbolInSet(accountId, symbol)) return@executeRequest null

        val creds = credentialsRepo.resolveCredentials(accountId)
        // The same timestamp must go into the signature and the request, or the signed string and
        // the sent parameters differ.
        val timestamp = serverInfoRepo.getTime2()
        val sign = signSymbolRequest(creds, symbol, timestamp)
        // recvWindow 45_000 must match the "45000" written into signSymbolRequest, and the symbol
        // query there must match the parameters sent here.
        val response = positionApi.getPositionLeverage(
            creds.publicKey,
            timestamp,
            recvWindow = 45_000,
            sign = sign,
            category = "linear",
            symbol = symbol,
        )
        // Takes the first entry whose symbol matches ignoring case; an empty list gives null.
        val leverage = response.result.list.firstOrNull { it.symbol.equals(symbol, ignoreCase = true) }
        val value = leverage?.let { parseLeverage(it) }

        // Record that this symbol was checked so repeated calls are fast
        addSymbolToSet(accountId, symbol)
        // When no leverage was found, or it parsed to null, only the checked-symbol record is
        // kept, so later calls return null straight from the set.
        if (value != null) {
            putLeverages(accountId, mapOf(symbol to value))
        }

        value
    }

    /**
     * Combines the position streams of all given accounts and keeps the
     * market repository subscribed to the symbols they hold. Emits an empty
     * list up front when there are no accounts.
     */
    override suspend fun observePositions(
        accountIds: List<String>,
        scope: CoroutineScope,
    ): Flow<List<AccountPosition>> =
        flow {
            coroutineScope {
                // The per-account flows are built before combining; combine emits only after every
                // account flow has emitted once, which the onStart in watchPositions provides
                // right away from the caches.
                val streams = accountIds.map { id -> async { watchPositions(id, scope) } }.awaitAll()
                emitAll(
                    combine(streams) { it.toList() }
                        .onEach { updates ->
                            val symbols = updates.flatMap { it.positions }.map { it.symbol }
                            // Called on every combined emission with the symbols of all accounts,
                            // duplicates included.
                            marketRepo.subscribeSymbols(symbols)
                        }
                )
            }
        }.onStart {
            // Guarantees collectors one value, an empty list, when there are no accounts to
            // combine.
            if (accountIds.isEmpty()) emit(emptyList())
        }

    private fun storeLeveragesFromPositions(accountId: String, positions: List<Position>) {
        // Positions with non-positive leverage are skipped, so they never overwrite a cached
        // value.
        val map = positions.filter { it.leverage > 0 }
            .associate { it.symbol to it.leverage }
        putLeverages(accountId, map)
    }

    private fun storeLeverageList(accountId: String, leverageList: List<PositionLeverage>) {
        // Entries whose leverage text fails to parse, or rounds to zero or below, are dropped.
        val map = leverageList.mapNotNull { lev ->
            parseLeverage(lev)?.let { lev.symbol to it }
        }.toMap()
        putLeverages(accountId, map)
    }

    /**
     * A cached state wins; otherwise non-empty positions count as CONNECTED and an empty list as
     * CONNECTING.
     */
    private fun resolveConnectionState(
        accountId: String,
        positions: List<Position>,
    ): ConnectionState =
        connectionStates[accountId]
            ?: if (positions.isNotEmpty()) ConnectionState.CONNECTED else ConnectionState.CONNECTING

    private fun signSettleCoinRequest(
        creds: CredentialsSource.Credentials,
        settleCoin: String,
        timestamp: Long,
    ): String {
        // The signed text is timestamp, API key, receive window and the exact query getPositions
        // sends, in the same parameter order; for timestamp 1000, key K and USDT it reads
        // "1000K45000category=linear&settleCoin=USDT&limit=50".
        val preSign = "${timestamp}${creds.publicKey}45000" +
                "category=linear&settleCoin=$settleCoin&limit=50"
        return HmacSigner.sign(preSign, creds.privateKey)
    }

    private fun signSymbolRequest(
        creds: CredentialsSource.Credentials,
        symbol: String,
        timestamp: Long,
    ): String {
        // Same layout as signSettleCoinRequest, with the single-symbol query that
        // getPositionLeverage sends.
        val preSign = "${timestamp}${creds.publicKey}45000category=linear&symbol=$symbol"
        return HmacSigner.sign(preSign, creds.privateKey)
    }

    /**
     * Uppercasing matches the keys written by putLeverages, so the lookup ignores case.
     */
    private fun findCachedLeverage(accountId: String, symbol: String): Int? =
        leverageByAccount[accountId]?.get(normalizeSymbol(symbol))

    private fun watchPositions(
        accountId: String,
        scope: CoroutineScope,
    ): Flow<AccountPosition> {
        return expiredApiKeyStore.gateUpstream(
            accountId,
            flow {
                // One Gson per collection, shared by leverage parsing and by applying stream
                // payloads to positions.
                val gson = Gson()
                // Seeding from the cache lets a retried collection continue from the last snapshot
                // instead of an empty list.
                val positions = positionsByAccount[accountId].orEmpty()
                val state = resolveConnectionState(accountId, positions)
                val creds = credentialsRepo.resolveCredentials(accountId)

                // scan emits the seed state first, then one state per private-stream event.
                val snapshots = accountRepo.connectPrivate(accountId, creds, scope)
                    .scan(PositionScanState(positions, state)) { current, event ->
                        when (event) {
                            // Pending reloads positions over REST and keeps the connection state,
                            // while Success reloads them and marks CONNECTED; a REST failure
                            // thrown here leaves scan and reaches retryWhen.
                            AuthResult.Pending -> PositionScanState(
                                loadPositionsForCredentials(accountId, creds),
                                current.connection
                            )
                            AuthResult.Success -> PositionScanState(
                                loadPositionsForCredentials(accountId, creds),
                                ConnectionState.CONNECTED
                            )
                            // Completed and Failure keep the current positions but mark the
                            // connection DISCONNECTED.
                            AuthResult.Completed -> current.copy(current.positions, ConnectionState.DISCONNECTED)
                            is AuthResult.Failure -> current.copy(current.positions, ConnectionState.DISCONNECTED)
                            is AuthResult.Expired -> throw ApiKeyExpiredException(
                                event.rawMessage,
                                exceptionCode = event.exceptionCode
                            )
                            is AuthResult.Message -> {
                                // Leverage entries in the payload are cached first, and then the
                                // same payload is applied to the current positions.
                                storeLeverageList(accountId, parsePositionLeverage(event.json, gson))
                                current.copy(
                                    current.positions.applyPositionStream(
                                        gson, event.json
                                    ),
                                    current.connection
                                )
                            }
                            else -> current
                        }
                    }
                    .onEach { snapshot ->
                        positionsByAccount[accountId] = snapshot.positions
                        // The caches get the snapshot before the price merge, so cached positions
                        // hold no market data; after the merge, every price update re-emits the
                        // latest snapshot.
                        connectionStates[accountId] = snapshot.connection
                    }
                    .combine(marketRepo.observePrices(emptyList(), scope)) { snapshot, prices ->
                        snapshot.copy(snapshot.positions.mergePositionsWithMarket(prices), snapshot.connection)
                    }

                // Each merged snapshot becomes an AccountPosition carrying the positions mapped to
                // risk values.
                emitAll(
                    snapshots.map { snapshot ->
                        AccountPosition(
                            accountId,
                            snapshot.positions.map { it.toPositionRisk() },
                            snapshot.connection
                        )
                    }
                )
            }
            .onStart {
                // Emits the cached state before the private connection opens; because it sits
                // upstream of retryWhen, it runs again on every retry.
                val positions = positionsByAccount[accountId].orEmpty()
                emit(
                    AccountPosition(
                        accountId,
                        positions.map { it.toPositionRisk() },
                        resolveConnectionState(accountId, positions)
                    )
                )
            }
            .retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause

                // A failure inside the mapper is swallowed; an unmapped error is neither reported
                // nor treated as a key error, so it takes the retry path.
                val errorDetails = runCatching { BybitExceptionMapper.toExchangeErrorDetails(cause, exceptionConverter) }.getOrNull()
                if (errorDetails != null) {
                    runtimeExchangeErrorTracker.reportErrorDetails(
                        accountId,
                        "bybit.positions.rest",
                        errorDetails
                    )
                }

                // Permanent API key errors — stop immediately, no retry.
                // Drop the account's cached state and show it as disconnected.
                val errorMessage = errorDetails?.message
                // For an unavailable key the account is reset, an empty DISCONNECTED value is
                // emitted, and returning false makes retryWhen rethrow the cause to the catch
                // below.
                if (errorMessage != null && errorMessage.isApiKeyUnavailable) {
                    reconnectAccountOf(accountId)
                    emit(
                        AccountPosition(
                            accountId,
                            emptyList(),
                            ConnectionState.DISCONNECTED
                        )
                    )
                    return@retryWhen false
                }

                // Non-permanent errors: retry with delay (in-memory).
                if (expiredApiKeyStore.hasAccountStatus(accountId)) return@retryWhen false
                val positions = positionsByAccount[accountId].orEmpty()
                val connState = resolveConnectionState(accountId, positions)
                // Re-emits the cached positions so collectors keep the last data during the 3 s
                // wait; this path retries with no limit on attempts.
                emit(
                    AccountPosition(
                        accountId,
                        positions.map { it.toPositionRisk() },
                        connState
                    )
                )
                delay(3_000)
                true
            }
            .onCompletion {
                // Runs on every kind of completion, cancellation included, and clears the errors
                // of the combined source and both per-coin sources; the catch below swallows the
                // final error only when the store holds a status for the account.
                runtimeExchangeErrorTracker.dropSource(accountId, "bybit.positions.rest")
                runtimeExchangeErrorTracker.dropSource(accountId, "bybit.positions.rest.USDT")
                runtimeExchangeErrorTracker.dropSource(accountId, "bybit.positions.rest.USDC")
            }
            .catch { throwable ->
                if (!expiredApiKeyStore.hasAccountStatus(accountId)) throw throwable
            },
        )
    }

    /**
     * Loads open linear positions over REST for the USDT and USDC settle
     * coins in parallel and caches their leverages.
     */
    private suspend fun loadPositionsForCredentials(
        accountId: String,
        creds: CredentialsSource.Credentials,
    ): List<Position> = coroutineScope {
        // Both settle coins are fetched in parallel; if one throws, the other is cancelled and
        // nothing is cached.
        val usdt = async { fetchPositionsPage(accountId, creds, "USDT") }
        val usdc = async { fetchPositionsPage(accountId, creds, "USDC") }
        // USDT positions come before USDC, and each coin gives at most one page of 50, since no
        // further page is requested.
        val result = usdt.await() + usdc.await()
        storeLeveragesFromPositions(accountId, result)
        // A successful load also clears any error reported earlier under the combined source by
        // retryWhen.
        runtimeExchangeErrorTracker.dropSource(accountId, "bybit.positions.rest")
        result
    }

    private suspend fun fetchPositionsPage(
        accountId: String,
        creds: CredentialsSource.Credentials,
        settleCoin: String,
    ): List<Position> {
        val apiKey = creds.publicKey
        // Each settle coin gets its own timestamp, matching the signature built from it.
        val timestamp = serverInfoRepo.getTime2()
        val sign = signSettleCoinRequest(creds, settleCoin, timestamp)
        // The per-coin source names match the ones dropped in onCompletion.
        val source = "bybit.positions.rest.$settleCoin"
        return runWithErrorHandling(accountId, source) {
            val response = positionApi.getPositions(
                apiKey,
                timestamp,
                recvWindow = 45_000,
                sign = sign,
                category = "linear",
                settleCoin = settleCoin,
                limit = 50
            )
            // Any exception thrown here is reported under the per-coin source by
            // runWithErrorHandling before it propagates.
            BybitExceptionMapper.checkPositionResponse(response, exceptionConverter)
            // A null result or list yields an empty list.
            response.result?.list.orEmpty()
        }
    }

    private fun isSymbolInSet(accountId: String, symbol: String): Boolean =
        symbolSetByAccount[accountId]?.contains(normalizeSymbol(symbol)) == true

    /**
     * For example "2.5" becomes 3, "0.4" rounds to 0 and gives null, and non-numeric text gives
     * null.
     */
    private fun parseLeverage(leverage: PositionLeverage): Int? {
        val doubleValue = leverage.leverage.toDoubleOrNull() ?: return null
        val intValue = doubleValue.roundToInt()
        return intValue.takeIf { it > 0 }
    }

    private fun addSymbolToSet(accountId: String, symbol: String) {
        // The set is copied, extended and stored back instead of changed in place, the same
        // pattern putLeverages uses.
        val set = symbolSetByAccount[accountId].orEmpty().toMutableSet()
        set.add(normalizeSymbol(symbol))
        symbolSetByAccount[accountId] = set
    }

    private fun normalizeSymbol(symbol: String): String = symbol.uppercase()

    // Runs a REST call; clears the runtime error of [source] on success and reports it on failure.
    private suspend fun <T> runWithErrorHandling(
        accountId: String,
        source: String,
        block: suspend () -> T,
    ): T {
        // Every throwable is rethrown unchanged after a report is attempted, so callers still see
        // the failure.
        return try {
            val result = block()
            runtimeExchangeErrorTracker.dropSource(accountId, source)
            result
        } catch (throwable: Throwable) {
            val errorDetails = runCatching { BybitExceptionMapper.toExchangeErrorDetails(throwable, exceptionConverter) }.getOrNull()
            if (errorDetails != null) {
                runtimeExchangeErrorTracker.reportErrorDetails(
                    accountId,
                    source,
                    errorDetails
                )
            }
            throw throwable
        }
    }

    private fun putLeverages(accountId: String, leverages: Map<String, Int>) {
        // An empty map leaves the cache untouched, not even creating an entry for the account.
        if (leverages.isEmpty()) return
        // Keys are uppercased before merging; new values win, so {"btcusdt":5} merged into
        // {"BTCUSDT":3,"ETHUSDT":10} gives BTCUSDT 5 and ETHUSDT 10.
        val normalized = leverages.mapKeys { normalizeSymbol(it.key) }
        leverageByAccount[accountId] = (leverageByAccount[accountId] ?: emptyMap())
            .toMutableMap()
            .apply { putAll(normalized) }
    }

    /**
     * Does nothing unless the store holds a status for the account; otherwise it clears the
     * caches, cancels all orders and ignores any disconnect failure.
     */
    private suspend fun reconnectAccountOf(accountId: String) {
        if (!expiredApiKeyStore.hasAccountStatus(accountId)) return
        getPositions(accountId)
        orderRepo.cancelAllOrders(accountId)
        runCatching { accountRepo.disconnectPrivate(accountId) }
    }
}
