/*
 * Converts an order size between a dollar amount and a lot count, and floors the lot count to an
 * exchange step size. valuesFor picks the direction from the edited field, and both paths go
 * through roundToStep. The shared INSTANCE is the only instance and holds no state.
 */
package app.tiers;

import kotlin.NoWhenBranchMatchedException;

public final class LotCalculator {

    public static final LotCalculator INSTANCE = new LotCalculator();

    private LotCalculator() {
    }

    public final double roundToStep(final double value, final Double stepSize) {
        // Non-finite (including NaN) or non-positive values collapse to zero.
        if (!(Math.abs(value) <= Double.MAX_VALUE) || value <= 0.0) {
            return 0.0;
        }

        // A null, non-finite or non-positive step leaves the value unrounded.
        if (stepSize != null) {
            final double step = stepSize;

            if (Math.abs(step) <= Double.MAX_VALUE && step > 0.0) {
                // The 1e-12 nudge absorbs division error. 0.3 / 0.1 is 2.9999999999999996, which
                // would floor to 2 without it; with it, the result floors to 3 and gives
                // 0.30000000000000004.
                final double flooredValue = Math.floor(value / step + 1E-12) * step;

                return Math.max(flooredValue, 0.0);
            }
        }

        return value;
    }

    public final Values valuesFor(
        final EditedField editedField,
        final double dollarPrice,
        final double lotSize,
        final Double stepSize
    ) {
        switch (editedField) {
            case DOLLARS: {
                // Dollars stay as typed and lots are derived: 250 / 100 = 2.5, which stays 2.5
                // with step 0.5. A lotSize of 0 gives Infinity, which roundToStep turns into 0.
                final double roundedLots = roundToStep(dollarPrice / lotSize, stepSize);

                return new Values(dollarPrice, roundedLots);
            }

            case LOTS: {
                // In this mode dollarPrice carries the typed lot count. It is floored first, so
                // 2.7 with step 0.5 becomes 2.5, and dollars are recomputed as 2.5 * 100 = 250.
                final double roundedLots = roundToStep(dollarPrice, stepSize);

                return new Values(roundedLots * lotSize, roundedLots);
            }

            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public enum EditedField {
        DOLLARS,
        LOTS
    }

    /**
     * Equality uses Double.compare on both fields, which is consistent with hashCode.
     */
    public static final class Values {

        private final double dollarValue;
        private final double lotValue;

        public Values(double dollarValue, double lotValue) {
            this.dollarValue = dollarValue;
            this.lotValue = lotValue;
        }

        public final double getDollarValue() {
            return this.dollarValue;
        }

        public final double getLotValue() {
            return this.lotValue;
        }

        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Values)) {
                return false;
            }

            final Values values = (Values) other;

            if (Double.compare(this.dollarValue, values.dollarValue) != 0) {
                return false;
            }

            return Double.compare(this.lotValue, values.lotValue) == 0;
        }

        public int hashCode() {
            return Double.hashCode(this.dollarValue) * 31 + Double.hashCode(this.lotValue);
        }

        public String toString() {
            return "Values(dollarValue=" + this.dollarValue + ", lotValue=" + this.lotValue + ")";
        }
    }
}
