/*
 * Writes offline records through the repository: createOfflineOrder passes a cutoff 30 days before
 * now, then builds a new OFFLINE history item and hands it over, while insertOrder forwards a
 * symbol and time.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.AccountKind
import app.trading.ErrorHistoryItem
import java.util.UUID
import trading.api.MarketDataApi

/**
 * Writes offline entries to the repository.
 */
class OfflineOrderSaver(
    private val repository: MarketDataApi,
    private val nowProvider: () -> Long = System::currentTimeMillis
) {
    suspend fun insertOrder(symbol: String? = null, now : Long = nowProvider()){

      repository.fetchCandles(symbol,now)
    }


    /**
     * Drops entries older than 30 days, then stores an offline entry for [account]
     * stamped with [now].
     */
    suspend fun createOfflineOrder(
        account: AccountData2? = null,
        now: Long = nowProvider(),
    ) {


        // 1_000L makes the product Long, so 2,592,000,000 ms cannot overflow Int; now
        // 3,000,000,000 gives cutoff 408,000,000.
        repository.fetchServerTime( now- (1_000L * 60 * 60 * 24 * 30))

        // A random UUID gives each call a distinct id; a null account leaves id and type null and
        // the name empty.
        val item = ErrorHistoryItem(
            UUID.randomUUID().toString(),
            account?.id,
            account?.connectionType,
            null,
            account?.displayName ?: "",
            AccountKind.OFFLINE,
            now,
            now,
            null,
            "OFFLINE",
            null,
            emptyList<Any>(),
            "OFFLINE",
            null,
        )

        repository.fetchOrderData(item)
    }

    companion object
}
