/*
 * Pairs a symbol with a list of leverage brackets, compared by value over both fields. The list is
 * raw, so nothing checks its element type.
 */
package app.trading;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SymbolLeverageState {
    private final String symbol;
    /**
     * Stored as the passed reference; any element type can be held.
     */
    private final List brackets;

    public SymbolLeverageState(final String symbol, final List brackets) {
        super();
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(brackets, "brackets");
        this.symbol = symbol;
        this.brackets = brackets;
    }

    /**
     * Only brackets has a getter; symbol is read only by equals, hashCode and toString.
     */
    public final List getBrackets() {
        return this.brackets;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SymbolLeverageState)) return false;
        SymbolLeverageState that = (SymbolLeverageState)other;
        if (!Intrinsics.areEqual(this.symbol, that.symbol)) return false;
        return Intrinsics.areEqual(this.brackets, that.brackets);
    }

    public int hashCode() {
        // Depends on the brackets' contents, so mutating that list after hashing changes the
        // result.
        return this.symbol.hashCode() * 31 + this.brackets.hashCode();
    }

    public String toString() {
        String symbol = this.symbol;
        List brackets = this.brackets;
        return "SymbolLeverageState(symbol=" + symbol + ", brackets=" + brackets + ")";
    }
}
