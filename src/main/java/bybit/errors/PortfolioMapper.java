/*
 * Maps exchange account and ticker payloads into the app's balance and price models and values
 * holdings in USD. Tickers arrive as full lists or as stream deltas merged onto the last known
 * ticker. Their USDT-pair prices are applied to unified-account coins through
 * applyPricesToAccounts, applyPrices and convertToUsd. Wallet stream messages patch a coin list by
 * asset name, and getTickerSymbols builds the ticker topic names for held coins. Each method
 * returns new lists or objects and leaves its inputs unchanged.
 */
package bybit.errors;

import app.trading.BalanceAccount;
import app.trading.CoinBalance;
import app.trading.ListingState;
import app.trading.MarketPrice2;
import app.trading.MarketType2;

import util.DoubleTolerance;

import kotlin.text.StringsKt;

import com.selrolin.model.AccountStreamResponse;
import com.selrolin.model.ByBitAccount;
import com.selrolin.model.ByBitCoin;
import com.selrolin.model.response.FutureMarkStreamResponse;
import com.selrolin.model.response.MarketPrice;
import com.selrolin.model.response.MarketStreamResponse;
import com.selrolin.model.response.MarketTickerDelta;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class PortfolioMapper {

    /**
     * Assets that convertToUsd values one-for-one with USD.
     */
    private static final String[] stableCoins = {"USDT", "USDC", "USDS"};

    // Stable coins count at face value; other coins use their USDT ticker, else keep their reported value
    public static final CoinBalance convertToUsd(CoinBalance coin, MarketPrice2 ticker) {
        Intrinsics.checkNotNullParameter(coin, "<this>");

        // E.g. 2 ETH with an ETHUSDT ticker at 3000 gives 6000, while a null ticker or one for
        // another symbol falls through to getTotal().
        double usdValue = ArraysKt.contains(stableCoins, coin.getAsset())
                ? coin.getCount()
                : Intrinsics.areEqual(ticker != null ? ticker.getSymbol() : null, coin.getAsset() + "USDT")
                    ? (coin.getCount() * ticker.getPrice())
                    : coin.getTotal();


        // Mask 27 keeps every field of coin except the third, so only the USD value is replaced.
        return CoinBalance.copy$default(coin, null, 0.0, usdValue, null, 0.0, 27, null);
    }

    public static final List<CoinBalance> applyPrices(List<CoinBalance> assets, List<MarketPrice2> prices) {
        Intrinsics.checkNotNullParameter(assets, "<this>");
        Intrinsics.checkNotNullParameter(prices, "prices");

        Collection converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(assets, 10));

        for (CoinBalance asset : assets) {
            // Linear search for the first ticker named asset + "USDT"; if none is found the ticker
            // stays null and convertToUsd keeps the coin's reported value.
            Iterator tickers = prices.iterator();

            Object ticker;
            while (true) {
                if (tickers.hasNext()) {
                    ticker = tickers.next();
                    if (Intrinsics.areEqual(((MarketPrice2) ticker).getSymbol(), asset.getAsset() + "USDT")) {
                        break;
                    }
                } else {
                    ticker = null;
                    break;
                }
            }

            converted.add(convertToUsd(asset, (MarketPrice2) ticker));
        }

        return CollectionsKt.toMutableList(converted);
    }

    public static final List<BalanceAccount> applyPricesToAccounts(List<BalanceAccount> accounts, List<MarketPrice2> prices) {
        Intrinsics.checkNotNullParameter(accounts, "<this>");
        Intrinsics.checkNotNullParameter(prices, "prices");

        ArrayList updatedAccounts = new ArrayList(CollectionsKt.collectionSizeOrDefault(accounts, 10));

        for (BalanceAccount account : accounts) {
            Map balance = account.getBalance();

            // Entries are inserted in the source map's iteration order, so market types keep their
            // order.
            Map convertedBalance = new LinkedHashMap(MapsKt.mapCapacity(balance.size()));

            for (Map.Entry entry : (Set<Map.Entry>) balance.entrySet()) {
                MarketType2 type = (MarketType2) entry.getKey();

                List coins = (List) entry.getValue();

                List updatedCoins;
                // Only UNIFIED balances are repriced; every other market type keeps its coins as
                // plain copies, since mask 31 keeps all fields.
                if (type == MarketType2.UNIFIED) {
                    updatedCoins = applyPrices(coins, prices);
                } else {
                    Collection copies = new ArrayList(CollectionsKt.collectionSizeOrDefault(coins, 10));
                    for (Object coin : coins) {
                        copies.add(CoinBalance.copy$default((CoinBalance) coin, null, 0.0, 0.0, null, 0.0, 31, null));
                    }
                    updatedCoins = CollectionsKt.toMutableList(copies);
                }

                convertedBalance.put(type, updatedCoins);
            }

            // Mask 5 replaces only the second field, the balance map, and leaves the account's
            // other fields as they were.
            updatedAccounts.add(BalanceAccount.copy$default(account, null, convertedBalance, null, 5, null));
        }


        return (List<BalanceAccount>) updatedAccounts;
    }

    public static final List<CoinBalance> mergeWalletUpdate(List<CoinBalance> current, Gson gson, JsonObject line) {
        Intrinsics.checkNotNullParameter(current, "<this>");
        Intrinsics.checkNotNullParameter(gson, "gson");

        // The result starts as a copy of the current list, so a null line or a message whose topic
        // isn't "wallet" returns the same coins in a new list.
        Collection copies = new ArrayList(CollectionsKt.collectionSizeOrDefault(current, 10));
        for (CoinBalance coin : current) {
            copies.add(CoinBalance.copy$default(coin, null, 0.0, 0.0, null, 0.0, 31, null));
        }

        List<CoinBalance> updatedList = CollectionsKt.toMutableList(copies);

        if (line != null && line.has("topic")) {
            if (Intrinsics.areEqual(line.getAsJsonPrimitive("topic").getAsString(), "wallet")) {
                AccountStreamResponse response = gson.fromJson(line, AccountStreamResponse.class);

                // Only the first account whose type is UNIFIED is applied; other account types in
                // the message are ignored.
                ByBitAccount account = null;
                Iterator<ByBitAccount> accounts = response.getData().iterator();
                while (accounts.hasNext()) {
                    ByBitAccount candidate = accounts.next();
                    if (Intrinsics.areEqual(candidate.getAccountType(), "UNIFIED")) {
                        account = candidate;
                        break;
                    }
                }

                if (account != null) {
                    Iterable coins = account.getCoin();

                    if (coins != null) {
                        Iterator coinIterator = coins.iterator();
                        while (coinIterator.hasNext()) {
                            ByBitCoin coin = (ByBitCoin) coinIterator.next();

                            // The index is searched again for each coin, so removals or appends
                            // earlier in this loop cannot leave it stale.
                            Iterator assetIterator = updatedList.iterator();

                            int index = 0;
                            while (true) {
                                if (assetIterator.hasNext()) {
                                    Object asset = assetIterator.next();
                                    if (Intrinsics.areEqual(((CoinBalance) asset).getAsset(), coin.getCoin())) {
                                        break;
                                    }
                                    ++index;
                                    continue;
                                }

                                index = -1;
                                break;
                            }

                            // A coin whose balance is almost zero maps to null and is removed if
                            // held, or ignored if not; otherwise it replaces the held entry or is
                            // appended. E.g. held [BTC, ETH] with updates BTC 0 and SOL 5 gives
                            // [ETH, SOL].
                            CoinBalance updatedCoin = toAsset(coin);

                            if (updatedCoin == null && index >= 0) {
                                updatedList.remove(index);
                                continue;
                            }

                            if (updatedCoin != null && index >= 0) {
                                updatedList.set(index, updatedCoin);
                                continue;
                            }

                            if (updatedCoin != null) {
                                updatedList.add(updatedCoin);
                            }
                        }
                    }
                }


                return updatedList;
            }

        }

        return updatedList;
    }

    public static final CoinBalance toAsset(ByBitCoin coin) {
        Intrinsics.checkNotNullParameter(coin, "<this>");

        // Balances within the tolerance of zero give null; kept coins are marked LISTED, with the
        // wallet balance, USD value and locked amount copied across.
        return DoubleTolerance.isAlmostEqual(coin.getWalletBalance(), 0.0) ? null
                : new CoinBalance(coin.getCoin(), coin.getWalletBalance(), coin.getUsdValue(), ListingState.LISTED, coin.getLocked());
    }

    public static final List<CoinBalance> toAssets(List<ByBitCoin> coins) {
        Intrinsics.checkNotNullParameter(coins, "<this>");

        // Coins that toAsset maps to null are skipped, so the result can be shorter than the
        // input.
        Collection assets = new ArrayList();

        for (Object coin : coins) {
            CoinBalance asset = toAsset((ByBitCoin) coin);
            if (asset != null) {
                assets.add(asset);
            }

        }

        return CollectionsKt.toMutableList(assets);
    }

    public static final MarketPrice2 toFutureTicker(FutureMarkStreamResponse response, MarketPrice2 lastTicker) {
        Intrinsics.checkNotNullParameter(response, "<this>");

        // Both stream responses carry the same delta shape and share one merge.
        return mergeTickerDelta(response.getData(), lastTicker);
    }

    public static final MarketPrice2 toMarketTicker(MarketStreamResponse response, MarketPrice2 lastTicker) {
        Intrinsics.checkNotNullParameter(response, "<this>");

        return mergeTickerDelta(response.getData(), lastTicker);
    }

    private static final MarketPrice2 mergeTickerDelta(MarketTickerDelta delta, MarketPrice2 lastTicker) {
        // Topic-style symbols such as "tickers.BTCUSDT" become "BTCUSDT"; a symbol without the
        // prefix is used as is.
        String symbol = StringsKt.removePrefix(delta.getSymbol(), "tickers.");

        // Missing fields fall back to the previous ticker only when it has the same symbol
        MarketPrice2 previousTicker = lastTicker != null && Intrinsics.areEqual(lastTicker.getSymbol(), symbol) ? lastTicker : null;

        // A delta without a last price uses the previous ticker's price; with neither, no ticker
        // can be built and null is returned.
        Double price = delta.getLastPrice();
        if (price == null) {
            if (previousTicker != null) {
                price = previousTicker.getPrice();
            }

            if (price == null) {
                return null;
            }
        }

        // The 24h change arrives as a fraction and is stored in percent, so 0.0123 becomes 1.23;
        // if it is missing, the previous value or 0 is used.
        double changePercent = delta.getPrice24hPcnt() != null
                ? delta.getPrice24hPcnt() * 100.0
                : previousTicker != null ? previousTicker.getChangePercent() : 0.0;

        // Quantity is the 24h turnover, falling back to the previous ticker's quantity and then to
        // 0.
        Double quantity = delta.getTurnover24h();

        if (quantity == null) {
            if (previousTicker != null) {
                quantity = previousTicker.getQuantity();
            }

            if (quantity == null) {
                quantity = 0.0;
            }
        }

        return new MarketPrice2(symbol, price, changePercent, quantity);
    }

    public static final List<MarketPrice2> toTickers(List<MarketPrice> tickers) {
        Intrinsics.checkNotNullParameter(tickers, "<this>");

        ArrayList converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(tickers, 10));

        for (MarketPrice ticker : tickers) {
            // Full ticker snapshots use the same fraction-to-percent scaling as the stream deltas.
            converted.add(new MarketPrice2(ticker.getSymbol(), ticker.getLastPrice(), ticker.getPrice24hPcnt() * 100.0, ticker.getTurnover24h()));
        }

        return (List<MarketPrice2>) converted;
    }

    // Ticker topics for every non-USDT coin of the account
    public static final List<String> getTickerSymbols(BalanceAccount account) {
        Intrinsics.checkNotNullParameter(account, "<this>");

        // Coins from all market types are flattened together, so a coin held under two types
        // yields its topic twice; e.g. BTC and USDT holdings give ["tickers.BTCUSDT"].
        Iterable coins = CollectionsKt.flatten((Iterable) account.getBalance().values());
        ArrayList nonUsdtCoins = new ArrayList();
        for (Object coin : coins) {
            if (!Intrinsics.areEqual(((CoinBalance) coin).getAsset(), "USDT")) {
                nonUsdtCoins.add(coin);
            }
        }

        ArrayList symbols = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonUsdtCoins, 10));

        Iterator iterator = nonUsdtCoins.iterator();
        while (iterator.hasNext()) {
            symbols.add("tickers." + ((CoinBalance) iterator.next()).getAsset() + "USDT");
        }

        return (List) symbols;
    }

    public static final List<String> getAllTickerSymbols(Collection<BalanceAccount> accounts) {
        Intrinsics.checkNotNullParameter(accounts, "<this>");

        Collection symbolLists = new ArrayList();

        for (BalanceAccount account : accounts) {
            // Null accounts in the collection are skipped, and each account's topic list is joined
            // in iteration order.
            List symbols = account != null ? getTickerSymbols(account) : null;

            if (symbols != null) {
                symbolLists.add(symbols);
            }
        }

        return CollectionsKt.flatten(symbolLists);
    }
}
