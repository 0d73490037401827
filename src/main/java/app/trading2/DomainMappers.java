/*
 * Maps trading account and balance data between app.trading types and alerts.presentation UI
 * types. Balance mappers total CoinBalance lists per market type. toAccountGroup returns them as a
 * flat list of separator and coin rows, and toAccountDetails returns them as a per-market map,
 * which toSortedGroups applies to accounts in creation order. Account mappers move AccountData2
 * fields to and from the request, edit and UI states and convert enums by constant name, so a name
 * missing from the target enum makes valueOf throw. The remaining functions translate API key
 * expiry info and order sides.
 */
package app.trading2;

import alerts.presentation.AccountUiData;
import alerts.presentation.ActivationState;
import alerts.presentation.ApiKeyExpirationUiData;
import alerts.presentation.BalanceDetailUiData;
import alerts.presentation.BalanceItemUiData;
import alerts.presentation.BalanceSeparatorUi;
import alerts.presentation.BalanceUiData;
import app.trading.ConnectionType;
import alerts.presentation.ConnectionUiData;
import alerts.presentation.OrderSide;
import alerts.presentation.TradingAccountUiData;

import app.trading.AccountData2;
import app.trading.ApiKeyExpirationInfo;
import app.trading.BalanceAccount;
import app.trading.CoinBalance;
import app.trading.LoadState;
import app.trading.MarginMode;
import app.trading.MarketType2;

import app.account.viewmodel.AccountState;

import app.apikey.EditConnectionState;

import app.resources2.ResourceIds;
import com.core.presentation.ViewState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public abstract class DomainMappers {
    /**
     * Builds the flat list for one account's balance screen. Futures come first, then spot, each
     * under a BalanceSeparatorUi that carries that section's sum; unified rows follow with no
     * separator. Within each section rows are sorted by total, largest first. A market missing
     * from the map adds nothing, while an empty list still adds a separator with sum 0.0. Example:
     * futures totals 3 and 7 plus spot 5 give Futures(10), 7, 3, Spot(5), 5, and an account total
     * of 15.
     */
    @NotNull
    public static final BalanceDetailUiData toAccountGroup(@NotNull BalanceAccount balanceAccount, boolean isBalanceVisible) {
        Intrinsics.checkNotNullParameter(balanceAccount, "<this>");
        List items = new ArrayList();
        // Each market's CoinBalance list becomes rows holding asset, count, total and the
        // visibility flag; a null list means the market is absent.
        List<CoinBalance> futureBalances = (List) balanceAccount.getBalance().get(MarketType2.FUTURE);
        ArrayList unifiedItems = null;
        ArrayList futureItems;
        if (futureBalances != null) {
            futureItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(futureBalances, 10));
            for (CoinBalance coinBalance : futureBalances) {
                futureItems.add(new BalanceItemUiData(coinBalance.getAsset(), coinBalance.getCount(), coinBalance.getTotal(), isBalanceVisible));
            }
        } else {
            futureItems = null;
        }
        List<CoinBalance> spotBalances = (List) balanceAccount.getBalance().get(MarketType2.SPOT);
        ArrayList spotItems;
        if (spotBalances != null) {
            spotItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(spotBalances, 10));
            for (CoinBalance coinBalance : spotBalances) {
                spotItems.add(new BalanceItemUiData(coinBalance.getAsset(), coinBalance.getCount(), coinBalance.getTotal(), isBalanceVisible));
            }
        } else {
            spotItems = null;
        }
        // unifiedItems stays null from its declaration when the map has no UNIFIED entry.
        List<CoinBalance> unifiedBalances = (List) balanceAccount.getBalance().get(MarketType2.UNIFIED);
        if (unifiedBalances != null) {
            unifiedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(unifiedBalances, 10));
            for (CoinBalance coinBalance : unifiedBalances) {
                unifiedItems.add(new BalanceItemUiData(coinBalance.getAsset(), coinBalance.getCount(), coinBalance.getTotal(), isBalanceVisible));
            }
        }
        double total = 0.0;
        if (futureItems != null) {
            double sum = 0.0;
            for (Object element : futureItems) {
                BalanceItemUiData item = (BalanceItemUiData) element;
                sum += item.getTotal();
            }
            // Futures is summed first, so the running total starts from its sum, and spot and
            // unified add onto it.
            total = 0.0 + sum;
            items.add(new BalanceSeparatorUi(ResourceIds.FUTURES_TITLE, sum, balanceAccount.getState(), isBalanceVisible));
            // The comparator reads o1 before o, which gives descending order by total.
            items.addAll(CollectionsKt.sortedWith(futureItems, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    return ComparisonsKt.compareValues(((BalanceItemUiData) o1).getTotal(), ((BalanceItemUiData) o).getTotal());
                }
            }));
        }
        if (spotItems != null) {
            double sum2 = 0.0;
            for (Object element : spotItems) {
                BalanceItemUiData item = (BalanceItemUiData) element;
                sum2 += item.getTotal();
            }
            total += sum2;
            items.add(new BalanceSeparatorUi(ResourceIds.SPOT_TITLE, sum2, balanceAccount.getState(), isBalanceVisible));
            items.addAll(CollectionsKt.sortedWith(spotItems, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    return ComparisonsKt.compareValues(((BalanceItemUiData) o1).getTotal(), ((BalanceItemUiData) o).getTotal());
                }
            }));
        }
        if (unifiedItems != null) {
            double sum3 = 0.0;
            for (Object element : unifiedItems) {
                BalanceItemUiData item = (BalanceItemUiData) element;
                sum3 += item.getTotal();
            }
            total += sum3;
            // Unified rows count toward the total but get no separator row of their own.
            items.addAll(CollectionsKt.sortedWith(unifiedItems, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    return ComparisonsKt.compareValues(((BalanceItemUiData) o1).getTotal(), ((BalanceItemUiData) o).getTotal());
                }
            }));
        }
        AccountData2 accountData = balanceAccount.getAccountData();
        String displayName = accountData.getDisplayName();
        String color = accountData.getColor();
        // The connection type is rebuilt by constant name, which throws IllegalArgumentException
        // if the name is absent.
        ConnectionType connectionType = ConnectionType.valueOf(accountData.getConnectionType().name());
        return new BalanceDetailUiData(
            accountData.getId(),
            total,
            items,
            connectionType,
            displayName,
            color,
            balanceAccount.getState(),
            isBalanceVisible);
    }

    /**
     * Produces one account's per-market totals. Market keys are ordered by MarketType2 ordinal and
     * stored in a LinkedHashMap, so that order survives into the UI data. Example: a loading
     * account whose map holds only SPOT [10, 5] gets SPOT=15.0 and FUTURE=0.0 in ordinal order,
     * and a total of 15.0. The icon comes from the converted ConnectionType.
     */
    @NotNull
    public static final BalanceUiData toAccountDetails(@NotNull BalanceAccount balanceAccount, boolean isBalanceVisible) {
        Intrinsics.checkNotNullParameter(balanceAccount, "<this>");
        // Works on a mutable copy, so keys added below do not change the account's own map.
        Set marketTypes = CollectionsKt.toMutableSet((Iterable) balanceAccount.getBalance().keySet());
        // Only a Telrevex account in LOADING state gets SPOT and FUTURE applied to marketTypes.
        // Other accounts use just the keys present in the balance map.
        if (balanceAccount.getState() == LoadState.LOADING && balanceAccount.getAccountData().getConnectionType().isTelrevex()) {
            CollectionsKt.addAll((Collection) marketTypes, CollectionsKt.listOf(new MarketType2[]{MarketType2.SPOT, MarketType2.FUTURE}));
        }
        Iterable sortedTypes = CollectionsKt.sortedWith((Iterable) marketTypes, new Comparator() {
            @Override
            public final int compare(Object o, Object o1) {
                return ComparisonsKt.compareValues(((MarketType2) o).ordinal(), ((MarketType2) o1).ordinal());
            }
        });
        // The capacity comes from Kotlin's mapCapacity with a floor of 16, which avoids rehashing
        // while the map fills.
        Map totals = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sortedTypes, 10)), 16));
        Iterator iterator = sortedTypes.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            MarketType2 marketType = (MarketType2) element;
            List<CoinBalance> balances = (List) balanceAccount.getBalance().get(marketType);
            // A key added above without a list is treated as an empty list and sums to 0.0.
            if (balances == null) {
                balances = CollectionsKt.emptyList();
            }
            double sum = 0.0;
            for (CoinBalance coinBalance : balances) {
                sum += coinBalance.getTotal();
            }
            totals.put(element, sum);
        }

        // The account total is the sum of the per-market sums, so it always matches the map passed
        // alongside it.
        double total = 0.0;
        for (Number number : (Collection<Number>) totals.values()) {
            double value = number.doubleValue();
            total += value;
        }
        AccountData2 accountData = balanceAccount.getAccountData();
        String displayName = accountData.getDisplayName();
        String color = accountData.getColor();
        ConnectionType connectionType = ConnectionType.valueOf(accountData.getConnectionType().name());
        return new BalanceUiData(
            accountData.getId(),
            total,
            totals,
            displayName,
            color,
            connectionType.getIcon(),
            balanceAccount.getState(),
            isBalanceVisible,
            connectionType);
    }

    /**
     * Creates a new account record from the add-connection form, with a fresh random UUID as id,
     * the current time as creation time and ACTIVATED as state. The connection type is looked up
     * by the name of the form's type, so an unknown name throws IllegalArgumentException.
     */
    @NotNull
    public static final AccountData2 toAccountFromRequest(@NotNull AccountState accountState) {
        Intrinsics.checkNotNullParameter(accountState, "<this>");
        String exchangeName = accountState.getConnectionUiData().getConnectionType().name();
        app.trading.ConnectionType connectionType = app.trading.ConnectionType.valueOf(exchangeName);
        String id = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
        String publicKey = accountState.getPublicKey();
        String privateKey = accountState.getPrivateKey();
        String displayName = accountState.getName();
        String color = accountState.getColor();
        // Creation time is epoch milliseconds from the device clock.
        long time = new Date().getTime();
        app.trading.ActivationState state = app.trading.ActivationState.ACTIVATED;
        String passphraseStr = accountState.getPassphrase();
        // Passphrase and chosen margin mode are kept only for Telrevex. Every other exchange gets a
        // null passphrase and CROSS.
        String passphrase = connectionType.isTelrevex() ? passphraseStr : null;
        MarginMode marginMode = connectionType.isTelrevex() ? accountState.getMarginMode() : MarginMode.CROSS;
        return new AccountData2(id, connectionType, publicKey, privateKey, displayName, color, time, state, passphrase, marginMode);
    }

    /**
     * Rebuilds an account from the edit form, keeping the id and creation time from the edit state
     * instead of generating new ones as toAccountFromRequest does. Passphrase and margin mode
     * follow the same connection-type rule as there.
     */
    @NotNull
    public static final AccountData2 toAccountFromModel(@NotNull EditConnectionState editState) {
        Intrinsics.checkNotNullParameter(editState, "<this>");
        String exchangeName = editState.getConnection().getConnectionType().name();
        app.trading.ConnectionType connectionType = app.trading.ConnectionType.valueOf(exchangeName);
        String id = editState.getId();
        String publicKey = editState.getPublicKey();
        String privateKey = editState.getPrivateKey();
        String displayName = editState.getDisplayName();
        String color = editState.getColor();
        long createdAt = editState.getCreatedAt();
        // The edit state's name must exist in ActivationState.
        app.trading.ActivationState state = app.trading.ActivationState.valueOf(editState.getState().name());
        String passphraseStr = editState.getPassphrase();
        String passphrase = connectionType.isTelrevex() ? passphraseStr : null;
        MarginMode marginMode = connectionType.isTelrevex() ? editState.getMarginMode() : MarginMode.CROSS;
        return new AccountData2(id, connectionType, publicKey, privateKey, displayName, color, createdAt, state, passphrase, marginMode);
    }

    /**
     * Seeds the edit screen state from a UI account. A null passphrase becomes an empty string,
     * the view state starts as ViewState.Empty, and both boolean flags of EditConnectionState
     * start false.
     */
    @NotNull
    public static final EditConnectionState toModelFromDomain(@NotNull AccountUiData account) {
        Intrinsics.checkNotNullParameter(account, "<this>");
        String passphraseStr = account.getPassphrase();
        return new EditConnectionState(
            account.getId(),
            account.getState(),
            new ConnectionUiData(account.getConnectionType(), false, false, 6, null),
            account.getDisplayName(),
            account.getPublicKey(),
            account.getPrivateKey(),
            null != passphraseStr ? passphraseStr : "",
            account.getColor(),
            ViewState.Empty.INSTANCE,
            false,
            account.getCreatedAt(),
            account.getApiKeyExpiration(),
            false,
            account.getMarginMode());
    }

    /**
     * Converts a UI account back to AccountData2 field by field. Unlike the two form mappers, it
     * passes passphrase and margin mode through unchanged for every connection type, and the API
     * key expiration is not carried over.
     */
    @NotNull
    public static final AccountData2 toAccountFromDomain(@NotNull AccountUiData account) {
        Intrinsics.checkNotNullParameter(account, "<this>");
        return new AccountData2(
            account.getId(),
            app.trading.ConnectionType.valueOf(account.getConnectionType().name()),
            account.getPublicKey(),
            account.getPrivateKey(),
            account.getDisplayName(),
            account.getColor(),
            account.getCreatedAt(),
            app.trading.ActivationState.valueOf(account.getState().name()),
            account.getPassphrase(),
            account.getMarginMode());
    }

    /**
     * Short account form for lists; its final flag is always false here.
     */
    @NotNull
    public static final TradingAccountUiData toAccountSummary(@NotNull AccountData2 accountData) {
        Intrinsics.checkNotNullParameter(accountData, "<this>");
        return new TradingAccountUiData(
            accountData.getId(),
            accountData.getDisplayName(),
            ConnectionType.valueOf(accountData.getConnectionType().name()),
            ActivationState.valueOf(accountData.getState().name()),
            false);
    }

    /**
     * Full UI account, with expiration info supplied by the caller, which may be null.
     */
    @NotNull
    public static final AccountUiData toDomainAccount(@NotNull AccountData2 accountData, @Nullable ApiKeyExpirationUiData apiKeyExpiration) {
        Intrinsics.checkNotNullParameter(accountData, "<this>");
        return new AccountUiData(
            accountData.getId(),
            ConnectionType.valueOf(accountData.getConnectionType().name()),
            accountData.getPublicKey(),
            accountData.getPrivateKey(),
            accountData.getDisplayName(),
            accountData.getColor(),
            accountData.getCreatedAt(),
            ActivationState.valueOf(accountData.getState().name()),
            apiKeyExpiration,
            accountData.getPassphrase(),
            accountData.getMarginMode());
    }

    /**
     * When bit 1 of mask is set, the expiration argument is replaced by null before delegating,
     * and other bits change nothing. PortfolioMapper calls it with mask 1, so its accounts carry
     * no expiration info.
     */
    public static AccountUiData toDomainAccountDefaults(AccountData2 accountData, ApiKeyExpirationUiData apiKeyExpiration, int mask, Object marker) {
        if ((mask & 1) != 0) {
            apiKeyExpiration = null;
        }
        return toDomainAccount(accountData, apiKeyExpiration);
    }

    /**
     * Copies the deadline day, the expiry and creation times and the invalid flag; the fourth
     * field is passed as null.
     */
    @NotNull
    public static final ApiKeyExpirationUiData toDomainFilter(@NotNull ApiKeyExpirationInfo apiKeyInfo) {
        Intrinsics.checkNotNullParameter(apiKeyInfo, "<this>");
        return new ApiKeyExpirationUiData(
            apiKeyInfo.getDeadlineDay(),
            apiKeyInfo.getExpiredAt(),
            apiKeyInfo.getCreatedAt(),
            null,
            apiKeyInfo.isInvalidFlag(),
            8,
            null);
    }

    /**
     * Maps BUY and SELL one to one. The default branch throws NoWhenBranchMatchedException and is
     * reached only by a constant with no case here.
     */
    @NotNull
    public static final OrderSide toOrderSide(@NotNull app.trading.OrderSide orderSide) {
        Intrinsics.checkNotNullParameter(orderSide, "<this>");
        switch (orderSide) {
            case BUY: return OrderSide.BUY;
            case SELL: return OrderSide.SELL;
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Orders accounts by creation time, oldest first, then maps each through toAccountDetails with
     * the same visibility flag. Kotlin's sortedWith is stable, so accounts with equal creation
     * times keep their input order, and an empty list gives an empty list.
     */
    @NotNull
    public static final List<BalanceUiData> toSortedGroups(@NotNull List<BalanceAccount> balanceAccounts, boolean isBalanceVisible) {
        Intrinsics.checkNotNullParameter(balanceAccounts, "<this>");
        Iterable sortedAccounts = CollectionsKt.sortedWith(balanceAccounts, new Comparator() {
            @Override
            public final int compare(Object o, Object o1) {
                return ComparisonsKt.compareValues(((BalanceAccount) o).getAccountData().getCreatedAt(), ((BalanceAccount) o1).getAccountData().getCreatedAt());
            }
        });
        ArrayList groups = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedAccounts, 10));
        for (Object item : sortedAccounts) {
            BalanceAccount balanceAccount = (BalanceAccount) item;
            groups.add(toAccountDetails(balanceAccount, isBalanceVisible));
        }
        return (List) groups;
    }
}
