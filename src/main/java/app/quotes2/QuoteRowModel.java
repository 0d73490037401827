/*
 * Immutable model for one quote row. It keeps the QuoteItem together with keys, names and a
 * highlight flag. The price, change and volume display strings are held as Lazy values, so each is
 * formatted only when first read. withQuote derives the next model for an updated quote and reuses
 * each Lazy whose source field did not change, so unchanged labels are not formatted again. The
 * secondary constructor fills omitted arguments according to a bit mask, then delegates to the
 * primary one.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.trading.Exchange;
import app.trading.MarketCategory;
import app.trading.QuoteItem;
import java.util.Locale;
import kotlin.Lazy;

public final class QuoteRowModel {
    private final String baseAsset;
    /**
     * The label getters cast getValue() to String, so each Lazy must yield a String or null.
     */
    private final Lazy changeLabel;
    private final Double changePercent;
    private final String displayName;
    private final String groupPairKey;
    private final boolean isHighlighted;
    private final Locale locale;
    private final String pairKey;
    private final Lazy priceLabel;
    private final QuoteItem quote;
    private final String quoteSymbol;
    private final Lazy volumeLabel;

    public QuoteRowModel(QuoteItem quote, String pairKey, String baseAsset, String displayName, Double changePercent, boolean highlighted, String groupPairKey, Locale locale, Lazy priceLabel, Lazy changeLabel, Lazy volumeLabel) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        Intrinsics.checkNotNullParameter(pairKey, "pairKey");
        Intrinsics.checkNotNullParameter(baseAsset, "baseAsset");
        Intrinsics.checkNotNullParameter(groupPairKey, "groupPairKey");
        Intrinsics.checkNotNullParameter(locale, "locale");
        Intrinsics.checkNotNullParameter(priceLabel, "priceLabel");
        Intrinsics.checkNotNullParameter(changeLabel, "changeLabel");
        Intrinsics.checkNotNullParameter(volumeLabel, "volumeLabel");
        this.quote = quote;
        this.pairKey = pairKey;
        this.baseAsset = baseAsset;
        this.displayName = displayName;
        this.changePercent = changePercent;
        this.isHighlighted = highlighted;
        this.groupPairKey = groupPairKey;
        this.locale = locale;
        this.priceLabel = priceLabel;
        this.changeLabel = changeLabel;
        this.volumeLabel = volumeLabel;
        // Derived once, here; withQuote builds a fresh model, so this key follows the new quote.
        this.quoteSymbol = quote.uniqueKey();
    }

    public final String getBaseAsset() {
        return this.baseAsset;
    }

    public final String getChangeLabel() {
        return (String) this.changeLabel.getValue();
    }

    public final Exchange getExchange() {
        return this.quote.getExchange();
    }

    public final String getGroupPairKey() {
        return this.groupPairKey;
    }

    public final String getQuoteSymbol() {
        return this.quoteSymbol;
    }

    public final QuoteItem getQuote() {
        return this.quote;
    }

    public final MarketCategory getMarket() {
        return this.quote.getMarket();
    }

    public final String getPriceLabel() {
        return (String) this.priceLabel.getValue();
    }

    public final String getPairKey() {
        return this.pairKey;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Reads the quote's symbol, which is separate from getQuoteSymbol, since that one holds
     * uniqueKey().
     */
    public final String getQuoteKey() {
        return this.quote.getSymbol();
    }

    public final String getVolumeLabel() {
        return (String) this.volumeLabel.getValue();
    }

    public final boolean isHighlighted() {
        return this.isHighlighted;
    }

    /**
     * Reads all three Lazy values so they are initialized now and later getter calls find them
     * already computed.
     */
    public final void resolveLabels() {
        this.priceLabel.getValue();
        this.changeLabel.getValue();
        this.volumeLabel.getValue();
    }

    /**
     * Keys, names, percentage, highlight and locale carry over unchanged. Each label Lazy is
     * reused when the matching field of next compares equal (==) to the current quote's field;
     * otherwise a new Lazy is built by a QuoteUtilsKt helper from next's value and the stored
     * locale. For example, if only the quantity changed, the price and change Lazies are shared
     * with this model and only the volume label is rebuilt.
     */
    public final QuoteRowModel withQuote(QuoteItem next) {
        Intrinsics.checkNotNullParameter(next, "next");
        return new QuoteRowModel(next, this.pairKey, this.baseAsset, this.displayName, this.changePercent, this.isHighlighted, this.groupPairKey, this.locale, next.getPrice() == this.quote.getPrice() ? this.priceLabel : QuoteUtilsKt.formatVolume(next.getPrice(), this.changePercent, this.locale), next.getChangePercent() == this.quote.getChangePercent() ? this.changeLabel : QuoteUtilsKt.formatChangePercent(next.getChangePercent(), this.locale), next.getQuantity() == this.quote.getQuantity() ? this.volumeLabel : QuoteUtilsKt.formatPrice(next.getQuantity(), this.locale));
    }

    /**
     * Arguments whose bit is set in mask are replaced: 64 uses pairKey as groupPairKey, 128 uses
     * Locale.getDefault(), and 256, 512 and 1024 build the price, change and volume Lazies from
     * the quote with that resolved locale. For example, mask 192 (64 | 128) groups by pairKey and
     * uses the default locale, but keeps the passed labels.
     */
    public QuoteRowModel(QuoteItem quote, String pairKey, String baseAsset, String displayName, Double changePercent, boolean highlighted, String groupPairKey, Locale locale, Lazy priceLabel, Lazy changeLabel, Lazy volumeLabel, int mask, DefaultConstructorMarker marker) {
        this(quote, pairKey, baseAsset, displayName, changePercent, highlighted, (mask & 64) != 0 ? pairKey : groupPairKey, (mask & 128) != 0 ? Locale.getDefault() : locale, (mask & 256) != 0 ? QuoteUtilsKt.formatVolume(quote.getPrice(), changePercent, (mask & 128) != 0 ? Locale.getDefault() : locale) : priceLabel, (mask & 512) != 0 ? QuoteUtilsKt.formatChangePercent(quote.getChangePercent(), (mask & 128) != 0 ? Locale.getDefault() : locale) : changeLabel, (mask & 1024) != 0 ? QuoteUtilsKt.formatPrice(quote.getQuantity(), (mask & 128) != 0 ? Locale.getDefault() : locale) : volumeLabel);
    }
}
