/*
 * Turns an OrderCommand into the string-keyed parameter map for a linear-category Bybit order,
 * with keys taken from the private OrderParamKey enum. Take-profit and stop-loss commands are
 * handed whole to ProtectiveOrderParamsMapper. Every other kind gets category, a URL-encoded
 * symbol and a side, then fields chosen by its type. Quantities and prices go through
 * OrderFormat.formatDecimal, so NaN or infinite values throw IllegalArgumentException, and
 * booleans are written as the strings "true" or "false".
 */
package app.bybit.trading;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class OrderParamsMapper {

    public static final OrderParamsMapper INSTANCE = new OrderParamsMapper();

    /**
     * Holds the exact wire names. getValue is what goes into the map, never the constant's own
     * name, so QTY is written as "qty".
     */
    private enum OrderParamKey {
        SYMBOL("symbol"),
        SIDE("side"),
        CATEGORY("category"),
        QTY("qty"),
        ORDER_TYPE("orderType"),
        PRICE("price"),
        TIME_IN_FORCE("timeInForce"),
        TRIGGER_PRICE("triggerPrice"),
        TRIGGER_DIRECTION("triggerDirection"),
        REDUCE_ONLY("reduceOnly"),
        POSITION_IDX("positionIdx"),
        CLOSE_ON_TRIGGER("closeOnTrigger");

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String value;

        OrderParamKey(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    private OrderParamsMapper() {
    }

    /**
     * The declared UnsupportedEncodingException comes from URLEncoder.encode taking a charset
     * name, and every Java platform is required to support UTF-8.
     */
    public final Map<String, Object> toParams(OrderCommand order) throws UnsupportedEncodingException {
        Intrinsics.checkNotNullParameter(order, "order");
        if ((order instanceof OrderCommand.TakeProfitOrder) || (order instanceof OrderCommand.StopLossOrder)) {
            return ProtectiveOrderParamsMapper.INSTANCE.toMap(order);
        }
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(OrderParamKey.CATEGORY.getValue(), "linear");
        // URLEncoder applies form encoding: a plain symbol such as BTCUSDT is unchanged, while a
        // space would become '+'.
        linkedHashMap.put(OrderParamKey.SYMBOL.getValue(), URLEncoder.encode(order.getSymbol(), "utf-8"));
        String sideKey = OrderParamKey.SIDE.getValue();
        String sideValue;
        // Side is written capitalised, as "Buy" or "Sell", not as the enum constant name.
        switch (order.getSide()) {
            case BUY:
                sideValue = "Buy";
                break;
            case SELL:
                sideValue = "Sell";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        linkedHashMap.put(sideKey, sideValue);
        // A close is always a Market order with reduceOnly and closeOnTrigger forced to "true".
        // Quantity 0.5 on positionIdx 1 gives qty "0.5" and positionIdx "1".
        if (order instanceof OrderCommand.ClosePositionOrder) {
            linkedHashMap.put(OrderParamKey.ORDER_TYPE.getValue(), "Market");
            linkedHashMap.put(OrderParamKey.QTY.getValue(), OrderFormat.formatDecimal(((OrderCommand.ClosePositionOrder) order).getQuantity()));
            linkedHashMap.put(OrderParamKey.REDUCE_ONLY.getValue(), "true");
            linkedHashMap.put(OrderParamKey.POSITION_IDX.getValue(), String.valueOf(((OrderCommand.ClosePositionOrder) order).getPositionIdx()));
            linkedHashMap.put(OrderParamKey.CLOSE_ON_TRIGGER.getValue(), "true");
        } else if (order instanceof OrderCommand.MarketOrder) {
            linkedHashMap.put(OrderParamKey.ORDER_TYPE.getValue(), "Market");
            linkedHashMap.put(OrderParamKey.QTY.getValue(), OrderFormat.formatDecimal(((OrderCommand.MarketOrder) order).getQuantity()));
            // Unlike a close, a plain market order takes reduceOnly from the command.
            linkedHashMap.put(OrderParamKey.REDUCE_ONLY.getValue(), String.valueOf(((OrderCommand.MarketOrder) order).getReduceOnly()));
        } else if (order instanceof OrderCommand.LimitOrder) {
            linkedHashMap.put(OrderParamKey.ORDER_TYPE.getValue(), "Limit");
            linkedHashMap.put(OrderParamKey.QTY.getValue(), OrderFormat.formatDecimal(((OrderCommand.LimitOrder) order).getQuantity()));
            linkedHashMap.put(OrderParamKey.PRICE.getValue(), OrderFormat.formatDecimal(((OrderCommand.LimitOrder) order).getPrice()));
            // Limit orders always use timeInForce GTC, because the command has no field to choose
            // otherwise.
            linkedHashMap.put(OrderParamKey.TIME_IN_FORCE.getValue(), "GTC");
            linkedHashMap.put(OrderParamKey.REDUCE_ONLY.getValue(), String.valueOf(((OrderCommand.LimitOrder) order).getReduceOnly()));
        } else {
            if (!(order instanceof OrderCommand.StopOrder)) {
                if ((order instanceof OrderCommand.StopLossOrder) || (order instanceof OrderCommand.TakeProfitOrder)) {
                    return linkedHashMap;
                }
                throw new NoWhenBranchMatchedException();
            }
            // Stop commands are sent with orderType Market plus triggerPrice and triggerDirection,
            // and carry no price or timeInForce.
            linkedHashMap.put(OrderParamKey.ORDER_TYPE.getValue(), "Market");
            linkedHashMap.put(OrderParamKey.QTY.getValue(), OrderFormat.formatDecimal(((OrderCommand.StopOrder) order).getQuantity()));
            linkedHashMap.put(OrderParamKey.TRIGGER_PRICE.getValue(), OrderFormat.formatDecimal(((OrderCommand.StopOrder) order).getTriggerPrice()));
            linkedHashMap.put(OrderParamKey.TRIGGER_DIRECTION.getValue(), String.valueOf(((OrderCommand.StopOrder) order).getTriggerDirection()));
            linkedHashMap.put(OrderParamKey.REDUCE_ONLY.getValue(), String.valueOf(((OrderCommand.StopOrder) order).getReduceOnly()));
        }
        return linkedHashMap;
    }
}
