/*
 * Derives the values a trading dashboard state needs from raw account, balance, order and position
 * data. Accounts are filtered to activated spot, spot-margin or unified connections and ordered by
 * creation time. A route can be flipped between the spot and futures markets of one exchange. A
 * spot holding's quantity is worked out differently per connection type, and so is its free
 * amount. For futures routes, the first open position on the matching account is found. Every
 * function is stateless and returns null when its inputs cannot give a meaningful value. The one
 * shared value is the fixed quote asset list used to split symbols.
 */
package app.chart.sync;

import app.tiers.ExchangeMappers;

import app.trading.AccountData2;
import app.trading.AccountPosition;
import app.trading.BalanceAccount;
import app.trading.CoinBalance;
import app.trading.ActivationState;
import app.trading.ConnectionType;
import app.trading.Exchange;
import app.trading.MarketType;
import app.trading.MarketType2;
import app.trading.Order;
import app.trading.OrderSide;
import app.trading.Position2;

import app.ui.orderbook.TradingDashboardRoute;

import util.DoubleTolerance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public abstract class TradingHelpers {
    /**
     * Checked in this order, so a symbol ending in USDT is matched before USDC is tried.
     */
    private static final List QUOTE_ASSETS = CollectionsKt.listOf(new String[]{"USDT", "USDC"});

    /**
     * Returns null when the symbol cannot be mapped to the other market.
     */
    public static final app.ui.orderbook.TradingDashboardRoute oppositeRoute(app.ui.orderbook.TradingDashboardRoute originRoute,
                                                               AccountData2 account,
                                                               List accounts) {
        return buildOppositeRoute(originRoute, account, accounts);
    }

    public static final SpotHolding createSpotHolding(String baseAsset, String symbol, BalanceAccount balance,
                                                       List orders, Double lastPrice) {
        Intrinsics.checkNotNullParameter(baseAsset, "baseAsset");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(balance, "balance");
        Intrinsics.checkNotNullParameter(orders, "orders");
        // A missing, NaN, infinite, zero or negative last price yields no holding, so no holding
        // is ever priced at zero.
        if (lastPrice == null) return null;
        if (!Double.isFinite(lastPrice.doubleValue()) || lastPrice.doubleValue() <= 0.0) return null;

        ConnectionType connectionType = balance.getAccountData().getConnectionType();
        Map balanceMap = balance.getBalance();
        List balancesForType;
        // Spot and spot-margin read the SPOT balances and unified reads UNIFIED. Any other
        // connection type, or a missing map entry, leaves no balance list, and the amounts below
        // fall back to 0.
        if (connectionType.isSpot()) {
            balancesForType = (List) balanceMap.get(MarketType2.SPOT);
        } else if (connectionType.isSpotMargin()) {
            balancesForType = (List) balanceMap.get(MarketType2.SPOT);
        } else if (connectionType.isUnified()) {
            balancesForType = (List) balanceMap.get(MarketType2.UNIFIED);
        } else {
            balancesForType = null;
        }

        CoinBalance balanceByAsset = null;
        if (balancesForType != null) {
            // first balance whose asset equals baseAsset, ignoring case
            Iterator it = balancesForType.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                CoinBalance cb = (CoinBalance) item;
                // Asset match ignores case, so a base asset of "btc" finds a balance listed as
                // "BTC". Only the first match is used.
                if (StringsKt.equals(cb.getAsset(), baseAsset, true)) {
                    balanceByAsset = cb;
                    break;
                }
            }
        }
        double balanceAmount;
        // The free amount is count for spot margin and available for spot and unified.
        if (connectionType.isSpotMargin()) {
            balanceAmount = balanceByAsset == null ? 0.0 : balanceByAsset.getCount();
        } else if (connectionType.isUnified() || connectionType.isSpot()) {
            balanceAmount = balanceByAsset == null ? 0.0 : balanceByAsset.getAvailable();
        } else {
            balanceAmount = 0.0;
        }

        double totalQuantity;
        // Spot-margin quantity adds back what open sell orders on this symbol hold. For example,
        // count 2.0 with sell orders of 0.5 and 1.0 gives a total of 3.5 while balanceAmount stays
        // 2.0.
        if (connectionType.isSpotMargin()) {
            // orders.asSequence().filter { isSellOrderFor(symbol, it) }.sumOf { it.quantity }
            double reservedAmount = 0.0;
            // Orders are filtered lazily and summed in one pass. Buy orders and orders for other
            // symbols add nothing.
            Sequence seq = CollectionsKt.asSequence(orders);
            Sequence filtered = SequencesKt.filter(seq, new Function1() {
                @Override
                public final Object invoke(Object order) {
                    return Boolean.valueOf(isSellOrderFor(symbol, (Order) order));
                }
            });
            Iterator it = filtered.iterator();
            while (it.hasNext()) {
                Object order = it.next();
                reservedAmount += ((Order) order).getQuantity();
            }
            totalQuantity = balanceAmount + reservedAmount;
        } else if (connectionType.isUnified()) {
            totalQuantity = balanceAmount;
        } else if (connectionType.isSpot()) {
            // Plain spot uses count as the total, while balanceAmount above took available, so the
            // two may differ.
            totalQuantity = balanceByAsset == null ? 0.0 : balanceByAsset.getCount();
        } else {
            totalQuantity = 0.0;
        }

        // A total that is not finite, not positive or within tolerance of zero means nothing is
        // held. This includes a tiny positive remainder, which returns null instead of a
        // near-empty holding.
        if (
                !Double.isFinite(totalQuantity) ||
                totalQuantity <= 0.0 ||
                DoubleTolerance.isAlmostEqual(totalQuantity, 0.0)
        ) {
            return null;
        }
        return new SpotHolding(totalQuantity, lastPrice.doubleValue(), balanceAmount);
    }

    private static final boolean isSellOrderFor(String marketSymbol, Order order) {
        Intrinsics.checkNotNullParameter(order, "it");
        // The symbol must match exactly, including case, unlike the asset lookup above.
        return Intrinsics.areEqual(order.getSymbol(), marketSymbol) && order.getSide() == OrderSide.SELL;
    }

    /**
     * Returns a new list; the input is not changed. With no route, every usable account passes.
     */
    public static final List<AccountData2> filterAndSortAccounts(List<AccountData2> accounts, app.ui.orderbook.TradingDashboardRoute currentRoute) {
        Intrinsics.checkNotNullParameter(accounts, "<this>");
        // filter { isAccountUsable(it) && (currentRoute == null || exchange supports) }
        List filtered = new ArrayList();
        for (Object element : accounts) {
            AccountData2 acc = (AccountData2) element;
            boolean usable = isAccountUsable(acc);
            if (usable) {
                if (currentRoute == null ||
                        ExchangeMappers.isConnectionSupported(
                                currentRoute.getExchange(),
                                acc.getConnectionType()
                        )) {
                    filtered.add(element);
                }
            }
        }
        // filtered.sortedWith(compareBy { it.createdAt })
        return CollectionsKt.sortedWith(filtered, new Comparator() {
            @Override
            public final int compare(Object a, Object b) {
                // compareValues orders a null createdAt before any non-null one. The sort is
                // stable, so accounts with equal times keep their input order.
                return ComparisonsKt.compareValues(((AccountData2) a).getCreatedAt(), ((AccountData2) b).getCreatedAt());
            }
        });
    }

    public static final Position2 findFuturesPosition(List accountPositions, app.ui.orderbook.TradingDashboardRoute route) {
        Intrinsics.checkNotNullParameter(accountPositions, "<this>");
        // Only a futures route can have a position here, so spot routes and a missing route stop
        // early.
        if (route == null) return null;
        if (route.getMarket() != MarketType.FUTURES) return null;

        // firstOrNull { it.accountId == route.connectionId }
        AccountPosition accountPosition = null;
        Iterator accIt = accountPositions.iterator();
        while (accIt.hasNext()) {
            Object item = accIt.next();
            // The route's connection id selects the account. Only the first account with that id
            // is searched.
            if (Intrinsics.areEqual(((AccountPosition) item).getAccountId(), route.getConnectionId())) {
                accountPosition = (AccountPosition) item;
                break;
            }
        }
        if (accountPosition == null) return null;

        List positions = accountPosition.getPositions();
        if (positions == null) return null;

        // firstOrNull { it.symbol == route.symbol && !isApproxEqual(positionAmt, 0.0) }
        Iterator posIt = positions.iterator();
        while (posIt.hasNext()) {
            Object item = posIt.next();
            Position2 pos = (Position2) item;
            if (Intrinsics.areEqual(pos.getSymbol(), route.getSymbol())) {
                // Positions whose amount is within tolerance of zero count as closed and are
                // skipped. The first open one for the symbol wins.
                if (!DoubleTolerance.isAlmostEqual(pos.getPositionAmt(), 0.0)) {
                    return pos;
                }
            }
        }
        return null;
    }

    private static final boolean isAccountUsable(AccountData2 accountData) {
        // Unactivated accounts are dropped before the connection type is checked.
        if (accountData.getState() != ActivationState.ACTIVATED) return false;
        return accountData.getConnectionType().isSpotMargin() ||
                accountData.getConnectionType().isUnified() ||
                accountData.getConnectionType().isSpot();
    }

    private static final app.ui.orderbook.TradingDashboardRoute buildOppositeRoute(app.ui.orderbook.TradingDashboardRoute originRoute,
                                                                        AccountData2 account,
                                                                        List accounts) {
        Exchange exchange = originRoute.getExchange();
        SymbolMapper symbolMapper = new SymbolMapper(accounts, exchange);
        // A symbol with no counterpart in the other market ends the build with null.
        String mappedSymbol = symbolMapper.getMappedSymbol(originRoute.getSymbol(), originRoute.getMarket());
        if (mappedSymbol == null) return null;

        MarketType oppositeMarket;
        switch (originRoute.getMarket()) {
            case SPOT:
                oppositeMarket = MarketType.FUTURES;
                break;
            case FUTURES:
                oppositeMarket = MarketType.SPOT;
                break;
            // Any market other than spot or futures has no opposite and fails here instead of
            // returning a route.
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Only the symbol and market get new values. The nulls in the first and fourth positions
        // are paired with mask 9 (bits 1 and 8), the same bit scheme the state class's static copy
        // uses to keep existing values.
        return TradingDashboardRoute.copy$default(
                originRoute,
                null,
                mappedSymbol,
                oppositeMarket,
                null,
                9,
                null
        );
    }

    public static final String resolveBaseAsset(ConnectionType connectionType, String symbol,
                                                 String baseAssetFromApi) {
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(symbol, "symbol");

        // A non-blank API value wins after trimming, whatever the connection type. For example, "
        // ETH " gives "ETH".
        if (baseAssetFromApi != null) {
            String trimmed = StringsKt.trim(baseAssetFromApi).toString();
            if (trimmed != null && trimmed.length() > 0) {
                return trimmed;
            }
        }
        // Without an API value, a base asset is derived from the symbol only for unified
        // connections.
        if (!connectionType.isUnified()) return null;

        String upperSymbol = StringsKt.trim(symbol).toString();
        // first known quote asset that is shorter than the symbol and matches it, ignoring case
        String matchedQuote = null;
        Iterator it = QUOTE_ASSETS.iterator();
        while (it.hasNext()) {
            String quote = (String) it.next();
            // The symbol must be longer than the quote and end with it, ignoring case. So "USDT"
            // alone matches nothing and gives null.
            if (upperSymbol.length() > quote.length() && StringsKt.endsWith(upperSymbol, quote, true)) {
                matchedQuote = quote;
                break;
            }
        }
        if (matchedQuote == null) return null;
        // The remainder keeps the symbol's own case. "BTCUSDT" gives "BTC", and "ethusdc" gives
        // "eth".
        String remainder = StringsKt.dropLast(upperSymbol, matchedQuote.length());
        if (StringsKt.isBlank(remainder)) return null;
        return remainder;
    }
}
