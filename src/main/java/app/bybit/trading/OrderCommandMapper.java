/*
 * Translates an OrderRequest into the matching OrderCommand, using the current Position only for
 * the request types that act on an existing position. Market, limit and stop requests map field by
 * field and ignore the position. Close-position, take-profit and stop-loss requests take their
 * side and position index from the position and yield null when the position is null. An
 * unrecognised request type throws NoWhenBranchMatchedException.
 */
package app.bybit.trading;

import com.selrolin.model.response.Position;
import com.domain.model.clean.request.OrderRequest;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class OrderCommandMapper {
	@NotNull
	public static final OrderCommandMapper INSTANCE = new OrderCommandMapper();

	private OrderCommandMapper() {
	}

	/**
	 * Callers must handle a null result. A null order fails every instanceof test and so also ends
	 * in NoWhenBranchMatchedException.
	 */
	public final OrderCommand toCommand(OrderRequest order, Position position) {
		if (order instanceof OrderRequest.ClosePosition) {
			if (position == null) {
				return null;
			} else {
				OrderRequest.ClosePosition closePosition = (OrderRequest.ClosePosition) order;
				// The side is the opposite of the position's side, and any side on the request is
				// not read; the quantity still comes from the request.
				return (
						new OrderCommand.ClosePositionOrder(
								closePosition.getSymbol(),
								position.getOrderSide().opposite(),
								closePosition.getQuantity(),
								position.getPositionIdx()
						)
				);
			}
		} else if (order instanceof OrderRequest.Market) {
			OrderRequest.Market market = (OrderRequest.Market) order;
			return new OrderCommand.MarketOrder(
					market.getSymbol(),
					market.getSide(),
					market.getQuantity(),
					market.getReduceOnly()
			);
		} else if (order instanceof OrderRequest.Limit) {
			OrderRequest.Limit limit = (OrderRequest.Limit) order;
			return new OrderCommand.LimitOrder(
					limit.getSymbol(),
					limit.getSide(),
					limit.getQuantity(),
					limit.getPrice(),
					limit.getReduceOnly()
			);
		} else if (order instanceof OrderRequest.Stop) {
			OrderRequest.Stop stop = (OrderRequest.Stop) order;
			// triggerDirection is derived from the side through OrderFormat.sideCodeOf rather than
			// read from the request.
			return new OrderCommand.StopOrder(
					stop.getSymbol(),
					stop.getSide(),
					stop.getQuantity(),
					stop.getTriggerPrice(),
					OrderFormat.sideCodeOf(stop.getSide()),
					stop.getReduceOnly()
			);
		} else if (order instanceof OrderRequest.TakeProfit) {
			if (position == null) {
				return null;
			} else {
				OrderRequest.TakeProfit takeProfit = (OrderRequest.TakeProfit) order;
				return (
						new OrderCommand.TakeProfitOrder(
								takeProfit.getSymbol(),
								position.getOrderSide().opposite(),
								takeProfit.getTriggerPrice(),
								position.getPositionIdx()
						)
				);
			}
		} else if (order instanceof OrderRequest.StopLoss) {
			if (position == null) {
				return null;
			} else {
				OrderRequest.StopLoss stopLoss = (OrderRequest.StopLoss) order;
				return (
						new OrderCommand.StopLossOrder(
								stopLoss.getSymbol(),
								position.getOrderSide().opposite(),
								stopLoss.getTriggerPrice(),
								position.getPositionIdx()
						)
				);
			}
		} else {
			throw new NoWhenBranchMatchedException();
		}
	}
}
