/*
 * Converts a domain OrderRequest into an OrderIntent, copying symbol, side and quantity, plus the
 * price for limits and the trigger price for stops. Close, stop-loss and take-profit requests
 * return null, so callers need another path for those kinds, and any other subtype throws
 * NoWhenBranchMatchedException.
 */
package app.bybit.trading;

import app.trading.OrderSide;

import com.domain.model.clean.request.OrderRequest;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class OrderIntentMapper {


    public static final OrderIntentMapper INSTANCE = new OrderIntentMapper();

    private OrderIntentMapper() {
    }


    public final OrderIntent toIntent(OrderRequest order) {
        Intrinsics.checkNotNullParameter(order, "order");
        if (order instanceof OrderRequest.Market) {
            return new OrderIntent.MarketIntent(((OrderRequest.Market) order).getSymbol(), ((OrderRequest.Market) order).getSide(), ((OrderRequest.Market) order).getQuantity());
        }
        if (order instanceof OrderRequest.Limit) {
            return new OrderIntent.LimitIntent(((OrderRequest.Limit) order).getSymbol(), ((OrderRequest.Limit) order).getSide(), ((OrderRequest.Limit) order).getQuantity(), ((OrderRequest.Limit) order).getPrice());
        }
        if (order instanceof OrderRequest.Stop) {
            String symbol = ((OrderRequest.Stop) order).getSymbol();
            OrderSide side = ((OrderRequest.Stop) order).getSide();
            double quantity = ((OrderRequest.Stop) order).getQuantity();
            double triggerPrice = ((OrderRequest.Stop) order).getTriggerPrice();
            // Trigger direction code: 1 for buy orders, 2 for sell orders
            int triggerDirection;
            // These are the same codes OrderFormat.sideCodeOf produces, so a buy stop triggering
            // at 50000 becomes StopIntent(symbol, BUY, qty, 50000.0, 1).
            switch (((OrderRequest.Stop) order).getSide()) {
                case BUY:
                    triggerDirection = 1;
                    break;
                case SELL:
                    triggerDirection = 2;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return new OrderIntent.StopIntent(symbol, side, quantity, triggerPrice, triggerDirection);
        }
        // A null result here means no intent exists for this request; it does not signal an error.
        if ((order instanceof OrderRequest.ClosePosition) || (order instanceof OrderRequest.StopLoss) || (order instanceof OrderRequest.TakeProfit)) {
            return null;
        }
        throw new NoWhenBranchMatchedException();
    }
}
