/*
 * Maps domain notification items, teams and alert presets to their UI data classes, and derives
 * display strings from NotificationUiData. toOrderDetails turns nullable text into empty strings
 * and resolves the exchange icon and short market code. It also formats price and volume and
 * builds the subtitle and category through the private helpers. titleOf, accountLabel and
 * detailLine choose display text from UI data, falling back through other fields when one is
 * blank.
 */
package app.trading2;

import alerts.presentation.NotificationAlertPresetUiData;
import alerts.presentation.NotificationTeamUiData;
import alerts.presentation.NotificationUiData;

import app.trading.NotificationAlertPreset;
import app.trading.NotificationItem;
import app.trading.NotificationTeam;

import app.resources2.ChartDrawables;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import kotlin.collections.CollectionsKt;

public abstract class OrderPresentationKt {
    private static final String buildSubtitle(NotificationItem notificationItem) {
        // Both helpers return non-null strings, so the blank filter below is what drops missing
        // parts. Example: name "Bitcoin" with section "futures" gives "Bitcoin F".
        Iterable parts = CollectionsKt.listOfNotNull(new String[]{primaryName(notificationItem), normalizeMarket(notificationItem.getSection())});
        Collection nonBlankParts = new ArrayList();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlankParts.add(part);
            }
        }
        String joined = CollectionsKt.joinToString(nonBlankParts, " ", "", "", -1, "...", null);
        // With no name, no symbol and a blank section, the joined text is empty and the item type
        // is shown instead.
        return StringsKt.isBlank(joined) ? notificationItem.getType() : joined;
    }

    private static final String resolveCategory(NotificationItem notificationItem) {
        // Only a BREAKING item whose content is blank or the literal "null" gets the label from
        // Labels. Any other item keeps its content as is, even when blank.
        return (StringsKt.equals(notificationItem.getType(), "BREAKING", true) && isEmptyOrNull(notificationItem.getContent())) ? Labels.getPrimaryString() : notificationItem.getContent();
    }

    public static final String titleOf(NotificationUiData notificationUiData) {
        Intrinsics.checkNotNullParameter(notificationUiData, "<this>");
        String name = notificationUiData.getName();
        // Falls back to the symbol when the name is blank; the symbol itself may also be blank.
        return StringsKt.isBlank(name) ? notificationUiData.getSymbol() : name;
    }

    // Non-blank name, otherwise the symbol (or an empty string).
    private static final String primaryName(NotificationItem notificationItem) {
        String name = notificationItem.getName();
        if (name == null || StringsKt.isBlank(name)) {
            name = null;
        }
        if (name == null) {
            String symbol = notificationItem.getSymbol();
            return symbol == null ? "" : symbol;
        }
        return name;
    }

    public static final String accountLabel(NotificationUiData notificationUiData, String unknownUserText) {
        Intrinsics.checkNotNullParameter(notificationUiData, "<this>");
        Intrinsics.checkNotNullParameter(unknownUserText, "unknownUserText");
        // Both team title and user id non-blank gives "Team | user". Exactly one non-blank gives
        // that one. Neither gives unknownUserText.
        return (StringsKt.isBlank(notificationUiData.getTeamTitle()) || StringsKt.isBlank(notificationUiData.getUserId())) ? !StringsKt.isBlank(notificationUiData.getTeamTitle()) ? notificationUiData.getTeamTitle() : !StringsKt.isBlank(notificationUiData.getUserId()) ? notificationUiData.getUserId() : unknownUserText : notificationUiData.getTeamTitle() + " | " + notificationUiData.getUserId();
    }

    public static final String detailLine(NotificationUiData notificationUiData) {
        Intrinsics.checkNotNullParameter(notificationUiData, "<this>");
        String contentIfNotBlank = notificationUiData.getContent();
        if (StringsKt.isBlank(contentIfNotBlank)) {
            contentIfNotBlank = null;
        }
        String priceIfNotBlank = notificationUiData.getPrice();
        if (StringsKt.isBlank(priceIfNotBlank)) {
            priceIfNotBlank = null;
        }
        // Joins whichever of content, price and volume are non-blank with single spaces. For
        // example, "Crossed", "100" and "" give "Crossed 100".
        String joined = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{contentIfNotBlank, priceIfNotBlank, StringsKt.isBlank(notificationUiData.getVolume()) ? null : notificationUiData.getVolume()}), " ", "", "", -1, "...", null);
        if (!StringsKt.isBlank(joined)) {
            return joined;
        }
        // The raw title is used only when title, section and timeframe are all blank as well.
        // Otherwise, or when the title is also blank, null means no detail line.
        if (StringsKt.isBlank(titleOf(notificationUiData)) && StringsKt.isBlank(notificationUiData.getSection()) && StringsKt.isBlank(notificationUiData.getTimeframe())) {
            String title = notificationUiData.getTitle();
            if (!StringsKt.isBlank(title)) {
                return title;
            }
        }
        return null;
    }

    private static final boolean isEmptyOrNull(String value) {
        // The literal text "null", in any case, counts as empty just like a blank string.
        return StringsKt.isBlank(value) || StringsKt.equals(value, "null", true);
    }

    public static final Integer exchangeIconId(String exchange) {
        String value = exchange;
        if (exchange == null) {
            value = "";
        }
        String trimmed = StringsKt.trim(value).toString();
        Locale locale = Locale.ROOT;
        String lowerCase = trimmed.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Matching is trimmed and case-insensitive. Several codes share an icon (for example
        // "exchange2" and "bybit"), and unknown or blank codes give null.
        switch (lowerCase) {
            case "exchange7":
                return ChartDrawables.ic_aster;
            case "aster":
                return ChartDrawables.ic_aster;
            case "exchange6":
                return ChartDrawables.ic_mexc;
            case "mexc":
                return ChartDrawables.ic_mexc;
            case "syvaria":
                return ChartDrawables.ic_binance;
            case "binance":
                return ChartDrawables.ic_binance;
            case "exchange5":
                return ChartDrawables.ic_exchange5;
            case "exchange11":
                return ChartDrawables.ic_exchange11;
            case "exchange3":
                return ChartDrawables.ic_exchange3;
            case "bybit":
                return ChartDrawables.ic_bybit;
            case "exchange8":
                return ChartDrawables.ic_exchange8;
            case "exchange2":
                return ChartDrawables.ic_bybit;
            case "exchange10":
                return ChartDrawables.ic_exchange10;
            case "exchange4":
                return ChartDrawables.ic_exchange4;
            case "exchange9":
                return ChartDrawables.ic_exchange9;
        }
        return null;
    }

    private static final String formatQuantity(Double d) {
        String formatted;
        if (d != null) {
            // Empty currency symbol with a pattern of at most five fraction digits. A null price
            // gives an empty string.
            formatted = CurrencyFormatKt.formatWithCurrency(d, "", "#,##0.#####");
        } else {
            formatted = null;
        }
        if (formatted == null) {
            return "";
        }
        return formatted;
    }

    // Maps market names to their short codes ("F" / "S"), otherwise returns the trimmed input.
    private static final String normalizeMarket(String market) {
        String value = market;
        if (market == null) {
            value = "";
        }
        String trimmed = StringsKt.trim(value).toString();
        Locale locale = Locale.ROOT;
        String upperCase = trimmed.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        int hashCode = upperCase.hashCode();
        if (hashCode != 70) {
            if (hashCode != 83) {
                // Example: " spot " becomes "S" and "futures" becomes "F". Unrecognised text such
                // as " Perp " comes back trimmed with its original casing, "Perp".
                if (hashCode == 2552066 && upperCase.equals("SPOT")) {
                    return "S";
                }
            } else if (upperCase.equals("S")) {
                return "S";
            }
        } else if (upperCase.equals("F")) {
            return "F";
        }
        // The fallback trims the original argument, so casing is preserved for unrecognised
        // markets.
        String fallback = StringsKt.trim(market == null ? "" : market).toString();
        return (hashCode == 214415088 && upperCase.equals("FUTURES")) ? "F" : fallback;
    }

    private static final String trimmed(String text) {
        String value = text;
        if (text == null) {
            value = "";
        }
        return StringsKt.trim(value).toString();
    }

    private static final String formatAmount(Double d) {
        String formatted;
        if (d != null) {
            formatted = CurrencyFormatKt.formatDollars(d);
        } else {
            formatted = null;
        }
        // A null volume, or a null result from formatDollars, gives an empty string.
        return formatted == null ? "" : formatted;
    }

    public static final NotificationAlertPresetUiData toPreset(NotificationAlertPreset notificationAlertPreset) {
        Intrinsics.checkNotNullParameter(notificationAlertPreset, "<this>");
        // The UI id joins "preset", team UUID and preset id with underscores. listOfNotNull drops
        // a null team UUID, which gives "preset_" followed by the id.
        return new NotificationAlertPresetUiData(CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{"preset", notificationAlertPreset.getTeamUuid(), notificationAlertPreset.getId()}), "_", "", "", -1, "...", null), notificationAlertPreset.getId(), notificationAlertPreset.getContent(), notificationAlertPreset.getRequiredParams(), notificationAlertPreset.isAlertEnabled(), notificationAlertPreset.getTeamUuid(), notificationAlertPreset.getPresetType(), null, false, 384, null);
    }

    public static final NotificationTeamUiData toTradeDetails(NotificationTeam notificationTeam) {
        Intrinsics.checkNotNullParameter(notificationTeam, "<this>");
        return new NotificationTeamUiData(notificationTeam.getId(), notificationTeam.getTitle(), notificationTeam.getDescription());
    }

    public static final NotificationUiData toOrderDetails(NotificationItem notificationItem) {
        Intrinsics.checkNotNullParameter(notificationItem, "<this>");
        String id = notificationItem.getId();
        String date = notificationItem.getDate();
        String teamTitle = notificationItem.getTeamTitle();
        String userId = notificationItem.getUserId();
        String type = notificationItem.getType();
        String symbol = notificationItem.getSymbol();
        if (symbol == null) {
            symbol = "";
        }
        String name = notificationItem.getName();
        String nameOrEmpty = name != null ? name : "";
        String exchange = notificationItem.getExchange();
        // Null when the exchange text matches no known icon.
        Integer exchangeIcon = exchangeIconId(notificationItem.getExchange());
        String marketCode = normalizeMarket(notificationItem.getSection());
        String timeframe = trimmed(notificationItem.getTimeframe());
        String quantity = formatQuantity(notificationItem.getPrice());
        String amount = formatAmount(notificationItem.getVolume());
        String subtitle = buildSubtitle(notificationItem);
        String category = resolveCategory(notificationItem);
        // There is at most one exchange, so the joined text is that exchange name, or empty when
        // it is null or blank.
        Iterable exchanges = CollectionsKt.listOfNotNull(notificationItem.getExchange());
        Collection nonBlankExchanges = new ArrayList();
        for (Object item : exchanges) {
            if (!StringsKt.isBlank((String) item)) {
                nonBlankExchanges.add(item);
            }
        }
        String exchangesText = CollectionsKt.joinToString(nonBlankExchanges, " / ", "", "", -1, "...", null);
        return new NotificationUiData(id, date, teamTitle, userId, type, symbol, nameOrEmpty, exchange, exchangeIcon, marketCode, timeframe, quantity, amount, subtitle, category, exchangesText);
    }
}
