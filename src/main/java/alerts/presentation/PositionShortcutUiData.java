/*
 * Carries what is shown for one position shortcut: a connection id, a symbol, a pre-formatted pnl
 * string and an int colour for it. All four values are fixed at construction, and the three
 * strings are rejected if null. equals and hashCode cover all four fields, so a change to any one
 * of them, even only the colour, makes a new instance unequal to the old one.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;

public final class PositionShortcutUiData {
    private final String connectionId;
    private final String pnl;
    private final int pnlColor;
    private final String symbol;

    /**
     * pnl arrives as finished text and pnlColor as a plain int with no range check; this class
     * does no number formatting or colour choice itself.
     */
    public PositionShortcutUiData(String connectionId, String symbol, String pnl, int pnlColor) {
        Intrinsics.checkNotNullParameter(connectionId, "connectionId");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(pnl, "pnl");
        this.connectionId = connectionId;
        this.symbol = symbol;
        this.pnl = pnl;
        this.pnlColor = pnlColor;
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public String getPnl() {
        return this.pnl;
    }

    public int getPnlColor() {
        return this.pnlColor;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PositionShortcutUiData)) {
            return false;
        }
        PositionShortcutUiData positionShortcutUiData = (PositionShortcutUiData) other;
        if (!Intrinsics.areEqual(this.connectionId, positionShortcutUiData.connectionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.symbol, positionShortcutUiData.symbol)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pnl, positionShortcutUiData.pnl)) {
            return false;
        }
        return this.pnlColor == positionShortcutUiData.pnlColor;
    }

    public int hashCode() {
        // Folds connectionId, symbol, pnl and pnlColor in that order with a factor of 31, the same
        // four fields equals compares.
        return (((((this.connectionId.hashCode() * 31) + this.symbol.hashCode()) * 31) + this.pnl.hashCode()) * 31) + Integer.hashCode(this.pnlColor);
    }

    public String toString() {
        return "TradingDashboardPositionShortcutUiData(connectionId=" + this.connectionId + ", symbol=" + this.symbol + ", pnl=" + this.pnl + ", pnlColor=" + this.pnlColor + ")";
    }
}
