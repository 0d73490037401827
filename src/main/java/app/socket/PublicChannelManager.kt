/*
 * Turns shared sets of linear and spot ticker topics into live socket subscriptions. Each set is
 * changed under one lock, and the change then pings that market's signal flow. Each ticker flow
 * listens for the ping and starts or cancels one socketManager.subscribe job per topic, so its
 * jobs match the set plus its own symbols. Kline, order book and trade calls return a single
 * subscription each.
 */
package app.socket

import app.stream.AuthResult
import app.trading.MarketCategory
import app.trading.MarketType
import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

private const val PATH_LINEAR = "v5/public/linear"
private const val PATH_SPOT = "v5/public/spot"

class PublicChannelManager internal constructor(
    private val socketManager: BybitStreamManager
) {
    private val gson = Gson()
    /**
     * Guards both topic sets, including the copies that resubscribe takes.
     */
    private val lock = Any()

    private val linearTopics = mutableSetOf<String>()
    private val spotTopics = mutableSetOf<String>()

    /**
     * No replay, one buffered slot and DROP_OLDEST, so tryEmit never suspends and a burst of
     * changes collapses into one pending sync. Signals sent while nothing is collecting are lost.
     */
    private val linearChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val spotChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun addLinearTickers(symbols: List<String>) = addTopics(symbols, linearTopics, linearChannel)
    fun addSpotTickers(symbols: List<String>) = addTopics(symbols, spotTopics, spotChannel)

    private fun addTopics(symbols: List<String>, set: MutableSet<String>, channel: MutableSharedFlow<Unit>) {
        val added = synchronized(lock) {
            symbols.map { it.prefixTopic() }
                .filter { it.isNotBlank() }
                .fold(false) { changed, topic -> set.add(topic) || changed }
        }
        if (added) channel.tryEmit(Unit)
    }

    fun unsubscribeAll() {
        clearTopics(spotTopics, spotChannel)
        clearTopics(linearTopics, linearChannel)
    }

    private fun clearTopics(set: MutableSet<String>, channel: MutableSharedFlow<Unit>) {
        synchronized(lock) {
            // An already empty set returns early and signals nothing.
            if (set.isNotEmpty()) set.clear() else return
        }
        channel.tryEmit(Unit)
    }

    /**
     * Переподписка на линейные тикеры (использует внутренний список)
     */
    fun subscribeLinearTickers(symbols: List<String>): Flow<AuthResult> {
        val prefixed = symbols.map { it.prefixTopic() }.toSet()
        // The given symbols stay subscribed for the life of the flow, and only the shared set
        // changes. With [BTCUSDT] and a set holding tickers.ETHUSDT, unsubscribeAll cancels only
        // the ETHUSDT job.
        return resubscribe(PATH_LINEAR, prefixed, linearTopics, linearChannel)
    }

    /**
     * Переподписка на спотовые тикеры
     */
    fun subscribeSpotTickers(symbols: List<String>): Flow<AuthResult> {
        val prefixed = symbols.map { it.prefixTopic() }.toSet()
        return resubscribe(PATH_SPOT, prefixed, spotTopics, spotChannel)
    }

    fun subscribeKline(symbol: String, interval: CandleInterval, market: MarketCategory): Flow<AuthResult> {
        val topic = "kline.${interval.byBitRow}.$symbol"
        // Any category other than Spot uses the linear path.
        val path = if (market == MarketCategory.Spot) PATH_SPOT else PATH_LINEAR
        return socketManager.subscribe(topic, buildRequest("subscribe", topic), buildRequest("unsubscribe", topic), path)
    }

    fun subscribeOrderbook(symbol: String, market: MarketType): Flow<AuthResult> {
        val topic = "orderbook.1000.$symbol"
        val path = if (market == MarketType.SPOT) PATH_SPOT else PATH_LINEAR
        return socketManager.subscribe(topic, buildRequest("subscribe", topic), buildRequest("unsubscribe", topic), path)
    }

    fun subscribePublicTrade(symbol: String, market: MarketCategory): Flow<AuthResult> {
        val topic = "publicTrade.$symbol"
        val path = if (market == MarketCategory.Spot) PATH_SPOT else PATH_LINEAR
        return socketManager.subscribe(topic, buildRequest("subscribe", topic), buildRequest("unsubscribe", topic), path)
    }

    /**
     * Merges every topic's results into one flow, and conflate keeps only the latest value for a
     * slow collector.
     */
    private fun resubscribe(
        path: String,
        topics: Set<String>,
        otherTopics: Set<String>?,
        channel: MutableSharedFlow<Unit>?
    ): Flow<AuthResult> = callbackFlow {
        val jobs = LinkedHashMap<String, Job>()
        val jobsLock = Any()

        // Запускает подписки на новые топики и отменяет те, что больше не нужны
        fun syncSubscriptions() {
            // Copied under lock, the same lock that addTopics and clearTopics hold while changing
            // the set.
            val wanted = synchronized(lock) {
                (otherTopics?.toSet() ?: emptySet()) + topics
            }
            val active = wanted.filter { it.isNotBlank() }.toSet()
            synchronized(jobsLock) {
                // Under jobsLock, cancels the jobs whose topic left the wanted set, then launches
                // the new topics in sorted order.
                for (topic in jobs.keys.toSet() - active) {
                    jobs.remove(topic)?.cancel()
                }
                for (topic in (active - jobs.keys).sorted()) {
                    jobs[topic] = launch {
                        socketManager.subscribe(
                            topic,
                            buildRequest("subscribe", topic),
                            buildRequest("unsubscribe", topic),
                            path
                        ).collect { send(it) }
                    }
                }
            }
        }

        // Слушаем сигналы изменения набора топиков
        val signalJob = channel?.let { signal ->
            launch { signal.collect { syncSubscriptions() } }
        }

        // Needed because signals sent before the collector above starts are lost.
        syncSubscriptions()

        awaitClose {
            signalJob?.cancel()
            // The jobs are copied and cleared under the lock, then cancelled after the lock is
            // released.
            val running = synchronized(jobsLock) {
                jobs.values.toList().also { jobs.clear() }
            }
            running.forEach { it.cancel() }
        }
    }.conflate()

    /**
     * tickers.BTCUSDT passes through unchanged, while BTCUSDT gains the prefix.
     */
    private fun String.prefixTopic(): String =
        if (startsWith("tickers.")) this else "tickers.$this"

    /**
     * The topic is both req_id and the sole arg: ("subscribe", "publicTrade.BTCUSDT") gives
     * {"op":"subscribe","req_id":"publicTrade.BTCUSDT","args":["publicTrade.BTCUSDT"]}.
     */
    private fun buildRequest(op: String, reqId: String): JsonObject {
        return JsonObject().apply {
            addProperty("op", op)
            addProperty("req_id", reqId)
            add("args", gson.toJsonTree(listOf(reqId)))
        }
    }
}
