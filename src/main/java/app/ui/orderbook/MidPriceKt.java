package app.ui.orderbook;

import app.trading.OrderBook;

import collections.CollectionUtils;

import runtime.Checks;

import sequences.OrderRequestConverter;

public abstract class MidPriceKt {

	public static final Double positiveAskOrNull(OrderBook $this$positiveAskOrNull) {
		Checks.checkParam($this$positiveAskOrNull, "<this>");
		// Lowest finite, positive ask price; null when the book has no such ask.
		return OrderRequestConverter.minOrNull(OrderRequestConverter.filter(OrderRequestConverter.map(CollectionUtils.toSequence($this$positiveAskOrNull.getAsks()), obj -> askRaw((OrderBook.OrderItem) obj)), obj -> isAskValid((Double) obj)));
	}

	public static final Double positiveBidOrNull(OrderBook $this$positiveBidOrNull) {
		Checks.checkParam($this$positiveBidOrNull, "<this>");
		// Highest finite, positive bid price; null when no bid qualifies.
		return OrderRequestConverter.maxOrNull(OrderRequestConverter.filter(OrderRequestConverter.map(CollectionUtils.toSequence($this$positiveBidOrNull.getBids()), obj -> bidRaw((OrderBook.OrderItem) obj)), obj -> isBidValid((Double) obj)));
	}

	private static final double bidRaw(OrderBook.OrderItem it) {
		Checks.checkParam(it, "it");
		return it.getPrice();
	}

	private static final boolean isBidValid(double $this$positiveBidOrNull$isValidRaw) {
		// NaN fails both comparisons and infinities exceed MAX_VALUE, so only finite positive
		// prices pass; zero is rejected.
		return Math.abs($this$positiveBidOrNull$isValidRaw) <= Double.MAX_VALUE && $this$positiveBidOrNull$isValidRaw > 0.0;
	}

	private static final double askRaw(OrderBook.OrderItem it) {
		Checks.checkParam(it, "it");
		return it.getPrice();
	}

	private static final boolean isAskValid(double $this$positiveAskOrNull$isValidRaw) {
		return Math.abs($this$positiveAskOrNull$isValidRaw) <= Double.MAX_VALUE && $this$positiveAskOrNull$isValidRaw > 0.0;
	}

	public static final Double midPrice(OrderBook $this$midPrice) {
		Checks.checkParam($this$midPrice, "<this>");
		Double ask = positiveAskOrNull($this$midPrice);
		Double bid = positiveBidOrNull($this$midPrice);
		// Halfway point, e.g. ask 101.0 and bid 99.0 give 100.0. Null if either side has no valid
		// price. Two values near MAX_VALUE sum to Infinity before halving.
		Double mid = (ask != null && bid != null) ? (ask + bid) / 2.0 : null;
		return mid;
	}
}
