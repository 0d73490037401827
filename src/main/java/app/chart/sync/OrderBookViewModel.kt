package app.chart.sync

import alerts.presentation.OrderVisibilityFilter
import app.exchange.ItemMapper
import app.trading.AccountData2
import app.trading.InstrumentSettings2
import app.trading.Order
import app.trading.OrderBook2
import app.trading.OrderSide
import app.trading.Position2
import app.trading2.formatMaxDigits
import app.trading2.formatPercent
import app.ui.orderbook.LadderBuilder
import app.ui.orderbook.MidPriceKt
import app.ui.orderbook.OrderBookConfiguration
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardRoute
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import model.Fill

/**
 * The dashboard route's order-book ladder: the route's depth ([TradingViewModel.orderBookFlow])
 * on a grid of prices around a central price, one row a price step (the instrument's tick times
 * the compression of its settings, see [OrderBookConfiguration]), with the account's orders,
 * position and fills at their prices ([LadderBuilder]). The account's orders off the visible rows
 * are summed above and below them, and the visible rows' distance from the mid price is measured.
 */
class OrderBookViewModel(
    private val streams: TradingViewModel,
    private val instruments: ItemMapper,
) {
    /** The ladder's rows with what the visible rows leave out. */
    private class Ladder(val rows: List<OrderBookUiData.Item>, val prices: List<Double>, val orders: List<Order>, val mid: Double?)

    /** The rows on screen (indices into the ladder) and the ladder's size then. */
    private class Viewport(val first: Int, val last: Int, val listSize: Int)

    private val dataState = MutableStateFlow(EMPTY)

    val orderBookData: StateFlow<OrderBookUiData> = dataState.asStateFlow()

    val orderBookFlow: Flow<OrderBookUiData> = dataState

    private val centralPrice = MutableStateFlow<Double?>(null)
    private val viewport = MutableStateFlow<Viewport?>(null)
    private var ladder: Ladder? = null
    private var paused = false
    private var pending: OrderBookUiData? = null
    private var job: Job? = null

    /** Holds the rows as they are (while the user holds the ladder) until [resumeUpdates]. */
    fun pauseUpdates() {
        paused = true
    }

    fun resumeUpdates() {
        paused = false
        pending?.let { dataState.value = it }
        pending = null
    }

    /** Centres the ladder on the book's mid price again. */
    fun resetState() {
        centralPrice.value = null
    }

    /**
     * The rows on screen: [firstIndex] to [lastIndex] of [listSize] rows around [centerIndex]. Rows
     * that come within [bufferSize] of either end of the ladder centre it on the middle row.
     */
    fun onViewportChanged(firstIndex: Int, lastIndex: Int, centerIndex: Int, listSize: Int, bufferSize: Int) {
        viewport.value = Viewport(firstIndex, lastIndex, listSize)
        val prices = ladder?.prices ?: return
        if (firstIndex < bufferSize || lastIndex >= listSize - bufferSize) {
            prices.getOrNull(centerIndex)?.let { centralPrice.value = it }
        }
    }

    private companion object {
        val EMPTY = OrderBookUiData(true, emptyList(), null, null)
    }

    /** Stops following the route before it is bound again. */
    suspend fun prepare() {
        job?.cancelAndJoin()
        job = null
        centralPrice.value = null
        viewport.value = null
    }

    /** Clears the ladder while the route's streams start again; it fills from their next book, centred anew. */
    fun stop() {
        centralPrice.value = null
        viewport.value = null
        ladder = null
        pending = null
        dataState.value = EMPTY
    }

    /**
     * Follows [route]'s book: [showInDollars] shows amounts as their value in dollars,
     * [showMeasurements] the visible rows' distance from the mid price, [orderSumMode] which of the
     * account's orders are summed above and below the visible rows (every order, or only those off
     * them).
     */
    suspend fun bind(
        route: TradingDashboardRoute,
        account: StateFlow<AccountData2?>,
        position: StateFlow<Position2?>,
        openOrders: StateFlow<List<Order>>,
        tradeHistory: StateFlow<List<Fill>>,
        settings: StateFlow<InstrumentSettings2>,
        showInDollars: StateFlow<*>,
        showMeasurements: StateFlow<*>,
        orderSumMode: StateFlow<*>,
        scope: CoroutineScope,
    ) {
        prepare()
        stop()
        job = scope.launch {
            val connectionType = account.value?.connectionType ?: route.toMarketEnum()
            // The tick size and quantity step of the instrument; asked again after a failure.
            var info = try {
                instruments.getExchangeInfo(connectionType, route.market).let { it[route.symbol] }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            while (info?.tickSize == null) {
                delay(3000L)
                info = try {
                    instruments.getExchangeInfo(connectionType, route.market)[route.symbol]
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
            }
            val tickSize = info.tickSize!!
            val quantityStep = info.limit?.step
            val account = combine(position, openOrders, tradeHistory) { held, orders, fills -> Triple(held, orders, fills) }
            val ladders = combine(streams.orderBookFlow, account, settings, showInDollars, centralPrice) { book, (held, orders, fills), instrument, dollars, centre ->
                buildLadder(book, held, orders, fills, instrument, dollars == true, centre, tickSize, quantityStep)
            }
            combine(ladders, viewport, showMeasurements, orderSumMode) { built, shown, measured, sumMode ->
                ladder = built
                built?.let { OrderBookUiData(!paused, it.rows, measurement(it, shown, measured == true), outsideOrders(it, shown, sumMode, quantityStep)) }
            }.collect { data ->
                if (data == null) return@collect
                if (paused) pending = data else dataState.value = data
            }
        }
    }

    private fun buildLadder(
        book: OrderBook2,
        position: Position2?,
        orders: List<Order>,
        fills: List<Fill>,
        settings: InstrumentSettings2,
        showInDollars: Boolean,
        centre: Double?,
        tickSize: Double,
        quantityStep: Double?,
    ): Ladder? {
        val mid = MidPriceKt.midPrice(book)
        val central = centre ?: mid ?: return null
        if (centre == null) centralPrice.value = central
        val normalized = settings.normalized()
        val configuration = OrderBookConfiguration.getDefault()
            .withTickSize(tickSize, mid)
            .withQuantityStep(quantityStep, mid)
            .withNormalizedSettings(normalized, mid)
            .withCentralPrice(central, mid)
        val step = configuration.compressionMultiplier
        // Highest first, asks above bids; both sides in that order too.
        val prices = configuration.visiblePrices.sortedDescending()
        @Suppress("UNCHECKED_CAST")
        val bids = LadderBuilder.INSTANCE.normalizeLevels(book.bids as List<OrderBook2.OrderItem>, OrderBook2.ItemType.BID, step)
        @Suppress("UNCHECKED_CAST")
        val asks = LadderBuilder.INSTANCE.normalizeLevels(book.asks as List<OrderBook2.OrderItem>, OrderBook2.ItemType.ASK, step).reversed()
        val items = LadderBuilder.INSTANCE.combineLevels(prices, bids, asks)
        val maxQuantity = items.maxOfOrNull { it.quantity } ?: 0.0
        val rows = LadderBuilder.INSTANCE.buildRows(items, orders, position, step, tickSize, quantityStep, maxQuantity, showInDollars, fills, mid)
        return Ladder(rows, prices, orders, mid)
    }

    /** How far the top and the bottom visible rows are from the mid price. */
    private fun measurement(ladder: Ladder, viewport: Viewport?, shown: Boolean): OrderBookUiData.Measurement? {
        if (!shown || viewport == null) return null
        val mid = ladder.mid ?: return null
        val top = ladder.rows.getOrNull(viewport.first)?.priceValue ?: return null
        val bottom = ladder.rows.getOrNull(viewport.last)?.priceValue ?: return null
        return OrderBookUiData.Measurement(formatPercent((top - mid) / mid * 100.0), formatPercent((bottom - mid) / mid * 100.0))
    }

    /**
     * The account's orders above and below the visible rows, by side: every order ([sumMode]
     * ALL_ORDERS, split at the mid price) or only those priced off the visible rows.
     */
    private fun outsideOrders(ladder: Ladder, viewport: Viewport?, sumMode: Any?, quantityStep: Double?): OrderBookUiData.OutsideOrders? {
        if (ladder.orders.isEmpty()) return null
        val (above, below) = if (sumMode == OrderVisibilityFilter.ALL_ORDERS) {
            val mid = ladder.mid ?: return null
            ladder.orders.partition { it.effectivePrice >= mid }
        } else {
            if (viewport == null) return null
            val top = ladder.rows.getOrNull(viewport.first)?.priceValue ?: return null
            val bottom = ladder.rows.getOrNull(viewport.last)?.priceValue ?: return null
            ladder.orders.filter { it.effectivePrice > top } to ladder.orders.filter { it.effectivePrice < bottom }
        }
        return OrderBookUiData.OutsideOrders(summaries(above, quantityStep), summaries(below, quantityStep))
    }

    private fun summaries(orders: List<Order>, quantityStep: Double?): List<OrderBookUiData.OutsideOrderSummary> =
        listOf(OrderSide.SELL, OrderSide.BUY).mapNotNull { side ->
            val own = orders.filter { it.side == side }
            if (own.isEmpty()) null else OrderBookUiData.OutsideOrderSummary(side, own.size, formatMaxDigits(own.sumOf { it.quantity }, quantityStep))
        }
}
