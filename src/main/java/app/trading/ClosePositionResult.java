/*
 * Pairs an OrderStatus with a symbol string, both required and fixed after construction. It is
 * compared by value over both fields; copy and copy$default return a new instance with chosen
 * fields replaced.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;
public final class ClosePositionResult {
    private final OrderStatus status;
    private final String symbol;

    public ClosePositionResult(OrderStatus status, String symbol) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        this.status = status;
        this.symbol = symbol;
    }

    // Takes the current value for every argument flagged in the mask
    public static ClosePositionResult copy$default(ClosePositionResult source, OrderStatus status, String symbol, int mask, Object unused) {
        // Bit 1 keeps the status and bit 2 keeps the symbol from the source; mask 3 therefore
        // yields an equal copy.
        if ((mask & 1) != 0) {
            status = source.status;
        }

        if ((mask & 2) != 0) {
            symbol = source.symbol;
        }

        // Goes through copy, so a replaced argument that is null still fails the non-null check.
        return source.copy(status, symbol);
    }

    public final ClosePositionResult copy(OrderStatus status, String symbol) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        return new ClosePositionResult(status, symbol);
    }

    public final OrderStatus getStatus() {
        return this.status;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClosePositionResult)) return false;
        ClosePositionResult that = (ClosePositionResult)other;
        // Intrinsics.areEqual calls the status's own equals, so OrderStatus equality decides the
        // match.
        if (!Intrinsics.areEqual(this.status, that.status)) return false;
        return Intrinsics.areEqual(this.symbol, that.symbol);
    }

    public int hashCode() {
        // Status hash times 31 plus symbol hash, consistent with equals.
        return this.status.hashCode() * 31 + this.symbol.hashCode();
    }

    public String toString() {
        OrderStatus status = this.status;
        String symbol = this.symbol;
        return "ClosePositionResult(status=" + status + ", symbol=" + symbol + ")";
    }
}
