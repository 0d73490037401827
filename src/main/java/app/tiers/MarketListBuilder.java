/*
 * Builds the list of open-position shortcuts shown across all accounts. For each account it drops
 * positions whose amount is within tolerance of zero, and it drops the futures position currently
 * open on screen. It turns the rest into PositionShortcutUiData with signed dollar PnL and a
 * colour, then sorts everything by symbol and connection id. When the enable flag is off, nothing
 * is computed.
 */
package app.tiers;

import alerts.presentation.PositionShortcutUiData;

import app.resources2.ThemeColors;

import app.trading.AccountPosition;
import app.trading.MarketType;
import app.trading.Position2;

import app.trading2.CurrencyFormatKt;

import util.DoubleTolerance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class MarketListBuilder {

    public static final List<PositionShortcutUiData> buildPositionItems(
        final List<AccountPosition> receiver,
        final boolean isEnabled,
        final String selectedAccountId,
        final String currentSymbol,
        final MarketType currentMarket
    ) {
        if (!isEnabled) {
            return CollectionsKt.emptyList();
        }

        ArrayList<PositionShortcutUiData> result = new ArrayList<>();

        for (AccountPosition accountPosition : receiver) {
            List<Position2> openPositions = new ArrayList<>();

            for (Object element : accountPosition.getPositions()) {
                double amount = ((Position2) element).getPositionAmt();

                // DoubleTolerance is used instead of an exact comparison, so near-zero residue
                // within its margin counts as closed.
                if (!DoubleTolerance.isAlmostEqual(amount, 0.0)) {
                    openPositions.add((Position2) element);
                }
            }

            // The currently shown futures position of the selected account is left out.
            List<Position2> otherPositions = new ArrayList<>();

            for (Position2 position : openPositions) {
                // All three conditions must hold. In SPOT mode nothing is excluded, and positions
                // in the same symbol under other accounts remain.
                if (Intrinsics.areEqual(accountPosition.getAccountId(), selectedAccountId) &&
                    Intrinsics.areEqual(position.getSymbol(), currentSymbol) &&
                    currentMarket == MarketType.FUTURES
                ) {
                    continue;
                }

                otherPositions.add(position);
            }

            Collection<PositionShortcutUiData> items =
                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(otherPositions, 10));

            for (final Position2 p : otherPositions) {
                String accountId = accountPosition.getAccountId();
                String symbol = p.getSymbol();
                String formattedPnl = CurrencyFormatKt.formatSignedDollars(p.getPnl(), java.util.Locale.getDefault());

                // Only a strictly positive PnL is POSITIVE; zero gets NEGATIVE.
                PositionShortcutUiData item = new PositionShortcutUiData(accountId, symbol, formattedPnl,
                    p.getPnl() > 0.0 ? ThemeColors.POSITIVE : ThemeColors.NEGATIVE);

                items.add(item);
            }

            CollectionsKt.addAll(result, items);
        }

        // sortedWith returns a new stable-sorted list, so entries with equal symbol and connection
        // id keep account order. compareBy orders null keys first.
        return CollectionsKt.sortedWith(result,
            ComparisonsKt.<PositionShortcutUiData>compareBy(
                it -> getSymbolKey(it), it -> getConnectionKey(it)));
    }

    private static final Comparable getSymbolKey(final PositionShortcutUiData it) {
        return it.getSymbol();
    }

    private static final Comparable getConnectionKey(final PositionShortcutUiData it) {
        return it.getConnectionId();
    }
}
