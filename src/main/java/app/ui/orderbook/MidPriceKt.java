/*
 * Derives the best ask, the best bid and their midpoint from an OrderBook2, ignoring prices that
 * are zero, negative, infinite or NaN. The ask side maps each order to its price, drops invalid
 * ones and takes the smallest; the bid side takes the largest. midPrice averages the two only when
 * both exist.
 */
package app.ui.orderbook;

import app.trading.OrderBook2;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.comparisons.ComparisonsKt;
import kotlin.sequences.SequencesKt;

public abstract class MidPriceKt {

	public static final Double positiveAskOrNull(OrderBook2 $this$positiveAskOrNull) {
		Intrinsics.checkNotNullParameter($this$positiveAskOrNull, "<this>");
		return (Double) SequencesKt.minWithOrNull(SequencesKt.filter(SequencesKt.map(CollectionsKt.asSequence($this$positiveAskOrNull.getAsks()), obj -> askRaw((OrderBook2.OrderItem) obj)), obj -> isAskValid((Double) obj)), ComparisonsKt.naturalOrder());
	}

	public static final Double positiveBidOrNull(OrderBook2 $this$positiveBidOrNull) {
		Intrinsics.checkNotNullParameter($this$positiveBidOrNull, "<this>");
		return (Double) SequencesKt.maxWithOrNull(SequencesKt.filter(SequencesKt.map(CollectionsKt.asSequence($this$positiveBidOrNull.getBids()), obj -> bidRaw((OrderBook2.OrderItem) obj)), obj -> isBidValid((Double) obj)), ComparisonsKt.naturalOrder());
	}

	private static final double bidRaw(OrderBook2.OrderItem it) {
		Intrinsics.checkNotNullParameter(it, "it");
		return it.getPrice();
	}

	private static final boolean isBidValid(double $this$positiveBidOrNull$isValidRaw) {
		// Math.abs(x) <= Double.MAX_VALUE rejects both infinities and NaN, since any comparison
		// with NaN is false; the second test drops zero and negatives.
		return Math.abs($this$positiveBidOrNull$isValidRaw) <= Double.MAX_VALUE && $this$positiveBidOrNull$isValidRaw > 0.0;
	}

	private static final double askRaw(OrderBook2.OrderItem it) {
		Intrinsics.checkNotNullParameter(it, "it");
		return it.getPrice();
	}

	private static final boolean isAskValid(double $this$positiveAskOrNull$isValidRaw) {
		return Math.abs($this$positiveAskOrNull$isValidRaw) <= Double.MAX_VALUE && $this$positiveAskOrNull$isValidRaw > 0.0;
	}

	public static final Double midPrice(OrderBook2 $this$midPrice) {
		Intrinsics.checkNotNullParameter($this$midPrice, "<this>");
		Double ask = positiveAskOrNull($this$midPrice);
		Double bid = positiveBidOrNull($this$midPrice);
		// Worked: asks 101.5, 0.0 and 100.0 give 100.0, and bids 99.0, -1.0 and 99.5 give 99.5, so
		// mid is 99.75. An empty or all-invalid side yields null.
		Double mid = (ask != null && bid != null) ? (ask + bid) / 2.0 : null;
		return mid;
	}
}
