/*
 * Holds one price candle with final fields: open and close times, open, high, low and close
 * prices, traded volume and quote-asset volume. Changed values are built through copy or the
 * mask-driven copyDefault. Equality, hashing and text cover all eight fields.
 */
package app.trading;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class Kline {
    /**
     * The constructor stores the given Date references for openTime and closeTime as they are, and
     * hashCode needs both to be non-null.
     */
    private final Date openTime;
    private final double openPrice;
    private final double highPrice;
    private final double lowPrice;
    private final double closePrice;
    private final double volume;
    private final Date closeTime;
    private final double quoteAssetVolume;

    public Kline(Date openTime, double openPrice, double highPrice, double lowPrice,
          double closePrice, double volume, Date closeTime, double quoteAssetVolume) {
        this.openTime = openTime;
        this.openPrice = openPrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.closePrice = closePrice;
        this.volume = volume;
        this.closeTime = closeTime;
        this.quoteAssetVolume = quoteAssetVolume;
    }

    public final Date getOpenTime() { return openTime; }
    public final double getOpenPrice() { return openPrice; }
    public final double getHighPrice() { return highPrice; }
    public final double getLowPrice() { return lowPrice; }
    public final double getClosePrice() { return closePrice; }
    public final double getVolume() { return volume; }
    public final double getQuoteAssetVolume() { return quoteAssetVolume; }

    // Each set bit of mask makes the matching argument fall back to the kline's own value.
    public static Kline copyDefault(Kline kline, Date openTime, double openPrice, double highPrice,
                                    double lowPrice, double closePrice, double volume,
                                    Date closeTime, double quoteAssetVolume, int mask, Object unused) {
        // Mask bits follow field order: 1 openTime, 2 openPrice, 4 highPrice, 8 lowPrice, 16
        // closePrice, 32 volume, 64 closeTime, 128 quoteAssetVolume. For example, mask 239 (255
        // minus 16) keeps every field from kline except closePrice, which takes the given value.
        return kline.copy(
                (mask & 1) != 0 ? kline.openTime : openTime,
                (mask & 2) != 0 ? kline.openPrice : openPrice,
                (mask & 4) != 0 ? kline.highPrice : highPrice,
                (mask & 8) != 0 ? kline.lowPrice : lowPrice,
                (mask & 16) != 0 ? kline.closePrice : closePrice,
                (mask & 32) != 0 ? kline.volume : volume,
                (mask & 64) != 0 ? kline.closeTime : closeTime,
                (mask & 128) != 0 ? kline.quoteAssetVolume : quoteAssetVolume
        );
    }

    /**
     * Builds a new Kline from all eight arguments; no field is taken from this instance.
     */
    public final Kline copy(
            Date openTime,
            double openPrice,
            double highPrice,
            double lowPrice,
            double closePrice,
            double volume,
            Date closeTime,
            double quoteAssetVolume) {
        return new Kline(openTime, openPrice, highPrice, lowPrice, closePrice, volume, closeTime, quoteAssetVolume);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Kline)) return false;
        Kline o = (Kline) other;
        if (!Intrinsics.areEqual(openTime, o.openTime)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // Double.hashCode values used in hashCode.
        if (!(Double.compare(openPrice, o.openPrice) == 0)) return false;
        if (!(Double.compare(highPrice, o.highPrice) == 0)) return false;
        if (!(Double.compare(lowPrice, o.lowPrice) == 0)) return false;
        if (!(Double.compare(closePrice, o.closePrice) == 0)) return false;
        if (!(Double.compare(volume, o.volume) == 0)) return false;
        if (!Intrinsics.areEqual(closeTime, o.closeTime)) return false;
        if (!(Double.compare(quoteAssetVolume, o.quoteAssetVolume) == 0)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if openTime or closeTime is null. Each double adds its
        // Double.hashCode, since Integer.hashCode of an int returns that int.
        int result = openTime.hashCode();
        result = result * 31 + Integer.hashCode(Double.hashCode(openPrice));
        result = result * 31 + Integer.hashCode(Double.hashCode(highPrice));
        result = result * 31 + Integer.hashCode(Double.hashCode(lowPrice));
        result = result * 31 + Integer.hashCode(Double.hashCode(closePrice));
        result = result * 31 + Integer.hashCode(Double.hashCode(volume));
        result = result * 31 + closeTime.hashCode();
        result = result * 31 + Integer.hashCode(Double.hashCode(quoteAssetVolume));
        return result;
    }

    @Override
    public String toString() {
        // Each Date is printed through its own toString, and each double through the standard
        // double-to-string conversion.
        return "Kline(openTime=" + openTime +
                ", openPrice=" + openPrice +
                ", highPrice=" + highPrice +
                ", lowPrice=" + lowPrice +
                ", closePrice=" + closePrice +
                ", volume=" + volume +
                ", closeTime=" + closeTime +
                ", quoteAssetVolume=" + quoteAssetVolume + ")";
    }
}
