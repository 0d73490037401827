package app.bybit.trading;

import app.trading.MarketType;

import bybit.orderbook.OrderBookSynchronizer;

import trading.api.AccountObserver;

public final class MarketDataFlowSource implements AccountObserver {
    private final M8.p_2 dataSourceFactory;

    public MarketDataFlowSource(M8.p_2 dataSourceFactory) {
        N8.p_2.g(dataSourceFactory, "dataSourceFactory");
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public ma.i_2 observeAccount(String symbol, MarketType market) {
        N8.p_2.g(symbol, "symbol");
        N8.p_2.g(market, "market");
        // The factory result is cast to OrderBookSynchronizer. Any other type throws
        // ClassCastException.
        return ((OrderBookSynchronizer) this.dataSourceFactory.Z(symbol, market)).bookUpdates();
    }
}
