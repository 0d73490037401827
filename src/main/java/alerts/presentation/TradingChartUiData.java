/*
 * Describes everything a price chart needs to draw one state: a list of candles, price precision,
 * loading and error status, the interval, extra price levels, a context key, a monthly flag and an
 * optional server time sample. Instances are immutable, so changes go through copy, or through
 * copyWithDefaults, whose bit mask picks which values to keep from an existing instance. A second
 * constructor reads another mask that swaps in defaults for the last five arguments. The static
 * block uses that constructor to build one shared DEFAULT, and both getDefault methods return it.
 */
package alerts.presentation;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TradingChartUiData {
    /**
     * One price bar. Equality compares each float with Float.compare, so NaN prices are equal to
     * each other and 0.0f differs from -0.0f; this stays consistent with the Float.hashCode calls
     * in hashCode.
     */
    public static final class Candle {
        private final long timeSeconds;
        private final float open;
        private final float high;
        private final float low;
        private final float close;
        private final float volume;

        public Candle(long timeSeconds, float open, float high, float low, float close, float volume) {
            this.timeSeconds = timeSeconds;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }

        public final long getTimeSeconds() {
            return timeSeconds;
        }

        public final float getOpen() {
            return open;
        }

        public final float getHigh() {
            return high;
        }

        public final float getLow() {
            return low;
        }

        public final float getClose() {
            return close;
        }

        public final float getVolume() {
            return volume;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Candle)) return false;
            Candle candle = (Candle) o;
            return timeSeconds == candle.timeSeconds
                    && Float.compare(open, candle.open) == 0
                    && Float.compare(high, candle.high) == 0
                    && Float.compare(low, candle.low) == 0
                    && Float.compare(close, candle.close) == 0
                    && Float.compare(volume, candle.volume) == 0;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(timeSeconds);
            result = 31 * result + Float.hashCode(open);
            result = 31 * result + Float.hashCode(high);
            result = 31 * result + Float.hashCode(low);
            result = 31 * result + Float.hashCode(close);
            result = 31 * result + Float.hashCode(volume);
            return result;
        }

        @Override
        public String toString() {
            return "Candle(timeSeconds=" + timeSeconds + ", open=" + open + ", high=" + high + ", low=" + low + ", close=" + close + ", volume=" + volume + ")";
        }
    }

    private final List<Candle> candles;
    private final double tickSize;
    private final int fractionDigits;
    private final boolean isLoading;
    /**
     * The one text field that may be null; DEFAULT holds null here, and equals and hashCode handle
     * null without throwing.
     */
    private final String errorMessage;
    private final long intervalSeconds;
    /**
     * Never null after construction: the masked constructor puts an empty list in its place when
     * bit 0x40 is set, before the primary constructor checks it.
     */
    private final List priceLevels;
    private final String contextKey;
    private final boolean isMonthlyInterval;
    private final TimeSample serverTime;

    /**
     * Only candles, priceLevels and contextKey are null-checked; errorMessage and serverTime may
     * be null.
     */
    public TradingChartUiData(List<Candle> candles, double tickSize, int fractionDigits, boolean isLoading, String errorMessage, long intervalSeconds, List priceLevels, String contextKey, boolean isMonthlyInterval, TimeSample serverTime) {
        Intrinsics.checkNotNullParameter(candles, "candles");
        Intrinsics.checkNotNullParameter(priceLevels, "priceLevels");
        Intrinsics.checkNotNullParameter(contextKey, "contextKey");
        this.candles = candles;
        this.tickSize = tickSize;
        this.fractionDigits = fractionDigits;
        this.isLoading = isLoading;
        this.errorMessage = errorMessage;
        this.intervalSeconds = intervalSeconds;
        this.priceLevels = priceLevels;
        this.contextKey = contextKey;
        this.isMonthlyInterval = isMonthlyInterval;
        this.serverTime = serverTime;
    }

    // Bits of mask select defaults: 0 interval, empty price levels, empty context key, not monthly, no server time.
    public TradingChartUiData(List<Candle> candles, double tickSize, int fractionDigits, boolean isLoading, String errorMessage, long intervalSeconds, List priceLevels, String contextKey, boolean isMonthlyInterval, TimeSample serverTime, int mask, DefaultConstructorMarker marker) {
        this(candles, tickSize, fractionDigits, isLoading, errorMessage,
                (mask & 0x20) != 0 ? 0L : intervalSeconds,
                (mask & 0x40) != 0 ? CollectionsKt.emptyList() : priceLevels,
                (mask & 0x80) != 0 ? "" : contextKey,
                (mask & 0x100) != 0 ? false : isMonthlyInterval,
                (mask & 0x200) != 0 ? null : serverTime);
    }

    public static final TradingChartUiData getDefault() {
        return DEFAULT;
    }

    // Each set bit of mask keeps the corresponding value of data.
    public static TradingChartUiData copyWithDefaults(TradingChartUiData data, List<Candle> candles, double tickSize, int fractionDigits, boolean isLoading, String errorMessage, long intervalSeconds, List priceLevels, String contextKey, boolean isMonthlyInterval, TimeSample serverTime, int mask, Object marker) {
        // Example: with mask 0x8, an isLoading argument of true and data.isLoading false, the
        // result keeps false, and every other field comes from the arguments. The result goes
        // through copy, so a null candles, priceLevels or contextKey throws there unless its bit
        // selects the value from data.
        return data.copy((mask & 1) != 0 ? data.candles : candles,
                (mask & 2) != 0 ? data.tickSize : tickSize,
                (mask & 4) != 0 ? data.fractionDigits : fractionDigits,
                (mask & 8) != 0 ? data.isLoading : isLoading,
                (mask & 0x10) != 0 ? data.errorMessage : errorMessage,
                (mask & 0x20) != 0 ? data.intervalSeconds : intervalSeconds,
                (mask & 0x40) != 0 ? data.priceLevels : priceLevels,
                (mask & 0x80) != 0 ? data.contextKey : contextKey,
                (mask & 0x100) != 0 ? data.isMonthlyInterval : isMonthlyInterval,
                (mask & 0x200) != 0 ? data.serverTime : serverTime);
    }

    /**
     * Runs the same three null checks before building, and always returns a new instance, leaving
     * this one unchanged.
     */
    public final TradingChartUiData copy(List<Candle> candles, double tickSize, int fractionDigits, boolean isLoading, String errorMessage, long intervalSeconds, List priceLevels, String contextKey, boolean isMonthlyInterval, TimeSample serverTime) {
        Intrinsics.checkNotNullParameter(candles, "candles");
        Intrinsics.checkNotNullParameter(priceLevels, "priceLevels");
        Intrinsics.checkNotNullParameter(contextKey, "contextKey");
        return new TradingChartUiData(candles, tickSize, fractionDigits, isLoading, errorMessage, intervalSeconds, priceLevels, contextKey, isMonthlyInterval, serverTime);
    }

    public final List<Candle> getCandles() {
        return candles;
    }

    public final double getTickSize() {
        return tickSize;
    }

    public final int getFractionDigits() {
        return fractionDigits;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final long getIntervalSeconds() {
        return intervalSeconds;
    }

    public final List getPriceLevels() {
        return priceLevels;
    }

    public final String getContextKey() {
        return contextKey;
    }

    public final boolean isMonthlyInterval() {
        return isMonthlyInterval;
    }

    public final TimeSample getServerTime() {
        return serverTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TradingChartUiData)) return false;
        TradingChartUiData that = (TradingChartUiData) o;
        // Compares the primitive fields first and the lists last; tickSize goes through
        // Double.compare, so NaN equals NaN.
        return Double.compare(that.tickSize, tickSize) == 0
                && fractionDigits == that.fractionDigits
                && isLoading == that.isLoading
                && intervalSeconds == that.intervalSeconds
                && isMonthlyInterval == that.isMonthlyInterval
                && Intrinsics.areEqual(candles, that.candles)
                && Intrinsics.areEqual(errorMessage, that.errorMessage)
                && Intrinsics.areEqual(priceLevels, that.priceLevels)
                && Intrinsics.areEqual(contextKey, that.contextKey)
                && Intrinsics.areEqual(serverTime, that.serverTime);
    }

    @Override
    public int hashCode() {
        // Candles, priceLevels and contextKey are hashed directly because they cannot be null;
        // errorMessage and serverTime contribute 0 when null.
        int result = candles.hashCode();
        result = 31 * result + Double.hashCode(tickSize);
        result = 31 * result + Integer.hashCode(fractionDigits);
        result = 31 * result + Boolean.hashCode(isLoading);
        result = 31 * result + (errorMessage == null ? 0 : errorMessage.hashCode());
        result = 31 * result + Long.hashCode(intervalSeconds);
        result = 31 * result + priceLevels.hashCode();
        result = 31 * result + contextKey.hashCode();
        result = 31 * result + Boolean.hashCode(isMonthlyInterval);
        result = 31 * result + (serverTime != null ? serverTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TradingChartUiData(candles=" + candles + ", tickSize=" + tickSize + ", fractionDigits=" + fractionDigits + ", isLoading=" + isLoading + ", errorMessage=" + errorMessage + ", intervalSeconds=" + intervalSeconds + ", priceLevels=" + priceLevels + ", contextKey=" + contextKey + ", isMonthlyInterval=" + isMonthlyInterval + ", serverTime=" + serverTime + ")";
    }

    /**
     * Holds a static accessor; its getDefault forwards to the class-level getDefault, so both
     * return the same shared instance.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final TradingChartUiData getDefault() {
            return TradingChartUiData.getDefault();
        }
    }

    /**
     * Built during class initialization ahead of the static block; its getDefault reads DEFAULT at
     * call time, not when it is constructed.
     */
    public static final Companion Companion = new Companion(null);

    public static final int MAX_CANDLES;

    private static final TradingChartUiData DEFAULT;

    static {
        // Assigned in the static block rather than at the declaration, so it is not a compile-time
        // constant, and reading it triggers class initialization.
        MAX_CANDLES = 8;
        // 992 is 0x20 | 0x40 | 0x80 | 0x100 | 0x200, so the five trailing arguments are replaced
        // with an interval of 0, empty price levels, an empty context key, not monthly and no
        // server time. The nulls passed for priceLevels and contextKey therefore never reach the
        // null checks. The leading arguments give an empty candle list, a tick size of 1.0, two
        // fraction digits, not loading and no error.
        DEFAULT = new TradingChartUiData(CollectionsKt.emptyList(), 1.0, 2, false, null, 0L, null, null, false, null, 992, null);
    }
}
