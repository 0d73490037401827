/*
 * Describes how an order book price ladder is laid out: a central price, a compression setting in
 * MULTIPLIER or PERCENT mode, tick and quantity steps, and the derived price step
 * (compressionMultiplier) with its list of prices. Instances are immutable. Each with method
 * copies the current fields, swaps one input and rebuilds through Companion.createConfiguration,
 * which recomputes the step and the price list. In PERCENT mode the step depends on the reference
 * price passed to each with call, and falls back to the central price when that is null. DEFAULT
 * has no central price, an empty price list and a half depth of 20.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import app.trading.InstrumentSettings2;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public final class OrderBookConfiguration {
    public static final Companion Companion = new Companion(null);
    public static final int DEFAULT_PRICE_LEVELS = 8;
    /**
     * Filled in by the static block near the end of the class and returned by both getDefault
     * methods.
     */
    private static final OrderBookConfiguration DEFAULT;
    private final Double centralPrice;
    private final int compression;
    private final InstrumentSettings2.CompressionMode compressionMode;
    /**
     * Price distance between neighbouring entries of visiblePrices, derived by createConfiguration
     * rather than read from settings.
     */
    private final double compressionMultiplier;
    private final double compressionPercent;
    private final Double quantityStep;
    private final Double tickSize;
    private final int visibleHalfDepth;
    /**
     * Ascending prices spaced compressionMultiplier apart around centralPrice; when built through
     * createConfiguration the list is empty whenever centralPrice is null.
     */
    private final List<Double> visiblePrices;

    /**
     * Stores its arguments as given and derives nothing; createConfiguration is the path that
     * keeps compressionMultiplier and visiblePrices consistent with the other fields.
     */
    public OrderBookConfiguration(Double centralPrice, int compression, InstrumentSettings2.CompressionMode compressionMode, double compressionPercent, int visibleHalfDepth, Double tickSize, Double quantityStep, double compressionMultiplier, List<Double> visiblePrices) {
        Intrinsics.checkNotNullParameter(compressionMode, "compressionMode");
        Intrinsics.checkNotNullParameter(visiblePrices, "visiblePrices");
        this.centralPrice = centralPrice;
        this.compression = compression;
        this.compressionMode = compressionMode;
        this.compressionPercent = compressionPercent;
        this.visibleHalfDepth = visibleHalfDepth;
        this.tickSize = tickSize;
        this.quantityStep = quantityStep;
        this.compressionMultiplier = compressionMultiplier;
        this.visiblePrices = visiblePrices;
    }

    public final Double getCentralPrice() {
        return this.centralPrice;
    }

    public final InstrumentSettings2.CompressionMode getCompressionMode() {
        return this.compressionMode;
    }

    public final double getCompressionMultiplier() {
        return this.compressionMultiplier;
    }

    public final double getCompressionPercent() {
        return this.compressionPercent;
    }

    public final Double getQuantityStep() {
        return this.quantityStep;
    }

    public final Double getTickSize() {
        return this.tickSize;
    }

    public final int getVisibleHalfDepth() {
        return this.visibleHalfDepth;
    }

    public final List<Double> getVisiblePrices() {
        return this.visiblePrices;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderBookConfiguration)) {
            return false;
        }
        OrderBookConfiguration other = (OrderBookConfiguration) obj;
        // Nullable Double fields use Intrinsics.areEqual, so two nulls match, while the primitive
        // doubles use Double.compare, so NaN matches NaN.
        if (!Intrinsics.areEqual(this.centralPrice, other.centralPrice)) {
            return false;
        }
        if (this.compression != other.compression) {
            return false;
        }
        if (this.compressionMode != other.compressionMode) {
            return false;
        }
        if (Double.compare(this.compressionPercent, other.compressionPercent) != 0) {
            return false;
        }
        if (this.visibleHalfDepth != other.visibleHalfDepth) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tickSize, other.tickSize)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quantityStep, other.quantityStep)) {
            return false;
        }
        if (Double.compare(this.compressionMultiplier, other.compressionMultiplier) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.visiblePrices, other.visiblePrices);
    }

    public int hashCode() {
        // A null centralPrice, tickSize or quantityStep contributes 0 to the 31-based hash chain.
        Double price = this.centralPrice;
        int result = (((((((price == null ? 0 : price.hashCode()) * 31) + Integer.hashCode(this.compression)) * 31) + this.compressionMode.hashCode()) * 31 + Double.hashCode(this.compressionPercent)) * 31 + Integer.hashCode(this.visibleHalfDepth)) * 31;
        Double tick = this.tickSize;
        int result2 = (result + (tick == null ? 0 : tick.hashCode())) * 31;
        Double step = this.quantityStep;
        return ((((result2 + (step != null ? step.hashCode() : 0)) * 31) + Double.hashCode(this.compressionMultiplier)) * 31) + this.visiblePrices.hashCode();
    }

    public String toString() {
        return "OrderBookConfiguration(centralPrice=" + this.centralPrice + ", compression=" + this.compression + ", compressionMode=" + this.compressionMode + ", compressionPercent=" + this.compressionPercent + ", visibleHalfDepth=" + this.visibleHalfDepth + ", tickSize=" + this.tickSize + ", quantityStep=" + this.quantityStep + ", compressionMultiplier=" + this.compressionMultiplier + ", visiblePrices=" + this.visiblePrices + ")";
    }

    /**
     * Only the central price changes here, yet the whole price list is rebuilt, and in PERCENT
     * mode so is the step, using the new reference price.
     */
    public final OrderBookConfiguration withCentralPrice(Double centralPrice, Double referencePrice) {
        return Companion.createConfiguration(centralPrice, this.compression, this.compressionMode, this.compressionPercent, this.visibleHalfDepth, this.tickSize, this.quantityStep, referencePrice);
    }

    public static final class Companion {
        private Companion() {
        }

        public final OrderBookConfiguration getDefault() {
            return OrderBookConfiguration.getDefault();
        }

        // Steps above the rounded price are added first; steps below follow until the price would drop to zero; then all are sorted.
        public final List<Double> buildPriceLevels(double price, int depth, double step) {
            // The price is first snapped to the nearest multiple of step: price 101.3 and step 0.5
            // give roundToInt(202.6) = 203, so basePrice is 101.5, and depth 2 then yields 100.5,
            // 101.0, 101.5, 102.0 and 102.5.
            double basePrice = MathKt.roundToInt(price / step) * step;
            List<Double> levels = CollectionsKt.mutableListOf(Double.valueOf(basePrice));
            if (1 <= depth) {
                int offset = 1;
                while (true) {
                    // Each level is computed as basePrice plus offset steps and passed through
                    // roundToInt again, so every level lands on a whole multiple of step.
                    levels.add(Double.valueOf((MathKt.roundToInt(((((double) offset) * step) + basePrice) / step) * step)));
                    if (offset == depth) {
                        break;
                    }
                    offset++;
                }
            }
            // The lower side stops at the first price that is zero or negative, so for a depth of
            // at least 1 the list holds between depth + 1 and 2 * depth + 1 entries. Price 0.1
            // with step 1 gives basePrice 0 and no lower levels, and a depth below 1 gives only
            // basePrice.
            if (1 <= depth) {
                int offset = 1;
                while (true) {
                    double lowerPrice = MathKt.roundToInt((basePrice - (((double) offset) * step)) / step) * step;
                    if (lowerPrice <= 0.0d) {
                        break;
                    }
                    levels.add(Double.valueOf(lowerPrice));
                    if (offset == depth) {
                        break;
                    }
                    offset++;
                }
            }
            CollectionsKt.sort(levels);
            return levels;
        }

        /**
         * Derives a PERCENT-mode price step: percent of price, split across depth levels (at least
         * 1), rounded up to a whole number of steps. Price 100, percent 1 and depth 3 give rawStep
         * 1 / 3; with step 0.25, ceil(1.333) = 2, so the result is 0.5.
         */
        public final double roundToStep(double price, double step, double percent, int depth) {
            Double result = null;
            // NaN or infinite inputs fail the abs check and, like non-positive ones, fall back to
            // step when step is positive and finite, and otherwise to 1.0.
            if (price <= 0.0d || step <= 0.0d || percent <= 0.0d || !(Math.abs(price) <= 1.7976931348623157E308d) || !(Math.abs(step) <= 1.7976931348623157E308d) || !(Math.abs(percent) <= 1.7976931348623157E308d)) {
                Double fallback = Double.valueOf(step);
                double fallbackValue = fallback.doubleValue();
                if (0.0d < fallbackValue && fallbackValue <= Double.MAX_VALUE) {
                    result = fallback;
                }
                if (result != null) {
                    return result.doubleValue();
                }
                return 1.0d;
            }
            double rawStep = ((price * percent) / 100.0d) / ((double) RangesKt.coerceAtLeast(depth, 1));
            // An infinite rawStep, or one that underflows to zero, returns step unchanged.
            if (Math.abs(rawStep) > 1.7976931348623157E308d) {
                return step;
            }
            if (rawStep <= 0.0d) {
                return step;
            }
            // Rounding up, with a floor of one step, means a tiny rawStep still yields a full
            // step: rawStep 0.1 with step 0.25 gives ceil(0.4) = 1, so the result is 0.25.
            Double roundedStep = Double.valueOf(RangesKt.coerceAtLeast(Math.ceil(rawStep / step), 1.0d) * step);
            double roundedValue = roundedStep.doubleValue();
            // If the product overflows to infinity, the method returns Double.MAX_VALUE instead.
            if (Math.abs(roundedValue) <= Double.MAX_VALUE && roundedValue > 0.0d) {
                result = roundedStep;
            }
            if (result != null) {
                return result.doubleValue();
            }
            return Double.MAX_VALUE;
        }

        public final OrderBookConfiguration createConfiguration(Double centralPrice, int compression, InstrumentSettings2.CompressionMode compressionMode, double compressionPercent, int visibleHalfDepth, Double tickSize, Double quantityStep, Double referencePrice) {
            double multiplier;
            Intrinsics.checkNotNullParameter(compressionMode, "compressionMode");
            // A missing tick size is treated as a step of 1.
            double step = tickSize != null ? tickSize.doubleValue() : 1.0d;
            switch (compressionMode) {
                case MULTIPLIER:
                    // Compression 5 with tickSize 0.5 gives a multiplier of 2.5.
                    multiplier = ((double) compression) * step;
                    break;
                case PERCENT:
                    // referencePrice wins over centralPrice; with neither, price 0 sends
                    // roundToStep to its fallback, which returns step when it is positive and
                    // finite.
                    multiplier = roundToStep(
                        referencePrice != null ? referencePrice.doubleValue() : centralPrice != null ? centralPrice.doubleValue() : 0.0d,
                        step,
                        compressionPercent,
                        visibleHalfDepth);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Prices are built 1000 levels each side of centralPrice, independent of
            // visibleHalfDepth. Without a central price the list comes from CollectionsKt.emptyList().
            return new OrderBookConfiguration(
                centralPrice,
                compression,
                compressionMode,
                compressionPercent,
                visibleHalfDepth,
                tickSize,
                quantityStep,
                multiplier,
                centralPrice != null
                    ? buildPriceLevels(centralPrice, 1000, multiplier)
                    : CollectionsKt.emptyList()
            );
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        InstrumentSettings2.Companion defaults = InstrumentSettings2.Companion;
        // CollectionsKt.last throws on an empty list, so class loading needs the default lists to
        // be non-empty; the multiplier equals compression times 1, which matches MULTIPLIER mode
        // with no tick size.
        DEFAULT = new OrderBookConfiguration(null,
            ((Number) CollectionsKt.last(defaults.getDefaultCompressions())).intValue(),
            InstrumentSettings2.CompressionMode.MULTIPLIER,
            ((Number) CollectionsKt.last(defaults.getDefaultCompressionPercents())).doubleValue(),
            20,
            null,
            null,
            (double) ((Number) CollectionsKt.last(defaults.getDefaultCompressions())).intValue(),
            CollectionsKt.emptyList());
    }

    public static final OrderBookConfiguration getDefault() {
        return DEFAULT;
    }

    public static OrderBookConfiguration withCentralPrice$default(OrderBookConfiguration configuration, Double centralPrice, Double referencePrice, int mask, Object unused) {
        // Bit 2 of the mask marks referencePrice as omitted and replaces it with null, so PERCENT
        // mode then falls back to the central price.
        return configuration.withCentralPrice(centralPrice, (mask & 2) != 0 ? null : referencePrice);
    }

    /**
     * Takes compression, mode and percent from normalizedSettings while keeping this instance's
     * central price, half depth, tick size and quantity step.
     */
    public final OrderBookConfiguration withNormalizedSettings(InstrumentSettings2 normalizedSettings, Double referencePrice) {
        Intrinsics.checkNotNullParameter(normalizedSettings, "normalizedSettings");
        return Companion.createConfiguration(this.centralPrice,
            normalizedSettings.getSelectedCompression(),
            normalizedSettings.getCompressionMode(),
            normalizedSettings.getSelectedCompressionPercent(),
            this.visibleHalfDepth,
            this.tickSize,
            this.quantityStep,
            referencePrice);
    }

    public final OrderBookConfiguration withQuantityStep(Double quantityStep, Double referencePrice) {
        return Companion.createConfiguration(this.centralPrice, this.compression, this.compressionMode, this.compressionPercent, this.visibleHalfDepth, this.tickSize, quantityStep, referencePrice);
    }

    public final OrderBookConfiguration withTickSize(Double tickSize, Double referencePrice) {
        return Companion.createConfiguration(this.centralPrice, this.compression, this.compressionMode, this.compressionPercent, this.visibleHalfDepth, tickSize, this.quantityStep, referencePrice);
    }

    public final OrderBookConfiguration withVisibleHalfDepth(int visibleHalfDepth, Double referencePrice) {
        // Half depth is raised to at least 1, so 0 or -3 both become 1.
        return Companion.createConfiguration(this.centralPrice, this.compression, this.compressionMode, this.compressionPercent, RangesKt.coerceAtLeast(visibleHalfDepth, 1), this.tickSize, this.quantityStep, referencePrice);
    }
}
