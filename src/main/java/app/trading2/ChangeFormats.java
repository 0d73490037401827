/*
 * Turns a numeric change into display pieces: a percent string and a PnlDirection sign.
 */
package app.trading2;

import alerts.presentation.PnlDirection;

import org.jetbrains.annotations.NotNull;

public abstract class ChangeFormats {
    @NotNull
    public static final String formatPercent(double value) {
        return CurrencyFormatKt.formatFixedDigits(value, 0, 2, null) + "%";
    }

    @NotNull
    public static final PnlDirection signOf(double value) {
        // NaN and both zeros fail each comparison and fall through to NEUTRAL.
        if (value < 0.0) {
            return PnlDirection.NEGATIVE;
        }
        if (value > 0.0) {
            return PnlDirection.POSITIVE;
        }
        return PnlDirection.NEUTRAL;
    }
}
