/*
 * Adjusts an order request to exchange symbol rules before it is placed, returning one request for
 * each quantity that quantityNormalizer yields. The connection type picks the Binance or Bybit
 * symbol-info client, and Telrevex requests pass through unchanged. For the other types, symbol
 * rules are loaded, and a price is fetched for the price-bearing kinds and used as the tick size
 * to round the order price or trigger price. Bybit spot orders throw OrderNormalizationException
 * as soon as required rules or a required price are missing.
 */
package app.exchange

import app.trading.ConnectionType
import app.trading.ExchangeLimit
import app.trading.MarketType
import com.domain.model.clean.request.OrderRequest
import com.domain.use_case.OrderNormalizationException
import java.math.BigDecimal
import java.math.RoundingMode
import trading.api.SymbolInfoClient

class NormalizeCreateOrderUseCase(
    private val binanceRepo: SymbolInfoClient,
    private val byBitRepo: SymbolInfoClient,
    private val quantityNormalizer: PriceRequest,
) {

    /**
     * A null rule stays null; otherwise only maxQty changes, to maxMarketQty when it is positive.
     */
    private fun ExchangeLimit?.toRuleWithStep(): ExchangeLimit? {
        if (this == null) return null

        // maxMarketQty is only a candidate maximum here; step is copied unchanged.
        val stepSize = maxMarketQty

        // If a market maximum exists → treat it as max
        // else keep existing max
        val newMax = if (stepSize != null && stepSize > 0.0) stepSize else maxQty

        // Example: maxQty 100.0 with maxMarketQty 50.0 gives a rule with max 50.0, while a
        // maxMarketQty of 0.0 or null keeps 100.0.
        return copy(
            minQty, newMax, step, maxMarketQty
        )
    }

    /**
     * Rounds to the nearest multiple of tickSize, half up, using BigDecimal built from the decimal
     * string forms. Example: 10.237 with tick 0.01 gives 1023.7, which rounds to 1024, then 10.24.
     */
    private fun Double.roundToTickSize(tickSize: Double?): Double {
        if (tickSize == null || tickSize <= 0.0) return this

        val tickDecimal = BigDecimal.valueOf(tickSize)
        return BigDecimal.valueOf(this)
            .divide(tickDecimal, 0, RoundingMode.HALF_UP)
            .multiply(tickDecimal)
            .stripTrailingZeros()
            .toDouble()
    }

    suspend fun normalizeOrder(
        orderRequest: OrderRequest,
        connectionType: ConnectionType,
        marketType: MarketType
    ): List<OrderRequest> {
        // Telrevex orders skip symbol lookups and come back as the single unchanged request.
        val repo = when (connectionType) {
            ConnectionType.BYNANCE, ConnectionType.SYVARIA_BINANCE -> binanceRepo
            ConnectionType.BYBIT, ConnectionType.SYVARIA_BYBIT -> byBitRepo
            ConnectionType.TELREVEX, ConnectionType.SYVARIA_TELREVEX -> return listOf(orderRequest)
        }
        val symbol = orderRequest.symbol
        // rule may be null; outside the Bybit spot check below, a null rule is passed on to
        // quantityNormalizer.
        val rule = repo.getSymbolInfo(symbol, marketType)
        if (connectionType.isByBit()
            && marketType == MarketType.SPOT
            && (orderRequest is OrderRequest.Market || orderRequest is OrderRequest.Limit || orderRequest is OrderRequest.Stop)
            && rule == null
        ) {
            // ClosePosition, TakeProfit and StopLoss requests on Bybit spot are not checked for
            // rules here.
            throw OrderNormalizationException("Unable to load Bybit Spot quantity rules.")
        }
        // The fetched value is used only as the tick size passed to roundToTickSize, never as the
        // order's own price.
        val price = when (orderRequest) {
            is OrderRequest.Market -> null
            is OrderRequest.Limit,
            is OrderRequest.Stop,
            is OrderRequest.TakeProfit,
            is OrderRequest.StopLoss -> repo.getSymbolPrice(symbol, marketType)
            is OrderRequest.ClosePosition -> null
        }
        if (connectionType.isByBit()
            && marketType == MarketType.SPOT
            && (orderRequest is OrderRequest.Limit || orderRequest is OrderRequest.Stop)
            && price == null
        ) {
            // Market orders are excluded because they fetch no price.
            throw OrderNormalizationException("Unable to load Bybit Spot price rules.")
        }

        return when (orderRequest) {
            is OrderRequest.Market -> {
                // Each quantity returned by the normalizer becomes its own copy of the market
                // order.
                quantityNormalizer.normalizeQuantity(orderRequest.quantity, rule.toRuleWithStep())
                    .map { orderRequest.copy(quantity = it) }

            }

            is OrderRequest.ClosePosition -> {
                // ClosePosition comes back unchanged, although its rules have already been looked
                // up.
                listOf(orderRequest)
            }

            is OrderRequest.Limit -> {
                // A null fetched price leaves the limit price as given.
                val roundedPrice = orderRequest.price.roundToTickSize(price)
                // Limit passes the rule as loaded, without the market-max change used for Market
                // and Stop.
                quantityNormalizer.normalizeQuantity(orderRequest.quantity, rule)
                    .map {
                        orderRequest.copy(
                            quantity = it,
                            price = roundedPrice,
                        )
                    }
            }

            is OrderRequest.Stop -> {
                val roundedTriggerPrice = orderRequest.triggerPrice.roundToTickSize(price)
                quantityNormalizer.normalizeQuantity(orderRequest.quantity, rule.toRuleWithStep())
                    .map {
                        orderRequest.copy(
                            quantity = it,
                            triggerPrice = roundedTriggerPrice
                        )
                    }
            }

            is OrderRequest.StopLoss -> {
                // StopLoss and TakeProfit keep their quantity; only the trigger price is rounded,
                // and a single request is always returned.
                val roundedTriggerPrice = orderRequest.triggerPrice.roundToTickSize(price)

                listOf(
                    orderRequest.copy(triggerPrice = roundedTriggerPrice)
                )
            }

            is OrderRequest.TakeProfit -> {
                val roundedTriggerPrice = orderRequest.triggerPrice.roundToTickSize(price)

                listOf(
                    orderRequest.copy(triggerPrice = roundedTriggerPrice)
                )
            }
        }
    }


}
