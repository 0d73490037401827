/*
 * Defines the two order sides, each with a short label string, a background value from
 * ChartDrawables and a text color from ThemeColors.
 */
package alerts.presentation;

import app.resources2.ChartDrawables;
import app.resources2.ThemeColors;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OrderSide {
    SELL("S", ChartDrawables.bg_order_side_sell, ThemeColors.order_side_sell_text),
    /**
     * BUY carries "L" and SELL carries "S"; getSide returns these letters, not the constant names.
     */
    BUY("L", ChartDrawables.bg_order_side_buy, ThemeColors.order_side_buy_text);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int background;
    private final String side;
    private final int textColor;

    OrderSide(String side, int background, int textColor) {
        this.side = side;
        this.background = background;
        this.textColor = textColor;
    }

    public final int getBackground() {
        return this.background;
    }

    public final String getSide() {
        return this.side;
    }

    public final int getTextColor() {
        return this.textColor;
    }
}
