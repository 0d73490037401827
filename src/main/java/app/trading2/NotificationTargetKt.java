/*
 * Turns notification data into a navigation destination, starting either from a NotificationUiData
 * or from Intent extras. putTargetExtras writes symbol, exchange and section under
 * "notification_*" keys. fromIntent reads those keys back, falling back to the plain "symbol",
 * "exchange" and "section" keys, and clearTargetExtras removes both key sets. Both paths end in
 * createTarget, which parses the exchange and market text. It yields a Trade destination only when
 * the exchange is known, the symbol is non-blank and MarketFilters accepts the trio; otherwise it
 * yields History.
 */
package app.trading2;

import alerts.presentation.NotificationUiData;

import app.trading.Exchange;
import app.trading.MarketType;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.Locale;

public abstract class NotificationTargetKt {
    public static final void clearTargetExtras(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        intent.removeExtra("notification_symbol");
        intent.removeExtra("notification_exchange");
        intent.removeExtra("notification_section");
        intent.removeExtra("symbol");
        intent.removeExtra("exchange");
        intent.removeExtra("section");
    }

    public static final boolean hasTargetExtras(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        // Only the symbol keys count, so an intent holding just an exchange or section extra
        // reports false.
        return intent.hasExtra("notification_symbol") || intent.hasExtra("symbol");
    }

    private static final ScreenDestination createTarget(String symbol, String exchangeCode, String section) {
        MarketType market = parseMarket(section);
        Exchange exchange = parseExchange(exchangeCode);
        // A blank symbol becomes null here, so it takes the History branch below rather than
        // reaching MarketFilters.
        if (symbol != null && StringsKt.isBlank(symbol)) {
            symbol = null;
        }
        // Example: symbol "BTCUSDT", exchange " ByBit ", section "s" gives Trade(BTCUSDT, ByBit,
        // SPOT) if MarketFilters accepts it. An unrecognised exchange such as "kraken" parses to
        // null and gives History.
        return (exchange == null || symbol == null || !MarketFilters.isMarketEligible(market, exchange, symbol)) ? ScreenDestination.History.INSTANCE : new ScreenDestination.Trade(new NotificationTradeTarget(symbol, exchange, market));
    }

    public static final void putTargetExtras(Intent intent, String symbol, String exchange, String section) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        // Null arguments are skipped, so any extra already stored under that key keeps its old
        // value.
        if (symbol != null) {
            intent.putExtra("notification_symbol", symbol);
        }
        if (exchange != null) {
            intent.putExtra("notification_exchange", exchange);
        }
        if (section != null) {
            intent.putExtra("notification_section", section);
        }
    }

    public static final ScreenDestination toNotificationTarget(NotificationUiData notificationUiData) {
        Intrinsics.checkNotNullParameter(notificationUiData, "<this>");
        return createTarget(notificationUiData.getSymbol(), notificationUiData.getExchangeCode(), notificationUiData.getSection());
    }

    public static final ScreenDestination fromIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        String symbol = readExtra(intent, "notification_symbol", "symbol");
        String exchange = readExtra(intent, "notification_exchange", "exchange");
        String section = readExtra(intent, "notification_section", "section");
        // Unlike createTarget, a missing or blank symbol here gives null (no destination at all)
        // instead of History.
        if (symbol == null || StringsKt.isBlank(symbol)) {
            return null;
        }
        return createTarget(symbol, exchange, section);
    }

    private static final Exchange parseExchange(String code) {
        String value = code;
        if (code == null) {
            value = "";
        }
        // Trimming and lowercasing with Locale.ROOT makes matching case-insensitive and
        // independent of the device locale.
        String trimmed = StringsKt.trim(value).toString();
        Locale locale = Locale.ROOT;
        String lowerCase = trimmed.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // "exchange2" breaks out of the switch and reaches the ByBit return below. Unknown codes,
        // including the empty string a null code becomes, return null.
        switch (lowerCase) {
            case "exchange2":
                break;
            case "exchange5":
                return Exchange.Telrevex;
            case "syvaria":
                return Exchange.Binance;
            case "binance":
                return Exchange.Binance;
            case "bybit":
                return Exchange.ByBit;
            case "telrevex":
                return Exchange.Telrevex;
            default:
                return null;
        }
        return Exchange.ByBit;
    }

    private static final MarketType parseMarket(String section) {
        String value = section;
        if (section == null) {
            value = "";
        }
        String trimmed = StringsKt.trim(value).toString();
        Locale locale = Locale.ROOT;
        String upperCase = trimmed.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        // Switches on the hash first, then confirms with equals. Only "S" or "SPOT" (any case,
        // trimmed) give SPOT. "F", "FUTURES", the empty string from a null section, and any other
        // text all give FUTURES.
        int hashCode = upperCase.hashCode();
        if (hashCode != 70) {
            if (hashCode == 83) {
                return upperCase.equals("S") ? MarketType.SPOT : MarketType.FUTURES;
            }
            if (hashCode == 2552066) {
                return upperCase.equals("SPOT") ? MarketType.SPOT : MarketType.FUTURES;
            }
            if (hashCode != 214415088 || !upperCase.equals("FUTURES")) {
                return MarketType.FUTURES;
            }
        } else if (!upperCase.equals("F")) {
            return MarketType.FUTURES;
        }
        return MarketType.FUTURES;
    }

    // Reads the primary extra, falling back to the alternative key.
    private static final String readExtra(Intent intent, String key, String fallbackKey) {
        String stringExtra = intent.getStringExtra(key);
        // A present but blank primary extra is returned as is; the fallback key is read only when
        // the primary key yields null.
        return stringExtra == null ? intent.getStringExtra(fallbackKey) : stringExtra;
    }
}
