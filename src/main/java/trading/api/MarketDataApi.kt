package trading.api;

import app.trading.ErrorHistoryItem;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every method suspends except observeCandlesSince, which returns an Flow directly and takes no
 * continuation.
 */
public interface MarketDataApi {
    Object cancelOrderData(ErrorHistoryItem errorHistoryItem, Continuation continuation);

    Object fetchCandles(String str, long j, Continuation continuation);

    Object fetchCandlesSince(String str, long j, Continuation continuation);

    Object fetchMarketStatus(Continuation continuation);

    Object fetchOrderData(ErrorHistoryItem errorHistoryItem, Continuation continuation);

    Object fetchServerTime(long j, Continuation continuation);

    Flow observeCandlesSince(String str, long j);

    Object submitOrderData(ErrorHistoryItem errorHistoryItem, Continuation continuation);
}
