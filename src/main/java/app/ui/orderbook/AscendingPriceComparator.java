/*
 * Orders order book items by price from lowest to highest; normalizeLevels uses it to sort ask
 * levels.
 */
package app.ui.orderbook;

import app.trading.OrderBook2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AscendingPriceComparator implements Comparator<OrderBook2.OrderItem> {
    @Override
    public final int compare(OrderBook2.OrderItem item1, OrderBook2.OrderItem item2) {
        return ComparisonsKt.compareValues(item1.getPrice(), item2.getPrice());
    }
}
