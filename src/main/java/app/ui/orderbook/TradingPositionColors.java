/*
 * Immutable set of six long values for spot, buy and sell backgrounds and text, compared, hashed
 * and printed field by field through K_2.m, K_2.s and K_2.t. The public constructor only forwards
 * to the private one and drops its final h_2 argument.
 */
package app.ui.orderbook;

import B0.K_2;

import N8.h_2;

public final class TradingPositionColors {
    private final long buyBackground;
    private final long buyText;
    private final long sellBackground;
    private final long sellText;
    private final long spotBackground;
    private final long spotText;

    /**
     * The first two arguments become spotBackground and spotText, and buyTextColor and
     * sellTextColor become buyText and sellText, so callers pass values in constructor order,
     * which differs from the getter order; the marker argument is not stored.
     */
    public TradingPositionColors(long backgroundColor, long textColor, long buyBackground, long sellBackground, long buyTextColor, long sellTextColor, h_2 marker) {
        this(backgroundColor, textColor, buyBackground, sellBackground, buyTextColor, sellTextColor);
    }

    public final long getBuyBackground() {
        return this.buyBackground;
    }

    public final long getBuyText() {
        return this.buyText;
    }

    public final long getSellBackground() {
        return this.sellBackground;
    }

    public final long getSellText() {
        return this.sellText;
    }

    public final long getSpotBackground() {
        return this.spotBackground;
    }

    public final long getSpotText() {
        return this.spotText;
    }

    /**
     * Assigns the six values exactly as given, with no checks or conversion.
     */
    private TradingPositionColors(long spotBackground, long spotText, long buyBackground, long sellBackground, long buyText, long sellText) {
        this.spotBackground = spotBackground;
        this.spotText = spotText;
        this.buyBackground = buyBackground;
        this.sellBackground = sellBackground;
        this.buyText = buyText;
        this.sellText = sellText;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TradingPositionColors)) {
            return false;
        }
        TradingPositionColors other = (TradingPositionColors) obj;
        // Equality needs K_2.m to hold for each of the six field pairs, checked in the order the
        // private constructor lists them.
        if (!K_2.m(this.spotBackground, other.spotBackground)) {
            return false;
        }
        if (!K_2.m(this.spotText, other.spotText)) {
            return false;
        }
        if (!K_2.m(this.buyBackground, other.buyBackground)) {
            return false;
        }
        if (!K_2.m(this.sellBackground, other.sellBackground)) {
            return false;
        }
        if (!K_2.m(this.buyText, other.buyText)) {
            return false;
        }
        return K_2.m(this.sellText, other.sellText);
    }

    /**
     * Hashes the six fields through K_2.s in constructor order and combines them with a
     * multiply-by-31 chain, so field order affects the result.
     */
    public int hashCode() {
        return (((((((((K_2.s(this.spotBackground) * 31) + K_2.s(this.spotText)) * 31) + K_2.s(this.buyBackground)) * 31) + K_2.s(this.sellBackground)) * 31) + K_2.s(this.buyText)) * 31) + K_2.s(this.sellText);
    }

    public String toString() {
        return "TradingPositionColors(spotBackground=" + K_2.t(this.spotBackground) + ", spotText=" + K_2.t(this.spotText) + ", buyBackground=" + K_2.t(this.buyBackground) + ", sellBackground=" + K_2.t(this.sellBackground) + ", buyText=" + K_2.t(this.buyText) + ", sellText=" + K_2.t(this.sellText) + ")";
    }
}
