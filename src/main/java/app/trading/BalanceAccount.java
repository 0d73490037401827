/*
 * Holds one account's balances, grouped as a list of CoinBalance per MarketType2, together with
 * whether loading has finished. It is Serializable and compared by value over all three fields.
 * The shown methods assign the fields only in the constructor; copy and copy$default produce new
 * instances for changes. The balance map is stored as the reference passed in, so changes made
 * through another reference to that map show up here.
 */
package app.trading;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceAccount implements Serializable {
    private AccountData2 accountData;
    private Map<MarketType2, List<CoinBalance>> balance;
    private final LoadState state;

    /**
     * All three arguments must be non-null; Kotlin's Intrinsics check throws on a null one before
     * any field is set.
     */
    public BalanceAccount(AccountData2 accountData, Map<MarketType2, List<CoinBalance>> balance, LoadState state) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        Intrinsics.checkNotNullParameter(balance, "balance");
        Intrinsics.checkNotNullParameter(state, "state");
        this.accountData = accountData;
        this.balance = balance;
        this.state = state;
    }

    // Fills in the default state when bit 4 of the mask is set
    public BalanceAccount(AccountData2 accountData, Map<MarketType2, List<CoinBalance>> balance, LoadState state, int mask, DefaultConstructorMarker marker) {
        // Only bit 4 is read: when it is set the state becomes LoadState.COMPLETE whatever was
        // passed. Example: mask 4 with LOADING still yields COMPLETE.
        this(accountData, balance, (mask & 4) != 0 ? LoadState.COMPLETE : state);
    }

    // Takes the current value for every argument flagged in the mask
    public static BalanceAccount copy$default(BalanceAccount source, AccountData2 accountData, Map<MarketType2, List<CoinBalance>> balance, LoadState state, int mask, Object unused) {
        // Bit 1 keeps accountData, bit 2 keeps balance and bit 4 keeps state from the source.
        // Example: mask 6 replaces only accountData and reuses the source's map and state.
        if ((mask & 1) != 0) {
            accountData = source.accountData;
        }

        if ((mask & 2) != 0) {
            balance = source.balance;
        }

        if ((mask & 4) != 0) {
            state = source.state;
        }

        // Delegates so the null checks in copy still apply to any argument not taken from the
        // source.
        return source.copy(accountData, balance, state);
    }

    public final BalanceAccount copy(AccountData2 accountData, Map<MarketType2, List<CoinBalance>> balance, LoadState state) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        Intrinsics.checkNotNullParameter(balance, "balance");
        Intrinsics.checkNotNullParameter(state, "state");
        return new BalanceAccount(accountData, balance, state);
    }

    public final AccountData2 getAccountData() {
        return this.accountData;
    }

    public final Map<MarketType2, List<CoinBalance>> getBalance() {
        return this.balance;
    }

    public final LoadState getState() {
        return this.state;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BalanceAccount)) return false;
        BalanceAccount that = (BalanceAccount)other;
        if (!Intrinsics.areEqual(this.accountData, that.accountData)) return false;
        if (!Intrinsics.areEqual(this.balance, that.balance)) return false;
        // LoadState is an enum, so reference comparison equals value comparison.
        return this.state == that.state;
    }

    public int hashCode() {
        // The hash depends on the map's contents, so altering the stored map after putting this
        // object in a hash-based collection breaks lookups.
        return (this.accountData.hashCode() * 31 + this.balance.hashCode()) * 31 + this.state.hashCode();
    }

    public String toString() {
        AccountData2 accountData = this.accountData;
        Map balance = this.balance;
        LoadState state = this.state;
        return "BalanceAccount(accountData=" + accountData + ", balance=" + balance + ", state=" + state + ")";
    }
}
