/*
 * Builds the Gson JSON body for a spot order from an OrderIntent and a caller-supplied
 * orderLinkId. The common fields go in first: category, symbol, side spelled Buy or Sell, the link
 * id, and qty as formatted by PlainDecimals. The intent type then adds its own fields. A market
 * intent adds a base-coin market unit, a limit intent adds a price with GTC time in force, and a
 * stop intent becomes a market order with a trigger price, a trigger direction and the StopOrder
 * filter.
 */
package app.bybit.trading;

import app.trading.OrderSide;

import com.google.gson.JsonObject;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class OrderPayloadBuilder {
	@NotNull
	public static final OrderPayloadBuilder INSTANCE = new OrderPayloadBuilder();

	private OrderPayloadBuilder() {
	}

	@NotNull
	public final JsonObject toJsonObject(@NotNull OrderIntent order, @NotNull String orderLinkId) {
		JsonObject payload = new JsonObject();
		payload.addProperty("category", "spot");
		payload.addProperty("symbol", order.getSymbol());
		OrderSide orderSide = order.getSide();
		String side;
		// A null side throws NullPointerException at this switch; the default branch runs only for
		// an OrderSide constant other than BUY and SELL.
		switch (orderSide) {
			case BUY:
				side = "Buy";
				break;
			case SELL:
				side = "Sell";
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		payload.addProperty("side", side);
		payload.addProperty("orderLinkId", orderLinkId);
		payload.addProperty("qty", PlainDecimals.format(order.getQuantity()));
		if (order instanceof OrderIntent.MarketIntent) {
			payload.addProperty("orderType", "Market");
			payload.addProperty("marketUnit", "baseCoin");
		} else if (order instanceof OrderIntent.LimitIntent) {
			payload.addProperty("orderType", "Limit");
			payload.addProperty("price", PlainDecimals.format(((OrderIntent.LimitIntent) order).getPrice()));
			payload.addProperty("timeInForce", "GTC");
		} else {
			if (!(order instanceof OrderIntent.StopIntent)) {
				throw new NoWhenBranchMatchedException();
			}
			payload.addProperty("orderType", "Market");
			payload.addProperty("triggerPrice", PlainDecimals.format(((OrderIntent.StopIntent) order).getTriggerPrice()));
			payload.addProperty("triggerDirection", ((OrderIntent.StopIntent) order).getTriggerDirection());
			payload.addProperty("orderFilter", "StopOrder");
			payload.addProperty("marketUnit", "baseCoin");
		}
		return payload;
	}
}
