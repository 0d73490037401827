/*
 * Holds one candle's open, high, low and close prices as an immutable value and derives the
 * percentage move from open to close; equality, hashing and text cover all four prices.
 */
package app.ui.orderbook;

public final class ChartCandleInfo {
    private final double close;
    private final double high;
    private final double low;
    private final double open;

    public ChartCandleInfo(double open, double high, double low, double close) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
    }

    /**
     * Returns the open-to-close move as a percent of open: open 200 and close 190 give (190 - 200)
     * / 200 * 100 = -5.0. A zero open returns 0.0 instead of dividing by zero, and -0.0 also takes
     * that branch because it compares equal to 0.0.
     */
    public final double getChangePercent() {
        double open = this.open;
        if (open == 0.0d) {
            return 0.0d;
        }
        return ((this.close - open) / open) * 100.0d;
    }

    public final double getClose() {
        return this.close;
    }

    public final double getHigh() {
        return this.high;
    }

    public final double getLow() {
        return this.low;
    }

    public final double getOpen() {
        return this.open;
    }

    /**
     * Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches
     * Double.hashCode in hashCode.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChartCandleInfo)) {
            return false;
        }
        ChartCandleInfo chartCandleInfo = (ChartCandleInfo) obj;
        if (Double.compare(this.open, chartCandleInfo.open) != 0) {
            return false;
        }
        if (Double.compare(this.high, chartCandleInfo.high) != 0) {
            return false;
        }
        if (Double.compare(this.low, chartCandleInfo.low) != 0) {
            return false;
        }
        return Double.compare(this.close, chartCandleInfo.close) == 0;
    }

    public int hashCode() {
        return (((((Double.hashCode(this.open) * 31) + Double.hashCode(this.high)) * 31) + Double.hashCode(this.low)) * 31) + Double.hashCode(this.close);
    }

    public String toString() {
        return "ChartCandleInfo(open=" + this.open + ", high=" + this.high + ", low=" + this.low + ", close=" + this.close + ")";
    }
}
