/*
 * The users' accounts that the exchange stand-ins serve from: one Accounts per exchange, one
 * Account per API key, made with seeded balances on first use. An account's orders rest on the
 * exchange's Market books (Market.kt) and fill when crossed, by another order or by the market's
 * own trading; trigger orders (stop / take-profit / plan) wait in the account until the last
 * price crosses their trigger. Fills move spot balances, or open, grow, shrink and flip futures
 * positions with their realised profit going to the futures wallet. Every change is told to the
 * account's listeners, which each exchange's adapter turns into its user-data stream pushes.
 */
package exchanges

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

class Balance(var free: Double = 0.0, var locked: Double = 0.0) {
    val total: Double get() = free + locked
}

/** A futures position of one symbol: [qty] is signed (long above 0, short below). */
class Position(val symbol: String) {
    var qty = 0.0
    var entryPrice = 0.0
    var realizedPnl = 0.0
    var updateTime = 0L
    val side: Side? get() = when { qty > Market.EPSILON -> Side.BUY; qty < -Market.EPSILON -> Side.SELL; else -> null }
}

/** A refusal of an order or a request, with a reason the adapters turn into their own codes. */
class AccountException(val reason: Reason, message: String) : Exception(message) {
    enum class Reason { UNKNOWN_SYMBOL, INSUFFICIENT_BALANCE, REDUCE_ONLY, UNKNOWN_ORDER, BAD_QUANTITY }
}

/** One fill of an account's order. */
class Fill(val order: AccountOrder, val trade: Trade, val maker: Boolean, val realizedPnl: Double)

/**
 * An account's order: [type] LIMIT or MARKET; with a [triggerPrice] it waits in the account and is
 * sent to the book when the last price crosses the trigger.
 */
class AccountOrder(
    val id: Long,
    val market: Market,
    val symbol: String,
    val side: Side,
    val type: String,
    val price: Double?,
    val qty: Double,
    val triggerPrice: Double?,
    val reduceOnly: Boolean,
    val clientId: String?,
    val time: Long = System.currentTimeMillis(),
) {
    /** The order on the book, once sent (at once without a trigger). */
    @Volatile var bookOrder: Order? = null
    @Volatile var status = "NEW"
    @Volatile var updateTime = time
    /** For a trigger: whether it fires when the price rises to it (else when it falls to it). */
    var triggerAbove = false
    val filled: Double get() = bookOrder?.filled ?: 0.0
    val averagePrice: Double get() = bookOrder?.averagePrice ?: 0.0
    val isOpen: Boolean get() = status == "NEW" || status == "PARTIALLY_FILLED"
    val isTrigger: Boolean get() = triggerPrice != null
    val isFutures: Boolean get() = market.name.contains("spot").not()
}

interface AccountListener {
    fun onOrder(account: Account, order: AccountOrder) {}
    fun onFill(account: Account, fill: Fill) {}
    fun onBalance(account: Account, futures: Boolean) {}
    fun onPosition(account: Account, position: Position) {}
}

class Account(val key: String, val spot: Market, val futures: Market, private val listeners: List<AccountListener>) {
    /** Spot balances by asset. */
    val balances = ConcurrentHashMap<String, Balance>(SEED_SPOT.mapValues { Balance(it.value) })
    /** The futures wallet by asset (USDT). */
    val wallet = ConcurrentHashMap<String, Balance>(mapOf("USDT" to Balance(SEED_FUTURES_USDT)))
    val positions = ConcurrentHashMap<String, Position>()
    val leverages = ConcurrentHashMap<String, Int>()
    val orders = ConcurrentHashMap<Long, AccountOrder>()
    val fills = CopyOnWriteArrayList<Fill>()

    fun leverage(symbol: String): Int = leverages[symbol] ?: DEFAULT_LEVERAGE

    fun openOrders(market: Market, symbol: String? = null): List<AccountOrder> =
        orders.values.filter { it.market === market && it.isOpen && (symbol == null || it.symbol == symbol) }.sortedBy { it.time }

    fun position(symbol: String): Position = positions.getOrPut(symbol) { Position(symbol) }

    /** Unrealised profit of the futures positions at their last prices. */
    fun unrealizedPnl(): Double = positions.values.sumOf { position ->
        val last = futures.book(position.symbol)?.lastPrice() ?: position.entryPrice
        position.qty * (last - position.entryPrice)
    }

    /** The futures wallet left for new orders: balance and profit less the positions' and open orders' margin. */
    fun futuresAvailable(): Double {
        val margin = positions.values.sumOf { abs(it.qty) * it.entryPrice / leverage(it.symbol) } +
            openOrders(futures).filter { !it.reduceOnly && !it.isTrigger }.sumOf { (it.qty - it.filled) * (it.price ?: 0.0) / leverage(it.symbol) }
        return wallet.getValue("USDT").free + unrealizedPnl() - margin
    }

    /** Places an order; a refused one throws [AccountException]. */
    fun place(
        market: Market,
        symbol: String,
        side: Side,
        type: String,
        price: Double?,
        qty: Double,
        triggerPrice: Double? = null,
        reduceOnly: Boolean = false,
        clientId: String? = null,
    ): AccountOrder {
        val book = market.book(symbol) ?: throw AccountException(AccountException.Reason.UNKNOWN_SYMBOL, "Invalid symbol.")
        if (qty <= 0) throw AccountException(AccountException.Reason.BAD_QUANTITY, "Quantity must be positive.")
        // One id sequence for both markets: the account keeps its orders by id.
        val order = AccountOrder(spot.nextOrderId(), market, book.instrument.symbol, side, type, price, qty, triggerPrice, reduceOnly, clientId)
        synchronized(this) {
            val estimate = price ?: book.lastPrice()
            if (market === spot) {
                val (asset, amount) = if (side == Side.BUY) book.instrument.quote to qty * estimate else book.instrument.base to qty
                if (balances.getOrPut(asset) { Balance() }.free + Market.EPSILON < amount) {
                    throw AccountException(AccountException.Reason.INSUFFICIENT_BALANCE, "Account has insufficient balance for requested action.")
                }
            } else {
                val held = position(symbol).qty
                val reduces = held != 0.0 && sign(held) != (if (side == Side.BUY) 1.0 else -1.0)
                if (reduceOnly && !reduces) throw AccountException(AccountException.Reason.REDUCE_ONLY, "ReduceOnly Order is rejected.")
                if (!reduceOnly && !reduces && qty * estimate / leverage(symbol) > futuresAvailable()) {
                    throw AccountException(AccountException.Reason.INSUFFICIENT_BALANCE, "Margin is insufficient.")
                }
            }
            orders[order.id] = order
            if (triggerPrice != null) order.triggerAbove = triggerPrice > book.lastPrice()
        }
        if (triggerPrice == null) send(order) else listeners.forEach { it.onOrder(this, order) }
        if (market === spot) listeners.forEach { it.onBalance(this, false) }
        return order
    }

    /** Cancels an open order; false when it is no longer open. */
    fun cancel(order: AccountOrder): Boolean {
        synchronized(this) {
            if (!order.isOpen) return false
            val bookOrder = order.bookOrder
            if (bookOrder != null && !order.market.book(order.symbol)!!.cancel(bookOrder)) return false
            order.status = "CANCELED"
            order.updateTime = System.currentTimeMillis()
            releaseSpotHold(order)
        }
        listeners.forEach { it.onOrder(this, order) }
        if (order.market === spot) listeners.forEach { it.onBalance(this, false) }
        return true
    }

    private fun send(order: AccountOrder) {
        val book = order.market.book(order.symbol)!!
        // A spot limit order on the book holds what it may spend.
        if (order.market === spot && order.type == "LIMIT") synchronized(this) {
            val (asset, amount) = if (order.side == Side.BUY) book.instrument.quote to order.qty * order.price!! else book.instrument.base to order.qty
            balances.getOrPut(asset) { Balance() }.apply { free -= amount; locked += amount }
        }
        val bookOrder = Order(order.id, key, order.symbol, order.side, if (order.type == "MARKET") null else order.price, order.qty, order.clientId)
        order.bookOrder = bookOrder
        listeners.forEach { it.onOrder(this, order) }
        book.submit(bookOrder)
        synchronized(this) {
            order.status = bookOrder.status
            order.updateTime = System.currentTimeMillis()
            if (!order.isOpen) releaseSpotHold(order)
        }
        if (bookOrder.status == "EXPIRED") listeners.forEach { it.onOrder(this, order) }
    }

    /** A spot limit order that ends gives back what it still held. */
    private fun releaseSpotHold(order: AccountOrder) {
        if (order.market !== spot || order.type != "LIMIT" || order.bookOrder == null) return
        val instrument = spot.book(order.symbol)!!.instrument
        val left = order.qty - order.filled
        val (asset, amount) = if (order.side == Side.BUY) instrument.quote to left * order.price!! else instrument.base to left
        balances.getValue(asset).apply { locked -= amount; free += amount }
    }

    internal fun onTrade(market: Market, symbol: String, trade: Trade) {
        val fired = synchronized(this) {
            orders.values.filter {
                it.market === market && it.symbol == symbol && it.isOpen && it.isTrigger && it.bookOrder == null &&
                    (if (it.triggerAbove) trade.price >= it.triggerPrice!! else trade.price <= it.triggerPrice!!)
            }
        }
        fired.forEach { order ->
            if (order.reduceOnly && order.market === futures && position(order.symbol).qty == 0.0) {
                order.status = "EXPIRED"
                listeners.forEach { it.onOrder(this, order) }
            } else {
                send(order)
            }
        }
    }

    internal fun onFill(market: Market, bookOrder: Order, trade: Trade, maker: Boolean) {
        val order = orders[bookOrder.id] ?: return
        var realized = 0.0
        var position: Position? = null
        synchronized(this) {
            val instrument = market.book(order.symbol)!!.instrument
            if (market === spot) {
                val base = balances.getOrPut(instrument.base) { Balance() }
                val quote = balances.getOrPut(instrument.quote) { Balance() }
                val cost = trade.qty * trade.price
                if (order.side == Side.BUY) {
                    if (order.bookOrder?.price != null) quote.locked -= trade.qty * order.price!! else quote.free -= cost
                    if (order.bookOrder?.price != null) quote.free += trade.qty * order.price!! - cost
                    base.free += trade.qty
                } else {
                    if (order.bookOrder?.price != null) base.locked -= trade.qty else base.free -= trade.qty
                    quote.free += cost
                }
            } else {
                position = position(order.symbol).also { held ->
                    val delta = if (order.side == Side.BUY) trade.qty else -trade.qty
                    if (held.qty == 0.0 || sign(held.qty) == sign(delta)) {
                        held.entryPrice = (abs(held.qty) * held.entryPrice + trade.qty * trade.price) / (abs(held.qty) + trade.qty)
                        held.qty += delta
                    } else {
                        val closed = min(abs(held.qty), trade.qty)
                        realized = closed * (trade.price - held.entryPrice) * sign(held.qty)
                        held.realizedPnl += realized
                        held.qty += delta
                        if (abs(held.qty) < Market.EPSILON) { held.qty = 0.0; held.entryPrice = 0.0 }
                        // What goes beyond the position opens one on the other side.
                        else if (trade.qty > closed) held.entryPrice = trade.price
                    }
                    held.updateTime = trade.time
                    wallet.getValue("USDT").free += realized
                }
            }
            order.status = bookOrder.status
            order.updateTime = trade.time
        }
        val fill = Fill(order, trade, maker, realized)
        fills += fill
        listeners.forEach { it.onFill(this, fill) }
        listeners.forEach { it.onOrder(this, order) }
        listeners.forEach { it.onBalance(this, market !== spot) }
        position?.let { held -> listeners.forEach { it.onPosition(this, held) } }
    }

    companion object {
        const val DEFAULT_LEVERAGE = 10
        const val SEED_FUTURES_USDT = 10_000.0
        val SEED_SPOT = mapOf("USDT" to 10_000.0, "BTC" to 0.1, "ETH" to 1.0)
    }
}

/** The accounts of one exchange, over its spot and futures markets. */
class Accounts(val spot: Market, val futures: Market) {
    val listeners = CopyOnWriteArrayList<AccountListener>()
    private val accounts = ConcurrentHashMap<String, Account>()

    fun of(key: String): Account = accounts.getOrPut(key) { Account(key, spot, futures, listeners) }

    fun all(): Collection<Account> = accounts.values

    init {
        for (market in listOf(spot, futures)) {
            market.listeners += object : MarketListener {
                override fun onTrade(symbol: String, trade: Trade) = accounts.values.forEach { it.onTrade(market, symbol, trade) }
                override fun onFill(order: Order, trade: Trade, maker: Boolean) {
                    accounts[order.owner]?.onFill(market, order, trade, maker)
                }
            }
        }
    }
}
