/*
 * Tracks which price-level signals have fired by keeping a receipt per level id, plus a changed
 * flag that the caller reads and clears. evaluateLevels takes the full level list and returns
 * server-triggered levels that fired since the previous call. It then regroups the levels still
 * worth watching by instrument, sorted by price. onTrade compares each public trade with the
 * group's previous trade and returns the levels whose price lies in the crossed range. Both paths
 * record through tryRecordSignal, which suppresses repeats of the same revision. onTrade finds no
 * groups until evaluateLevels has run.
 */
package app.exchange

import app.trading.PriceLevelInstrument
import app.trading.PublicTrade
import com.domain.model.clean.PriceLevel
import com.domain.model.clean.PriceLevelSignalReceipt

class PriceLevelSignalTracker(
    receipts: Map<String, PriceLevelSignalReceipt>
) {
    val receipts: MutableMap<String, PriceLevelSignalReceipt> = receipts.toMutableMap()

    private class LevelGroup(
        var levels: List<PriceLevel>,
        var lastTrade: PublicTrade? = null,
    )

    private val groups = mutableMapOf<PriceLevelInstrument, LevelGroup>()
    private var lastLevels = emptyMap<String, PriceLevel>()
    private var initialized = false
    private var changed = false

    fun isChanged() = changed

    fun clearChanged() {
        changed = false
    }

    fun activeGroupKeys() = groups.keys.toSet()

    fun clearPendingActivation(expected: PriceLevel) {
        val current = receipts[expected.id]
        if (current == null || current.pendingActivation != expected) return
        receipts[expected.id] = current.copy(pendingActivation = null)
        changed = true
    }

    fun evaluateLevels(levels: List<PriceLevel>, now: Long, pendingChanges: Set<String>): List<PriceLevel> {
        // This filter guarantees a non-null price and a resolvable instrument, which the later
        // uses of !! in rebuild and onTrade rely on.
        val current = levels.filter {
            it.isSignal && (it.isLocalSignal || it.triggerType == "CROSSING") &&
                it.price?.toDouble()?.let { price -> price.isFinite() && price > 0 } == true &&
                PriceLevelInstrument.factory.fromPriceLevel(it) != null
        }.associateBy { it.id }
        // A receipt marks the state changed when its level now has another revision. It also does
        // so when the level is gone and its id is not in pendingChanges.
        if (receipts.keys.any { entityId ->
                val level = current[entityId] ?: return@any entityId !in pendingChanges
                val oldRevision = receipts[entityId]?.revision
                val newRevision = level.signalRevision
                oldRevision != newRevision
            }) {
            changed = true
        }
        val result = buildList {
            current.forEach { (id, level) ->
                val old = lastLevels[id]
                if (level.triggered) {
                    // A level fires only if an earlier evaluation has run and the level is
                    // non-local and was present last time. It must also have no pending change,
                    // and it must either be newly triggered or be repeatable with a new timestamp.
                    val fire = initialized &&
                        !level.isLocalSignal &&
                        old != null &&
                        id !in pendingChanges &&
                        (!old.triggered || level.repeatable && old.timestamp != level.timestamp)
                    // A triggered one-shot level without a receipt is recorded even when it does not fire
                    if (!fire && (level.repeatable || receipts[id] != null) || !tryRecordSignal(level, now) || !fire) return@forEach
                    add(level)
                } else {
                    // An untriggered level with a receipt is stored as pendingActivation only
                    // once. clearPendingActivation clears it only when it is given an equal level.
                    receipts[id]?.takeIf { it.pendingActivation == null }?.let {
                        receipts[id] = it.copy(pendingActivation = level)
                        changed = true
                    }
                }
            }
        }
        lastLevels = current
        initialized = true
        rebuild()
        return result
    }

    private fun rebuild() {
        // Groups hold repeatable levels, plus one-shot levels that are untriggered and have no
        // receipt.
        val byInstrument = lastLevels.values
            .filter { it.repeatable || !it.triggered && receipts[it.id] == null }
            .groupBy { PriceLevelInstrument.factory.fromPriceLevel(it)!! }
        groups.keys.retainAll(byInstrument.keys)
        byInstrument.forEach { (instrument, levels) ->
            val sorted = levels.sortedWith(PriceComparator().tieBreak())
            val existing = groups[instrument]
            if (existing == null) {
                groups[instrument] = LevelGroup(sorted)
            } else {
                val old = existing.levels.map { it.id to it.signalRevision }
                val new = sorted.map { it.id to it.signalRevision }
                // The reference trade is dropped when the ids or revisions change, so no crossing
                // is measured against a trade seen before the change.
                if (old != new) existing.lastTrade = null
                existing.levels = sorted
            }
        }
    }

    fun resetInstrument(instrument: PriceLevelInstrument) {
        groups[instrument]?.let { it.lastTrade = null }
    }

    fun onTrade(instrument: PriceLevelInstrument, trade: PublicTrade, now: Long): List<PriceLevel> {
        val group = groups[instrument] ?: return emptyList()
        if (!trade.price.isFinite() || trade.price <= 0) return emptyList()
        // Trades too far from the current time reset the group's reference trade
        val latency = now - trade.timestampMs
        // For example, with now at 100_000, a trade at 80_000 has latency 20_000, which is out of
        // range.
        if (latency !in -5_000..15_000) {
            group.lastTrade = null
            return emptyList()
        }
        val previous = group.lastTrade
        if (previous == null) {
            group.lastTrade = trade
            return emptyList()
        }
        // An older trade is ignored and leaves the reference trade unchanged.
        if (trade.timestampMs < previous.timestampMs) return emptyList()
        group.lastTrade = trade
        if (trade.price == previous.price) return emptyList()
        // Levels crossed between the previous and the current trade price
        val low = minOf(trade.price, previous.price)
        val high = maxOf(trade.price, previous.price)
        // For example, with a previous price of 100, a trade at 102 and levels at 99, 101, 102 and
        // 103, start is 1 and the levels 101 and 102 are returned. A level at exactly 100 is
        // excluded.
        val start = group.levels.lowerBound { it.price!!.toDouble() >= low }
        val result = group.levels.asSequence()
            .drop(start)
            .takeWhile { it.price!!.toDouble() <= high }
            .filter { it.price!!.toDouble() != previous.price && tryRecordSignal(it, now) }
            .toList()
        // A one-shot level that fired now has a receipt, so rebuild removes it from its group.
        if (result.any { !it.repeatable }) rebuild()
        return result.takeIf { it.isNotEmpty() } ?: emptyList()
    }

    private fun tryRecordSignal(level: PriceLevel, now: Long): Boolean {
        val receipt = receipts[level.id]
        // The same revision blocks a one-shot level permanently. It blocks a repeatable level for
        // 60 seconds after its last receipt.
        if (receipt?.revision == level.signalRevision &&
            (!level.repeatable || now - receipt.timeMs < 60_000)
        ) return false
        receipts[level.id] = PriceLevelSignalReceipt(level.signalRevision, now, level)
        changed = true
        return true
    }

    private class PriceComparator : Comparator<PriceLevel> {
        override fun compare(a: PriceLevel, b: PriceLevel): Int =
            compareValues(a.price, b.price)
    }

    private fun Comparator<PriceLevel>.tieBreak(): Comparator<PriceLevel> =
        Comparator { a, b -> compare(a, b).takeIf { it != 0 } ?: compareValues(a.id, b.id) }

    /**
     * Returns the first index where the predicate holds, or size if it never holds. It assumes the
     * predicate is false and then true along the sorted list.
     */
    private fun List<PriceLevel>.lowerBound(predicate: (PriceLevel) -> Boolean): Int {
        var lo = 0
        var hi = size
        while (lo < hi) {
            val mid = (lo + hi) ushr 1
            if (predicate(this[mid])) hi = mid else lo = mid + 1
        }
        return lo
    }
}
