/*
 * One position row ready for display. Most values are already formatted strings: symbol, PnL,
 * dollar sum, percent, leverage, size text, last price and entry price. Alongside them sit the PnL
 * color, order side, numeric size, selection mode and three flags for expansion, UI blocking and
 * trading availability. Equality and hashing cover all fifteen fields, so toggling a flag such as
 * isExpanded produces a row unequal to the previous one. Rows are collected in
 * AccountPositionsUiData.positionsUi.
 */
package alerts.presentation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PositionsUiData {
    private final String entryPrice;
    /**
     * The only field not declared final, though nothing in this class assigns it after
     * construction.
     */
    private boolean isExpanded;
    private final String lastPrice;
    private final String leverage;
    private final SelectionMode mode;
    private final String pnl;
    private final int pnlColor;
    private final String pnlInPercent;
    private final OrderSide side;
    /**
     * Kept alongside sizeText, and equals compares the number and its text separately, so both
     * must be updated together to keep rows comparable.
     */
    private final double size;
    private final String sizeText;
    private final String sumInDollar;
    private final String symbol;
    private final boolean isTradingAvailable;
    private final boolean isUiBlocked;

    /**
     * All ten reference parameters are null-checked before any field is set; pnlColor, size and
     * the three flags are primitives.
     */
    public PositionsUiData(String symbol, String pnl, String sumInDollar, int pnlColor, String pnlInPercent, String leverage, OrderSide side, double size, String sizeText, String lastPrice, String entryPrice, boolean isExpanded, boolean isUiBlocked, SelectionMode mode, boolean isTradingAvailable) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(pnl, "pnl");
        Intrinsics.checkNotNullParameter(sumInDollar, "sumInDollar");
        Intrinsics.checkNotNullParameter(pnlInPercent, "pnlInPercent");
        Intrinsics.checkNotNullParameter(leverage, "leverage");
        Intrinsics.checkNotNullParameter(side, "side");
        Intrinsics.checkNotNullParameter(sizeText, "sizeText");
        Intrinsics.checkNotNullParameter(lastPrice, "lastPrice");
        Intrinsics.checkNotNullParameter(entryPrice, "entryPrice");
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.symbol = symbol;
        this.pnl = pnl;
        this.sumInDollar = sumInDollar;
        this.pnlColor = pnlColor;
        this.pnlInPercent = pnlInPercent;
        this.leverage = leverage;
        this.side = side;
        this.size = size;
        this.sizeText = sizeText;
        this.lastPrice = lastPrice;
        this.entryPrice = entryPrice;
        this.isExpanded = isExpanded;
        this.isUiBlocked = isUiBlocked;
        this.mode = mode;
        this.isTradingAvailable = isTradingAvailable;
    }

    /**
     * Bits follow parameter order, starting at 1 for symbol. Bit 2048 is the twelfth parameter,
     * isExpanded, which becomes false. Bit 8192 is the fourteenth, mode, which becomes
     * SelectionMode.All. No other bit changes anything.
     */
    public PositionsUiData(String symbol, String pnl, String sumInDollar, int pnlColor, String pnlInPercent, String leverage, OrderSide side, double size, String sizeText, String lastPrice, String entryPrice, boolean isExpanded, boolean isUiBlocked, SelectionMode mode, boolean isTradingAvailable, int mask, DefaultConstructorMarker marker) {
        this(symbol, pnl, sumInDollar, pnlColor, pnlInPercent, leverage, side, size, sizeText, lastPrice, entryPrice, (mask & 2048) != 0 ? false : isExpanded, isUiBlocked, (mask & 8192) != 0 ? SelectionMode.All : mode, isTradingAvailable);
    }

    public final String getEntryPrice() {
        return this.entryPrice;
    }

    public final String getLastPrice() {
        return this.lastPrice;
    }

    public final String getLeverage() {
        return this.leverage;
    }

    public final String getPnl() {
        return this.pnl;
    }

    public final int getPnlColor() {
        return this.pnlColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PositionsUiData)) {
            return false;
        }
        PositionsUiData that = (PositionsUiData) other;
        if (!Intrinsics.areEqual(this.symbol, that.symbol)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pnl, that.pnl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sumInDollar, that.sumInDollar)) {
            return false;
        }
        if (this.pnlColor != that.pnlColor) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pnlInPercent, that.pnlInPercent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.leverage, that.leverage)) {
            return false;
        }
        if (this.side != that.side) {
            return false;
        }
        // Uses Double.compare instead of ==, so two NaN sizes count as equal and 0.0 differs from
        // -0.0, which matches Double.hashCode in hashCode.
        if (Double.compare(this.size, that.size) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sizeText, that.sizeText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastPrice, that.lastPrice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.entryPrice, that.entryPrice)) {
            return false;
        }
        if (this.isExpanded != that.isExpanded) {
            return false;
        }
        if (this.isUiBlocked != that.isUiBlocked) {
            return false;
        }
        if (this.mode != that.mode) {
            return false;
        }
        return this.isTradingAvailable == that.isTradingAvailable;
    }

    public final String getPnlInPercent() {
        return this.pnlInPercent;
    }

    public final OrderSide getSide() {
        return this.side;
    }

    public final double getSize() {
        return this.size;
    }

    public final String getSizeText() {
        return this.sizeText;
    }

    public final String getSumInDollar() {
        return this.sumInDollar;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final boolean isTradingAvailable() {
        return this.isTradingAvailable;
    }

    public final boolean isUiBlocked() {
        return this.isUiBlocked;
    }

    @Override
    public int hashCode() {
        // 31-fold over all fifteen fields in the order equals compares them; every reference field
        // is non-null by construction.
        return (((((((((((((((((((((((((((this.symbol.hashCode() * 31) + this.pnl.hashCode()) * 31) + this.sumInDollar.hashCode()) * 31) + Integer.hashCode(this.pnlColor)) * 31) + this.pnlInPercent.hashCode()) * 31) + this.leverage.hashCode()) * 31) + this.side.hashCode()) * 31) + Double.hashCode(this.size)) * 31) + this.sizeText.hashCode()) * 31) + this.lastPrice.hashCode()) * 31) + this.entryPrice.hashCode()) * 31) + Boolean.hashCode(this.isExpanded)) * 31) + Boolean.hashCode(this.isUiBlocked)) * 31) + this.mode.hashCode()) * 31) + Boolean.hashCode(this.isTradingAvailable);
    }

    @Override
    public String toString() {
        String symbol = this.symbol;
        String pnl = this.pnl;
        String sumInDollar = this.sumInDollar;
        int pnlColor = this.pnlColor;
        String pnlInPercent = this.pnlInPercent;
        String leverage = this.leverage;
        OrderSide side = this.side;
        double size = this.size;
        String sizeText = this.sizeText;
        String lastPrice = this.lastPrice;
        String entryPrice = this.entryPrice;
        boolean isExpanded = this.isExpanded;
        boolean isUiBlocked = this.isUiBlocked;
        SelectionMode mode = this.mode;
        boolean isTradingAvailable = this.isTradingAvailable;
        return "PositionsUiData(symbol=" + symbol + ", pnl=" + pnl + ", sumInDollar=" + sumInDollar + ", pnlColor=" + pnlColor + ", pnlInPercent=" + pnlInPercent + ", leverage=" + leverage + ", side=" + side + ", size=" + size + ", sizeText=" + sizeText + ", lastPrice=" + lastPrice + ", entryPrice=" + entryPrice + ", isExpanded=" + isExpanded + ", isUiBlocked=" + isUiBlocked + ", mode=" + mode + ", isTradingAvailable=" + isTradingAvailable + ")";
    }
}
