/*
 * Selects symbols either by an explicit list or as all symbols, through two nested variants built
 * on a base with a private constructor. AllSymbols is one shared value; SymbolList wraps the list
 * it is given.
 */
package app.trading;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SymbolFilter {
    private SymbolFilter() {
    }

    public SymbolFilter(DefaultConstructorMarker constructor) {
        this();
    }

    /**
     * Defines no equals or hashCode, so two SymbolList objects with the same symbols are still
     * unequal.
     */
    public static final class SymbolList extends SymbolFilter {
        private final List<Symbol2> symbols;

        public SymbolList(List<Symbol2> symbols) {
            super();
            // An empty list is accepted and kept as is.
            Intrinsics.checkNotNullParameter(symbols, "symbols");
            this.symbols = symbols;
        }

        public final List<Symbol2> getSymbols() {
            return this.symbols;
        }
    }

    public static final class AllSymbols extends SymbolFilter {
        public static final AllSymbols INSTANCE = new AllSymbols();

        private AllSymbols() {
            super();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof AllSymbols)) return false;
            return true;
        }

        /**
         * Fixed value, consistent with equals treating every AllSymbols as equal.
         */
        public int hashCode() {
            return 1456252992;
        }

        public String toString() {
            return "All";
        }
    }
}
