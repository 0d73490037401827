package trading.api;

import app.trading.Symbol2;

import com.domain.model.clean.request.CandleInterval;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * clearCache returns immediately. Fetches suspend, and the observe methods return Flow without
 * suspending.
 */
public interface CandleClient {
    void clearCache();

    Object fetchCandleSeries(Symbol2 symbol2, CandleInterval candleInterval, int i, long j, Continuation continuation);

    Flow observeCandleSeries(Symbol2 symbol2);

    Flow observeCandles(Symbol2 symbol2, CandleInterval candleInterval, int i);

    /**
     * The returned stream takes the caller's scope.
     */
    Flow observeSymbols(CoroutineScope scope);
}
