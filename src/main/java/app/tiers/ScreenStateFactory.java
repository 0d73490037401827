/*
 * Assembles the full trading dashboard state from a route, the account list and many separately
 * computed pieces. buildScreenState first resolves the account, then derives validity, tier and
 * icon from it. It hands the control, settings and positions sections to other factories and wraps
 * everything with the route. isAccountOnRoute decides whether the resolved account may trade on
 * the route, and its result feeds the control section.
 */
package app.tiers;

import alerts.presentation.OrderVisibilityFilter;
import alerts.presentation.AlertLevel;
import alerts.presentation.CandleTimeframe;
import alerts.presentation.TradingChartUiData;
import alerts.presentation.TradingControlUiData;
import alerts.presentation.TradingDashboardTopBarUiData;
import alerts.presentation.TradingDashboardUiData;
import alerts.presentation.TradingSettingsUiData;
import alerts.presentation.ClosePercent;

import app.trading.MarketType;
import app.trading.Position2;
import app.trading.LeverageLimitsResult;
import app.trading.InstrumentSettings2;
import app.trading.AccountData2;
import app.trading.ActivationState;

import app.ui.orderbook.TradingDashboardConfiguration;
import app.ui.orderbook.TradingDashboardRoute;
import app.ui.orderbook.AccountTier;
import app.ui.orderbook.OrderBookUiData;

import app.chart.sync.SpotHolding;

import app.trading2.MarketFilters;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class ScreenStateFactory {
    public static final TradingDashboardUiData buildScreenState(TradingDashboardRoute route,
            OrderBookUiData orderBookData, Position2 position, SpotHolding positionRisk, Integer selectedLeverage,
            TradingDashboardConfiguration config, String alertErrorMessage, AccountData2 account,
            LeverageLimitsResult state, boolean reduceOnly, boolean skipCloseConfirmation,
            boolean showOrderBookInDollars, AlertLevel priceHighlightMode, boolean showOrderBookMeasurements,
            OrderVisibilityFilter orderSumMode, boolean keepSlTpOnCancelAll, boolean orderBookFlag,
            boolean showPositionSummary, boolean showAmountSummary, ClosePercent closePercent,
            TradingChartUiData chartData, Double liqPrice, CandleTimeframe selectedChartTimeInterval,
            TradingDashboardTopBarUiData.PriceChange percent, boolean canToggleMarketType, List accounts,
            List openPositions, InstrumentSettings2 settings, boolean isConnectionBlocked) {
        // An account passed in is used as is; otherwise the first listed account whose id equals
        // the route's connection id by Objects.equals is used, or null when none does.
        AccountData2 resolvedAccount;
        if (account == null) {
            Iterator iterator = accounts.iterator();
            while (true) {
                Object candidate;
                if (iterator.hasNext()) {
                    candidate = iterator.next();
                    if (!Objects.equals(((AccountData2) candidate).getId(), route.getConnectionId())) {
                        continue;
                    }
                } else {
                    candidate = null;
                }
                resolvedAccount = (AccountData2) candidate;
                break;
            }
        } else {
            resolvedAccount = account;
        }
        // The account must be resolved first, since validity, tier, icon and the control flag
        // below all read it.
        boolean isAccountValid = isAccountOnRoute(route, resolvedAccount, isConnectionBlocked);
        // The ACCOUNT tier needs both a connection id on the route and a resolved account; a
        // passed account with no route connection id still yields GUEST.
        AccountTier authTier = route.getConnectionId() != null && resolvedAccount != null ? AccountTier.ACCOUNT
                : AccountTier.GUEST;
        String title = route.getSymbol();
        // The icon comes from the account when one is resolved and from the route's exchange
        // otherwise.
        Integer iconRes = resolvedAccount != null ? ExchangeMappers.getExchangeId(resolvedAccount)
                : ExchangeMappers.getExchangeTypeId(route.getExchange());
        String marketType = ExchangeMappers.getMarketCode(route.getMarket());
        // Every account becomes one symbol entry, in list order, each built with the route's
        // connection id.
        ArrayList symbols = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accounts, 10));
        Iterator accountIterator = accounts.iterator();
        while (accountIterator.hasNext()) {
            symbols.add(ExchangeMappers.toSymbolItem((AccountData2) accountIterator.next(), route.getConnectionId()));
        }
        TradingDashboardTopBarUiData topBar = new TradingDashboardTopBarUiData(title, iconRes, marketType,
                canToggleMarketType, percent, symbols);
        // The mask keeps every default except the blocked flag.
        TradingControlUiData tradingControlData = TradingControlUiData.copy$default(
                SettingsMapper.buildState(config, settings, position, selectedChartTimeInterval,
                        closePercent, showPositionSummary, showAmountSummary, isAccountValid, chartData.getTickSize(),
                        liqPrice, positionRisk, route.getMarket() == MarketType.SPOT),
                null, null, null, null, null, null, null, 0, null, 0, null, null,
                route.getConnectionId() == null || resolvedAccount == null, false, false, null, 61439, null);
        // Settings do not use the account; they depend only on the leverage result, the selected
        // leverage and the toggles passed straight through.
        TradingSettingsUiData tradingSettingsData = OrderBookViewFactory.buildState(state, selectedLeverage,
                reduceOnly, skipCloseConfirmation, showOrderBookInDollars, priceHighlightMode,
                showOrderBookMeasurements, orderSumMode, keepSlTpOnCancelAll, orderBookFlag);
        // Positions are mapped with the route's connection id, symbol and market alongside
        // keepSlTpOnCancelAll.
        List positionsData = OpenPositionsMapper.openPositions(openPositions, keepSlTpOnCancelAll,
                route.getConnectionId(), route.getSymbol(), route.getMarket());
        return new TradingDashboardUiData(topBar, chartData, orderBookData, tradingControlData, tradingSettingsData,
                positionsData, alertErrorMessage, authTier, isConnectionBlocked, route);
    }

    public static final boolean isAccountOnRoute(TradingDashboardRoute route, AccountData2 account,
            boolean isConnectionBlocked) {
        // Checks run in order and stop at the first failure: a non-null account whose id matches
        // the route's connection id, an ACTIVATED state, an exchange equal to the one mapped from
        // the account's connection type, spot eligibility for the route's market, connection type
        // and symbol, and a connection that is not blocked.
        return account != null && Objects.equals(account.getId(), route.getConnectionId())
                && account.getState() == ActivationState.ACTIVATED
                && route.getExchange() == ExchangeMappers.toExchange(account.getConnectionType())
                && MarketFilters.isSpotEligible(route.getMarket(), account.getConnectionType(), route.getSymbol())
                && !isConnectionBlocked;
    }
}
