/*
 * Picks one of three candle clients by the symbol's exchange and returns that client's candle
 * flow, always passing a fixed 500 as the third argument.
 */
package app.exchange;

import app.trading.Exchange;
import app.trading.KlineData;
import app.trading.Symbol2;
import com.domain.model.clean.request.CandleInterval;
import kotlin.NoWhenBranchMatchedException;
import trading.api.CandleClient;
import kotlinx.coroutines.flow.Flow;

/**
 * Observes candles for a symbol from the repository of its exchange.
 */
public final class CandleFetcher {
    private final CandleClient binanceMarket;
    private final CandleClient byBitMarket;
    private final CandleClient telrevexRepo;

    public CandleFetcher(CandleClient binanceMarket, CandleClient byBitMarket, CandleClient telrevexRepo) {
        this.binanceMarket = binanceMarket;
        this.byBitMarket = byBitMarket;
        this.telrevexRepo = telrevexRepo;
    }

    public final Flow<KlineData> getCandles(Symbol2 symbol, CandleInterval candleInterval) {
        Exchange exchange = symbol.getExchange();
        CandleClient client;
        // Only Telrevex, ByBit and Binance are mapped; any other value throws
        // NoWhenBranchMatchedException, and a null exchange throws NullPointerException from the
        // switch itself.
        switch (exchange) {
            case Telrevex:
                client = telrevexRepo;
                break;
            case ByBit:
                client = byBitMarket;
                break;
            case Binance:
                client = binanceMarket;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // For example, a ByBit symbol at any interval becomes byBitMarket.observeCandles(symbol,
        // interval, 500).
        return client.observeCandles(symbol, candleInterval, 500);
    }
}
