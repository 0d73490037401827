package app.ui.orderbook;

import F8.b_2;

/**
 * PriceSteps switches on both values. A new constant would make those switches throw
 * NoWhenBranchMatchedException.
 */
public enum Direction {
    INCREASE,
    DECREASE;

    private static final F8.a_2 entries = b_2.a(values());
}
