/*
 * Gathers everything the trading dashboard renders into one immutable value: top bar, chart, order
 * book, trading controls, settings, a list of position shortcuts, an optional alert error message,
 * an access tier, a connection-blocked flag and an optional route. A shared DEFAULT is assembled
 * from the other classes' empty or default values through the masked constructor. copy$default
 * lets a caller replace some parts while keeping the rest of an existing instance. Every part
 * takes part in equals and hashCode, so a change in any nested value gives a state unequal to the
 * previous one.
 */
package alerts.presentation;

import app.ui.orderbook.TradingDashboardRoute;
import app.ui.orderbook.AccountTier;
import app.ui.orderbook.OrderBookUiData;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TradingDashboardUiData {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final int $stable = 8;
    /**
     * Mask 640 is 512 plus 128, so the masked constructor swaps the null access for
     * AccountTier.ACCOUNT and keeps route null; bit 256 is clear, so the false passed for
     * isConnectionBlocked is used as given. Without bit 128 the null access would fail the primary
     * constructor's check.
     */
    private static final TradingDashboardUiData DEFAULT = new TradingDashboardUiData(TradingDashboardTopBarUiData.Companion.getEmpty(), TradingChartUiData.Companion.getDefault(), OrderBookUiData.Companion.getEmpty(), TradingControlUiData.Companion.getDefault(), TradingSettingsUiData.Companion.getDefault(), CollectionsKt.emptyList(), (String) null, (AccountTier) null, false, (TradingDashboardRoute) null, 640, (DefaultConstructorMarker) null);
    private final AccountTier access;
    private final String alertErrorMessage;
    private final TradingChartUiData chartData;
    private final boolean isConnectionBlocked;
    private final OrderBookUiData orderBookData;
    private final List positionShortcuts;
    private final TradingDashboardRoute route;
    private final TradingSettingsUiData settingsData;
    private final TradingDashboardTopBarUiData topBar;
    private final TradingControlUiData tradingControlData;

    /**
     * access must be non-null, but alertErrorMessage and route are not checked and may be null;
     * the positionShortcuts list is stored without a copy.
     */
    public TradingDashboardUiData(TradingDashboardTopBarUiData topBar, TradingChartUiData chartData, OrderBookUiData orderBookData, TradingControlUiData tradingControlData, TradingSettingsUiData settingsData, List positionShortcuts, String alertErrorMessage, AccountTier access, boolean isConnectionBlocked, TradingDashboardRoute route) {
        Intrinsics.checkNotNullParameter(topBar, "topBar");
        Intrinsics.checkNotNullParameter(chartData, "chartData");
        Intrinsics.checkNotNullParameter(orderBookData, "orderBookData");
        Intrinsics.checkNotNullParameter(tradingControlData, "tradingControlData");
        Intrinsics.checkNotNullParameter(settingsData, "settingsData");
        Intrinsics.checkNotNullParameter(positionShortcuts, "positionShortcuts");
        Intrinsics.checkNotNullParameter(access, "access");
        this.topBar = topBar;
        this.chartData = chartData;
        this.orderBookData = orderBookData;
        this.tradingControlData = tradingControlData;
        this.settingsData = settingsData;
        this.positionShortcuts = positionShortcuts;
        this.alertErrorMessage = alertErrorMessage;
        this.access = access;
        this.isConnectionBlocked = isConnectionBlocked;
        this.route = route;
    }

    // Bits 0x80, 0x100 and 0x200 of mask select the defaults for access, isConnectionBlocked and route.
    public TradingDashboardUiData(TradingDashboardTopBarUiData tradingDashboardTopBarUiData, TradingChartUiData tradingChartUiData, OrderBookUiData orderBookUiData, TradingControlUiData tradingControlUiData, TradingSettingsUiData tradingSettingsUiData, List positionShortcuts, String alertErrorMessage, AccountTier accountTier, boolean isConnectionBlocked, TradingDashboardRoute tradingDashboardRoute, int mask, DefaultConstructorMarker constructorMarker) {
        // A default replaces the argument only when its bit is set, so a caller passing a real
        // access with bit 128 set still gets AccountTier.ACCOUNT; the constructor marker is never
        // read.
        this(tradingDashboardTopBarUiData, tradingChartUiData, orderBookUiData, tradingControlUiData, tradingSettingsUiData, positionShortcuts, alertErrorMessage, (mask & 128) != 0 ? AccountTier.ACCOUNT : accountTier, (mask & 256) != 0 ? false : isConnectionBlocked, (mask & 512) != 0 ? null : tradingDashboardRoute);
    }

    public static final TradingDashboardUiData getDefault() {
        return DEFAULT;
    }

    // Each bit set in mask keeps the source's value for that parameter.
    public static TradingDashboardUiData copy$default(TradingDashboardUiData source, TradingDashboardTopBarUiData tradingDashboardTopBarUiData, TradingChartUiData tradingChartUiData, OrderBookUiData orderBookUiData, TradingControlUiData tradingControlUiData, TradingSettingsUiData tradingSettingsUiData, List positionShortcuts, String alertErrorMessage, AccountTier accountTier, boolean isConnectionBlocked, TradingDashboardRoute tradingDashboardRoute, int mask, Object unused) {
        // Bit values follow parameter order, from 1 for topBar up to 512 for route. For example
        // mask 64 keeps alertErrorMessage from the source while the other nine values come from
        // the arguments, so a caller clearing the message must pass null with bit 64 clear.
        return source.copy((mask & 1) != 0 ? source.topBar : tradingDashboardTopBarUiData, (mask & 2) != 0 ? source.chartData : tradingChartUiData, (mask & 4) != 0 ? source.orderBookData : orderBookUiData, (mask & 8) != 0 ? source.tradingControlData : tradingControlUiData, (mask & 16) != 0 ? source.settingsData : tradingSettingsUiData, (mask & 32) != 0 ? source.positionShortcuts : positionShortcuts, (mask & 64) != 0 ? source.alertErrorMessage : alertErrorMessage, (mask & 128) != 0 ? source.access : accountTier, (mask & 256) != 0 ? source.isConnectionBlocked : isConnectionBlocked, (mask & 512) != 0 ? source.route : tradingDashboardRoute);
    }

    /**
     * Runs the same seven null checks as the constructor, so an invalid argument fails before any
     * object is built.
     */
    public final TradingDashboardUiData copy(TradingDashboardTopBarUiData topBar, TradingChartUiData chartData, OrderBookUiData orderBookData, TradingControlUiData tradingControlData, TradingSettingsUiData settingsData, List positionShortcuts, String alertErrorMessage, AccountTier access, boolean isConnectionBlocked, TradingDashboardRoute route) {
        Intrinsics.checkNotNullParameter(topBar, "topBar");
        Intrinsics.checkNotNullParameter(chartData, "chartData");
        Intrinsics.checkNotNullParameter(orderBookData, "orderBookData");
        Intrinsics.checkNotNullParameter(tradingControlData, "tradingControlData");
        Intrinsics.checkNotNullParameter(settingsData, "settingsData");
        Intrinsics.checkNotNullParameter(positionShortcuts, "positionShortcuts");
        Intrinsics.checkNotNullParameter(access, "access");
        return new TradingDashboardUiData(topBar, chartData, orderBookData, tradingControlData, settingsData, positionShortcuts, alertErrorMessage, access, isConnectionBlocked, route);
    }

    public final AccountTier getAccess() {
        return this.access;
    }

    public final String getAlertErrorMessage() {
        return this.alertErrorMessage;
    }

    public final TradingChartUiData getChartData() {
        return this.chartData;
    }

    public final OrderBookUiData getOrderBookData() {
        return this.orderBookData;
    }

    public final List getPositionShortcuts() {
        return this.positionShortcuts;
    }

    public final TradingDashboardRoute getRoute() {
        return this.route;
    }

    public final TradingSettingsUiData getSettingsData() {
        return this.settingsData;
    }

    public final TradingDashboardTopBarUiData getTopBar() {
        return this.topBar;
    }

    public final TradingControlUiData getTradingControlData() {
        return this.tradingControlData;
    }

    public final boolean isConnectionBlocked() {
        return this.isConnectionBlocked;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingDashboardUiData)) {
            return false;
        }
        TradingDashboardUiData tradingDashboardUiData = (TradingDashboardUiData) other;
        if (!Intrinsics.areEqual(this.topBar, tradingDashboardUiData.topBar)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chartData, tradingDashboardUiData.chartData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.orderBookData, tradingDashboardUiData.orderBookData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tradingControlData, tradingDashboardUiData.tradingControlData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.settingsData, tradingDashboardUiData.settingsData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.positionShortcuts, tradingDashboardUiData.positionShortcuts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.alertErrorMessage, tradingDashboardUiData.alertErrorMessage)) {
            return false;
        }
        if (this.access != tradingDashboardUiData.access) {
            return false;
        }
        if (this.isConnectionBlocked != tradingDashboardUiData.isConnectionBlocked) {
            return false;
        }
        // route may be null on either side; areEqual treats two nulls as equal and otherwise calls
        // equals.
        if (!Intrinsics.areEqual(this.route, tradingDashboardUiData.route)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in constructor order with a factor of 31; the nullable
        // alertErrorMessage adds 0 when absent, while access, checked non-null at construction, is
        // hashed directly.
        int hashCode = ((((((((((((((this.topBar.hashCode() * 31) + this.chartData.hashCode()) * 31) + this.orderBookData.hashCode()) * 31) + this.tradingControlData.hashCode()) * 31) + this.settingsData.hashCode()) * 31) + this.positionShortcuts.hashCode()) * 31) + (this.alertErrorMessage == null ? 0 : this.alertErrorMessage.hashCode())) * 31) + this.access.hashCode()) * 31;
        int result = (hashCode + Boolean.hashCode(this.isConnectionBlocked)) * 31;
        TradingDashboardRoute tradingDashboardRoute = this.route;
        // A null route also contributes 0, so DEFAULT, which has no route, hashes without error.
        return result + (tradingDashboardRoute == null ? 0 : tradingDashboardRoute.hashCode());
    }

    public String toString() {
        TradingDashboardTopBarUiData tradingDashboardTopBarUiData = this.topBar;
        TradingChartUiData tradingChartUiData = this.chartData;
        OrderBookUiData orderBookUiData = this.orderBookData;
        TradingControlUiData tradingControlUiData = this.tradingControlData;
        TradingSettingsUiData tradingSettingsUiData = this.settingsData;
        List positionShortcuts = this.positionShortcuts;
        String alertErrorMessage = this.alertErrorMessage;
        AccountTier accountTier = this.access;
        boolean isConnectionBlocked = this.isConnectionBlocked;
        TradingDashboardRoute tradingDashboardRoute = this.route;
        return "TradingDashboardUiData(topBar=" + tradingDashboardTopBarUiData + ", chartData=" + tradingChartUiData + ", orderBookData=" + orderBookUiData + ", tradingControlData=" + tradingControlUiData + ", settingsData=" + tradingSettingsUiData + ", positionShortcuts=" + positionShortcuts + ", alertErrorMessage=" + alertErrorMessage + ", access=" + accountTier + ", isConnectionBlocked=" + isConnectionBlocked + ", route=" + tradingDashboardRoute + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns the same instance as the static getDefault, so both paths yield one shared
         * object.
         */
        public final TradingDashboardUiData getDefault() {
            return TradingDashboardUiData.DEFAULT;
        }
    }
}
