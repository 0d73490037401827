/*
 * Serves Telrevex futures positions: it closes positions through close orders, reads per-symbol
 * leverage and streams live positions with prices. For each account, observePositions builds a
 * snapshot flow that a REST all-position request seeds and that updatePositions keeps current from
 * pushed messages. The symbols held in that snapshot drive a quote subscription, and the snapshot
 * and quotes are combined into an AccountPosition. getPositions only asks the snapshot source to
 * invalidate the account. closePosition places orders inside the request's connection and maps
 * failures to per-position error results.
 */
package exchange.telrevex

import app.telrevex.api.TelrevexApiClient
import app.telrevex.api.PositionApi
import app.flow.filter.PrivateSnapshotSource
import app.trading.AccountPosition
import app.trading.ClosePositionResult
import app.trading.Exchange
import app.trading.MarginMode
import app.trading.MarketCategory
import app.trading.OrderStatus
import app.trading.QuoteResult
import app.trading.Symbol2
import telrevex.toPosition
import com.telrevex.model.response.PositionResponse
import com.domain.model.clean.request.ClosePositionRequest
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import trading.api.AccountDataClient
import trading.api.OrderClient
import trading.api.PositionClient

class TelrevexPositionService(
    private val api: PositionApi,
    private val requests: TelrevexApiClient,
    private val snapshots: PrivateSnapshotSource,
    private val orders: OrderClient,
    private val market: TelrevexMarketDataSource,
    private val accounts: AccountDataClient,
) : PositionClient {
    /**
     * Used only by updatePositions to decode each pushed position element.
     */
    private val gson = Gson()

    override suspend fun getPositions(accountId: String) {
        snapshots.invalidateAccount(accountId)
    }

    override suspend fun closePosition(
        request: ClosePositionRequest,
    ): List<ClosePositionResult> = try {
        // Orders are placed one position at a time, so the results keep the order of
        // request.positions.
        requests.withConnection(request.id) {
            request.positions.map { position ->
                ClosePositionResult(
                    orders.placeOrder(
                        OrderRequest.ClosePosition(
                            position.symbol,
                            position.quantity,
                            position.side,
                        ),
                        request.id,
                    ),
                    position.symbol,
                )
            }
        }
    } catch (cause: CancellationException) {
        // Rethrown so that coroutine cancellation is not turned into error results.
        throw cause
    } catch (cause: Exception) {
        // Any other failure gives every requested position the same error status, so there is
        // still one result per position.
        request.positions.map {
            ClosePositionResult(
                OrderStatus.Error("Unable to access the Telrevex connection. Refresh the account.", null),
                it.symbol,
            )
        }
    }

    override suspend fun fetchPositionsBySymbol(accountId: String, symbol: String): Int? {
        val response = requests.request(
            accountId = accountId,
            path = "/api/v2/mix/account/account",
            listOf("symbol" to symbol, "productType" to "USDT-FUTURES", "marginCoin" to "USDT"),
            api::getSymbolAccount,
        )
        // first throws if no balance entry has this accountId.
        val accountMode = accounts.fetchBalance().first { it.id == accountId }.marginMode
        // Cross mode reads the crossed leverage and any other mode reads the isolated long value.
        // The string is parsed as a double and truncated, so "12.5" becomes 12, and a null or
        // unparsable value gives null.
        return if (accountMode == MarginMode.CROSS) response.crossedMarginLeverage?.toDoubleOrNull()?.toInt()
        else response.isolatedLongLever?.toDoubleOrNull()?.toInt()
    }

    override suspend fun observePositions(
        accountIds: List<String>,
        scope: CoroutineScope,
    ): Flow<List<AccountPosition>> {
        // With no accounts, the flow emits a single empty list.
        if (accountIds.isEmpty()) return flowOf(emptyList())
        val positionFlows = accountIds.map { accountId ->
            val snapshot = snapshots.createSnapshotFlowFor(
                accountId = accountId,
                sourceName = "telrevex.positions",
                subscriptions = listOf("USDT-FUTURES" to "positions"),
                applyUpdate = ::updatePositions,
            ) {
                // Initial load. Positions whose total is zero or negative are dropped, which
                // matches the filter applied to pushed messages.
                requests.request(
                    accountId,
                    "/api/v2/mix/position/all-position",
                    listOf("productType" to "USDT-FUTURES"),
                    api::getPositions,
                ).filter { BigDecimal(it.total).signum() > 0 }
            }
            // A sorted, de-duplicated symbol list passed through distinctUntilChanged lets
            // quantity-only changes go by without restarting the quote subscription.
            val holdings = snapshot.map { data ->
                data.data.orEmpty().map { it.symbol }.distinct().sorted()
            }.distinctUntilChanged()
            // transformLatest cancels the previous watch whenever the held symbols change. The
            // onStart empty result lets combine emit positions before the first quote arrives.
            val quotes = holdings.transformLatest { holding ->
                emitAll(
                    market.watchSymbols(
                        scope,
                        holding.map { symbol ->
                            Symbol2(
                                symbol,
                                symbol,
                                MarketCategory.Futures,
                                Exchange.Telrevex,
                            )
                        },
                    ).onStart { emit(QuoteResult(emptyList(), emptyList())) },
                )
            }
            combine(snapshot, quotes) { data, pricesResult ->
                val prices = pricesResult.future.associateBy { it.symbol }
                AccountPosition(
                    accountId,
                    data.data.orEmpty().map { position ->
                        position.toPosition(prices[position.symbol]?.price?.toDouble())
                    },
                    data.state,
                )
            }
        }
        // Emits only after every account flow has emitted, with the list in accountIds order.
        return combine(positionFlows) { it.toList() }
    }

    // Applies a pushed USDT-FUTURES positions message to the current list; other messages leave it unchanged.
    private fun updatePositions(current: List<PositionResponse>, message: JsonObject): List<PositionResponse> =
        if (message.getAsJsonObject("arg")?.get("channel")?.asString == "positions" &&
            message.getAsJsonObject("arg")?.get("instType")?.asString == "USDT-FUTURES"
        ) {
            // A positions message without a data array throws.
            val incoming = message.getAsJsonArray("data")
                ?: throw IllegalArgumentException("Required value was null.")
            val updated = incoming.map {
                // Symbols are uppercased so that symbol and holdSide keys match consistently when
                // merging.
                gson.fromJson(it, PositionResponse::class.java).let { position ->
                    position.copy(symbol = position.symbol.uppercase())
                }
            }
            // "snapshot" replaces the list. "update" drops current entries whose symbol and
            // holdSide pair appears in the message, then appends the incoming ones. For example,
            // with current BTCUSDT long and ETHUSDT short, an update carrying BTCUSDT long yields
            // ETHUSDT short followed by the new BTCUSDT long. Entries with a zero total are then
            // removed, so closed positions disappear.
            when (message.get("action")?.asString) {
                "snapshot" -> updated
                "update" -> current.filter { (it.symbol to it.holdSide) !in updated.map { item -> item.symbol to item.holdSide }.toSet() } + updated
                else -> error("Unknown Telrevex position update action")
            }.filter { BigDecimal(it.total).signum() > 0 }.onEach { it.toPosition() }
        } else current
}
