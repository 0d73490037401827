/*
 * Immutable holder for the order type picked on the trading dashboard, with LIMIT as the shared
 * default. To change the type, callers use withOrderType, which builds a new instance and leaves
 * the receiver unchanged. Equality and hashing depend only on that one enum value.
 */
package app.ui.orderbook;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TradingDashboardConfiguration {


    public static final TradingDashboardConfiguration.Companion Companion = new TradingDashboardConfiguration.Companion((DefaultConstructorMarker) null);
    /**
     * Built during class initialization, after Companion, and returned by Companion.getDefault on
     * every call, so all callers share one instance.
     */
    private static final TradingDashboardConfiguration DEFAULT = new TradingDashboardConfiguration(TradingDashboardConfiguration.OrderType.LIMIT);
    private final TradingDashboardConfiguration.OrderType selectedOrderType;

    public TradingDashboardConfiguration(TradingDashboardConfiguration.OrderType selectedOrderType) {
        Intrinsics.checkNotNullParameter(selectedOrderType, "selectedOrderType");
        this.selectedOrderType = selectedOrderType;
    }

    public final TradingDashboardConfiguration.OrderType getSelectedOrderType() {
        return this.selectedOrderType;
    }

    /**
     * Returns a new object even when the type equals the current one, so instances should be
     * compared with equals, not ==.
     */
    public final TradingDashboardConfiguration withOrderType(TradingDashboardConfiguration.OrderType selectedOrderType) {
        Intrinsics.checkNotNullParameter(selectedOrderType, "selectedOrderType");
        return new TradingDashboardConfiguration(selectedOrderType);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other){
            return true;
        }
        if(!(other instanceof TradingDashboardConfiguration)){
            return false;
        }else{
            TradingDashboardConfiguration that = (TradingDashboardConfiguration)other;
            // Enum constants are singletons, so the reference check is enough to compare types.
            if(this.selectedOrderType != that.selectedOrderType){
                return false;
            }else{
                return true;
            }
        }

    }

    @Override
    public int hashCode() {
        // Uses the enum's own hashCode, which is stable within one run but not guaranteed across
        // runs.
        return this.selectedOrderType.hashCode();
    }

    public String toString() {
        return "TradingDashboardConfiguration(selectedOrderType=" + this.selectedOrderType + ")";
    }

    public static final class Companion  {
        public Companion(DefaultConstructorMarker marker){
            this();
        }

        private Companion(){
        }

        public final TradingDashboardConfiguration getDefault(){
            return TradingDashboardConfiguration.DEFAULT;
        }
    }

    public static enum OrderType  {
        LIMIT,
        STOP,
        SL_TP,
        CLOSE_BY_LIMIT;

        /**
         * Built from values() once when OrderType is initialized, listing the four constants in
         * declaration order.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
