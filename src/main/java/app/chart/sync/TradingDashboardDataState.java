/*
 * Immutable snapshot of all data the trading dashboard shows: route, order book, chart, position
 * or spot holding, leverage, accounts and settings. Updates never mutate a state; they build a new
 * one through copy. The static copy takes a bit mask, and each set bit keeps the old value of one
 * field. DEFAULT is built once at class load with empty or default content and is shared by
 * getDefault and the companion. equals and hashCode cover all fourteen fields, so two states with
 * the same content compare equal.
 */
package app.chart.sync;

import alerts.presentation.TradingChartUiData;
import alerts.presentation.TradingDashboardTopBarUiData;

import app.trading.AccountData2;
import app.trading.InstrumentSettings2;
import app.trading.LeverageLimitsResult;
import app.trading.Position2;

import app.ui.orderbook.OrderBookUiData;
import app.ui.orderbook.TradingDashboardRoute;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Five fields (orderBookData, chartData, accounts, openPositions and settings) are checked
 * non-null in the constructor and in copy. The other nine may be null, meaning not yet loaded or
 * not applicable.
 */
public final class TradingDashboardDataState {
    public static final Companion companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Shared starting state. Because the class is immutable, every caller can hold the same
     * instance.
     */
    private static final TradingDashboardDataState DEFAULT;

    private final AccountData2 account;
    private final List accounts;
    private final TradingChartUiData chartData;
    private final LeverageLimitsResult leverageConfig;
    private final Integer leverage;
    /**
     * Lists are stored as given, without copying, so a state is only as fixed as the lists handed
     * to it.
     */
    private final List openPositions;
    private final TradingDashboardRoute oppositeMarketRoute;
    private final OrderBookUiData orderBookData;
    private final Position2 position;
    private final TradingDashboardTopBarUiData.PriceChange priceChange;
    private final Double quantityStep;
    private final TradingDashboardRoute route;
    private final InstrumentSettings2 settings;
    private final SpotHolding spotHolding;

    static {
        // Arguments follow constructor order. The order book, chart data and settings take their
        // own defaults, and accounts and openPositions start as empty lists. Every other field is
        // null: route, position, spotHolding, leverage, account, leverageConfig, quantityStep,
        // priceChange and oppositeMarketRoute.
        DEFAULT = new TradingDashboardDataState(
                null,
                OrderBookUiData.Companion.getEmpty(),
                null,
                null,
                null,
                null,
                null,
                TradingChartUiData.Companion.getDefault(),
                null,
                null,
                null,
                CollectionsKt.emptyList(),
                CollectionsKt.emptyList(),
                InstrumentSettings2.Companion.createDefault()
        );
    }

    public TradingDashboardDataState(TradingDashboardRoute route, OrderBookUiData orderBookData, Position2 position,
                                     SpotHolding spotHolding, Integer leverage, AccountData2 account,
                                     LeverageLimitsResult leverageConfig, TradingChartUiData chartData, Double quantityStep,
                                     TradingDashboardTopBarUiData.PriceChange priceChange,
                                     TradingDashboardRoute oppositeMarketRoute, List accounts, List openPositions,
                                     InstrumentSettings2 settings) {
        // These checks fail on null before any field is set, so no half-built state can exist.
        // They are also why hashCode can call these five fields without null tests.
        Intrinsics.checkNotNullParameter(orderBookData, "orderBookData");
        Intrinsics.checkNotNullParameter(chartData, "chartData");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        Intrinsics.checkNotNullParameter(openPositions, "openPositions");
        Intrinsics.checkNotNullParameter(settings, "settings");
        this.route = route;
        this.orderBookData = orderBookData;
        this.position = position;
        this.spotHolding = spotHolding;
        this.leverage = leverage;
        this.account = account;
        this.leverageConfig = leverageConfig;
        this.chartData = chartData;
        this.quantityStep = quantityStep;
        this.priceChange = priceChange;
        this.oppositeMarketRoute = oppositeMarketRoute;
        this.accounts = accounts;
        this.openPositions = openPositions;
        this.settings = settings;
    }

    /**
     * Returns the single DEFAULT instance, never a fresh one, so reference comparison with it
     * works.
     */
    public static final TradingDashboardDataState getDefault() {
        return DEFAULT;
    }

    /**
     * Each bit of mask stands for one parameter in declaration order. Bit 1 is route, bit 2
     * orderBookData, and so on up to bit 8192 for settings. A set bit keeps the value from state
     * and ignores the argument. For example, mask 16381 (all fourteen bits except 2) replaces only
     * orderBookData. A cleared bit takes the argument even when it is null, so a null for one of
     * the five required fields then fails in copy. The last parameter is not read.
     */
    public static TradingDashboardDataState copy(TradingDashboardDataState state, TradingDashboardRoute route,
                                                  OrderBookUiData orderBookData, Position2 position,
                                                  SpotHolding spotHolding, Integer leverage, AccountData2 account,
                                                  LeverageLimitsResult leverageConfig, TradingChartUiData chartData,
                                                  Double quantityStep, TradingDashboardTopBarUiData.PriceChange priceChange,
                                                  TradingDashboardRoute oppositeMarketRoute, List accounts,
                                                  List openPositions, InstrumentSettings2 settings, int mask,
                                                  Object dollar) {
        return state.copy(
                (mask & 1) != 0 ? state.route : route,
                (mask & 2) != 0 ? state.orderBookData : orderBookData,
                (mask & 4) != 0 ? state.position : position,
                (mask & 8) != 0 ? state.spotHolding : spotHolding,
                (mask & 16) != 0 ? state.leverage : leverage,
                (mask & 32) != 0 ? state.account : account,
                (mask & 64) != 0 ? state.leverageConfig : leverageConfig,
                (mask & 128) != 0 ? state.chartData : chartData,
                (mask & 256) != 0 ? state.quantityStep : quantityStep,
                (mask & 512) != 0 ? state.priceChange : priceChange,
                (mask & 1024) != 0 ? state.oppositeMarketRoute : oppositeMarketRoute,
                (mask & 2048) != 0 ? state.accounts : accounts,
                (mask & 4096) != 0 ? state.openPositions : openPositions,
                (mask & 8192) != 0 ? state.settings : settings
        );
    }

    /**
     * Builds a new state from all fourteen values. Nothing is taken from this instance, so a
     * caller must pass every field it wants to keep.
     */
    public final TradingDashboardDataState copy(TradingDashboardRoute route, OrderBookUiData orderBookData,
                                                  Position2 position, SpotHolding spotHolding, Integer leverage,
                                                  AccountData2 account, LeverageLimitsResult leverageConfig,
                                                  TradingChartUiData chartData, Double quantityStep,
                                                  TradingDashboardTopBarUiData.PriceChange priceChange,
                                                  TradingDashboardRoute oppositeMarketRoute, List accounts,
                                                  List openPositions, InstrumentSettings2 settings) {
        // The same non-null rules as the constructor, checked here before construction.
        Intrinsics.checkNotNullParameter(orderBookData, "orderBookData");
        Intrinsics.checkNotNullParameter(chartData, "chartData");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        Intrinsics.checkNotNullParameter(openPositions, "openPositions");
        Intrinsics.checkNotNullParameter(settings, "settings");
        return new TradingDashboardDataState(route, orderBookData, position, spotHolding, leverage, account,
                leverageConfig, chartData, quantityStep, priceChange, oppositeMarketRoute, accounts,
                openPositions, settings);
    }

    /**
     * Getters hand out the stored references directly. The lists returned are the same objects
     * passed in.
     */
    public final AccountData2 getAccount() { return account; }
    public final List getAccounts() { return accounts; }
    public final TradingChartUiData getChartData() { return chartData; }
    public final Integer getLeverage() { return leverage; }
    public final LeverageLimitsResult getLeverageConfig() { return leverageConfig; }
    public final List getOpenPositions() { return openPositions; }
    public final TradingDashboardRoute getOppositeMarketRoute() { return oppositeMarketRoute; }
    public final OrderBookUiData getOrderBookData() { return orderBookData; }
    public final Position2 getPosition() { return position; }
    public final TradingDashboardTopBarUiData.PriceChange getPriceChange() { return priceChange; }
    public final Double getQuantityStep() { return quantityStep; }
    public final TradingDashboardRoute getRoute() { return route; }
    public final InstrumentSettings2 getSettings() { return settings; }
    public final SpotHolding getSpotHolding() { return spotHolding; }

    @Override
    public boolean equals(Object other) {
        // Same reference is equal without comparing fields. A non-state or null other is never
        // equal.
        if (this == other) return true;
        if (!(other instanceof TradingDashboardDataState)) return false;
        TradingDashboardDataState that = (TradingDashboardDataState) other;
        // Intrinsics.areEqual is a null-safe equals, so two null fields count as equal. Comparison
        // stops at the first differing field.
        if (!Intrinsics.areEqual(route, that.route)) return false;
        if (!Intrinsics.areEqual(orderBookData, that.orderBookData)) return false;
        if (!Intrinsics.areEqual(position, that.position)) return false;
        if (!Intrinsics.areEqual(spotHolding, that.spotHolding)) return false;
        if (!Intrinsics.areEqual(leverage, that.leverage)) return false;
        if (!Intrinsics.areEqual(account, that.account)) return false;
        if (!Intrinsics.areEqual(leverageConfig, that.leverageConfig)) return false;
        if (!Intrinsics.areEqual(chartData, that.chartData)) return false;
        if (!Intrinsics.areEqual(quantityStep, that.quantityStep)) return false;
        if (!Intrinsics.areEqual(priceChange, that.priceChange)) return false;
        if (!Intrinsics.areEqual(oppositeMarketRoute, that.oppositeMarketRoute)) return false;
        if (!Intrinsics.areEqual(accounts, that.accounts)) return false;
        if (!Intrinsics.areEqual(openPositions, that.openPositions)) return false;
        if (!Intrinsics.areEqual(settings, that.settings)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Nullable fields add 0 when null. The running total is multiplied by 31 before each
        // field, so the result depends on field order and matches what equals compares.
        int result = route == null ? 0 : route.hashCode();
        // No null test is needed, since the constructor rejects a null orderBookData. The same
        // holds for chartData, accounts, openPositions and settings below.
        result = result * 31 + orderBookData.hashCode();
        result = result * 31 + (position == null ? 0 : position.hashCode());
        result = result * 31 + (spotHolding == null ? 0 : spotHolding.hashCode());
        result = result * 31 + (leverage == null ? 0 : leverage.hashCode());
        result = result * 31 + (account == null ? 0 : account.hashCode());
        result = result * 31 + (leverageConfig == null ? 0 : leverageConfig.hashCode());
        result = result * 31 + chartData.hashCode();
        result = result * 31 + (quantityStep == null ? 0 : quantityStep.hashCode());
        result = result * 31 + (priceChange == null ? 0 : priceChange.hashCode());
        result = result * 31 + (oppositeMarketRoute == null ? 0 : oppositeMarketRoute.hashCode());
        result = result * 31 + accounts.hashCode();
        result = result * 31 + openPositions.hashCode();
        result = result * 31 + settings.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including account data and whole lists, so the text can be long.
        return "TradingDashboardDataState(route=" + route
                + ", orderBookData=" + orderBookData
                + ", position=" + position
                + ", spotHolding=" + spotHolding
                + ", leverage=" + leverage
                + ", account=" + account
                + ", leverageConfig=" + leverageConfig
                + ", chartData=" + chartData
                + ", quantityStep=" + quantityStep
                + ", priceChange=" + priceChange
                + ", oppositeMarketRoute=" + oppositeMarketRoute
                + ", accounts=" + accounts
                + ", openPositions=" + openPositions
                + ", settings=" + settings
                + ")";
    }

    /**
     * Gives callers a TradingDashboardDataState.companion.getDefault() route to the same shared
     * DEFAULT.
     */
    public static final class Companion {
        /**
         * The marker argument is ignored; this constructor only chains to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public final TradingDashboardDataState getDefault() {
            return TradingDashboardDataState.getDefault();
        }
    }
}
