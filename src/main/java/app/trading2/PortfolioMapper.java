/*
 * Builds the positions screen model for one account. buildPortfolioSummary sums PnL over all
 * positions, keeps only positions with a non-zero amount and sorts them by symbol. It turns each
 * kept position into a row through toPositionRow, looking up instrument info by symbol for step
 * and tick size. Numbers are formatted through NumberFormats with the default locale, and colors
 * are chosen from ThemeColors by the sign of PnL.
 */
package app.trading2;

import alerts.presentation.AccountPositionsUiData;
import alerts.presentation.OrderSide;
import alerts.presentation.PositionsUiData;

import app.trading.AccountData2;
import app.trading.AccountPosition;
import app.trading.ExchangeInstrumentInfo;
import app.trading.ExchangeLimit;
import app.trading.Position2;

import app.resources2.ThemeColors;

import app.lifecycle.ViewExtensionsKt;

import app.base.AppComponent;
import core.HighlightColors;

import android.text.SpannableString;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public abstract class PortfolioMapper {
    /**
     * Colors the trailing USDT or USDC of a symbol. The suffix test is case-sensitive; with no
     * match the quote is empty, so the colored range starts and ends at the symbol length and
     * nothing is highlighted. Example: "BTCUSDT" colors characters 3 to 7.
     */
    @NotNull
    public static final SpannableString highlightQuoteCurrency(@NotNull String symbol) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        String quote = StringsKt.endsWith(symbol, "USDT", false)
            ? "USDT"
            : StringsKt.endsWith(symbol, "USDC", false) ? "USDC" : "";
        int quoteStart = symbol.length() - quote.length();
        int end = symbol.length();
        return ViewExtensionsKt.createColoredText(
            AppComponent.getInstance(), symbol, HighlightColors.QUOTE_COLOR, quoteStart, end);
    }

    @NotNull
    public static final AccountPositionsUiData buildPortfolioSummary(
        @NotNull AccountPosition accountPosition,
        @NotNull AccountData2 accountData,
        @Nullable List<String> blockedSymbols,
        @NotNull java.util.Map<String, ExchangeInstrumentInfo> instruments) {
        Intrinsics.checkNotNullParameter(accountPosition, "<this>");
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        Intrinsics.checkNotNullParameter(instruments, "instruments");
        Iterator<Position2> iterator = accountPosition.getPositions().iterator();
        // The total covers every position, including the zero-amount ones that are dropped from
        // the rows below.
        double totalPnl = 0.0;
        while (iterator.hasNext()) {
            totalPnl += iterator.next().getPnl();
        }
        // Computed once and applied to every row: only Binance, ByBit and Telrevex connections allow
        // trading.
        boolean isTradingAvailable = accountData.getConnectionType().isBinance() || accountData.getConnectionType().isByBit() || accountData.getConnectionType().isTelrevex();
        List<PositionsUiData> positionRows = SequencesKt.toList(SequencesKt.map(
            SequencesKt.sortedWith(
                SequencesKt.filter(CollectionsKt.asSequence(accountPosition.getPositions()), position -> hasPnl((Position2) position)),
                new Comparator() {
                    @Override
                    public final int compare(Object o, Object o1) {
                        return ComparisonsKt.compareValues(((Position2) o).getSymbol(), ((Position2) o1).getSymbol());
                    }
                }),
            position -> toPositionRowEntry(blockedSymbols, isTradingAvailable, instruments, (Position2) position)));
        // A total PnL of zero or less takes the negative color; only a strictly positive sum is
        // shown as positive.
        int totalPnlColor = totalPnl > 0.0 ? ThemeColors.POSITIVE : ThemeColors.NEGATIVE;
        // The account is mapped with mask 1, so it carries no API key expiration.
        return new AccountPositionsUiData(
            DomainMappers.toDomainAccountDefaults(accountData, null, 1, null),
            NumberFormats.formatCurrency(totalPnl, "$", Locale.getDefault()),
            totalPnlColor,
            positionRows,
            accountPosition.getConnectionState(),
            false,
            32,
            null);
    }

    /**
     * Amounts are shown as absolute values, and the side is conveyed by orderSide instead.
     */
    @NotNull
    public static final PositionsUiData toPositionRow(
        @NotNull Position2 position,
        @Nullable List<String> blockedSymbols,
        boolean isTradingAvailable,
        @Nullable ExchangeInstrumentInfo instrumentInfo) {
        Intrinsics.checkNotNullParameter(position, "<this>");
        // As with the total, a PnL of exactly zero uses the negative color.
        int pnlColor = position.getPnl() > 0.0 ? ThemeColors.POSITIVE : ThemeColors.NEGATIVE;
        OrderSide orderSide = DomainMappers.toOrderSide(position.getPositionSide());
        String leverage = position.getLeverage() + "x";
        // Position value is |amount × entry price|, so an amount of -0.5 at 60000 gives 30000
        // before formatting, the same as a long of that size.
        String sumInDollar = NumberFormats.formatCurrency(Math.abs(position.getPositionAmt() * position.getEntryPrice()), "$", Locale.getDefault());
        String pnlInPercent = NumberFormats.formatPercent(position.getPnlInPercent(), Locale.getDefault());
        // A null blocked list marks nothing as blocked.
        boolean blocked = blockedSymbols != null && blockedSymbols.contains(position.getSymbol());
        // Missing instrument info leaves step and tick size null for the formatters.
        ExchangeLimit limit = instrumentInfo != null ? instrumentInfo.getLimit() : null;
        Double step = limit != null ? limit.getStep() : null;
        return new PositionsUiData(
            position.getSymbol(),
            NumberFormats.formatCurrency(position.getPnl(), "$", Locale.getDefault()),
            sumInDollar,
            pnlColor,
            pnlInPercent,
            leverage,
            orderSide,
            Math.abs(position.getPositionAmt()),
            NumberFormats.formatMaxDigits(Math.abs(position.getPositionAmt()), step, Locale.getDefault()),
            NumberFormats.formatRoundedAbbreviated(position.getMarketPrice(), instrumentInfo != null ? instrumentInfo.getTickSize() : null, false, Locale.getDefault()),
            NumberFormats.formatRoundedAbbreviated(position.getEntryPrice(), instrumentInfo != null ? instrumentInfo.getTickSize() : null, false, Locale.getDefault()),
            false,
            blocked,
            null,
            isTradingAvailable,
            8192,
            null);
    }

    /**
     * Keeps positions whose amount is non-zero in either direction; PnL itself is not read.
     */
    private static final boolean hasPnl(@NotNull Position2 it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Math.abs(it.getPositionAmt()) > 0.0;
    }

    /**
     * Looks up this position's instrument info by symbol, which is null when absent, and builds
     * the row with it.
     */
    private static final PositionsUiData toPositionRowEntry(
        List<String> list,
        boolean isTradingAvailable,
        java.util.Map<String, ExchangeInstrumentInfo> map,
        Position2 it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return toPositionRow(it, list, isTradingAvailable, map.get(it.getSymbol()));
    }
}
