package alerts.presentation;

import app.resources2.ChartDrawables;
import app.resources2.ThemeColors;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Order kind shown on an order row; TradeMappersKt.toOrderKind maps each OrderType to one of these.
 */
public enum OrderKind {
    LIMIT("Limit", "LMT", ThemeColors.secondaryText, ChartDrawables.containerColor),
    STOP("Stop", "STP", ThemeColors.secondaryText, ChartDrawables.containerColor),
    STOP_LOSS("Stop loss", "SL", ThemeColors.negative, ChartDrawables.containerColor),
    TAKE_PROFIT("Take profit", "TP", ThemeColors.positive, ChartDrawables.containerColor),
    UNSUPPORTED("Unsupported", "—", ThemeColors.secondaryText, ChartDrawables.containerColor);

    // Shown on an order row: the kind's name, and a short label drawn in its colour on its background.
    private final String title;
    private final String label;
    private final int labelColorRes;
    private final int labelBackgroundRes;

    OrderKind(String title, String label, int labelColorRes, int labelBackgroundRes) {
        this.title = title;
        this.label = label;
        this.labelColorRes = labelColorRes;
        this.labelBackgroundRes = labelBackgroundRes;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getLabelColorRes() {
        return this.labelColorRes;
    }

    public final int getLabelBackgroundRes() {
        return this.labelBackgroundRes;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
