/*
 * Defines six immutable order command classes that all expose a symbol and an OrderSide. Market,
 * limit and stop orders carry a quantity and a reduceOnly flag. Close-position, take-profit and
 * stop-loss orders carry a position index instead of the flag. OrderCommandMapper builds them from
 * OrderRequest values, picking the class by request type. Each class compares, hashes and prints
 * every one of its fields, so two commands with equal fields are interchangeable as map keys or
 * set members.
 */
package app.bybit.trading;

import app.trading.OrderSide;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public interface OrderCommand {
	public abstract String getSymbol();

	public abstract OrderSide getSide();

	public static final class MarketOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double quantity;
		/**
		 * Copied from the request's reduceOnly; only the market, limit and stop commands have this
		 * flag.
		 */
		private final boolean reduceOnly;


		public MarketOrder(String symbol, OrderSide side, double quantity, boolean reduceOnly) {
			this.symbol = symbol;
			this.side = side;
			this.quantity = quantity;
			this.reduceOnly = reduceOnly;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getQuantity() {
			return this.quantity;
		}

		public final boolean getReduceOnly() {
			return this.reduceOnly;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof MarketOrder))
				return false;
			MarketOrder that = (MarketOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			// Side is compared by identity, which is enough because OrderSide is an enum, switched
			// over by constant in OrderPayloadBuilder.
			if (this.side != that.side)
				return false;
			// Double.compare is used rather than ==, so two NaN quantities count as equal while
			// 0.0 and -0.0 do not. This matches Double.hashCode below, so equal objects always
			// hash alike.
			if (Double.compare(this.quantity, that.quantity) != 0)
				return false;
			if (this.reduceOnly != that.reduceOnly)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Uses the 31-multiplier polynomial over the fields in declaration order, wrapping
			// silently on int overflow. Double.hashCode folds the 64 bits into 32 by XOR of the
			// two halves, so quantity 1.0 (bits 0x3FF0000000000000) contributes 1072693248.
			// Boolean.hashCode gives 1231 for true and 1237 for false.
			int symbolHash = this.symbol.hashCode();
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.quantity);
			return result * 31 + Boolean.hashCode(this.reduceOnly);
		}

		@Override
		public String toString() {
			// The label is the short name Market, not the class name. Quantity prints through
			// Double's own toString, so 0.0001 shows as 1.0E-4.
			return (
					"Market(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", quantity="
							+ this.quantity
							+ ", reduceOnly="
							+ this.reduceOnly
							+ ")"
			);
		}
	}

	public static final class LimitOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double quantity;
		/**
		 * OrderCommandMapper copies the limit price straight from OrderRequest.Limit, with no
		 * rounding or checks.
		 */
		private final double price;
		private final boolean reduceOnly;


		public LimitOrder(String symbol, OrderSide side, double quantity, double price, boolean reduceOnly) {
			this.symbol = symbol;
			this.side = side;
			this.quantity = quantity;
			this.price = price;
			this.reduceOnly = reduceOnly;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getQuantity() {
			return this.quantity;
		}

		public final double getPrice() {
			return this.price;
		}

		public final boolean getReduceOnly() {
			return this.reduceOnly;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof LimitOrder))
				return false;
			LimitOrder that = (LimitOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			if (this.side != that.side)
				return false;
			if (Double.compare(this.quantity, that.quantity) != 0)
				return false;
			// Price is the only field beyond the market order's set, and it follows the same
			// Double.compare rule as quantity.
			if (Double.compare(this.price, that.price) != 0)
				return false;
			if (this.reduceOnly != that.reduceOnly)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int symbolHash = this.symbol.hashCode();
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.quantity);
			// Price enters the hash between quantity and reduceOnly, keeping the hash order the
			// same as the field and equals order.
			return (result * 31 + Double.hashCode(this.price)) * 31 + Boolean.hashCode(this.reduceOnly);
		}

		@Override
		public String toString() {
			return (
					"Limit(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", quantity="
							+ this.quantity
							+ ", price="
							+ this.price
							+ ", reduceOnly="
							+ this.reduceOnly
							+ ")"
			);
		}
	}

	public static final class StopOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double quantity;
		/**
		 * Price at which the stop fires, copied unchanged from OrderRequest.Stop.
		 */
		private final double triggerPrice;
		/**
		 * Int code that OrderCommandMapper derives from the order side through
		 * OrderFormat.sideCodeOf; it is not taken from the request.
		 */
		private final int triggerDirection;
		private final boolean reduceOnly;


		public StopOrder(String symbol, OrderSide side, double quantity, double triggerPrice, int triggerDirection, boolean reduceOnly) {
			this.symbol = symbol;
			this.side = side;
			this.quantity = quantity;
			this.triggerPrice = triggerPrice;
			this.triggerDirection = triggerDirection;
			this.reduceOnly = reduceOnly;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getQuantity() {
			return this.quantity;
		}

		public final double getTriggerPrice() {
			return this.triggerPrice;
		}

		public final int getTriggerDirection() {
			return this.triggerDirection;
		}

		public final boolean getReduceOnly() {
			return this.reduceOnly;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof StopOrder))
				return false;
			StopOrder that = (StopOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			if (this.side != that.side)
				return false;
			if (Double.compare(this.quantity, that.quantity) != 0)
				return false;
			if (Double.compare(this.triggerPrice, that.triggerPrice) != 0)
				return false;
			if (this.triggerDirection != that.triggerDirection)
				return false;
			if (this.reduceOnly != that.reduceOnly)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int symbolHash = this.symbol.hashCode();
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.quantity);
			// Two fields are folded in one statement here, giving the same result as chaining them
			// one at a time: ((h*31 + triggerPrice hash)*31 + triggerDirection).
			result = (result * 31 + Double.hashCode(this.triggerPrice)) * 31 + Integer.hashCode(this.triggerDirection);
			return result * 31 + Boolean.hashCode(this.reduceOnly);
		}

		@Override
		public String toString() {
			return (
					"Stop(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", quantity="
							+ this.quantity
							+ ", triggerPrice="
							+ this.triggerPrice
							+ ", triggerDirection="
							+ this.triggerDirection
							+ ", reduceOnly="
							+ this.reduceOnly
							+ ")"
			);
		}
	}

	/**
	 * OrderCommandMapper sets the side to the opposite of the open position's side, so this order
	 * trades against that position. There is no reduceOnly flag; the position index ties the order
	 * to the position instead.
	 */
	public static final class ClosePositionOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double quantity;
		/**
		 * Copied from the Position passed to the mapper, not from the request.
		 */
		private final int positionIdx;


		public ClosePositionOrder(String symbol, OrderSide side, double quantity, int positionIdx) {
			this.symbol = symbol;
			this.side = side;
			this.quantity = quantity;
			this.positionIdx = positionIdx;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getQuantity() {
			return this.quantity;
		}

		public final int getPositionIdx() {
			return this.positionIdx;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof ClosePositionOrder))
				return false;
			ClosePositionOrder that = (ClosePositionOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			if (this.side != that.side)
				return false;
			if (Double.compare(this.quantity, that.quantity) != 0)
				return false;
			// positionIdx completes the key: two closes of the same size, symbol and side still
			// differ if they target different position indexes.
			if (this.positionIdx != that.positionIdx)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int symbolHash = this.symbol.hashCode();
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.quantity);
			// Worked example: with symbol hash s, side hash h, quantity 1.0 and positionIdx 0, the
			// result is ((s*31 + h)*31 + 1072693248)*31 + 0, all in wrapping int arithmetic.
			return result * 31 + Integer.hashCode(this.positionIdx);
		}

		@Override
		public String toString() {
			return (
					"ClosePosition(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", quantity="
							+ this.quantity
							+ ", positionIdx="
							+ this.positionIdx
							+ ")"
			);
		}
	}

	/**
	 * Has no quantity: it carries only the trigger price and the position index, and the mapper
	 * sets its side against the position.
	 */
	public static final class TakeProfitOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double triggerPrice;
		private final int positionIdx;


		public TakeProfitOrder(String symbol, OrderSide side, double triggerPrice, int positionIdx) {
			this.symbol = symbol;
			this.side = side;
			this.triggerPrice = triggerPrice;
			this.positionIdx = positionIdx;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getTriggerPrice() {
			return this.triggerPrice;
		}

		public final int getPositionIdx() {
			return this.positionIdx;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof TakeProfitOrder))
				return false;
			TakeProfitOrder that = (TakeProfitOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			if (this.side != that.side)
				return false;
			if (Double.compare(this.triggerPrice, that.triggerPrice) != 0)
				return false;
			if (this.positionIdx != that.positionIdx)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int symbolHash = this.symbol.hashCode();
			// With no quantity field, triggerPrice takes the third place in the polynomial. A
			// take-profit and a stop-loss with identical fields therefore hash alike; equals still
			// tells them apart through its instanceof check.
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.triggerPrice);
			return result * 31 + Integer.hashCode(this.positionIdx);
		}

		@Override
		public String toString() {
			return (
					"TakeProfit(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", triggerPrice="
							+ this.triggerPrice
							+ ", positionIdx="
							+ this.positionIdx
							+ ")"
			);
		}
	}

	/**
	 * Same fields and rules as TakeProfitOrder; only the class, and with it equals and the
	 * StopLoss label in toString, tells the two apart.
	 */
	public static final class StopLossOrder implements OrderCommand {
		@NotNull
		private final String symbol;
		@NotNull
		private final OrderSide side;
		private final double triggerPrice;
		private final int positionIdx;


		public StopLossOrder(String symbol, OrderSide side, double triggerPrice, int positionIdx) {
			this.symbol = symbol;
			this.side = side;
			this.triggerPrice = triggerPrice;
			this.positionIdx = positionIdx;
		}

		@Override
		public final String getSymbol() {
			return this.symbol;
		}

		@Override
		public final OrderSide getSide() {
			return this.side;
		}

		public final double getTriggerPrice() {
			return this.triggerPrice;
		}

		public final int getPositionIdx() {
			return this.positionIdx;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			// This class check is what separates a stop-loss from a take-profit with the same
			// symbol, side, trigger and index.
			if (!(other instanceof StopLossOrder))
				return false;
			StopLossOrder that = (StopLossOrder) other;
			if (!Intrinsics.areEqual(this.symbol, that.symbol))
				return false;
			if (this.side != that.side)
				return false;
			if (Double.compare(this.triggerPrice, that.triggerPrice) != 0)
				return false;
			if (this.positionIdx != that.positionIdx)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int symbolHash = this.symbol.hashCode();
			int result = (symbolHash * 31 + this.side.hashCode()) * 31 + Double.hashCode(this.triggerPrice);
			return result * 31 + Integer.hashCode(this.positionIdx);
		}

		@Override
		public String toString() {
			return (
					"StopLoss(symbol="
							+ this.symbol
							+ ", side="
							+ this.side
							+ ", triggerPrice="
							+ this.triggerPrice
							+ ", positionIdx="
							+ this.positionIdx
							+ ")"
			);
		}
	}
}
