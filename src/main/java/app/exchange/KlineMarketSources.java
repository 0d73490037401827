/*
 * Bundles three candle clients into one holder with final fields, built once through the
 * constructor in the order Binance market, ByBit market, Telrevex.
 */
package app.exchange;

import trading.api.CandleClient;

/**
 * Holds the data sources for Klines (candlestick data).
 */
public final class KlineMarketSources {
    private final CandleClient binanceMarket;
    private final CandleClient byBitMarket;
    private final CandleClient telrevexRepo;

    public KlineMarketSources(CandleClient binanceMarket, CandleClient byBitMarket, CandleClient telrevexRepo) {
        this.binanceMarket = binanceMarket;
        this.byBitMarket = byBitMarket;
        this.telrevexRepo = telrevexRepo;
    }
}
