package trading.api;

import app.trading.Symbol2;

import com.domain.model.clean.request.CandleInterval;

import ja.O_2;

import C8.e_2;

/**
 * clearCache returns immediately. Fetches suspend, and the observe methods return ma.i_2 without
 * suspending.
 */
public interface CandleClient {
    void clearCache();

    Object fetchCandleSeries(Symbol2 symbol2, CandleInterval candleInterval, int i, long j, e_2 continuation);

    ma.i_2 observeCandleSeries(Symbol2 symbol2);

    ma.i_2 observeCandles(Symbol2 symbol2, CandleInterval candleInterval, int i);

    /**
     * The returned stream takes the caller's scope.
     */
    ma.i_2 observeSymbols(O_2 scope);
}
