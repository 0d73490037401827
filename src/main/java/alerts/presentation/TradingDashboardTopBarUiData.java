/*
 * Models the dashboard's top bar: a symbol name, an optional connection icon id, a market type
 * label, whether the market type can be toggled, an optional price change and a list of Account
 * entries. One shared EMPTY instance, with blank strings, no icon, no price change and an empty
 * list, is returned by both the static getEmpty and Companion.getEmpty, so both paths yield the
 * same object. The nested Account and PriceChange types are plain value holders, and the outer
 * equals and hashCode depend on theirs when comparing account lists and price changes.
 */
package alerts.presentation;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TradingDashboardTopBarUiData {
    /**
     * Offers getEmpty as an instance method alongside the static one; both read the same EMPTY
     * field.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final int $stable = 8;
    /**
     * Empty strings rather than null satisfy the constructor's checks for symbolName and
     * marketType, while connectionIconResId and priceChange are allowed to be null.
     */
    private static final TradingDashboardTopBarUiData EMPTY = new TradingDashboardTopBarUiData("", (Integer) null, "", false, (PriceChange) null, CollectionsKt.emptyList());
    private final List accounts;
    private final boolean canToggleMarketType;
    private final Integer connectionIconResId;
    private final String marketType;
    private final PriceChange priceChange;
    private final String symbolName;

    /**
     * symbolName, marketType and accounts must be non-null; connectionIconResId and priceChange
     * are not checked and may be null, which equals and hashCode both handle.
     */
    public TradingDashboardTopBarUiData(String symbolName, Integer connectionIconResId, String marketType, boolean canToggleMarketType, PriceChange priceChange, List accounts) {
        Intrinsics.checkNotNullParameter(symbolName, "symbolName");
        Intrinsics.checkNotNullParameter(marketType, "marketType");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        this.symbolName = symbolName;
        this.connectionIconResId = connectionIconResId;
        this.marketType = marketType;
        this.canToggleMarketType = canToggleMarketType;
        this.priceChange = priceChange;
        this.accounts = accounts;
    }

    public static final TradingDashboardTopBarUiData getEmpty() {
        return EMPTY;
    }

    public final boolean getCanToggleMarketType() {
        return this.canToggleMarketType;
    }

    public final Integer getConnectionIconResId() {
        return this.connectionIconResId;
    }

    public final String getMarketType() {
        return this.marketType;
    }

    public final PriceChange getPriceChange() {
        return this.priceChange;
    }

    /** The route exchange's connections the dashboard can switch to, the route's own selected. */
    public final List<Account> getAccounts() {
        return this.accounts;
    }

    public final String getSymbolName() {
        return this.symbolName;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingDashboardTopBarUiData)) {
            return false;
        }
        TradingDashboardTopBarUiData tradingDashboardTopBarUiData = (TradingDashboardTopBarUiData) other;
        if (!Intrinsics.areEqual(this.symbolName, tradingDashboardTopBarUiData.symbolName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.connectionIconResId, tradingDashboardTopBarUiData.connectionIconResId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marketType, tradingDashboardTopBarUiData.marketType)) {
            return false;
        }
        if (this.canToggleMarketType != tradingDashboardTopBarUiData.canToggleMarketType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priceChange, tradingDashboardTopBarUiData.priceChange)) {
            return false;
        }
        // List equality compares element by element through Account.equals, so the same accounts
        // in a different order compare unequal.
        if (!Intrinsics.areEqual(this.accounts, tradingDashboardTopBarUiData.accounts)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int symbolHash = this.symbolName.hashCode();
        Integer connectionIconResId = this.connectionIconResId;
        // A null icon id contributes 0 instead of calling hashCode, so the empty bar hashes
        // without error; with symbol hash s and no icon, the first step gives s*31 + 0.
        int partialHash = (((((((symbolHash * 31) + (connectionIconResId == null ? 0 : connectionIconResId.hashCode())) * 31) + this.marketType.hashCode()) * 31) + Boolean.hashCode(this.canToggleMarketType)) * 31);
        PriceChange priceChange = this.priceChange;
        // priceChange gets the same null-to-zero treatment, and the accounts list is folded in
        // last, in the same field order that equals uses.
        return ((partialHash + (priceChange != null ? priceChange.hashCode() : 0)) * 31) + this.accounts.hashCode();
    }

    public String toString() {
        String symbolName = this.symbolName;
        Integer connectionIconResId = this.connectionIconResId;
        String marketType = this.marketType;
        boolean canToggleMarketType = this.canToggleMarketType;
        PriceChange priceChange = this.priceChange;
        List<Account> accounts = this.accounts;
        return "TradingDashboardTopBarUiData(symbolName=" + symbolName + ", connectionIconResId=" + connectionIconResId + ", marketType=" + marketType + ", canToggleMarketType=" + canToggleMarketType + ", priceChange=" + priceChange + ", accounts=" + accounts + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final TradingDashboardTopBarUiData getEmpty() {
            return TradingDashboardTopBarUiData.EMPTY;
        }
    }

    /**
     * One entry in the top bar's account list; isSelected takes part in equality, so changing
     * which account is selected produces a list that compares unequal.
     */
    public static final class Account {
        private final String displayName;
        private final int iconResId;
        private final String id;
        private final boolean isSelected;

        public final String getId() {
            return this.id;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        public final int getIconResId() {
            return this.iconResId;
        }

        public final boolean isSelected() {
            return this.isSelected;
        }

        public Account(String id, String displayName, int iconResId, boolean isSelected) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(displayName, "displayName");
            this.id = id;
            this.displayName = displayName;
            this.iconResId = iconResId;
            this.isSelected = isSelected;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Account)) {
                return false;
            }
            Account account = (Account) other;
            if (!Intrinsics.areEqual(this.id, account.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.displayName, account.displayName)) {
                return false;
            }
            if (this.iconResId != account.iconResId) {
                return false;
            }
            return this.isSelected == account.isSelected;
        }

        public int hashCode() {
            return (((((this.id.hashCode() * 31) + this.displayName.hashCode()) * 31) + Integer.hashCode(this.iconResId)) * 31) + Boolean.hashCode(this.isSelected);
        }

        public String toString() {
            String id = this.id;
            String displayName = this.displayName;
            int iconResId = this.iconResId;
            boolean isSelected = this.isSelected;
            return "Account(id=" + id + ", displayName=" + displayName + ", iconResId=" + iconResId + ", isSelected=" + isSelected + ")";
        }
    }

    /**
     * Text paired with a PnlDirection; both are required, and two instances are equal only when
     * the text and the direction both match.
     */
    public static final class PriceChange {
        private final PnlDirection direction;
        private final String text;

        public PriceChange(String text, PnlDirection direction) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(direction, "direction");
            this.text = text;
            this.direction = direction;
        }

        public final PnlDirection getDirection() {
            return this.direction;
        }

        public final String getText() {
            return this.text;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PriceChange)) {
                return false;
            }
            PriceChange priceChange = (PriceChange) other;
            if (!Intrinsics.areEqual(this.text, priceChange.text)) {
                return false;
            }
            return this.direction == priceChange.direction;
        }

        public int hashCode() {
            return (this.text.hashCode() * 31) + this.direction.hashCode();
        }

        public String toString() {
            return "PriceChange(text=" + this.text + ", direction=" + this.direction + ")";
        }
    }
}
