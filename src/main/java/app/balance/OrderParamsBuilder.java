/*
 * Flattens an OrderEventLogger variant into a map of Binance futures order parameters. Every
 * branch first puts symbol and side, then the variant's own fields. Numbers pass through
 * NumberFormatter, so no value ends up in exponent form. Conditional variants carry algoType,
 * triggerPrice, workingType, closePosition and priceProtect instead of a plain price.
 */
package app.balance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

/** Builds Binance futures order query parameters from app order request models. */
public final class OrderParamsBuilder {

  /**
   * Stateless singleton; the private constructor makes INSTANCE the only instance.
   */
  public static final OrderParamsBuilder INSTANCE = new OrderParamsBuilder();

  /** Keys used in Binance order request parameter maps. */
  private enum ParamKey {
    SYMBOL("symbol"),
    SIDE("side"),
    QUANTITY("quantity"),
    TYPE("type"),
    POSITION_SIDE("positionSide"),
    REDUCE_ONLY("reduceOnly"),
    PRICE("price"),
    TIME_IN_FORCE("timeInForce"),
    TRIGGER_PRICE("triggerPrice"),
    ALGO_TYPE("algoType"),
    WORKING_TYPE("workingType"),
    CLOSE_POSITION("closePosition"),
    PRICE_PROTECT("priceProtect");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ParamKey(String value) {
      this.value = value;
    }

    public final String getValue() {
      return value;
    }
  }

  private OrderParamsBuilder() {}

  public Map buildParams(app.balance.OrderEventLogger order) throws UnsupportedEncodingException {
    Intrinsics.checkNotNullParameter(order, "order");
    Map params = new LinkedHashMap();
    // The stored symbol is already URL-encoded as UTF-8, so it must not be encoded again
    // downstream; the charset lookup is why the method declares UnsupportedEncodingException.
    params.put(ParamKey.SYMBOL.getValue(), URLEncoder.encode(order.getSymbol(), "utf-8"));
    // Side uses the enum constant's name().
    params.put(ParamKey.SIDE.getValue(), order.getSide().name());

    // A close goes out as a reduce-only MARKET order with the position side, not as a conditional
    // closePosition order.
    if (order instanceof app.balance.OrderEventLogger.ClosePosition) {
      params.put(ParamKey.QUANTITY.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.ClosePosition) order).getQuantity()));
      params.put(ParamKey.TYPE.getValue(), "MARKET");
      params.put(ParamKey.POSITION_SIDE.getValue(), ((app.balance.OrderEventLogger.ClosePosition) order).getPositionSide());
      params.put(ParamKey.REDUCE_ONLY.getValue(), "true");
    } else if (order instanceof app.balance.OrderEventLogger.Market) {
      params.put(ParamKey.QUANTITY.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.Market) order).getQuantity()));
      params.put(ParamKey.TYPE.getValue(), "MARKET");
      // reduceOnly is stringified with String.valueOf, giving "true" or "false".
      params.put(ParamKey.REDUCE_ONLY.getValue(), String.valueOf(((app.balance.OrderEventLogger.Market) order).getReduceOnly()));
    } else if (order instanceof app.balance.OrderEventLogger.Limit) {
      params.put(ParamKey.QUANTITY.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.Limit) order).getQuantity()));
      params.put(ParamKey.TYPE.getValue(), "LIMIT");
      params.put(ParamKey.PRICE.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.Limit) order).getPrice()));
      // Limit orders are always sent as GTC; no other time-in-force can come out of this builder.
      params.put(ParamKey.TIME_IN_FORCE.getValue(), "GTC");
      params.put(ParamKey.REDUCE_ONLY.getValue(), String.valueOf(((app.balance.OrderEventLogger.Limit) order).getReduceOnly()));
    } else if (order instanceof app.balance.OrderEventLogger.Stop) {
      // Stop is the only conditional variant with a quantity: it sends closePosition false and its
      // own reduceOnly.
      params.put(ParamKey.ALGO_TYPE.getValue(), "CONDITIONAL");
      params.put(ParamKey.QUANTITY.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.Stop) order).getQuantity()));
      params.put(ParamKey.TYPE.getValue(), "STOP_MARKET");
      params.put(ParamKey.REDUCE_ONLY.getValue(), String.valueOf(((app.balance.OrderEventLogger.Stop) order).getReduceOnly()));
      params.put(ParamKey.TRIGGER_PRICE.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.Stop) order).getTriggerPrice()));
      params.put(ParamKey.WORKING_TYPE.getValue(), "CONTRACT_PRICE");
      params.put(ParamKey.CLOSE_POSITION.getValue(), "false");
      params.put(ParamKey.PRICE_PROTECT.getValue(), "false");
    } else if (order instanceof app.balance.OrderEventLogger.StopLoss) {
      // StopLoss and TakeProfit send no quantity or reduceOnly; instead closePosition is true, and
      // the two differ only in the type value.
      params.put(ParamKey.ALGO_TYPE.getValue(), "CONDITIONAL");
      params.put(ParamKey.TYPE.getValue(), "STOP_MARKET");
      params.put(ParamKey.TRIGGER_PRICE.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.StopLoss) order).getTriggerPrice()));
      // All three conditional variants use CONTRACT_PRICE as the working type and send
      // priceProtect false.
      params.put(ParamKey.WORKING_TYPE.getValue(), "CONTRACT_PRICE");
      params.put(ParamKey.CLOSE_POSITION.getValue(), "true");
      params.put(ParamKey.PRICE_PROTECT.getValue(), "false");
    } else if (order instanceof app.balance.OrderEventLogger.TakeProfit) {
      params.put(ParamKey.ALGO_TYPE.getValue(), "CONDITIONAL");
      params.put(ParamKey.TYPE.getValue(), "TAKE_PROFIT_MARKET");
      params.put(ParamKey.TRIGGER_PRICE.getValue(),
          NumberFormatter.format(((app.balance.OrderEventLogger.TakeProfit) order).getTriggerPrice()));
      params.put(ParamKey.WORKING_TYPE.getValue(), "CONTRACT_PRICE");
      params.put(ParamKey.CLOSE_POSITION.getValue(), "true");
      params.put(ParamKey.PRICE_PROTECT.getValue(), "false");
    } else {
      // Reached only by an OrderEventLogger subtype that none of the branches covers.
      throw new NoWhenBranchMatchedException();
    }

    // The map is a LinkedHashMap, so keys keep insertion order; for example, a Limit yields
    // symbol, side, quantity, type, price, timeInForce, reduceOnly.
    return params;
  }
}
