/*
 * Turns a list of orders into the ids of the orders that have no stop price, keeping list order.
 * For example, orders A (stop set), B and C give the ids of B and C.
 */
package app.chart.sync;

import app.trading.Order;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class OrderFilters {
    public static final List collectOrderIds(List orders) {
        Intrinsics.checkNotNullParameter(orders, "<this>");
        // filterNot { it.hasStopPrice }.map { it.orderId }
        List result = new ArrayList();
        for (Object element : orders) {
            // Orders with a stop price are dropped here, so the id pass below only sees the rest.
            if (!((Order) element).hasStopPrice()) {
                result.add(element);
            }
        }
        List mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(result, 10));
        for (Object element : result) {
            mapped.add(((Order) element).getOrderId());
        }
        return mapped;
    }
}
