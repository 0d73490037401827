/*
 * Maps between the exchange's margin-mode strings and MarginMode. resolveMarginMode prefers the
 * mode of an open position for the symbol and falls back to the configured mode, while toApiValue
 * turns a MarginMode back into the string the exchange uses.
 */
package exchange.telrevex;

import app.trading.MarginMode;

import com.telrevex.model.response.PositionResponse;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class MarginModes {
    public static final MarginMode resolveMarginMode(String symbol, List<PositionResponse> positions, MarginMode configured) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(positions, "positions");
        Intrinsics.checkNotNullParameter(configured, "configured");
        // First open position (positive total) for the symbol, compared ignoring case
        Iterator iterator = positions.iterator();
        Object found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            Object next = iterator.next();
            PositionResponse candidate = (PositionResponse) next;
            // The symbol matches ignoring case, but the total must give a positive BigDecimal: a
            // position with total "0" or "-1" is skipped, and only the first qualifying entry
            // counts.
            if (StringsKt.equals(candidate.getSymbol(), symbol, true) && new BigDecimal(candidate.getTotal()).signum() > 0) {
                found = next;
                break;
            }
        }
        PositionResponse position = (PositionResponse) found;
        // No open position, including an empty list, keeps the configured mode.
        if (position == null) {
            return configured;
        }
        String marginMode = position.getMarginMode();
        // Unlike the symbol, the mode string is matched exactly, so "Crossed" reaches the
        // exception below.
        if (Intrinsics.areEqual(marginMode, "crossed")) {
            return MarginMode.CROSS;
        }
        if (Intrinsics.areEqual(marginMode, "isolated")) {
            return MarginMode.ISOLATED;
        }
        throw new IllegalStateException("Unsupported Telrevex margin mode.");
    }

    public static final String toApiValue(MarginMode mode) {
        Intrinsics.checkNotNullParameter(mode, "<this>");
        switch (mode) {
            case CROSS:
                return "crossed";
            case ISOLATED:
                return "isolated";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
