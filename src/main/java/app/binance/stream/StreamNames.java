/*
 * Builds stream name strings by lowercasing a trading symbol and appending a fixed or
 * interval-based suffix. For example, "BTCUSDT" becomes "btcusdt@aggTrade".
 */
package app.binance.stream;

import kotlin.jvm.internal.Intrinsics;

import com.domain.model.clean.request.CandleInterval;

import java.util.Locale;

public abstract class StreamNames {
    public static final String aggTradeStream(String symbol) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        // Locale.US keeps lowercasing independent of the device locale; under a Turkish default,
        // "I" would become a dotless i.
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = symbol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase + "@aggTrade";
    }

    public static final String depthStream(String symbol) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = symbol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // For example, "ETHUSDT" becomes "ethusdt@depth@100ms".
        return lowerCase + "@depth@100ms";
    }

    public static final String klineStream(String symbol, CandleInterval interval) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(interval, "interval");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = symbol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // The part after "@kline_" comes entirely from interval.getBinanceRow().
        return lowerCase + "@kline_" + interval.getBinanceRow();
    }
}
