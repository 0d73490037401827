/*
 * Finds the symbol for the current route's instrument on another exchange by matching it against a
 * list of quotes. resolveSymbol forwards to findMatchingSymbol, which returns the route's own
 * symbol when the exchange is unchanged. Otherwise it filters quotes by target exchange, market
 * and normalized symbol. It prefers an exact raw match, then falls back to the first candidate,
 * and returns null when none match.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.tiers.ExchangeMappers;

import app.trading.Exchange;
import app.trading.MarketType;
import app.trading.QuoteItem;

import kotlin.collections.CollectionsKt;

public abstract class SymbolResolver {
    public static final String resolveSymbol(TradingDashboardRoute current, Exchange target, List<QuoteItem> quotes) {
        return findMatchingSymbol(current, target, quotes);
    }

    // ByBit futures symbols ending in "PERP" are compared in their "USDC" form
    private static final String normalizeSymbol(String symbol, Exchange exchange, MarketType marketType) {
        // Example: on the checked exchange in futures, "BTCPERP" becomes "BTCUSDC". The suffix
        // test is case-sensitive, and any other exchange or market passes the symbol through
        // unchanged.
        return (exchange == Exchange.ByBit && marketType == MarketType.FUTURES && StringsKt.endsWith(symbol, "PERP", false)) ? StringsKt.removeSuffix(symbol, "PERP") + "USDC" : symbol;
    }

    // Prefers an exact symbol match among the target exchange's quotes, otherwise falls back to CollectionsKt.L0 of the candidates
    private static final String findMatchingSymbol(TradingDashboardRoute tradingDashboardRoute, Exchange exchange, List<QuoteItem> list) {
        Object match = null;
        if (exchange == tradingDashboardRoute.getExchange()) {
            return tradingDashboardRoute.getSymbol();
        }
        // The route symbol is normalized with the route's exchange, while each quote symbol is
        // normalized with the target exchange. A perpetual symbol can therefore match a
        // USDC-suffixed one on the other side.
        String normalizedSymbol = normalizeSymbol(tradingDashboardRoute.getSymbol(), tradingDashboardRoute.getExchange(), tradingDashboardRoute.getMarket());
        List<QuoteItem> candidates = new ArrayList<>();
        for (Object next : list) {
            QuoteItem quoteItem = (QuoteItem) next;
            // The route market is converted with ExchangeMappers.toMarketType before it is
            // compared to the quote market, but it is passed to normalizeSymbol unconverted.
            if (quoteItem.getExchange() == exchange && quoteItem.getMarket() == ExchangeMappers.toMarketType(tradingDashboardRoute.getMarket()) && Intrinsics.areEqual(normalizeSymbol(quoteItem.getSymbol(), exchange, tradingDashboardRoute.getMarket()), normalizedSymbol)) {
                candidates.add(quoteItem);
            }
        }
        Iterator<QuoteItem> it = candidates.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object candidate = it.next();
            if (Intrinsics.areEqual(((QuoteItem) candidate).getSymbol(), tradingDashboardRoute.getSymbol())) {
                match = candidate;
                break;
            }
        }
        QuoteItem exactMatch = (QuoteItem) match;
        if (exactMatch != null) {
            String symbol = exactMatch.getSymbol();
            if (symbol != null) {
                return symbol;
            }
        }
        // Without an exact match, list order decides and the earliest qualifying quote in the
        // input wins. An empty candidate list yields null.
        QuoteItem fallback = (QuoteItem) CollectionsKt.firstOrNull(candidates);
        if (fallback != null) {
            return fallback.getSymbol();
        }
        return null;
    }
}
