package app.trading;

import java.util.List;

/**
 * Symbol has no getter but still takes part in equality, so equal brackets under different symbols
 * are not equal.
 */
public final class SymbolLeverageState {
    private final String symbol;
    private final List brackets;

    public SymbolLeverageState(final String symbol, final List brackets) {
        N8.p_2.g(symbol, "symbol");
        N8.p_2.g(brackets, "brackets");
        super();
        this.symbol = symbol;
        this.brackets = brackets;
    }

    public final List getBrackets() {
        return this.brackets;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SymbolLeverageState)) return false;
        SymbolLeverageState that = (SymbolLeverageState)other;
        if (!N8.p_2.b(this.symbol, that.symbol)) return false;
        return N8.p_2.b(this.brackets, that.brackets);
    }

    public int hashCode() {
        return this.symbol.hashCode() * 31 + this.brackets.hashCode();
    }

    public String toString() {
        String symbol = this.symbol;
        List brackets = this.brackets;
        return "SymbolLeverageState(symbol=" + symbol + ", brackets=" + brackets + ")";
    }
}
