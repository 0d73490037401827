/*
 * Immutable bundle of the trading dashboard's colors: eighteen single colors stored as long
 * values, plus three nested color groups for positions, the chart and the order book. Construction
 * goes through the public constructor, which delegates to a private one that rejects null nested
 * groups and assigns every field. Equality, hashing and text output handle the longs through
 * ColorPalette's sameColor, hash and describe. They handle the nested groups through
 * Checks.isEqual and the groups' own hashCode and toString, always in the same field order.
 */
package app.ui.orderbook;

import graphics.ColorPalette;

import runtime.Checks;
import runtime.ConstructorMarker;

public final class TradingDashboardColors {


    /**
     * Every color field is a raw long that is never compared or printed directly; ColorPalette
     * decides how two such values match, hash and read as text.
     */
    private final long background;
    private final long primaryText;
    private final long secondaryText;
    private final long toolbarText;
    private final long separator;
    private final long controlBackground;
    private final long controlDivider;
    /**
     * The neutral, selected, pressed and disabled button fields are separate values; this class
     * derives none from another, so, for example, pressed is not computed from neutral.
     */
    private final long neutralButtonBackground;
    private final long selectedButtonBackground;
    private final long selectedButtonText;
    private final long pressedButtonBackground;
    private final long disabledButtonBackground;
    private final long disabledButtonText;
    private final long buttonText;
    private final long buyButtonBackground;
    private final long sellButtonBackground;
    private final long positive;
    private final long negative;
    /**
     * The three nested groups are never null once constructed, because the private constructor
     * checks them; hashCode and toString rely on that and call their methods without guards.
     */
    private final TradingPositionColors position;
    private final TradingChartColors chart;
    private final OrderBookColors orderBook;

    /**
     * Being private, this constructor is reachable from outside only through the marker
     * constructor at the bottom; it checks only the three object parameters, since the long colors
     * cannot be null.
     */
    private TradingDashboardColors(long background, long primaryText, long secondaryText, long toolbarText, long separator, long controlBackground, long controlDivider, long neutralButtonBackground, long selectedButtonBackground, long selectedButtonText, long pressedButtonBackground, long disabledButtonBackground, long disabledButtonText, long buttonText, long buyButtonBackground, long sellButtonBackground, long positive, long negative, TradingPositionColors position, TradingChartColors chart, OrderBookColors orderBook) {
        // All three checks precede the assignments, so a null group stops construction before any
        // field is set.
        Checks.checkParam(position, "position");
        Checks.checkParam(chart, "chart");
        Checks.checkParam(orderBook, "orderBook");
        this.background = background;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.toolbarText = toolbarText;
        this.separator = separator;
        this.controlBackground = controlBackground;
        this.controlDivider = controlDivider;
        this.neutralButtonBackground = neutralButtonBackground;
        this.selectedButtonBackground = selectedButtonBackground;
        this.selectedButtonText = selectedButtonText;
        this.pressedButtonBackground = pressedButtonBackground;
        this.disabledButtonBackground = disabledButtonBackground;
        this.disabledButtonText = disabledButtonText;
        this.buttonText = buttonText;
        this.buyButtonBackground = buyButtonBackground;
        this.sellButtonBackground = sellButtonBackground;
        this.positive = positive;
        this.negative = negative;
        this.position = position;
        this.chart = chart;
        this.orderBook = orderBook;
    }

    /**
     * Getters return stored values as is; the longs are primitives, while the nested groups are
     * returned by reference and shared with the caller.
     */
    public final long getBackground() {
        return this.background;
    }

    public final long getPrimaryText() {
        return this.primaryText;
    }

    public final long getSecondaryText() {
        return this.secondaryText;
    }

    public final long getToolbarText() {
        return this.toolbarText;
    }

    public final long getSeparator() {
        return this.separator;
    }

    public final long getControlBackground() {
        return this.controlBackground;
    }

    public final long getControlDivider() {
        return this.controlDivider;
    }

    public final long getNeutralButtonBackground() {
        return this.neutralButtonBackground;
    }

    public final long getSelectedButtonBackground() {
        return this.selectedButtonBackground;
    }

    public final long getSelectedButtonText() {
        return this.selectedButtonText;
    }

    public final long getPressedButtonBackground() {
        return this.pressedButtonBackground;
    }

    public final long getDisabledButtonBackground() {
        return this.disabledButtonBackground;
    }

    public final long getDisabledButtonText() {
        return this.disabledButtonText;
    }

    public final long getButtonText() {
        return this.buttonText;
    }

    public final long getBuyButtonBackground() {
        return this.buyButtonBackground;
    }

    public final long getSellButtonBackground() {
        return this.sellButtonBackground;
    }

    public final long getPositive() {
        return this.positive;
    }

    public final long getNegative() {
        return this.negative;
    }

    public final TradingPositionColors getPosition() {
        return this.position;
    }

    /**
     * Like getPosition, this returns the stored reference, which the constructor's checks keep
     * non-null.
     */
    public final TradingChartColors getChart() {
        return this.chart;
    }

    public final OrderBookColors getOrderBook() {
        return this.orderBook;
    }

    /**
     * Each color long goes through ColorPalette.describe rather than being printed as a number,
     * and each nested group is concatenated through its own toString, in field declaration order.
     */
    public String toString() {
        String background = ColorPalette.describe(this.background);
        String primaryText = ColorPalette.describe(this.primaryText);
        String secondaryText = ColorPalette.describe(this.secondaryText);
        String toolbarText = ColorPalette.describe(this.toolbarText);
        String separator = ColorPalette.describe(this.separator);
        String controlBackground = ColorPalette.describe(this.controlBackground);
        String controlDivider = ColorPalette.describe(this.controlDivider);
        String neutralButtonBackground = ColorPalette.describe(this.neutralButtonBackground);
        String selectedButtonBackground = ColorPalette.describe(this.selectedButtonBackground);
        String selectedButtonText = ColorPalette.describe(this.selectedButtonText);
        String pressedButtonBackground = ColorPalette.describe(this.pressedButtonBackground);
        String disabledButtonBackground = ColorPalette.describe(this.disabledButtonBackground);
        String disabledButtonText = ColorPalette.describe(this.disabledButtonText);
        String buttonText = ColorPalette.describe(this.buttonText);
        String buyButtonBackground = ColorPalette.describe(this.buyButtonBackground);
        String sellButtonBackground = ColorPalette.describe(this.sellButtonBackground);
        String positive = ColorPalette.describe(this.positive);
        String negative = ColorPalette.describe(this.negative);
        TradingPositionColors position = this.position;
        TradingChartColors chart = this.chart;
        OrderBookColors orderBook = this.orderBook;
        // Output has the form TradingDashboardColors(background=..., ..., orderBook=...), with one
        // name=value pair per field.
        return "TradingDashboardColors(background=" + background + ", primaryText=" + primaryText + ", secondaryText=" + secondaryText + ", toolbarText=" + toolbarText + ", separator=" + separator + ", controlBackground=" + controlBackground + ", controlDivider=" + controlDivider + ", neutralButtonBackground=" + neutralButtonBackground + ", selectedButtonBackground=" + selectedButtonBackground + ", selectedButtonText=" + selectedButtonText + ", pressedButtonBackground=" + pressedButtonBackground + ", disabledButtonBackground=" + disabledButtonBackground + ", disabledButtonText=" + disabledButtonText + ", buttonText=" + buttonText + ", buyButtonBackground=" + buyButtonBackground + ", sellButtonBackground=" + sellButtonBackground + ", positive=" + positive + ", negative=" + negative + ", position=" + position + ", chart=" + chart + ", orderBook=" + orderBook + ")";
    }

    /**
     * Returns at the first differing field, checking the eighteen colors in declaration order with
     * ColorPalette.sameColor and then the three nested groups.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(other instanceof TradingDashboardColors)) {
            return false;
        }
        TradingDashboardColors that = (TradingDashboardColors) other;
        // Colors are matched through sameColor, not with ==, so equality follows ColorPalette's
        // rule for these long values.
        if (!ColorPalette.sameColor(this.background, that.background)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.primaryText, that.primaryText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.secondaryText, that.secondaryText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.toolbarText, that.toolbarText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.separator, that.separator)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.controlBackground, that.controlBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.controlDivider, that.controlDivider)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.neutralButtonBackground, that.neutralButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.selectedButtonBackground, that.selectedButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.selectedButtonText, that.selectedButtonText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.pressedButtonBackground, that.pressedButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.disabledButtonBackground, that.disabledButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.disabledButtonText, that.disabledButtonText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.buttonText, that.buttonText)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.buyButtonBackground, that.buyButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.sellButtonBackground, that.sellButtonBackground)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.positive, that.positive)) {
            return false;
        }
        if (!ColorPalette.sameColor(this.negative, that.negative)) {
            return false;
        }
        // Nested groups go through Checks.isEqual rather than ColorPalette, as they are objects,
        // not long colors.
        if (!Checks.isEqual(this.position, that.position)) {
            return false;
        }
        if (!Checks.isEqual(this.chart, that.chart)) {
            return false;
        }
        if (!Checks.isEqual(this.orderBook, that.orderBook)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same 21 fields as equals in the same order: it starts with hash(background), then
     * for each following field multiplies by 31 and adds that field's hash. With two fields a and
     * b this is hash(a) * 31 + hash(b). Here background ends up multiplied by 31 twenty times, and
     * int overflow simply wraps.
     */
    public int hashCode() {
        return (((((((((((((((((((ColorPalette.hash(this.background) * 31 + ColorPalette.hash(this.primaryText)) * 31 + ColorPalette.hash(this.secondaryText)) * 31 + ColorPalette.hash(this.toolbarText)) * 31 + ColorPalette.hash(this.separator)) * 31 + ColorPalette.hash(this.controlBackground)) * 31 + ColorPalette.hash(this.controlDivider)) * 31 + ColorPalette.hash(this.neutralButtonBackground)) * 31 + ColorPalette.hash(this.selectedButtonBackground)) * 31 + ColorPalette.hash(this.selectedButtonText)) * 31 + ColorPalette.hash(this.pressedButtonBackground)) * 31 + ColorPalette.hash(this.disabledButtonBackground)) * 31 + ColorPalette.hash(this.disabledButtonText)) * 31 + ColorPalette.hash(this.buttonText)) * 31 + ColorPalette.hash(this.buyButtonBackground)) * 31 + ColorPalette.hash(this.sellButtonBackground)) * 31 + ColorPalette.hash(this.positive)) * 31 + ColorPalette.hash(this.negative)) * 31 + this.position.hashCode()) * 31 + this.chart.hashCode()) * 31 + this.orderBook.hashCode();
    }

    /**
     * The marker parameter is never read; it only gives this constructor a signature distinct from
     * the private one, so it can be public while reusing all of the private one's checks.
     */
    public TradingDashboardColors(long background, long primaryText, long secondaryText, long toolbarText, long separator, long controlBackground, long controlDivider, long neutralButtonBackground, long selectedButtonBackground, long selectedButtonText, long pressedButtonBackground, long disabledButtonBackground, long disabledButtonText, long buttonText, long buyButtonBackground, long sellButtonBackground, long positive, long negative, TradingPositionColors trading$dashboard$position$colors, TradingChartColors trading$dashboard$chart$colors, OrderBookColors order$book$colors, ConstructorMarker constructorMarker) {
        // Delegating keeps the null checks in one place; only the private constructor assigns
        // fields.
        this(background, primaryText, secondaryText, toolbarText, separator, controlBackground, controlDivider, neutralButtonBackground, selectedButtonBackground, selectedButtonText, pressedButtonBackground, disabledButtonBackground, disabledButtonText, buttonText, buyButtonBackground, sellButtonBackground, positive, negative, trading$dashboard$position$colors, trading$dashboard$chart$colors, order$book$colors);
    }
}
