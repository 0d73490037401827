/*
 * Orders order book items by price from highest to lowest by swapping the arguments;
 * normalizeLevels uses it for bids.
 */
package app.ui.orderbook;

import app.trading.OrderBook2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingPriceComparator implements Comparator<OrderBook2.OrderItem> {
    @Override
    public final int compare(OrderBook2.OrderItem item1, OrderBook2.OrderItem item2) {
        return ComparisonsKt.compareValues(item2.getPrice(), item1.getPrice());
    }
}
