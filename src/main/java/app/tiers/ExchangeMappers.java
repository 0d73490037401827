/*
 * Translates between the app's exchange, connection-type and market enums and the keys, icons,
 * labels and top-bar account items the UI uses. Each method is a stateless switch or predicate
 * chain. The switch-based ones throw NoWhenBranchMatchedException for any constant they do not
 * list, and a null enum receiver fails at the switch itself. toSymbolItem combines getExchangeId
 * with a selection check.
 */
package app.tiers;

import alerts.presentation.TradingDashboardTopBarUiData;

import app.trading.AccountData2;
import app.trading.ConnectionType;
import app.trading.Exchange;
import app.trading.MarketCategory;
import app.trading.MarketType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public abstract class ExchangeMappers {

    /**
     * The icon comes from the account's ConnectionType, looked up by constant name.
     */
    public static final int getExchangeId(final AccountData2 receiver) {
        return ConnectionType.valueOf(receiver.getConnectionType().name()).getIcon();
    }

    public static final boolean isConnectionSupported(
        final Exchange receiver,
        final ConnectionType connectionType
    ) {
        // Each exchange defers to the connection type's matching predicate, so ConnectionType
        // decides support, not this method.
        switch (receiver) {
            case Binance:
                return connectionType.isBinance();
            case ByBit:
                return connectionType.isByBit();
            case Telrevex:
                return connectionType.isTelrevex();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Unlike getExchangeId, the icon comes from a fixed ConnectionType constant per exchange, not
     * from an account.
     */
    public static final int getExchangeTypeId(final Exchange receiver) {
        switch (receiver) {
            case Binance:
                return ConnectionType.BYNANCE.getIcon();
            case ByBit:
                return ConnectionType.BYBIT.getIcon();
            case Telrevex:
                return ConnectionType.TELREVEX.getIcon();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Telrevex is checked before ByBit. A type that answers neither maps to Binance.
     */
    public static final Exchange toExchange(final ConnectionType receiver) {
        if (receiver.isTelrevex()) {
            return Exchange.Telrevex;
        }

        return receiver.isByBit() ? Exchange.ByBit : Exchange.Binance;
    }

    public static final MarketCategory toMarketType(final MarketType receiver) {
        switch (receiver) {
            case SPOT:
                return MarketCategory.Spot;
            case FUTURES:
                return MarketCategory.Futures;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Null or unmatched connection types get the default key "syvaria"; a type answering both
     * checks gets the Telrevex key.
     */
    public static final String getExchangeKey(final ConnectionType receiver) {
        boolean isTelrevex =
            receiver != null && receiver.isTelrevex();

        if (isTelrevex) {
            return "exchange5";
        }

        // The null check is repeated because a null receiver also reaches this line after failing
        // the first test.
        boolean isByBit = receiver != null && receiver.isByBit();

        return isByBit ? "exchange2" : "syvaria";
    }

    /**
     * Returns the same text as the constant names.
     */
    public static final String getMarketName(final MarketType receiver) {
        switch (receiver) {
            case SPOT:
                return "SPOT";
            case FUTURES:
                return "FUTURES";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final TradingDashboardTopBarUiData.Account toSymbolItem(
        final AccountData2 receiver,
        final String selectedAccountId
    ) {
        String readAt = receiver.getId();
        String accountLabel = receiver.getDisplayName();
        int accountIcon = getExchangeId(receiver);
        // Intrinsics.areEqual is null-safe, so an account with a null id counts as selected when
        // selectedAccountId is also null.
        boolean isSelected = Intrinsics.areEqual(receiver.getId(), selectedAccountId);

        return new TradingDashboardTopBarUiData.Account(readAt, accountLabel, accountIcon, isSelected);
    }

    /**
     * Short form of getMarketName: S for SPOT and F for FUTURES.
     */
    public static final String getMarketCode(final MarketType receiver) {
        switch (receiver) {
            case SPOT:
                return "S";
            case FUTURES:
                return "F";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
