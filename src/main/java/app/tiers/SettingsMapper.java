/*
 * Assembles TradingControlUiData for the trading control panel from the dashboard configuration,
 * per-instrument settings and the current position or spot holding. It also maps the panel's enums
 * to and from the settings enums. buildState is the entry point: it normalizes the settings once
 * and feeds that copy to the amount, compression and selection helpers, so every label and index
 * refers to the same lists. Compression is either a multiplier or a percent, and the option list,
 * selected index and selected label all branch on the same mode, so they stay aligned. Numbers are
 * rendered through shared formatters using the default locale.
 */
package app.tiers;

import alerts.presentation.CandleTimeframe;
import alerts.presentation.ClosePercent;
import alerts.presentation.TradingControlUiData;

import app.chart.sync.SpotHolding;

import app.trading.InstrumentSettings2;
import app.trading.Position2;

import app.trading2.ChangeFormats;
import app.trading2.CurrencyFormatKt;
import app.trading2.NumberFormats;

import app.ui.orderbook.TradingDashboardConfiguration;

import util.DoubleTolerance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public abstract class SettingsMapper {

    /**
     * Builds the compression choices for the current mode, each numbered by its list position
     * starting at 0. MULTIPLIER labels read like 3x, and PERCENT labels go through formatPercent,
     * so 2.5 gives 2.5%.
     */
    private static final List<TradingControlUiData.CompressionOption> buildAmountItems(
        final InstrumentSettings2 settings
    ) {
        // One counter serves whichever branch runs, so option ids match list positions and the
        // indexes returned by selectedAmountIndex.
        int i = 0;
        final InstrumentSettings2.CompressionMode compressionMode = settings.getCompressionMode();
        switch (compressionMode) {
            case MULTIPLIER: {
                Iterable<Integer> iterable = settings.getAvailableCompressions();
                List<TradingControlUiData.CompressionOption> options =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator<Integer> iterator = iterable.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    // The counter goes negative only after int overflow; throwIndexOverflow then
                    // throws instead of emitting negative ids.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    int value = ((Number) item).intValue();
                    TradingControlUiData.CompressionOption option =
                        new TradingControlUiData.CompressionOption(i++, value + "x");
                    options.add(option);
                }

                return options;
            }

            case PERCENT: {
                Iterable<Double> iterable = settings.getAvailableCompressionPercents();
                List<TradingControlUiData.CompressionOption> options =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator<Double> iterator = iterable.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    double value = ((Number) item).doubleValue();
                    TradingControlUiData.CompressionOption option =
                        new TradingControlUiData.CompressionOption(i++, formatPercent(value));
                    options.add(option);
                }

                return options;
            }

            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal text. Trailing zeros are then
     * stripped, and toPlainString avoids exponent form, so 2.50 gives 2.5 and 10.0 gives 10 rather
     * than 1E+1. NaN or infinity make BigDecimal.valueOf throw NumberFormatException.
     */
    public static final String formatNumber(final double value) {
        String base = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();

        return base;
    }

    /**
     * Amount presets come from InstrumentSettings2.mergeWithDefaults; buildState passes normalized
     * settings here.
     */
    public static final List<InstrumentSettings2.Amount> getAmounts(
        final InstrumentSettings2 settings
    ) {
        return settings.mergeWithDefaults();
    }

    /**
     * Returns the display unit of the first amount whose id equals selectedAmountId, where null
     * matches null. With no match or a null type it falls back to DOLLARS, which is also what an
     * empty list yields.
     */
    public static final TradingControlUiData.AmountType findSelectedAmount(
        final List<InstrumentSettings2.Amount> amounts,
        final String selectedAmountId
    ) {
        Iterator<InstrumentSettings2.Amount> iterator = amounts.iterator();
        InstrumentSettings2.Amount selectAmount = null;

        while (iterator.hasNext()) {
            InstrumentSettings2.Amount item = iterator.next();
            if (Intrinsics.areEqual(item.getId(), selectedAmountId)) {
                selectAmount = item;
                break;
            }
        }

        InstrumentSettings2.Amount selected = selectAmount;
        if (selected != null) {
            InstrumentSettings2.Amount.AmountType type = selected.getType();
            if (type != null) {
                return toDisplayUnit(type);
            }
        }

        return TradingControlUiData.AmountType.DOLLARS;
    }

    /**
     * Finds the selected compression's position in the option list built by buildAmountItems, or
     * returns -1 when it is absent. Both modes return the last match when values repeat.
     */
    private static final int selectedAmountIndex(final InstrumentSettings2 settings) {
        final InstrumentSettings2.CompressionMode compressionMode = settings.getCompressionMode();
        switch (compressionMode) {
            case MULTIPLIER: {
                final List<Integer> items = settings.getAvailableCompressions();
                final int selectedCompression = settings.getSelectedCompression();

                // Exact integer match: lastIndexOf boxes the int and compares with equals.
                return items.lastIndexOf(selectedCompression);
            }

            case PERCENT: {
                List<Double> percents = settings.getAvailableCompressionPercents();
                // Iterates backward from the end. After previous() returns an element, nextIndex()
                // is that element's index. For [1.0, 2.5, 5.0] and a selected 2.5, 5.0 is checked
                // at index 2, then 2.5 matches and 1 is returned.
                ListIterator<Double> iterator = percents.listIterator(percents.size());

                while (iterator.hasPrevious()) {
                    double percent = ((Number) iterator.previous()).doubleValue();
                    // Tolerant comparison, unlike the exact match in MULTIPLIER mode, so tiny
                    // rounding differences still match.
                    if (DoubleTolerance.isAlmostEqual(percent, settings.getSelectedCompressionPercent())) {
                        return iterator.nextIndex();
                    }
                }

                return -1;
            }

            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Produces the selected value's label in the same format buildAmountItems uses for options, so
     * it reads like one of them; 3 gives 3x.
     */
    private static final String formatSelectedAmount(final InstrumentSettings2 settings) {
        final InstrumentSettings2.CompressionMode compressionMode = settings.getCompressionMode();
        switch (compressionMode) {
            case MULTIPLIER:
                return settings.getSelectedCompression() + "x";
            case PERCENT:
                return formatPercent(settings.getSelectedCompressionPercent());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Shared by the option labels and the selected label; 12.50 gives 12.5%.
     */
    public static final String formatPercent(final double value) {
        return formatNumber(value) + "%";
    }

    /**
     * Inverse of toDisplayOrderKind; the two must list the same four constants to round-trip.
     */
    public static final TradingDashboardConfiguration.OrderType toOrderKind(
        final TradingControlUiData.OrderType receiver
    ) {
        switch (receiver) {
            case LIMIT:
                return TradingDashboardConfiguration.OrderType.LIMIT;
            case STOP:
                return TradingDashboardConfiguration.OrderType.STOP;
            case SL_TP:
                return TradingDashboardConfiguration.OrderType.SL_TP;
            case CLOSE_BY_LIMIT:
                return TradingDashboardConfiguration.OrderType.CLOSE_BY_LIMIT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of toDisplayUnit.
     */
    public static final InstrumentSettings2.Amount.AmountType toSettingsUnit(
        final TradingControlUiData.AmountType receiver
    ) {
        switch (receiver) {
            case DOLLARS:
                return InstrumentSettings2.Amount.AmountType.DOLLARS;
            case LOT_SIZE:
                return InstrumentSettings2.Amount.AmountType.LOT_SIZE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of toDisplayKind.
     */
    public static final InstrumentSettings2.CompressionMode toSettingsKind(
        final TradingControlUiData.CompressionMode receiver
    ) {
        switch (receiver) {
            case MULTIPLIER:
                return InstrumentSettings2.CompressionMode.MULTIPLIER;
            case PERCENT:
                return InstrumentSettings2.CompressionMode.PERCENT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds the futures position summary. Magnitudes are taken with Math.abs, so short positions
     * show a positive quantity and cost while PnL keeps its sign. The last two constructor
     * arguments are the variants chosen by the two display flags.
     */
    private static final TradingControlUiData.Position.Futures buildSummaryRow(
        final Position2 position,
        final ClosePercent closePercent,
        final boolean showCostInDollars,
        final boolean showPnlPercent,
        final Double priceDigits,
        final Double quantityDigits
    ) {
        TradingControlUiData.Side side;
        switch (position.getPositionSide()) {
            case BUY -> side = TradingControlUiData.Side.BUY;
            case SELL -> side = TradingControlUiData.Side.SELL;
            default -> throw new NoWhenBranchMatchedException();
        }

        String quantity =
            NumberFormats.formatMaxDigits(Math.abs(position.getPositionAmt()), quantityDigits, Locale.getDefault());

        // Cost is the absolute notional at entry: -0.5 * 40000 gives 20000 before it is formatted
        // with a dollar symbol.
        String cost = NumberFormats.formatCurrency(
            Math.abs(position.getPositionAmt() * position.getEntryPrice()), "$", Locale.getDefault());

        TradingControlUiData.ProfitLoss pnl;
        // Only a strictly positive PnL is a Profit; zero and negative PnL become Loss.
        if (position.getPnl() > 0.0) {
            pnl = new TradingControlUiData.ProfitLoss.Profit(
                NumberFormats.formatCurrency(position.getPnl(), "$", Locale.getDefault()));
        } else {
            pnl = new TradingControlUiData.ProfitLoss.Loss(
                NumberFormats.formatCurrency(position.getPnl(), "$", Locale.getDefault()));
        }

        String pnlPercent =
            ChangeFormats.formatPercent(position.getPnlInPercent());

        // When showPnlPercent is set, the percent text replaces the dollar text but keeps the same
        // Profit or Loss decision.
        TradingControlUiData.ProfitLoss displayedPnl = showPnlPercent
            ? (position.getPnl() > 0.0
                ? new TradingControlUiData.ProfitLoss.Profit(pnlPercent)
                : new TradingControlUiData.ProfitLoss.Loss(pnlPercent))
            : pnl;

        // Market and entry prices use the same priceDigits, and leverage gets an x suffix, so 10
        // gives 10x.
        return new TradingControlUiData.Position.Futures(
            position.getSymbol(),
            side,
            position.getLeverage() + "x",
            NumberFormats.formatRoundedAbbreviated(position.getMarketPrice(), priceDigits, false,
                Locale.getDefault()),
            NumberFormats.formatRoundedAbbreviated(position.getEntryPrice(), priceDigits, false, Locale.getDefault()),
            quantity,
            cost,
            pnl,
            pnlPercent,
            closePercent,
            showCostInDollars ? cost : quantity,
            displayedPnl
        );
    }

    /**
     * Builds the spot holding summary. The amount is limited to amountDigits, and the value is
     * amount times market price, formatted with pattern #,##0.00 and followed by a space and a
     * dollar sign; 2 * 150.5 = 301.0 before formatting.
     */
    private static final TradingControlUiData.Position.Spot buildPositionRow(
        final SpotHolding spotHolding,
        final Double amountDigits
    ) {
        return new TradingControlUiData.Position.Spot(
            NumberFormats.formatMaxDigits(spotHolding.getAmount(), amountDigits, Locale.getDefault()),
            CurrencyFormatKt.formatWithCurrency(spotHolding.getAmount() * spotHolding.getMarketPrice(), "",
                "#,##0.00") + " $"
        );
    }

    /**
     * Entry point that assembles the whole panel state. Settings are normalized once and every
     * helper receives that copy, so the option lists, selected index and labels cannot disagree.
     * The position summary depends on isSpot. Spot mode shows the holding, or nothing without one,
     * and ignores position. Futures mode shows position only when its amount is not near zero.
     */
    public static final TradingControlUiData buildState(
        final TradingDashboardConfiguration receiver,
        final InstrumentSettings2 settings,
        final Position2 position,
        final CandleTimeframe selectedChartTimeInterval,
        final ClosePercent closePercent,
        final boolean showCostInDollars,
        final boolean showPnlPercent,
        final boolean isPositionText,
        final Double priceDigits,
        final Double quantityDigits,
        final SpotHolding spotHolding,
        final boolean isSpot
    ) {
        InstrumentSettings2 normalizedSettings = settings.normalized();
        List<InstrumentSettings2.Amount> amountEntries = getAmounts(normalizedSettings);
        // The selected unit decides both which value each preset shows and the format of its
        // label.
        TradingControlUiData.AmountType selectedAmountType =
            findSelectedAmount(amountEntries, normalizedSettings.getSelectedAmountId());

        List<TradingControlUiData.Amount> amounts =
            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(amountEntries, 10));

        for (InstrumentSettings2.Amount entry : amountEntries) {
            double amountValue;
            switch (selectedAmountType) {
                case DOLLARS -> amountValue = entry.getDollarValue();
                case LOT_SIZE -> amountValue = entry.getLotValue();
                default -> throw new NoWhenBranchMatchedException();
            }

            TradingControlUiData.Amount amount =
                new TradingControlUiData.Amount(entry.getId(), switch (selectedAmountType) {
                case DOLLARS -> CurrencyFormatKt.formatWithCurrency(amountValue, "$",
                    "#,##0.####");
                case LOT_SIZE -> CurrencyFormatKt.formatWithCurrency(amountValue, "",
                    "#,##0.####");
                default -> throw new NoWhenBranchMatchedException();
            });

            amounts.add(amount);
        }

        // Edit entries carry both the dollar and lot value of each preset, independent of the
        // selected unit.
        List<TradingControlUiData.EditAmount> editAmounts =
            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(amountEntries, 10));

        for (InstrumentSettings2.Amount entry : amountEntries) {
            TradingControlUiData.EditAmount editAmount =
                new TradingControlUiData.EditAmount(entry.getId(), entry.getDollarValue(),
                    entry.getLotValue());

            editAmounts.add(editAmount);
        }

        TradingControlUiData.Amount selectedAmount = null;
        // Matches by the normalized selected id, the same id findSelectedAmount used to choose the
        // unit.
        for (TradingControlUiData.Amount amount : amounts) {
            if (Intrinsics.areEqual(amount.getId(), normalizedSettings.getSelectedAmountId())) {
                selectedAmount = amount;
                break;
            }
        }

        // Fall back to the first amount, then to an empty placeholder.
        if (selectedAmount == null) {
            selectedAmount = CollectionsKt.firstOrNull(amounts);
            if (selectedAmount == null) {
                selectedAmount = new TradingControlUiData.Amount("", "");
            }
        }

        // Options and index come from the same normalized settings and mode, so the index points
        // into this list or is -1.
        List<TradingControlUiData.CompressionOption> compressionOptions =
            buildAmountItems(normalizedSettings);

        int selectedCompressionIndex = selectedAmountIndex(normalizedSettings);
        TradingControlUiData.OrderType displayOrderType =
            toDisplayOrderKind(receiver.getSelectedOrderType());

        EnumEntries<CandleTimeframe> availableIntervals =
            CandleTimeframe.getEntries();

        int selectedCompression = normalizedSettings.getSelectedCompression();

        String selectedCompressionValue = formatSelectedAmount(normalizedSettings);
        TradingControlUiData.CompressionMode display =
            toDisplayKind(normalizedSettings.getCompressionMode());

        TradingControlUiData.Position positionSummary;
        if (isSpot) {
            // Spot mode passes quantityDigits as the holding's amount digits and never looks at
            // position.
            positionSummary = spotHolding != null ? buildPositionRow(spotHolding, quantityDigits) : null;
        } else if (position != null
            && !DoubleTolerance.isAlmostEqual(position.getPositionAmt(), 0.0)) {
            positionSummary = buildSummaryRow(position, closePercent, showCostInDollars, showPnlPercent,
                priceDigits, quantityDigits);
        } else {
            positionSummary = null;
        }

        return new TradingControlUiData(displayOrderType, selectedChartTimeInterval,
            availableIntervals, selectedAmount, amounts, editAmounts, selectedAmountType,
            selectedCompression, selectedCompressionValue, selectedCompressionIndex, display,
            compressionOptions, false, isPositionText, isSpot, positionSummary, 4096, null);
    }

    /**
     * Inverse of toSettingsUnit.
     */
    public static final TradingControlUiData.AmountType toDisplayUnit(
        final InstrumentSettings2.Amount.AmountType receiver
    ) {
        switch (receiver) {
            case DOLLARS:
                return TradingControlUiData.AmountType.DOLLARS;
            case LOT_SIZE:
                return TradingControlUiData.AmountType.LOT_SIZE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of toSettingsKind.
     */
    public static final TradingControlUiData.CompressionMode toDisplayKind(
        final InstrumentSettings2.CompressionMode receiver
    ) {
        switch (receiver) {
            case MULTIPLIER:
                return TradingControlUiData.CompressionMode.MULTIPLIER;
            case PERCENT:
                return TradingControlUiData.CompressionMode.PERCENT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Converts the configuration's selected order type for display; toOrderKind maps it back.
     */
    public static final TradingControlUiData.OrderType toDisplayOrderKind(
        final TradingDashboardConfiguration.OrderType receiver
    ) {
        switch (receiver) {
            case LIMIT:
                return TradingControlUiData.OrderType.LIMIT;
            case STOP:
                return TradingControlUiData.OrderType.STOP;
            case SL_TP:
                return TradingControlUiData.OrderType.SL_TP;
            case CLOSE_BY_LIMIT:
                return TradingControlUiData.OrderType.CLOSE_BY_LIMIT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
