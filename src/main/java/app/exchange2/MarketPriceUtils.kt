package app.exchange2

import app.trading.BalanceAccount
import app.trading.CoinBalance
import app.trading.ListingState
import app.trading.LoadState
import app.trading.MarketPrice2
import app.trading.MarketResult
import app.trading.MarketType2
import com.binance.model.response.FutureBalance
import com.binance.model.response.MarketPriceResponse
import com.binance.model.response.MarketTickerPrice
import com.binance.model.response.SpotBalance
import dto.AssetBalance

/** REST 24h tickers as prices (quote volume as the quantity). */
fun List<MarketPriceResponse>.toTickerList(): List<MarketPrice2> =
    map { MarketPrice2(it.symbol, it.price, it.priceChangePercent, it.quoteVolume) }

/**
 * Pricing of Binance balances: an asset's total is its amount in dollars, taken from its USDT
 * pair (dollar-pegged assets count 1.0). An asset without a price is valued 0 and DE_LISTED.
 */
object MarketPriceUtils {
    private val dollarAssets = setOf("USDT", "USDC", "USD", "BUSD", "FDUSD")

    fun tickersToPrices(tickers: List<MarketTickerPrice>): List<MarketPrice2> =
        tickers.map { MarketPrice2(it.symbol, it.price, it.priceChangePercent, it.quantity) }

    private fun usdPrice(asset: String, prices: Map<String, MarketPrice2>): Double? =
        if (asset in dollarAssets) 1.0 else prices[asset + "USDT"]?.price ?: prices[asset + "USDC"]?.price

    private fun priced(asset: String, amount: Double, locked: Double, prices: Map<String, MarketPrice2>): CoinBalance {
        val price = usdPrice(asset, prices)
        return CoinBalance(asset, amount, amount * (price ?: 0.0), if (price == null) ListingState.DE_LISTED else ListingState.LISTED, locked)
    }

    /** Futures wallet balances with a non-zero amount, priced. */
    @JvmName("buildFuturesAssets")
    fun buildAssets(assets: List<FutureBalance>, tickers: List<MarketPrice2>): List<CoinBalance> {
        val prices = tickers.associateBy { it.symbol }
        return assets.filter { it.balance != 0.0 }
            .map { priced(it.asset, it.balance, (it.balance - it.availableBalance).coerceAtLeast(0.0), prices) }
    }

    /** Spot balances (free + locked) with a non-zero amount, priced. */
    @JvmName("buildSpotAssets")
    fun buildAssets(assets: List<SpotBalance>, tickers: List<MarketPrice2>): List<CoinBalance> {
        val prices = tickers.associateBy { it.symbol }
        return assets.filter { it.free + it.locked != 0.0 }
            .map { priced(it.asset, it.free + it.locked, it.locked, prices) }
    }

    /** Re-prices every balance with the latest tickers; COMPLETE once every asset has a price. */
    fun applyPrices(accountData: BalanceAccount, ticker: MarketResult): BalanceAccount {
        val balances = accountData.balance.mapValues { (market, list) ->
            val prices = (if (market == MarketType2.SPOT) ticker.spot else ticker.future).associateBy { it.symbol }
            list.map { priced(it.asset, it.count, it.locked, prices) }
        }
        val state = if (balances.values.flatten().any { it.state == ListingState.DE_LISTED }) LoadState.LOADING else LoadState.COMPLETE
        return BalanceAccount(accountData.accountData, balances, state)
    }

    /** Applies stream updates by asset: an update replaces the amount, a zero amount drops the asset. */
    fun mergeSymbols(current: List<CoinBalance>, updates: List<AssetBalance>): List<CoinBalance> {
        val byAsset = current.associateBy { it.asset }.toMutableMap()
        updates.forEach { update ->
            if (update.free == 0.0) {
                byAsset.remove(update.asset)
            } else {
                val old = byAsset[update.asset]
                byAsset[update.asset] = CoinBalance(update.asset, update.free, old?.total ?: 0.0, old?.state ?: ListingState.LISTED, old?.locked ?: 0.0)
            }
        }
        return byAsset.values.toList()
    }
}
