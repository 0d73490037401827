/*
 * Builds a live per-account balance view that merges spot and USDT-futures holdings and values
 * them in dollars. A snapshot flow is seeded by two concurrent REST calls and then updated by
 * pushed account payloads through updateBalances. Each snapshot is combined with the ticker
 * stream, which prices every asset and derives the account's load state. fetchHistoryForIds joins
 * several such per-account flows into one list.
 */
package exchange.telrevex

import app.telrevex.api.AccountApi
import app.telrevex.api.TelrevexApiClient
import app.flow.filter.PrivateSnapshotSource
import app.trading.AccountData2
import app.trading.BalanceAccount
import app.trading.CoinBalance
import app.trading.ConnectionState
import app.trading.ListingState
import app.trading.LoadState
import app.trading.MarketType2
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import trading.api.TradeHistoryClient

class AccountBalanceSource(
    private val api: AccountApi,
    private val requests: TelrevexApiClient,
    private val snapshots: PrivateSnapshotSource,
    private val market: TelrevexMarketDataSource,
) : TradeHistoryClient {

    /**
     * Only delegates invalidation for the id to the snapshot source; nothing is fetched or
     * returned here.
     */
    override suspend fun fetchHistory(accountId: String) = snapshots.invalidateAccount(accountId)

    /**
     * The loader lambda builds the initial map, and updateBalances, passed as applyUpdate, takes
     * the same map type, so pushed payloads fold into what the loader produced.
     */
    override suspend fun fetchHistoryForAccount(account: AccountData2, scope: CoroutineScope): Flow<BalanceAccount> {
        val snapshot = snapshots.createSnapshotFlowFor(
            accountId = account.id,
            sourceName = "telrevex.balance",
            subscriptions = listOf("SPOT" to "account", "USDT-FUTURES" to "account"),
            applyUpdate = ::updateBalances,
        ) {
            coroutineScope {
                // The spot and futures requests run concurrently inside coroutineScope, so a
                // failure in one cancels the other and fails the load.
                val spotAssets = async { requests.request(account.id, "/api/v2/spot/account/assets", pathRef = api::getSpotAssets) }
                val futureAccounts = async { requests.request(account.id, "/api/v2/mix/account/accounts", listOf("productType" to "USDT-FUTURES"), api::getFuturesAccounts) }
                // Spot count is available plus frozen plus locked, and total stays 0 until priced:
                // available 5, frozen 1, locked 2 gives count 8, locked 3. Zero-count coins are
                // dropped.
                val spot = spotAssets.await().map {
                    val frozen = it.frozen?.toDoubleOrNull() ?: 0.0
                    val locked = it.locked?.toDoubleOrNull() ?: 0.0
                    CoinBalance(it.coin, it.available.toDouble() + (frozen + locked), 0.0, ListingState.LISTED, frozen + locked)
                }.filter { it.count != 0.0 }
                val futures = futureAccounts.await().map {
                    // Equity falls back to available when missing or unparsable; equity 100 with
                    // available 80 gives count and total 100, locked 20, and locked never goes
                    // below 0.
                    val total = it.accountEquity?.toDoubleOrNull() ?: it.available.toDouble()
                    CoinBalance(it.marginCoin, total, total, ListingState.LISTED, (total - it.available.toDouble()).coerceAtLeast(0.0))
                }.filter { it.count != 0.0 }
                mapOf(MarketType2.SPOT to spot, MarketType2.FUTURE to futures)
            }
        }
        // combine emits only once both the snapshot and the tickers have emitted, then again on
        // every change of either.
        return combine(snapshot, market.watchTickers(scope)) { account_data, ticker ->
            val prices = ticker.associateBy { it.symbol }
            val converted = account_data.data.orEmpty().mapValues { (_, balances) ->
                balances.map { balance ->
                    // Dollar-pegged assets count as 1.0; others are priced through their USDT or USDC spot pair.
                    val price = if (balance.asset == "USD" || balance.asset == "USDC" || balance.asset == "USDT") 1.0
                        else prices[balance.asset + "USDT"]?.price ?: prices[balance.asset + "USDC"]?.price
                    // Total becomes the count's dollar value. An unpriced asset is valued at 0 and
                    // marked DE_LISTED.
                    balance.copy(
                        balance.asset,
                        balance.count,
                        balance.count * (price ?: 0.0),
                        if (price == null) ListingState.DE_LISTED else ListingState.LISTED,
                        balance.locked,
                    )
                }
            }
            BalanceAccount(
                account,
                converted,
                when (account_data.state) {
                    // A connected account stays LOADING while any asset lacks a price, so COMPLETE
                    // means every balance was valued.
                    ConnectionState.CONNECTED -> if (converted.values.flatten().any { it.state == ListingState.DE_LISTED }) LoadState.LOADING else LoadState.COMPLETE
                    else -> LoadState.LOADING
                },
            )
        }
    }

    override suspend fun fetchHistoryForIds(accountIds: List<AccountData2>, scope: CoroutineScope): Flow<List<BalanceAccount>> {
        // combine over an empty list of flows emits nothing, so an empty account list gets one
        // explicit empty emission.
        if (accountIds.isEmpty()) return flowOf(emptyList())
        return combine(accountIds.map { fetchHistoryForAccount(it, scope) }) { items -> items.toList() }
    }

    private fun updateBalances(current: Map<MarketType2, List<CoinBalance>>, payload: JsonObject): Map<MarketType2, List<CoinBalance>> {
        val arg = payload.getAsJsonObject("arg") ?: return current
        // Payloads from other channels or instrument types leave the state untouched.
        if (arg.get("channel")?.asString != "account") return current
        val market = when (arg.get("instType")?.asString) {
            "SPOT" -> MarketType2.SPOT
            "USDT-FUTURES" -> MarketType2.FUTURE
            else -> return current
        }
        // Keyed by asset, so each data item replaces that coin's earlier entry and duplicates
        // collapse to the last one.
        val next = current[market].orEmpty().associateBy { it.asset }.toMutableMap()
        requireNotNull(payload.getAsJsonArray("data")).forEach { element ->
            val item = element.asJsonObject
            val available = item.number("available")
            // Spot items name the coin under "coin" and futures items under "marginCoin", matching
            // the REST mapping; a missing or blank name throws.
            val asset = requireNotNull(item.get(if (market == MarketType2.SPOT) "coin" else "marginCoin")).asString
            require(asset.isNotBlank())
            val locked: Double
            val total: Double
            if (market == MarketType2.SPOT) {
                locked = item.number("frozen") + item.number("locked")
                total = available + locked
            } else {
                // Futures read "equity" here, not "accountEquity" as in the REST response.
                total = item.number("equity")
                locked = (total - available).coerceAtLeast(0.0)
            }
            // A zero total deletes the coin, matching the zero-count filter used at load time.
            if (total == 0.0) next.remove(asset) else next[asset] = CoinBalance(
                asset, total, if (market == MarketType2.FUTURE) total else 0.0, ListingState.LISTED,
                locked,
            )
        }
        // Only the updated market's list is replaced; the other market's balances carry over.
        return current + (market to next.values.toList())
    }

    /**
     * Throws when the field is absent or its value is NaN or infinite, so a malformed payload
     * fails rather than storing a bad number.
     */
    private fun JsonObject.number(name: String): Double = requireNotNull(get(name)).asDouble.also { require(it.isFinite()) }
}
