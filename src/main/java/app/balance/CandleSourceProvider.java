/*
 * Adapts a two-argument factory into an account observer. Each observeAccount call invokes the
 * factory with the symbol and market, casts the result to StateSource and returns that source's
 * flow. This class keeps nothing between calls.
 */
package app.balance;

import app.trading.MarketType;

import kotlin.jvm.functions.Function2;

import orderbook.StateSource;

import trading.api.AccountObserver;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;

public final class CandleSourceProvider implements AccountObserver {

  private final Function2 dataSourceFactory;

  public CandleSourceProvider(Function2 dataSourceFactory) {
    Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
    this.dataSourceFactory = dataSourceFactory;
  }

  /** Creates the data source for the symbol and market and returns its flow. */
  @Override
  public Flow observeAccount(String symbol, MarketType market) {
    Intrinsics.checkNotNullParameter(symbol, "symbol");
    Intrinsics.checkNotNullParameter(market, "market");
    // The cast throws ClassCastException if the factory returns anything other than a StateSource.
    return ((StateSource) dataSourceFactory.invoke(symbol,
        market)).getFlow();
  }
}
