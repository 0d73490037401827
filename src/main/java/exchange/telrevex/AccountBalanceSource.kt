package exchange.telrevex

import app.telrevex.api.AccountApi
import app.telrevex.api.TelrevexApiClient
import app.flow.filter.PrivateSnapshotSource
import app.trading.AccountData
import app.trading.BalanceAccount
import app.trading.CoinBalance
import app.trading.ConnectionState
import app.trading.ListingState
import app.trading.LoadState
import app.trading.MarketType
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

    override suspend fun fetchHistory(accountId: String) = snapshots.invalidateAccount(accountId)

    override suspend fun fetchHistoryForAccount(account: AccountData, scope: CoroutineScope): Flow<BalanceAccount> {
        val snapshot = snapshots.snapshotFlow(
            accountId = account.id,
            channel = "telrevex.balance",
            streamArgs = listOf("SPOT" to "account", "USDT-FUTURES" to "account"),
            applyMessage = ::updateBalances,
        ) {
            // Both requests run concurrently; if either fails, the scope cancels the other and the
            // load fails as a whole.
            coroutineScope {
                val spotAssets = async { requests.request(account.id, "/api/v2/spot/account/assets", call = api::spotAssets) }
                val futureAccounts = async { requests.request(account.id, "/api/v2/mix/account/accounts", listOf("productType" to "USDT-FUTURES"), api::futuresAccounts) }
                val spot = spotAssets.await().map {
                    val frozen = it.frozen?.toDoubleOrNull() ?: 0.0
                    val locked = it.locked?.toDoubleOrNull() ?: 0.0
                    // Total includes held funds: available 5, frozen 1, locked 2 gives count 8,
                    // locked 3.
                    CoinBalance(it.coin, it.available.toDouble() + (frozen + locked), 0.0, ListingState.LISTED, locked = frozen + locked)
                }.filter { it.count != 0.0 }
                val futures = futureAccounts.await().map {
                    // If equity is missing or unparseable, total falls back to available. Locked
                    // is equity minus available, never negative: equity 120, available 100 gives
                    // locked 20.
                    val total = it.accountEquity?.toDoubleOrNull() ?: it.available.toDouble()
                    CoinBalance(it.marginCoin, total, total, ListingState.LISTED, locked = (total - it.available.toDouble()).coerceAtLeast(0.0))
                }.filter { it.count != 0.0 }
                mapOf(MarketType.SPOT to spot, MarketType.FUTURE to futures)
            }
        }
        return combine(snapshot, market.watchTickers(scope)) { account_data, ticker ->
            val prices = ticker.spot.associateBy { it.symbol }
            val converted = account_data.data.orEmpty().mapValues { (_, balances) ->
                balances.map { balance ->
                    // Dollar-pegged assets count as 1.0; others are priced through their USDT or USDC spot pair.
                    val price = if (balance.asset == "USD" || balance.asset == "USDC" || balance.asset == "USDT") 1.0
                        else prices[balance.asset + "USDT"]?.price ?: prices[balance.asset + "USDC"]?.price
                    // Count becomes a dollar value. An unpriced asset is valued at 0 and marked
                    // DE_LISTED.
                    balance.copy(
                        count = balance.count * (price ?: 0.0),
                        state = if (price == null) ListingState.DE_LISTED else ListingState.LISTED,
                    )
                }
            }
            BalanceAccount(
                account = account,
                marketData = converted,
                state = when (account_data.state) {
                    // Even when connected, any unpriced asset keeps the account LOADING, so
                    // COMPLETE means every balance was converted.
                    ConnectionState.CONNECTED -> if (converted.values.flatten().any { it.state == ListingState.DE_LISTED }) LoadState.LOADING else LoadState.COMPLETE
                    else -> LoadState.LOADING
                },
            )
        }
    }

    override suspend fun fetchHistoryForIds(accountIds: List<AccountData>, scope: CoroutineScope): Flow<List<BalanceAccount>> {
        // combine over an empty list would emit nothing, so an empty result is emitted directly.
        if (accountIds.isEmpty()) return flowOf(emptyList())
        return combine(accountIds.map { fetchHistoryForAccount(it, scope) }) { items -> items.toList() }
    }

    private fun updateBalances(current: Map<MarketType, List<CoinBalance>>, payload: JsonObject): Map<MarketType, List<CoinBalance>> {
        val arg = payload.getAsJsonObject("arg") ?: return current
        if (arg.get("channel")?.asString != "account") return current
        val market = when (arg.get("instType")?.asString) {
            "SPOT" -> MarketType.SPOT
            "USDT-FUTURES" -> MarketType.FUTURE
            else -> return current
        }
        // Keyed by asset, so each update replaces that coin's entry while coins absent from the
        // message stay unchanged.
        val next = current[market].orEmpty().associateBy { it.asset }.toMutableMap()
        requireNotNull(payload.getAsJsonArray("data")).forEach { element ->
            val item = element.asJsonObject
            val available = item.number("available")
            val asset = requireNotNull(item.get(if (market == MarketType.SPOT) "coin" else "marginCoin")).asString
            require(asset.isNotBlank())
            val locked: Double
            val total: Double
            if (market == MarketType.SPOT) {
                locked = item.number("frozen") + item.number("locked")
                total = available + locked
            } else {
                total = item.number("equity")
                locked = (total - available).coerceAtLeast(0.0)
            }
            // A zero total drops the asset, matching the REST load, which filters out zero counts.
            if (total == 0.0) next.remove(asset) else next[asset] = CoinBalance(
                asset, total, if (market == MarketType.FUTURE) total else 0.0, ListingState.LISTED,
                locked = locked,
            )
        }
        // Only the list for this message's market is replaced; the other market's balances are
        // kept as they were.
        return current + (market to next.values.toList())
    }

    /**
     * A missing or non-finite field throws instead of leaving the state unchanged.
     */
    private fun JsonObject.number(name: String): Double = requireNotNull(get(name)).asDouble.also { require(it.isFinite()) }
}
