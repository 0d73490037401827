/*
 * Snapshot of one position: symbol, entry and market prices, amount, profit and loss in absolute
 * and percent form, leverage, side, margin mode and a side label. Every value is stored as passed,
 * with no derivation here, so pnl and pnlInPercent are not recomputed from the prices. Equality
 * and hashing cover all ten fields, with doubles compared through Double.compare.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class Position2 {
    private final String symbol;
    private double entryPrice;
    private double marketPrice;
    private double pnl;
    private double pnlInPercent;
    /**
     * Stored with whatever sign is passed; the side is held separately in positionSide.
     */
    private double positionAmt;
    /**
     * Has no getter, so it is visible only through equals, hashCode and toString.
     */
    private MarginMode marginType;
    private OrderSide positionSide;
    /**
     * A plain int with no bounds check; zero or negative values pass through.
     */
    private int leverage;
    /**
     * Non-null label kept beside positionSide with no getter; nothing here keeps the two in
     * agreement.
     */
    private String sideText;

    /**
     * Argument order differs from field order: d is entryPrice, d2 positionAmt, d3 marketPrice, d4
     * pnl, d5 pnlInPercent and i leverage.
     */
    public Position2(String symbol, double d, double d2, double d3, double d4, double d5, int i, OrderSide positionSide, MarginMode marginType, String sideText) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(positionSide, "positionSide");
        Intrinsics.checkNotNullParameter(marginType, "marginType");
        Intrinsics.checkNotNullParameter(sideText, "sideText");
        this.symbol = symbol;
        this.entryPrice = d;
        this.positionAmt = d2;
        this.marketPrice = d3;
        this.pnl = d4;
        this.pnlInPercent = d5;
        this.leverage = i;
        this.positionSide = positionSide;
        this.marginType = marginType;
        this.sideText = sideText;
    }

    public final double getEntryPrice() {
        return this.entryPrice;
    }

    public final int getLeverage() {
        return this.leverage;
    }

    public final double getMarketPrice() {
        return this.marketPrice;
    }

    public final double getPnl() {
        return this.pnl;
    }

    public final double getPnlInPercent() {
        return this.pnlInPercent;
    }

    public final double getPositionAmt() {
        return this.positionAmt;
    }

    public final OrderSide getPositionSide() {
        return this.positionSide;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Position2)) {
            return false;
        }
        Position2 position2 = (Position2) obj;
        // Double.compare makes NaN values equal and treats 0.0 and -0.0 as different, which stays
        // consistent with Double.hashCode; side and margin mode are compared by reference.
        if (!Intrinsics.areEqual(this.symbol, position2.symbol) || Double.compare(this.entryPrice, position2.entryPrice) != 0 || Double.compare(this.positionAmt, position2.positionAmt) != 0 || Double.compare(this.marketPrice, position2.marketPrice) != 0 || Double.compare(this.pnl, position2.pnl) != 0 || Double.compare(this.pnlInPercent, position2.pnlInPercent) != 0 || this.leverage != position2.leverage || this.positionSide != position2.positionSide || this.marginType != position2.marginType || !Intrinsics.areEqual(this.sideText, position2.sideText)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (((((((((((((((((this.symbol.hashCode() * 31) + Double.hashCode(this.entryPrice)) * 31) + Double.hashCode(this.positionAmt)) * 31) + Double.hashCode(this.marketPrice)) * 31) + Double.hashCode(this.pnl)) * 31) + Double.hashCode(this.pnlInPercent)) * 31) + Integer.hashCode(this.leverage)) * 31) + this.positionSide.hashCode()) * 31) + this.marginType.hashCode()) * 31) + this.sideText.hashCode();
    }

    public String toString() {
        return "Position(symbol=" + this.symbol + ", entryPrice=" + this.entryPrice + ", positionAmt=" + this.positionAmt + ", marketPrice=" + this.marketPrice + ", pnl=" + this.pnl + ", pnlInPercent=" + this.pnlInPercent + ", leverage=" + this.leverage + ", positionSide=" + this.positionSide + ", marginType=" + this.marginType + ", sideText=" + this.sideText + ")";
    }
}
