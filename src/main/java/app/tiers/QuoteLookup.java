/*
 * Matches a dashboard route against a list of quotes and derives the top bar's change figure,
 * returning null when no quote matches or the change is not a finite number.
 */
package app.tiers;

import alerts.presentation.TradingDashboardTopBarUiData;

import app.trading.MarketCategory;
import app.trading.Exchange;
import app.trading.QuoteItem;
import app.trading.AccountData2;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

import app.ui.orderbook.TradingDashboardRoute;

import app.trading2.ChangeFormats;

public abstract class QuoteLookup {
    // Finds the quote for the route's symbol, market category and exchange and turns its change into a price change.
    public static final TradingDashboardTopBarUiData.PriceChange findChartPoint(TradingDashboardRoute route,
            List quotes, AccountData2 account) {
        // The route's market is converted to a category first so it can be compared by identity
        // with each quote's market.
        MarketCategory category = ExchangeMappers.toMarketType(route.getMarket());
        Exchange exchange = route.getExchange();
        Iterator iterator = quotes.iterator();
        Object candidate;
        QuoteItem quote;
        // Scans until the first quote whose symbol equals the route's, ignoring case, and whose
        // market and exchange are the same constants; running out of quotes leaves candidate null.
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
            quote = (QuoteItem) candidate;
        } while (!StringsKt.equals(quote.getSymbol(), route.getSymbol(), true)
                || quote.getMarket() != category || quote.getExchange() != exchange);
        QuoteItem point = (QuoteItem) candidate;
        if (point == null) {
            return null;
        }
        double percentValue = point.getChangePercent();
        // Rejects NaN and infinite values.
        if (Math.abs(percentValue) <= Double.MAX_VALUE) {
            return new TradingDashboardTopBarUiData.PriceChange(ChangeFormats.formatPercent(percentValue),
                    ChangeFormats.signOf(percentValue));
        }
        return null;
    }
}
