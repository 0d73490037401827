/*
 * Builds the orders screen state from per-account order lists. toScreen sorts accounts by display
 * name and maps each through toSection. toSection picks the futures group, the spot group or both
 * according to the filter. toGroup turns each order into a row via toOrderItem, looking up
 * instrument info by OrderInstrumentKey, and puts a separator carrying the group's dollar total in
 * front. Blocked order ids come from blockedState, keyed by account id.
 */
package app.trading2;

import alerts.presentation.AccountOrderUi;
import alerts.presentation.InstrumentType;
import alerts.presentation.OrderItemUiData;
import alerts.presentation.OrderKind;
import alerts.presentation.OrderSeparator;
import alerts.presentation.OrderSide;
import alerts.presentation.OrderUiState;

import app.trading.AccountOrders;
import app.trading.ConnectionType;
import app.trading.ExchangeInstrumentInfo;
import app.trading.ExchangeLimit;
import app.trading.MarketType;
import app.trading.Order;
import app.trading.OrderType;

import app.resources2.ResourceIds;

import android.text.SpannableString;

import com.core.presentation.ViewState;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public abstract class TradeMappersKt {
    public static final boolean isTradable(MarketType marketType, ConnectionType connectionType, String symbol) {
        Intrinsics.checkNotNullParameter(marketType, "market");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        // Delegates entirely to MarketFilters.isSpotEligible with the same three values.
        return MarketFilters.isSpotEligible(marketType, connectionType, symbol);
    }

    public static final AccountOrderUi toSection(AccountOrders accountOrders, InstrumentType instrumentType, List blockedOrderIds, Map instruments) {
        List items;
        Intrinsics.checkNotNullParameter(accountOrders, "<this>");
        Intrinsics.checkNotNullParameter(instrumentType, "filters");
        Intrinsics.checkNotNullParameter(instruments, "instruments");
        switch (instrumentType) {
            case ALL:
                // ALL lists futures first, then spot, each under its own titled header. A group
                // with no orders contributes nothing.
                items = CollectionsKt.plus(toGroup(accountOrders.getFuturesOrders(), ResourceIds.futures_orders_title, accountOrders.getData().getId(), MarketType.FUTURES, blockedOrderIds, accountOrders.getData().getConnectionType(), instruments), toGroup(accountOrders.getSpotOrders(), ResourceIds.spot_orders_title, accountOrders.getData().getId(), MarketType.SPOT, blockedOrderIds, accountOrders.getData().getConnectionType(), instruments));
                break;
            case FUTURES:
                items = toGroup(accountOrders.getFuturesOrders(), ResourceIds.orders_title, accountOrders.getData().getId(), MarketType.FUTURES, blockedOrderIds, accountOrders.getData().getConnectionType(), instruments);
                break;
            case SPOT:
                items = toGroup(accountOrders.getSpotOrders(), ResourceIds.orders_title, accountOrders.getData().getId(), MarketType.SPOT, blockedOrderIds, accountOrders.getData().getConnectionType(), instruments);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The order count covers both spot and futures regardless of the filter.
        return new AccountOrderUi(DomainMappers.toDomainAccountDefaults(accountOrders.getData(), null, 1, null), items, accountOrders.getSpotOrders().size() + accountOrders.getFuturesOrders().size(), accountOrders.getConnectionState(), false, 16, null);
    }

    public static final OrderKind toOrderKind(OrderType orderType) {
        Intrinsics.checkNotNullParameter(orderType, "<this>");
        if (Intrinsics.areEqual(orderType, OrderType.Limit.instance)) {
            return OrderKind.LIMIT;
        }
        if (Intrinsics.areEqual(orderType, OrderType.Stop.instance)) {
            return OrderKind.STOP;
        }
        if (Intrinsics.areEqual(orderType, OrderType.StopLimit.instance)) {
            return OrderKind.STOP_LOSS;
        }
        if (Intrinsics.areEqual(orderType, OrderType.TakeProfit.instance)) {
            return OrderKind.TAKE_PROFIT;
        }
        // Every subtype of Unsupported maps to UNSUPPORTED. Any other unmatched order type throws.
        if (orderType instanceof OrderType.Unsupported) {
            return OrderKind.UNSUPPORTED;
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final OrderItemUiData toOrderItem(Order order, MarketType marketType, List blockedOrderIds, boolean tradable, ExchangeInstrumentInfo exchangeInstrumentInfo) {
        Intrinsics.checkNotNullParameter(order, "<this>");
        Intrinsics.checkNotNullParameter(marketType, "market");
        // Dollar value of the order is quantity times effective price, for example 0.5 × 60000 =
        // 30000. toGroup sums these for the header.
        double price = order.getQuantity() * order.getEffectivePrice();
        String timeDefault = DateFormatting.formatTimeDefault(order.getTime(), null, null, 6, null);
        String orderId = order.getOrderId();
        SpannableString symbolText = PortfolioMapper.highlightQuoteCurrency(order.getSymbol());
        OrderSide orderSide = DomainMappers.toOrderSide(order.getSide());
        Double quantity = order.getQuantity();
        Double tickSizeFallback = null;
        ExchangeLimit limit;
        Double quantityStep;
        // The quantity step comes from the instrument's limit when both are known; otherwise null
        // is passed to the formatter.
        if (exchangeInstrumentInfo != null && (limit = exchangeInstrumentInfo.getLimit()) != null) {
            quantityStep = limit.getStep();
        } else {
            quantityStep = null;
        }
        String formattedQuantity = NumberFormats.formatMaxDigits(quantity, quantityStep, Locale.getDefault());
        String formattedPrice = NumberFormats.formatRoundedAbbreviated(order.getEffectivePrice(), exchangeInstrumentInfo != null ? exchangeInstrumentInfo.getTickSize() : tickSizeFallback, false, Locale.getDefault());
        OrderKind orderKind = toOrderKind(order.getType());
        // A null list, as when an account has no blockedState entry, means no order is blocked.
        boolean blocked = blockedOrderIds != null ? blockedOrderIds.contains(order.getOrderId()) : false;
        boolean isConditional = order.isConditional();
        String conType = order.getConditionalOrderType();
        return new OrderItemUiData(orderId, symbolText, orderSide, formattedQuantity, price, formattedPrice, timeDefault, orderKind, marketType, false, blocked, tradable, isConditional, conType);
    }

    // Builds a header with the group total followed by the items; empty when there are no orders.
    public static final List toGroup(List list, int titleRes, String accountId, MarketType marketType, List blockedOrderIds, ConnectionType connectionType, Map instruments) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(marketType, "market");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(instruments, "instruments");
        List result = new ArrayList();
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Order order = (Order) it.next();
            // Instrument info is looked up per account, market and symbol. A missing entry gives
            // null, which toOrderItem accepts.
            ExchangeInstrumentInfo instrumentInfo = (ExchangeInstrumentInfo) instruments.get(new OrderInstrumentKey(accountId, marketType, order.getSymbol()));
            items.add(toOrderItem(order, marketType, blockedOrderIds, isTradable(marketType, connectionType, order.getSymbol()), instrumentInfo));
        }
        double total = 0.0d;
        for (Object item : items) {
            total += ((OrderItemUiData) item).getSumInDollar();
        }
        OrderSeparator orderSeparator = new OrderSeparator(titleRes, NumberFormats.formatCurrency(total, "$", Locale.getDefault()));
        // The header is added only with at least one item, so an empty group returns an empty list
        // even though its total was computed.
        if (!items.isEmpty()) {
            result.add(orderSeparator);
            result.addAll(items);
        }
        return result;
    }

    public static final OrderUiState toScreen(List list, InstrumentType instrumentType, Map blockedState, Map instruments) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(instrumentType, "filters");
        Intrinsics.checkNotNullParameter(blockedState, "blockedState");
        Intrinsics.checkNotNullParameter(instruments, "instruments");
        // Kotlin's compareValues orders null display names before non-null ones.
        Iterable sorted = CollectionsKt.sortedWith(list, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return ComparisonsKt.compareValues(((AccountOrders) first).getData().getDisplayName(), ((AccountOrders) second).getData().getDisplayName());
            }
        });
        ArrayList sections = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            AccountOrders accountOrders = (AccountOrders) it.next();
            sections.add(toSection(accountOrders, instrumentType, (List) blockedState.get(accountOrders.getData().getId()), instruments));
        }
        // Counts every order of every account regardless of the filter; iterating the unsorted
        // list gives the same total.
        Iterator it2 = list.iterator();
        int size = 0;
        while (it2.hasNext()) {
            AccountOrders accountOrders = (AccountOrders) it2.next();
            size += accountOrders.getSpotOrders().size() + accountOrders.getFuturesOrders().size();
        }
        // The new screen state starts with its view state set to Loading.
        return new OrderUiState(sections, size, ViewState.Loading.INSTANCE, false, 8, null);
    }
}
