/*
 * Turns raw quotes into table rows and supplies the helpers around them. toQuoteItem derives base,
 * quote and pair keys for a QuoteItem, filterItems keeps the rows that pass the filters and search
 * text, and buildQuoteRows sorts them, either flat or grouped by pair key with expandable groups.
 * Sorting reads its column and direction from QuotesSettings, and toggleSort and cycleMarketFilter
 * return new settings or filter objects through the copy helpers. The number helpers build price,
 * change and volume text lazily, and groupDigits and normalizeDecimal tidy typed numbers. No state
 * is kept between calls except the compiled number pattern.
 */
package app.quotes2;

import alerts.presentation.ProductFilter;

import app.trading2.MarketFilters;
import app.trading2.NumberFormats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.trading.ExchangeInstrumentInfo;
import app.trading.MarketCategory;
import app.trading.QuoteItem;
import app.trading.SymbolMapper;

public abstract class QuoteUtilsKt {
    /**
     * Matches an optional sign, digits, then at most one '.' or ',' followed by more digits. Every
     * part is optional, so an empty string, a lone sign or a lone separator also match.
     */
    private static final Regex numberPattern = new Regex("^[+-]?[0-9]*([.,][0-9]*)?$");

    // Orders two groups by their first items.
    public static int compareGroups(Comparator comparator, List list, List list1) {
        return compareFirstElements(comparator, list, list1);
    }

    /**
     * The text is built on the first read of the Lazy and then reused; 2.5 becomes '+', the
     * formatter's digits and '%'.
     */
    public static final Lazy<String> formatChangePercent(double d, Locale locale) {
        return lazyChangePercent(d, locale);
    }

    /**
     * d is the value shown; d2 is used only when it is a positive finite number. lazyVolume hands
     * the two to volumeText in swapped order.
     */
    public static final Lazy<String> formatVolume(double d, Double d2, Locale locale) {
        return lazyVolume(d, d2, locale);
    }

    public static final Lazy<String> formatPrice(double d, Locale locale) {
        return lazyPrice(d, locale);
    }

    /**
     * Keeps, in input order, each row that passes every test. Its exchange must be in the filter
     * set. Its display name must be a selected currency, or it has none and exactly two currencies
     * are selected. Its market must match the product filter. The trimmed search must occur,
     * ignoring case, in the symbol or pair key. Its change percent and quantity must lie within
     * whichever bounds are set. A null bound or blank search imposes nothing.
     */
    public static final List<QuoteRowModel> filterItems(List<QuoteRowModel> items, QuotesFilters filters, String search) {
        Intrinsics.checkNotNullParameter(items, "<this>");
        Intrinsics.checkNotNullParameter(filters, "filters");
        Intrinsics.checkNotNullParameter(search, "search");
        ArrayList arrayList = new ArrayList<>();
        Iterator<QuoteRowModel> it = items.iterator();
        while (it.hasNext()) {
            QuoteRowModel item = it.next();
            QuoteItem quote = item.getQuote();
            // Bounds are inclusive: with minChange 1.0, a quote at 1.0 passes and one at 0.99 is
            // dropped.
            if (filters.getExchanges().contains(quote.getExchange()) && ((CollectionsKt.contains((Iterable) filters.getCurrencies(), item.getDisplayName()) || (item.getDisplayName() == null && filters.getCurrencies().size() == 2)) && ((filters.getMarket() == ProductFilter.All || (filters.getMarket() == ProductFilter.Spot && quote.getMarket() == MarketCategory.Spot) || (filters.getMarket() == ProductFilter.Futures && quote.getMarket() == MarketCategory.Futures)) && ((StringsKt.isBlank(search) || StringsKt.contains(quote.getSymbol(), StringsKt.trim(search).toString(), true) || StringsKt.contains(item.getPairKey(), StringsKt.trim(search).toString(), true)) && ((filters.getMinChange() == null || quote.getChangePercent() >= filters.getMinChange().doubleValue()) && ((filters.getMaxChange() == null || quote.getChangePercent() <= filters.getMaxChange().doubleValue()) && ((filters.getMinVolume() == null || quote.getQuantity() >= filters.getMinVolume().doubleValue()) && (filters.getMaxVolume() == null || quote.getQuantity() <= filters.getMaxVolume().doubleValue())))))))) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    /**
     * Removes all whitespace, then regroups only the integer digits, keeping the sign and
     * everything from the first '.' or ',' as typed. For example " -12 345,6" is compacted to
     * "-12345,6" and returned as "-12 345,6".
     */
    public static final String groupDigits(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (!CharsKt.isWhitespace(charAt)) {
                filtered.append(charAt);
            }
        }
        String compact = filtered.toString();
        // Anything that is not a plain number, such as "12a", comes back untouched, original
        // whitespace included.
        if (!numberPattern.matches(compact)) {
            return text;
        }
        // Only a leading '+' or '-' counts as a sign; splitting it off keeps it out of the digit
        // grouping.
        String signCandidate = StringsKt.take(compact, 1);
        if (!Intrinsics.areEqual(signCandidate, "-") && !Intrinsics.areEqual(signCandidate, "+")) {
            signCandidate = null;
        }
        String sign = signCandidate;
        if (sign == null) {
            sign = "";
        }
        String unsigned = compact.substring(sign.length());
        Intrinsics.checkNotNullExpressionValue(unsigned, "substring(...)");
        int length = unsigned.length();
        Integer separatorIndex = null;
        // Scans for the first '.' or ','. A result of -1 means there is none, and then the whole
        // unsigned text is the integer part.
        int i3 = 0;
        while (true) {
            if (i3 >= length) {
                i3 = -1;
                break;
            }
            char charAt2 = unsigned.charAt(i3);
            if (charAt2 == '.' || charAt2 == ',') {
                break;
            }
            i3++;
        }
        Integer found = Integer.valueOf(i3);
        if (found.intValue() >= 0) {
            separatorIndex = found;
        }
        int integerLength = separatorIndex != null ? separatorIndex.intValue() : unsigned.length();
        String integerPart = unsigned.substring(0, integerLength);
        Intrinsics.checkNotNullExpressionValue(integerPart, "substring(...)");
        // Insert a space before every group of three digits, counted from the right
        StringBuilder grouped = new StringBuilder();
        int index = 0;
        for (char c : integerPart.toCharArray()) {
            int next = index + 1;
            if (index > 0) {
                // Trace for "1234567" (length 7): at index 1, 6 % 3 == 0, so a space goes before
                // '2'; at index 4, 3 % 3 == 0, so one goes before '5'. The result is "1 234 567",
                // and skipping index 0 avoids a leading space.
                if ((integerPart.length() - index) % 3 == 0) {
                    grouped.append(' ');
                }
            }
            grouped.append(c);
            index = next;
        }
        StringBuilder result = new StringBuilder();
        result.append(sign);
        result.append((Object) grouped);
        // The fraction keeps its separator and is not grouped, so "1234.5678" becomes "1
        // 234.5678".
        String fraction = unsigned.substring(integerLength);
        Intrinsics.checkNotNullExpressionValue(fraction, "substring(...)");
        result.append(fraction);
        return result.toString();
    }

    private static final Lazy<String> lazyChangePercent(final double d, final Locale locale) {
        return LazyKt.lazy(() -> changePercentText(d, locale));
    }

    /**
     * A '+' is added only for strictly positive values; zero and negatives get nothing added here.
     */
    private static final String changePercentText(double percent, Locale locale) {
        String sign = percent > 0.0d ? "+" : "";
        StringBuilder sb = new StringBuilder();
        sb.append(sign);
        sb.append(NumberFormats.formatMaxDigits(percent, null, locale));
        sb.append('%');
        return sb.toString();
    }

    private static final Lazy<String> lazyVolume(final double d, final Double d2, final Locale locale) {
        return LazyKt.lazy(() -> volumeText(d2, d, locale));
    }

    /**
     * The rounded, abbreviated format is used only when d is non-null, finite and above zero. The
     * absolute-value test fails for infinities and NaN, so those, null, zero and negatives fall
     * back to formatNumber of d2.
     */
    private static final String volumeText(Double d, double d2, Locale locale) {
        if (d != null && Math.abs(d.doubleValue()) <= Double.MAX_VALUE && d.doubleValue() > 0.0d) {
            return NumberFormats.formatRoundedAbbreviated(d2, d, false, locale);
        }
        return NumberFormats.formatNumber(d2, locale);
    }

    private static final Lazy<String> lazyPrice(final double d, final Locale locale) {
        return LazyKt.lazy(() -> priceText(d, locale));
    }

    private static final String priceText(double d, Locale locale) {
        return NumberFormats.formatCompact(d, null, locale);
    }

    /**
     * Steps the market through All, Futures, Spot and back to All. Mask 123 has only bit 4 clear,
     * so by the same copy$default convention as QuotesSettings only the market argument replaces
     * the current value.
     */
    public static final QuotesFilters cycleMarketFilter(QuotesFilters filters) {
        Intrinsics.checkNotNullParameter(filters, "<this>");
        switch (filters.getMarket()) {
            case All:
                return QuotesFilters.copyWithDefaults$default(filters, null, null, ProductFilter.Futures, null, null, null, null, 123, null);
            case Futures:
                return QuotesFilters.copyWithDefaults$default(filters, null, null, ProductFilter.Spot, null, null, null, null, 123, null);
            case Spot:
                return QuotesFilters.copyWithDefaults$default(filters, null, null, ProductFilter.All, null, null, null, null, 123, null);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Cycles a column's sort on repeated picks: a new column starts ascending, the same column
     * flips to descending, and a descending column returns to NONE. Mask 25 keeps filters, chart
     * and grouping while sort and descending come from the arguments; mask 27 changes only
     * descending.
     */
    public static final QuotesSettings toggleSort(QuotesSettings quotesSettings, QuotesSort sort) {
        Intrinsics.checkNotNullParameter(quotesSettings, "<this>");
        Intrinsics.checkNotNullParameter(sort, "sort");
        if (sort == QuotesSort.NONE) {
            return QuotesSettings.copy$default(quotesSettings, null, sort, false, false, false, 25, null);
        }
        if (quotesSettings.getSort() != sort) {
            return QuotesSettings.copy$default(quotesSettings, null, sort, false, false, false, 25, null);
        }
        if (!quotesSettings.getDescending()) {
            return QuotesSettings.copy$default(quotesSettings, null, null, true, false, false, 27, null);
        }
        return QuotesSettings.copy$default(quotesSettings, null, QuotesSort.NONE, false, false, false, 25, null);
    }

    /**
     * Flat mode returns one row per item in column order. Grouped mode gathers items by group pair
     * key and orders each group by exchange, market and quote key. It then orders the groups by
     * their first items using the column comparator. Each group gets a header row, followed by
     * child rows only when its key is in expanded.
     */
    public static final List<QuoteTableRow> buildQuoteRows(List<QuoteRowModel> items, QuotesSettings quotesSettings, Set<String> expanded) {
        Comparator comparator;
        Intrinsics.checkNotNullParameter(items, "<this>");
        Intrinsics.checkNotNullParameter(quotesSettings, "settings");
        Intrinsics.checkNotNullParameter(expanded, "expanded");
        switch (quotesSettings.getSort()) {
            case NONE:
            // With no sort chosen, rows still get a fixed order by pair key, the same as TICKER.
            case TICKER:
                comparator = new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return ComparisonsKt.compareValues((String) ((QuoteRowModel) t).getPairKey(), (String) ((QuoteRowModel) t2).getPairKey());
                    }
                };
                break;
            case PRICE:
                comparator = new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return ComparisonsKt.compareValues(Double.valueOf(((QuoteRowModel) t).getQuote().getPrice()), Double.valueOf(((QuoteRowModel) t2).getQuote().getPrice()));
                    }
                };
                break;
            case CHANGE:
                comparator = new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return ComparisonsKt.compareValues(Double.valueOf(((QuoteRowModel) t).getQuote().getChangePercent()), Double.valueOf(((QuoteRowModel) t2).getQuote().getChangePercent()));
                    }
                };
                break;
            case VOLUME:
                comparator = new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return ComparisonsKt.compareValues(Double.valueOf(((QuoteRowModel) t).getQuote().getQuantity()), Double.valueOf(((QuoteRowModel) t2).getQuote().getQuantity()));
                    }
                };
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Only the column comparison is reversed; the pair-key and quote-key tie-breaks below stay
        // ascending.
        if (quotesSettings.getDescending()) {
            comparator = comparator.reversed();
        }
        Intrinsics.checkNotNull(comparator);
        Comparator sortComparator = comparator;
        // Ties on the column value fall back to pair key, then quote key, so rows with equal
        // prices or volumes keep a repeatable order.
        Comparator withPairKey = new Comparator() {
            @Override
            public final int compare(Object given0, Object given1) {
                int iCompare = sortComparator.compare(given0, given1);
                if (iCompare != 0) {
                    return iCompare;
                }
                return ComparisonsKt.compareValues((String) ((QuoteRowModel) given0).getPairKey(), (String) ((QuoteRowModel) given1).getPairKey());
            }
        };
        Comparator withKey = new Comparator() {
            @Override
            public final int compare(Object given0, Object given1) {
                int iCompare2 = withPairKey.compare(given0, given1);
                if (iCompare2 != 0) {
                    return iCompare2;
                }
                return ComparisonsKt.compareValues(((QuoteRowModel) given0).getQuoteKey(), ((QuoteRowModel) given1).getQuoteKey());
            }
        };
        if (!quotesSettings.getGrouped()) {
            Iterable sortedItems = CollectionsKt.sortedWith(items, withKey);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedItems, 10));
            Iterator<QuoteRowModel> it = sortedItems.iterator();
            while (it.hasNext()) {
                arrayList.add(new QuoteTableRow(it.next(), null, false, false, false, 30, null));
            }
            return arrayList;
        }
        Comparator byExchange = new Comparator() {
            @Override
            public final int compare(Object given0, Object given1) {
                return ComparisonsKt.compareValues(((QuoteRowModel) given0).getExchange().ordinal(), ((QuoteRowModel) given1).getExchange().ordinal());
            }
        };
        // Within an exchange, futures come before spot
        Comparator byExchangeAndMarket = new Comparator() {
            @Override
            public final int compare(Object given0, Object given1) {
                int iCompare = byExchange.compare(given0, given1);
                if (iCompare != 0) {
                    return iCompare;
                }
                return ComparisonsKt.compareValues(Integer.valueOf(((QuoteRowModel) given0).getMarket() == MarketCategory.Futures ? 0 : 1), Integer.valueOf(((QuoteRowModel) given1).getMarket() == MarketCategory.Futures ? 0 : 1));
            }
        };
        Comparator groupItemComparator = new Comparator() {
            @Override
            public final int compare(Object given0, Object given1) {
                int iCompare = byExchangeAndMarket.compare(given0, given1);
                if (iCompare != 0) {
                    return iCompare;
                }
                return ComparisonsKt.compareValues(((QuoteRowModel) given0).getQuoteKey(), ((QuoteRowModel) given1).getQuoteKey());
            }
        };
        // LinkedHashMap keeps groups in first-seen order. Each list is created only when an item
        // with its key arrives, so no group is empty and first() below cannot fail.
        Map linkedHashMap = new LinkedHashMap();
        for (QuoteRowModel item : items) {
            String groupPairKey = item.getGroupPairKey();
            Object group = linkedHashMap.get(groupPairKey);
            if (group == null) {
                group = new ArrayList();
                linkedHashMap.put(groupPairKey, group);
            }
            ((List) group).add(item);
        }
        Iterable groups = linkedHashMap.values();
        Collection sortedGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
        Iterator it2 = groups.iterator();
        while (it2.hasNext()) {
            sortedGroups.add(CollectionsKt.sortedWith((List) it2.next(), groupItemComparator));
        }
        // A group is ranked by the item that heads it after the exchange and market sort, not by
        // its highest or lowest value. Those heads are compared with the same column comparator
        // and tie-breaks as flat mode.
        Function2 groupOrder = (given0, given1) -> compareGroups(withKey, (List) given0, (List) given1);
        Iterable orderedGroups = CollectionsKt.sortedWith(sortedGroups, (o4, o5) -> compareWith(groupOrder, o4, o5));
        ArrayList rows = new ArrayList();
        Iterator groupIterator = orderedGroups.iterator();
        while (groupIterator.hasNext()) {
            List list = (List) groupIterator.next();
            QuoteRowModel quoteRowModel = (QuoteRowModel) CollectionsKt.first(list);
            String groupPairKey2 = quoteRowModel.getGroupPairKey();
            boolean isExpanded = expanded.contains(groupPairKey2);
            List header = CollectionsKt.listOf(new QuoteTableRow(quoteRowModel, groupPairKey2, true, isExpanded, false, 16, null));
            Collection children;
            // An expanded group lists every member as a child, including the item already shown in
            // its header; a collapsed group adds nothing after the header.
            if (isExpanded) {
                Iterable iterable = list;
                ArrayList childRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it3 = iterable.iterator();
                while (it3.hasNext()) {
                    childRows.add(new QuoteTableRow((QuoteRowModel) it3.next(), quoteRowModel.getGroupPairKey(), false, false, true, 12, null));
                }
                children = childRows;
            } else {
                children = CollectionsKt.emptyList();
            }
            CollectionsKt.addAll(rows, CollectionsKt.plus(header, children));
        }
        return rows;
    }

    /**
     * Builds the row model for one quote, using instrument info when given. The base asset is
     * taken from the info unless it clashes with the symbol's digit prefix. Otherwise it is the
     * symbol minus the quote asset, or failing that the whole symbol. Without a quote asset, the
     * pair key becomes "unknown:" plus the quote's unique key.
     */
    public static final QuoteRowModel toQuoteItem(QuoteItem quoteItem, ExchangeInstrumentInfo exchangeInstrumentInfo) {
        Intrinsics.checkNotNullParameter(quoteItem, "<this>");
        // Quote asset from the instrument info, else a known stablecoin suffix of the symbol
        String quoteAsset = null;
        if (exchangeInstrumentInfo != null) {
            String infoQuoteAsset = exchangeInstrumentInfo.getQuoteAsset();
            if (infoQuoteAsset != null && !StringsKt.isBlank(infoQuoteAsset)) {
                quoteAsset = infoQuoteAsset.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(quoteAsset, "toUpperCase(...)");
            }
        }
        if (quoteAsset == null) {
            // USDT is tried before USDC, and case is ignored.
            Iterator<String> it = CollectionsKt.listOf("USDT", "USDC").iterator();
            while (it.hasNext()) {
                String candidate = it.next();
                if (StringsKt.endsWith(quoteItem.getSymbol(), candidate, true)) {
                    quoteAsset = candidate;
                    break;
                }
            }
        }
        String baseAsset = null;
        // If the info's quote asset is not a suffix of the symbol, no base is derived here.
        // Example: "btc/usdt" with quote USDT drops four characters to "btc/", loses the slash and
        // becomes "BTC".
        if (quoteAsset != null && StringsKt.endsWith(quoteItem.getSymbol(), quoteAsset, true)) {
            baseAsset = StringsKt.removeSuffix(StringsKt.dropLast(quoteItem.getSymbol(), quoteAsset.length()), "/").toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(baseAsset, "toUpperCase(...)");
        }
        // Leading digits of the symbol, e.g. a contract multiplier
        String digitPrefix = quoteItem.getSymbol();
        int length = digitPrefix.length();
        // If every character is a digit, the loop never breaks and the whole symbol is kept. A
        // symbol starting with a letter gives an empty prefix.
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(digitPrefix.charAt(i))) {
                digitPrefix = digitPrefix.substring(0, i);
                Intrinsics.checkNotNullExpressionValue(digitPrefix, "substring(...)");
                break;
            }
        }
        String infoBaseAsset = null;
        if (exchangeInstrumentInfo != null) {
            String base = exchangeInstrumentInfo.getBaseAsset();
            if (base != null && !StringsKt.isBlank(base)) {
                infoBaseAsset = base.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(infoBaseAsset, "toUpperCase(...)");
                // For "1000PEPEUSDT", an info base of "PEPE" does not start with "1000", so it is
                // dropped and the symbol-derived "1000PEPE" is used.
                if (digitPrefix.length() != 0 && !StringsKt.startsWith(infoBaseAsset, digitPrefix, false)) {
                    infoBaseAsset = null;
                }
            }
        }
        if (infoBaseAsset == null) {
            if (baseAsset == null) {
                baseAsset = quoteItem.getSymbol();
            }
        } else {
            baseAsset = infoBaseAsset;
        }
        String mappedSymbol = SymbolMapper.INSTANCE.mapSymbol(quoteItem.getExchange(), quoteItem.getMarket(), quoteItem.getSymbol());
        // The shown base is the exchange-mapped symbol minus the quote asset, else the derived
        // base. Unlike the suffix checks above, this endsWith is case-sensitive.
        String displayBase = quoteAsset != null && mappedSymbol != null && StringsKt.endsWith(mappedSymbol, quoteAsset, false) ? StringsKt.removeSuffix(mappedSymbol, quoteAsset) : baseAsset;
        String pairKey;
        if (quoteAsset != null) {
            pairKey = baseAsset + "/" + quoteAsset;
        } else {
            pairKey = "unknown:" + quoteItem.uniqueKey();
        }
        String displayPair = quoteAsset != null ? displayBase + "/" + quoteAsset : pairKey;
        Double tickSize = exchangeInstrumentInfo != null ? exchangeInstrumentInfo.getTickSize() : null;
        boolean derivativeEligible = MarketFilters.isDerivativeEligible(quoteItem.getMarket(), quoteItem.getExchange(), quoteItem.getSymbol());
        return new QuoteRowModel(quoteItem, pairKey, baseAsset, quoteAsset, tickSize, derivativeEligible, displayPair, null, null, null, null, 1920, null);
    }

    /**
     * Strips all whitespace and turns every ',' into '.', so "1 234,5" becomes "1234.5".
     */
    public static final String normalizeDecimal(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (!CharsKt.isWhitespace(charAt)) {
                filtered.append(charAt);
            }
        }
        return StringsKt.replace(filtered.toString(), ',', '.', false);
    }

    /**
     * CollectionsKt.first throws NoSuchElementException on an empty list; buildQuoteRows passes
     * only non-empty groups.
     */
    private static final int compareFirstElements(Comparator comparator, List list, List list2) {
        Object first = CollectionsKt.first(list);
        return comparator.compare(first, CollectionsKt.first(list2));
    }

    /**
     * Unboxes the Function2 result, a Number, into the int a Comparator must return.
     */
    private static final int compareWith(Function2 function2, Object obj, Object obj2) {
        return ((Number) function2.invoke(obj, obj2)).intValue();
    }
}
