/*
 * Adapts a two-argument factory into an AccountObserver. observeAccount asks the factory for an
 * OrderBookSynchronizer for the given symbol and market and returns that synchronizer's
 * bookUpdates flow. The factory is called again on every observeAccount, so any reuse of
 * synchronizers is up to the factory, and a factory result of another type fails the cast with
 * ClassCastException.
 */
package app.bybit.trading;

import app.trading.MarketType;

import bybit.orderbook.OrderBookSynchronizer;

import trading.api.AccountObserver;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MarketDataFlowSource implements AccountObserver {
    private final Function2 dataSourceFactory;

    public MarketDataFlowSource(Function2 dataSourceFactory) {
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Flow observeAccount(String symbol, MarketType market) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(market, "market");
        return ((OrderBookSynchronizer) this.dataSourceFactory.invoke(symbol, market)).bookUpdates();
    }
}
