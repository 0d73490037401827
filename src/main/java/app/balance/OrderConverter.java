/*
 * Converts each OrderRequest variant into its OrderEventLogger counterpart through one instanceof
 * chain. Market, Limit and Stop copy symbol, side, quantity, price or trigger and the reduce-only
 * flag as given. Close, take-profit and stop-loss take their side by reversing the position's
 * order side.
 */
package app.balance;

import com.binance.model.response.FuturesPositionResponse;
import com.domain.model.clean.request.OrderRequest;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps an [OrderRequest] (plus an optional position snapshot) to an exchange
 * [app.balance.OrderEventLogger]. Close, take-profit and stop-loss orders take their side from the
 * position and yield null without one.
 */
public final class OrderConverter {

  /**
   * Stateless singleton; the private constructor makes INSTANCE the only instance.
   */
  public static final OrderConverter INSTANCE = new OrderConverter();

  private OrderConverter() {}

  public app.balance.OrderEventLogger toOrder(
      OrderRequest order, FuturesPositionResponse positionResponse) {
    Intrinsics.checkNotNullParameter(order, "order");
    if (order instanceof OrderRequest.ClosePosition) {
      // A close cannot be built without the position: the side comes from the position's order
      // side passed through opposite().
      if (positionResponse == null) return null;
      OrderRequest.ClosePosition closePosition = (OrderRequest.ClosePosition) order;
      // The quantity comes from the request, not from the position; the position side is passed
      // through unchanged.
      return new app.balance.OrderEventLogger.ClosePosition(closePosition.getSymbol(),
          positionResponse.getOrderSide().opposite(),
          closePosition.getQuantity(), positionResponse.getPositionSide());
    }
    if (order instanceof OrderRequest.Market) {
      OrderRequest.Market m = (OrderRequest.Market) order;
      return new app.balance.OrderEventLogger.Market(m.getSymbol(), m.getSide(), m.getQuantity(),
          ((OrderRequest.Market) order).getReduceOnly());
    }
    if (order instanceof OrderRequest.Limit) {
      OrderRequest.Limit l = (OrderRequest.Limit) order;
      return new app.balance.OrderEventLogger.Limit(l.getSymbol(), l.getSide(), l.getQuantity(),
          l.getPrice(), ((OrderRequest.Limit) order).getReduceOnly());
    }
    if (order instanceof OrderRequest.Stop) {
      OrderRequest.Stop s = (OrderRequest.Stop) order;
      return new app.balance.OrderEventLogger.Stop(s.getSymbol(), s.getSide(), s.getQuantity(),
          s.getTriggerPrice(), ((OrderRequest.Stop) order).getReduceOnly());
    }
    if (order instanceof OrderRequest.TakeProfit) {
      if (positionResponse == null) return null;
      OrderRequest.TakeProfit tp = (OrderRequest.TakeProfit) order;
      // Unlike Market or Stop, no quantity or reduce-only flag is carried over, only the symbol,
      // the reversed side and the trigger price.
      return new app.balance.OrderEventLogger.TakeProfit(tp.getSymbol(),
          positionResponse.getOrderSide().opposite(),
          tp.getTriggerPrice());
    }
    if (order instanceof OrderRequest.StopLoss) {
      if (positionResponse == null) return null;
      OrderRequest.StopLoss sl = (OrderRequest.StopLoss) order;
      return new app.balance.OrderEventLogger.StopLoss(sl.getSymbol(),
          positionResponse.getOrderSide().opposite(),
          sl.getTriggerPrice());
    }
    // Reached only by an OrderRequest subtype that none of the branches covers; a null order has
    // already failed the earlier check.
    throw new NoWhenBranchMatchedException();
  }
}
