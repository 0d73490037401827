package trading.api;

import app.trading.ErrorHistoryItem;

import C8.e_2;

/**
 * Every method suspends except observeCandlesSince, which returns an ma.i_2 directly and takes no
 * continuation.
 */
public interface MarketDataApi {
    Object cancelOrderData(ErrorHistoryItem errorHistoryItem, e_2 continuation);

    Object fetchCandles(String str, long j, e_2 continuation);

    Object fetchCandlesSince(String str, long j, e_2 continuation);

    Object fetchMarketStatus(e_2 continuation);

    Object fetchOrderData(ErrorHistoryItem errorHistoryItem, e_2 continuation);

    Object fetchServerTime(long j, e_2 continuation);

    ma.i_2 observeCandlesSince(String str, long j);

    Object submitOrderData(ErrorHistoryItem errorHistoryItem, e_2 continuation);
}
