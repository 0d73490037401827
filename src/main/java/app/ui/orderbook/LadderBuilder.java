/*
 * Turns raw bid and ask levels into ladder rows for an order book view. normalizeLevels snaps
 * prices to the tick grid, sorts each side best-first and merges equal prices. combineLevels lays
 * bids and asks onto a given column of prices, fills gaps with EMPTY items and nets a bid and an
 * ask that land on the same price. buildRows then formats each item into a UI row and attaches the
 * user's orders, the position's profit or loss span and the fills that round to that row's price.
 * isSpreadVisible checks whether the best ask and best bid rows sit in the middle of a visible
 * index range.
 */
package app.ui.orderbook;

import app.trading.Order;
import app.trading.OrderBook2;
import app.trading.OrderType;
import app.trading.Position2;

import app.trading2.CurrencyFormatKt;
import app.trading2.NumberFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import model.Fill;

import util.DoubleTolerance;
import kotlin.math.MathKt;

/**
 * Core logic for building the order book ladder rows.
 */
public final class LadderBuilder {

    /**
     * The class has no other fields, so every method depends only on its arguments and the
     * singleton can be shared freely.
     */
    public static final LadderBuilder INSTANCE = new LadderBuilder();

    private LadderBuilder() {
    }

    /**
     * Returns true when a is at or above b, counting near-equality as above, and false for any
     * non-finite or non-positive input; buildRows uses it on quantities, e.g. a=10, b=10 gives
     * true, a=9, b=10 gives false, and a=NaN gives false.
     */
    private final boolean isPriceAbove(double a, double b) {
        if (!Double.isFinite(a) || a <= 0.0 || !Double.isFinite(b) || b <= 0.0) {
            return false;
        }
        if (DoubleTolerance.isAlmostEqual(a, b)) {
            return true;
        }
        return a > b;
    }

    /**
     * Gives value as a fraction of maxValue, rounded to two decimals and clamped to 0..1, e.g. 3
     * of 7 gives 0.428… → 42.857 → 43 → 0.43, and 12 of 10 gives 1.2, clamped to 1.0; zero,
     * negative or non-finite input gives 0.
     */
    private final float toFillPercent(double value, double maxValue) {
        if (!Double.isFinite(value) || value <= 0.0 || !Double.isFinite(maxValue) || maxValue <= 0.0) {
            return 0.0F;
        }
        double d = value / maxValue;
        // Both inputs are finite and positive here, but the division can still overflow when
        // maxValue is tiny, e.g. 1e300 / 1e-300 gives Infinity.
        if (!Double.isFinite(d)) {
            return 0.0F;
        }
        float rounded = MathKt.roundToInt(d * 100.0F) / 100.0F;
        return RangesKt.coerceIn(rounded, 0.0F, 1.0F);
    }

    /**
     * Collapses each run of consecutive items with nearly equal prices into one item carrying the
     * run's first price and type and the summed quantity, e.g. prices 10, 10, 11 with quantities
     * 1, 2, 3 become (10, 3) and (11, 3); only neighbours merge, so the input must already be
     * sorted by price, and an empty input gives an empty list.
     */
    private final List<OrderBook2.OrderItem> mergeAdjacentLevels(List<OrderBook2.OrderItem> levels) {
        if (levels.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        OrderBook2.OrderItem current = CollectionsKt.first(levels);
        OrderBook2.OrderItem aggregated = new OrderBook2.OrderItem(
                current.getPrice(), current.getQuantity(), current.getItemType());
        List<OrderBook2.OrderItem> result = new ArrayList<>();
        int i = 1;
        int n = levels.size();
        while (i < n) {
            OrderBook2.OrderItem next = levels.get(i);
            // Compares against the run's first price, not the previous item's, so a run is judged
            // against that one price.
            if (DoubleTolerance.isAlmostEqual(next.getPrice(), aggregated.getPrice())) {
                aggregated = new OrderBook2.OrderItem(
                        aggregated.getPrice(),
                        aggregated.getQuantity() + next.getQuantity(),
                        aggregated.getItemType());
            } else {
                // The finished run is stored, and the differing item starts the next run as it is.
                result.add(aggregated);
                aggregated = next;
            }
            i++;
        }
        // The last run is only stored after the loop; without this the final level would be lost.
        result.add(aggregated);
        return result;
    }

    /**
     * Gives "-" for EMPTY rows; otherwise gives either the quantity with quantityDigits or, in
     * total mode, quantity times price, with "$" appended when showCurrencySymbol is set, e.g.
     * quantity 2 at price 150 shows the formatted 300.
     */
    private final String formatAmount(OrderBook2.OrderItem item, boolean showTotalValue,
                                      boolean showCurrencySymbol, Double quantityDigits) {
        if (item.getItemType() == OrderBook2.ItemType.EMPTY) {
            return "-";
        }
        if (!showTotalValue) {
            return NumberFormats.formatMaxDigits(item.getQuantity(), quantityDigits, Locale.getDefault());
        }
        double total = item.getQuantity() * item.getPrice();
        // A zero quantity gives a total of 0, so it shows "-" rather than a zero amount.
        if (!Double.isFinite(total) || total <= 0.0) {
            return "-";
        }
        String formatted = NumberFormats.formatMaxDigits(total, null, Locale.getDefault());
        return showCurrencySymbol ? formatted + "$" : formatted;
    }

    /**
     * Used for order and fill summaries; unlike formatAmount, total mode uses the compact format,
     * adds no "$" and never turns a non-positive value into "-".
     */
    private final String formatQuantity(double quantity, double price, Double quantityDigits, boolean showTotalValue) {
        if (showTotalValue) {
            return NumberFormats.formatCompact(quantity * price, null, Locale.getDefault());
        }
        return NumberFormats.formatMaxDigits(quantity, quantityDigits, Locale.getDefault());
    }

    /**
     * Gives the absolute money change of moving the position from entryPrice to orderPrice, e.g.
     * entry 100, stop 95, size 2 gives |(95 − 100) × 2| = 10; delta is never negative, so only a
     * leading "+" from the signed formatter is dropped.
     */
    private final String formatSpread(double entryPrice, double orderPrice, double positionSize) {
        double delta = Math.abs((orderPrice - entryPrice) * positionSize);
        String formatted = CurrencyFormatKt.formatSignedDollars(delta, Locale.getDefault());
        return StringsKt.startsWith(formatted, "+", false) ? StringsKt.drop(formatted, 1) : formatted;
    }

    /**
     * buildRowSummary passes the row price as stopPrice. With the entry above the best ask, rows
     * from the best ask up to the entry are a loss for BUY and a profit for SELL; with the entry
     * below, rows from the entry up to the best ask are a profit for BUY and a loss for SELL. For
     * example, a long entry at 100 with best ask 105 gives PROFIT at row 102 and NONE at row 108.
     */
    private final OrderBookUiData.TradePositionPl classifyStop(Position2 position, double stopPrice, double bestAsk) {
        if (position == null) {
            return OrderBookUiData.TradePositionPl.NONE;
        }
        if (DoubleTolerance.isAlmostEqual(position.getPositionAmt(), 0.0)) {
            return OrderBookUiData.TradePositionPl.NONE;
        }
        // An entry at the best ask leaves no span between them, so no row is marked.
        if (DoubleTolerance.isAlmostEqual(position.getEntryPrice(), bestAsk)) {
            return OrderBookUiData.TradePositionPl.NONE;
        }
        // Both bounds are inclusive, so the rows at the best ask and at the entry price are marked
        // too; a position side other than BUY or SELL throws.
        if (position.getEntryPrice() > bestAsk && bestAsk <= stopPrice && stopPrice <= position.getEntryPrice()) {
            switch (position.getPositionSide()) {
                case BUY:
                    return OrderBookUiData.TradePositionPl.LOSS;
                case SELL:
                    return OrderBookUiData.TradePositionPl.PROFIT;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        if (position.getEntryPrice() < bestAsk && position.getEntryPrice() <= stopPrice && stopPrice <= bestAsk) {
            switch (position.getPositionSide()) {
                case BUY:
                    return OrderBookUiData.TradePositionPl.PROFIT;
                case SELL:
                    return OrderBookUiData.TradePositionPl.LOSS;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return OrderBookUiData.TradePositionPl.NONE;
    }

    /**
     * Sums the amounts of fills whose price, rounded to the tick for the row's side, equals the
     * row price, e.g. tick 0.5 on the ask side rounds fills at 100.2 and 100.4 up to 100.5, so
     * amounts 1 and 2 show as 3 there; returns null when the sum is zero within tolerance.
     */
    private final String formatMatchedTotal(List<Fill> trades, double rowPrice, double tickSize,
                                            Double quantityDigits, boolean showTotalValue,
                                            OrderBook2.ItemType itemType) {
        double totalQty = 0.0;
        for (Fill trade : trades) {
            double rounded = roundToTick(trade.getPrice(), tickSize, itemType);
            if (DoubleTolerance.isAlmostEqual(rounded, rowPrice)) {
                totalQty += trade.getAmount();
            }
        }
        if (DoubleTolerance.isAlmostEqual(totalQty, 0.0)) {
            return null;
        }
        return formatQuantity(totalQty, rowPrice, quantityDigits, showTotalValue);
    }

    /**
     * Gives the empty TradeInfo unless bestAsk, markPrice and bestBid are all present. Orders are
     * split by type, and each group keeps only the orders whose rounded effective price lands on
     * this row. Limit, Stop and TakeProfit orders show a quantity sum, while StopLimit orders show
     * a profit or loss amount from summarizeStops.
     */
    private final OrderBookUiData.TradeInfo buildRowSummary(List<Order> orders, Position2 position,
                                                            double rowPrice, double tickSize,
                                                            Double quantityDigits, boolean showTotalValue,
                                                            Double bestAsk, Double markPrice, Double bestBid,
                                                            List<Fill> trades) {
        if (bestAsk == null || markPrice == null || bestBid == null) {
            return OrderBookUiData.TradeInfo.Companion.getEmpty();
        }

        OrderBook2.ItemType itemType;
        // The side only steers how fill prices are rounded; with best ask 100, row 99.5 counts as
        // BID and row 100 as ASK, since equality goes to ASK.
        if (rowPrice < bestAsk
                && !DoubleTolerance.isAlmostEqual(rowPrice, bestAsk)) {
            itemType = OrderBook2.ItemType.BID;
        } else {
            itemType = OrderBook2.ItemType.ASK;
        }

        // Each group is filtered by its own pass over orders, and orders of any other type end up
        // in no group.
        List<Order> limitOrders = new ArrayList<>();
        for (Order o : orders) {
            if (Intrinsics.areEqual(o.getType(), OrderType.Limit.instance)) {
                limitOrders.add(o);
            }
        }
        OrderBookUiData.Order limitOrder = summarizeOrders(limitOrders, rowPrice, tickSize,
                markPrice, quantityDigits, showTotalValue);

        List<Order> stopMarketOrders = new ArrayList<>();
        for (Order o : orders) {
            if (Intrinsics.areEqual(o.getType(), OrderType.Stop.instance)) {
                stopMarketOrders.add(o);
            }
        }
        OrderBookUiData.Order stopMarket = summarizeOrders(stopMarketOrders, rowPrice, tickSize,
                markPrice, quantityDigits, showTotalValue);

        List<Order> stopLimitOrders = new ArrayList<>();
        for (Order o : orders) {
            if (Intrinsics.areEqual(o.getType(), OrderType.StopLimit.instance)) {
                stopLimitOrders.add(o);
            }
        }
        OrderBookUiData.Order stopLimit = summarizeStops(stopLimitOrders, position, rowPrice, tickSize,
                markPrice);

        List<Order> takeProfitOrders = new ArrayList<>();
        for (Order o : orders) {
            if (Intrinsics.areEqual(o.getType(), OrderType.TakeProfit.instance)) {
                takeProfitOrders.add(o);
            }
        }
        OrderBookUiData.Order takeProfit = summarizeOrders(takeProfitOrders, rowPrice, tickSize,
                markPrice, quantityDigits, showTotalValue);

        // Marks the row as profit or loss when it lies in the span between the position's entry
        // price and the best ask.
        OrderBookUiData.TradePositionPl matched = classifyStop(position, rowPrice, bestAsk);
        String matchedText = formatMatchedTotal(trades, rowPrice, tickSize, quantityDigits,
                showTotalValue, itemType);

        return new OrderBookUiData.TradeInfo(
                matched, matchedText, stopMarket, stopLimit, takeProfit, limitOrder);
    }

    /**
     * Keeps the orders whose effective price, rounded by roundOrderPrice, equals the row price,
     * and returns null when none match. Otherwise it returns the formatted quantity sum and the
     * order ids in input order, e.g. tick 0.5 and mark 100 floor orders at 99.7 and 99.9 to 99.5,
     * so quantities 1 and 3 show as 4 on that row.
     */
    private final OrderBookUiData.Order summarizeOrders(List<Order> orders, double rowPrice,
                                                        double tickSize, double markPrice,
                                                        Double quantityDigits, boolean showTotalValue) {
        List<Order> matching = new ArrayList<>();
        for (Order o : orders) {
            double rounded = roundOrderPrice(o, tickSize, markPrice);
            if (DoubleTolerance.isAlmostEqual(rounded, rowPrice)) {
                matching.add(o);
            }
        }
        if (matching.isEmpty()) {
            return null;
        }
        // Folds over the matches, adding each quantity to the sum; CollectionsKt.plus builds a new
        // id list at each step.
        Pair<Double, List> summary = new Pair<>(
                0.0, CollectionsKt.emptyList());
        for (Order o : matching) {
            summary = new Pair<>(
                    summary.component1() + o.getQuantity(),
                    CollectionsKt.plus(summary.component2(), o.getOrderId()));
        }
        return new OrderBookUiData.Order(
                formatQuantity(summary.getFirst(), rowPrice, quantityDigits, showTotalValue),
                summary.getSecond());
    }

    /**
     * Matches orders to the row the same way as summarizeOrders, but the text is a profit or loss
     * amount instead of a quantity, and it is empty when there is no open position; matching uses
     * each order's effective price, while the amount uses the stop price of the first match only.
     */
    private final OrderBookUiData.Order summarizeStops(List<Order> orders, Position2 position,
                                                       double rowPrice, double tickSize,
                                                       double markPrice) {
        List<Order> matching = new ArrayList<>();
        for (Order o : orders) {
            double rounded = roundOrderPrice(o, tickSize, markPrice);
            if (DoubleTolerance.isAlmostEqual(rounded, rowPrice)) {
                matching.add(o);
            }
        }
        if (matching.isEmpty()) {
            return null;
        }
        String spread = "";
        if (position != null && !DoubleTolerance.isAlmostEqual(position.getPositionAmt(), 0.0)) {
            double stopPrice = CollectionsKt.first(matching).getStopPrice();
            // E.g. entry 100, stop price 95 and position amount 2 show an amount of 10.
            spread = formatSpread(position.getEntryPrice(), stopPrice, position.getPositionAmt());
        }
        List ids = new ArrayList<>();
        for (Order o : matching) {
            ids.add(o.getOrderId());
        }
        return new OrderBookUiData.Order(spread, ids);
    }

    /**
     * Snaps each price to the tick grid, flooring for BID and ceiling for ASK and leaving EMPTY
     * untouched, then sorts bids high to low and asks low to high and merges equal prices. For
     * example, bids at 100.3 and 100.1 with tick 0.5 both floor to 100.0 and merge into one level
     * with quantity 3 when their quantities are 1 and 2. Rounding uses the itemType argument,
     * while each new item keeps its own type.
     */
    public final List<OrderBook2.OrderItem> normalizeLevels(List<OrderBook2.OrderItem> originalItems,
                                                            OrderBook2.ItemType itemType, double tickSize) {
        List<OrderBook2.OrderItem> levels = new ArrayList<>();
        for (OrderBook2.OrderItem item : originalItems) {
            double price = roundToTick(item.getPrice(), tickSize, itemType);
            levels.add(new OrderBook2.OrderItem(price, item.getQuantity(), item.getItemType()));
        }

        List<OrderBook2.OrderItem> sorted;
        switch (itemType) {
            case BID:
                sorted = CollectionsKt.sortedWith(levels, new DescendingPriceComparator());
                break;
            case ASK:
                sorted = CollectionsKt.sortedWith(levels, new AscendingPriceComparator());
                break;
            case EMPTY:
                sorted = levels;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Sorting has to come first because the merge only joins adjacent items.
        return mergeAdjacentLevels(sorted);
    }

    /**
     * Classifies a price by its index on the tick grid: every 50th tick is MAIN, every 10th is
     * INTERMEDIATE, and all other prices, off-grid prices and invalid input are REGULAR. With tick
     * 0.5, price 25 gives 50 (MAIN), 5 gives 10 (INTERMEDIATE), 5.5 gives 11 (REGULAR) and 5.25
     * gives 10.5 (off-grid, REGULAR).
     */
    public final OrderBookUiData.PriceLevelType classifyPriceTick(double price, double tickSize) {
        if (!Double.isFinite(price) || price <= 0.0 || !Double.isFinite(tickSize) || tickSize <= 0.0) {
            return OrderBookUiData.PriceLevelType.REGULAR;
        }
        double ratio = price / tickSize;
        // The ratio can underflow to zero, e.g. 1e-300 / 1e300, which would otherwise pass as a
        // multiple of 50.
        if (!Double.isFinite(ratio) || ratio == 0.0) {
            return OrderBookUiData.PriceLevelType.REGULAR;
        }
        double nearestInt = Math.rint(ratio);
        // Beyond 2^53 every double is integral, so ratios this large would always look like a multiple - treat them as regular.
        if (Math.abs(nearestInt) > 9_007_199_254_740_991.0) {
            return OrderBookUiData.PriceLevelType.REGULAR;
        }
        // The tolerance scales with magnitude, so division noise such as 0.3 / 0.1 =
        // 2.9999999999999996 still counts as tick 3.
        double tolerance = Math.max(Math.ulp(ratio), Math.ulp(nearestInt)) * 4;
        if (Math.abs(ratio - nearestInt) > tolerance) {
            return OrderBookUiData.PriceLevelType.REGULAR;
        }
        // The bound above makes the value fit exactly in a long, and it is positive because price
        // and tickSize are.
        long tick = (long) nearestInt;
        // The test for 50 must run before the test for 10, since every multiple of 50 is also a
        // multiple of 10.
        if (tick % 50L == 0L) {
            return OrderBookUiData.PriceLevelType.MAIN;
        }
        if (tick % 10L == 0L) {
            return OrderBookUiData.PriceLevelType.INTERMEDIATE;
        }
        return OrderBookUiData.PriceLevelType.REGULAR;
    }

    /**
     * Builds exactly one item per entry of prices, treating the first price as the top and the
     * last as the bottom, and drops asks and bids outside that span. Each side has a cursor that
     * moves forward only when its next item matches the current price, so asks and bids must come
     * in the same price order as prices to be found. If any of the three lists is empty, the
     * result is empty.
     */
    public final List<OrderBook2.OrderItem> combineLevels(List<Double> prices, List<OrderBook2.OrderItem> bids,
                                                          List<OrderBook2.OrderItem> asks) {
        if (bids.isEmpty() || asks.isEmpty() || prices.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        // Both ends are inclusive; subtracting Double.MIN_VALUE leaves any normal price unchanged,
        // e.g. 100.0 - Double.MIN_VALUE == 100.0.
        ClosedFloatingPointRange<Double> range = RangesKt.rangeTo(CollectionsKt.last(prices) - Double.MIN_VALUE, CollectionsKt.first(prices).doubleValue());

        List<OrderBook2.OrderItem> askItems = new ArrayList<>();
        for (OrderBook2.OrderItem item : asks) {
            if (range.contains(item.getPrice())) {
                askItems.add(item);
            }
        }
        List<OrderBook2.OrderItem> sourceAsks = CollectionsKt.toList(askItems);

        List<OrderBook2.OrderItem> bidItems = new ArrayList<>();
        for (OrderBook2.OrderItem item : bids) {
            if (range.contains(item.getPrice())) {
                bidItems.add(item);
            }
        }
        List<OrderBook2.OrderItem> sourceBids = bidItems;

        List<OrderBook2.OrderItem> result = new ArrayList<>();
        int askIndex = 0;
        int bidIndex = 0;
        for (double price : prices) {
            List<OrderBook2.OrderItem> matching = new ArrayList<>();
            // The ask is added before the bid, so in the two-match case index 0 is the ask and
            // index 1 is the bid.
            if (askIndex < sourceAsks.size() && DoubleTolerance.isAlmostEqual(sourceAsks.get(askIndex).getPrice(), price)) {
                matching.add(sourceAsks.get(askIndex));
                askIndex++;
            }
            if (bidIndex < sourceBids.size() && DoubleTolerance.isAlmostEqual(sourceBids.get(bidIndex).getPrice(), price)) {
                matching.add(sourceBids.get(bidIndex));
                bidIndex++;
            }

            OrderBook2.OrderItem resolved;
            switch (matching.size()) {
                case 0:
                    // A price with no level still gets a zero-quantity EMPTY item, so the result
                    // keeps the length of prices.
                    resolved = new OrderBook2.OrderItem(price, 0.0, OrderBook2.ItemType.EMPTY);
                    break;
                case 1:
                    // The column price replaces the item's own price, so the row shows the exact
                    // grid price even when the item matched only within tolerance.
                    resolved = new OrderBook2.OrderItem(price,
                            CollectionsKt.first(matching).getQuantity(),
                            CollectionsKt.first(matching).getItemType());
                    break;
                // An ask and a bid on the same price are netted, and the larger side keeps its
                // type, e.g. ask 5 and bid 3 give ASK 2, ask 2 and bid 5 give BID 3, and a 4 and 4
                // tie gives ASK 0.
                default:
                    OrderBook2.OrderItem ask = matching.get(0);
                    OrderBook2.OrderItem bid = matching.get(1);
                    if (ask.getQuantity() >= bid.getQuantity()) {
                        resolved = new OrderBook2.OrderItem(price, ask.getQuantity() - bid.getQuantity(), ask.getItemType());
                    } else {
                        resolved = new OrderBook2.OrderItem(price, bid.getQuantity() - ask.getQuantity(), bid.getItemType());
                    }
                    break;
            }
            result.add(resolved);
        }
        return result;
    }

    /**
     * Picks the side by comparing the effective price with the mark price: below the mark floors
     * like a bid, while at or above it ceils like an ask. With mark 100 and tick 0.5, 100.2 goes
     * to 100.5 and 99.8 goes to 99.5. An invalid price or tick gives NaN.
     */
    public final double roundOrderPrice(Order order, double tickSize, double markPrice) {
        double price = order.getEffectivePrice();
        if (!Double.isFinite(price) || price <= 0.0 || !Double.isFinite(tickSize) || tickSize <= 0.0) {
            return Double.NaN;
        }
        OrderBook2.ItemType itemType;
        if (price < markPrice && !DoubleTolerance.isAlmostEqual(price, markPrice)) {
            itemType = OrderBook2.ItemType.BID;
        } else {
            itemType = OrderBook2.ItemType.ASK;
        }
        return roundToTick(price, tickSize, itemType);
    }

    /**
     * Snaps price to a multiple of tickSize. A price already on the grid, apart from rounding
     * noise, stays on its own tick rather than moving a whole tick. Otherwise BID floors, ASK
     * ceils and EMPTY returns the price unchanged; e.g. tick 0.25 and price 10.1 give ratio 40.4,
     * so BID gives 10.0 and ASK gives 10.25.
     */
    public final double roundToTick(double price, double tickSize, OrderBook2.ItemType itemType) {
        double ratio = price / tickSize;
        // Kotlin's roundToLong throws on a NaN ratio; roundOrderPrice returns early for non-finite
        // input, so it never passes one.
        double nearest = MathKt.roundToLong(ratio);
        if (DoubleTolerance.isAlmostEqual(ratio, nearest)) {
            return nearest * tickSize;
        }
        double rounded;
        switch (itemType) {
            case BID:
                rounded = Math.floor(ratio);
                break;
            case ASK:
                rounded = Math.ceil(ratio);
                break;
            case EMPTY:
                return price;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return rounded * tickSize;
    }

    /**
     * Takes the last ASK row as the lowest ask and the first BID row as the highest bid, and
     * returns false if either is missing. It then narrows the visible range by a margin at each
     * end so that only about its central 70 percent counts, and both rows must fall inside it. For
     * example, range 0..19 has 20 rows, keeps 14, and uses a margin of 3, so it checks 3..16.
     */
    public final boolean isSpreadVisible(List<OrderBookUiData.Item> items, IntRange visibleRange) {
        int lowestAskIndex = -1;
        ListIterator<OrderBookUiData.Item> iterator = items.listIterator(items.size());
        while (iterator.hasPrevious()) {
            if (iterator.previous().getItemType() == OrderBookUiData.ItemType.ASK) {
                // After previous(), nextIndex() is the index of the element just returned.
                lowestAskIndex = iterator.nextIndex();
                break;
            }
        }
        int highestBidIndex = -1;
        int idx = 0;
        for (OrderBookUiData.Item item : items) {
            if (item.getItemType() == OrderBookUiData.ItemType.BID) {
                highestBidIndex = idx;
                break;
            }
            idx++;
        }

        if (lowestAskIndex < 0 || highestBidIndex < 0) {
            return false;
        }

        int visibleCount = (visibleRange.getLast() - visibleRange.getFirst()) + 1;
        // The cast truncates, e.g. 7 visible rows give 4.9 → 4, and the margin is (7 − 4) / 2 = 1.
        int targetStart = (int) (visibleCount * 0.7);
        int margin = (visibleCount - targetStart) / 2;
        int start = visibleRange.getFirst() + margin;
        int end = visibleRange.getLast() - margin;

        IntRange checkRange = new IntRange(start, end);
        return checkRange.contains(lowestAskIndex) && checkRange.contains(highestBidIndex);
    }

    /**
     * Maps each item, in order, to one UI row. The last ASK item is taken as the best ask and the
     * first BID item as the best bid; their prices decide which rows show "$" and are passed to
     * buildRowSummary, so if either is missing, every row's trade info is empty. For every row,
     * buildRowSummary scans all orders and fills again.
     */
    public final List<OrderBookUiData.Item> buildRows(
            List<OrderBook2.OrderItem> items,
            List<Order> orders,
            Position2 position,
            double tickSize,
            Double priceDigits,
            Double quantityDigits,
            double maxQuantity,
            boolean showTotalValue,
            List<Fill> trades,
            Double markPrice) {
        OrderBook2.OrderItem bestAsk = null;
        ListIterator<OrderBook2.OrderItem> iterator = items.listIterator(items.size());
        while (iterator.hasPrevious()) {
            OrderBook2.OrderItem item = iterator.previous();
            if (item.getItemType() == OrderBook2.ItemType.ASK) {
                bestAsk = item;
                break;
            }
        }
        OrderBook2.OrderItem bestBid = null;
        for (OrderBook2.OrderItem item : items) {
            if (item.getItemType() == OrderBook2.ItemType.BID) {
                bestBid = item;
                break;
            }
        }
        Double bestAskValue = bestAsk != null ? Double.valueOf(bestAsk.getPrice()) : null;
        Double bestBidValue = bestBid != null ? Double.valueOf(bestBid.getPrice()) : null;

        List<OrderBookUiData.Item> rows = new ArrayList<>();
        for (OrderBook2.OrderItem item : items) {
            float fill = toFillPercent(item.getQuantity(), maxQuantity);
            // Flags the row when its quantity reaches maxQuantity within tolerance, e.g. with max
            // 10, 10 is flagged and 9 is not; a max of 0 flags nothing.
            boolean isMaxVolume = isPriceAbove(item.getQuantity(), maxQuantity);
            OrderBookUiData.ItemType type;
            switch (item.getItemType()) {
                case BID:
                    type = OrderBookUiData.ItemType.BID;
                    break;
                case ASK:
                    type = OrderBookUiData.ItemType.ASK;
                    break;
                case EMPTY:
                    type = OrderBookUiData.ItemType.EMPTY;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            // Only the row at the best bid or best ask price shows the currency sign, and EMPTY
            // rows never do.
            boolean showCurrency;
            switch (item.getItemType()) {
                case BID:
                    showCurrency = bestBidValue != null && DoubleTolerance.isAlmostEqual(bestBidValue, item.getPrice());
                    break;
                case ASK:
                    showCurrency = bestAskValue != null && DoubleTolerance.isAlmostEqual(bestAskValue, item.getPrice());
                    break;
                case EMPTY:
                    showCurrency = false;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String formattedPrice = NumberFormats.formatRoundedAbbreviated(item.getPrice(), priceDigits, true, Locale.getDefault());
            String formattedAmount = formatAmount(item, showTotalValue, showCurrency, quantityDigits);
            OrderBookUiData.PriceLevelType priceLevelType = classifyPriceTick(item.getPrice(), tickSize);

            // The best prices are found once before the loop and reused for every row.
            OrderBookUiData.TradeInfo tradeInfo = buildRowSummary(
                    orders,
                    position,
                    item.getPrice(),
                    tickSize,
                    quantityDigits,
                    showTotalValue,
                    bestAskValue,
                    markPrice,
                    bestBidValue,
                    trades);

            rows.add(new OrderBookUiData.Item(
                    item.getPrice(),
                    formattedPrice,
                    formattedAmount,
                    type,
                    priceLevelType,
                    showCurrency,
                    fill,
                    isMaxVolume,
                    tradeInfo));
        }
        return rows;
    }
}
