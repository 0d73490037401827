/*
 * Converts exchange market data into app models: kline rows become candles with open and close
 * times, and streamed ticker updates are folded into a known price list keyed by symbol. The
 * interval lookup supplies the span used for each candle's close time. Both public methods build
 * new lists and leave their inputs unchanged.
 */
package bybit.errors;

import kotlin.ranges.RangesKt;

import app.trading.Kline;
import app.trading.MarketPrice2;

import com.selrolin.model.response.BybitKlineResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class KlineMapper {

    // Kline interval code to its length in milliseconds; unknown codes count as one minute
    private static final long intervalToMillis(String interval) {
        // Dispatches on the string's hash, and each case also checks equals because distinct
        // strings can share a hash; a failed check breaks out to the one-minute default.
        switch (interval.hashCode()) {
            case 49:
                if (interval.equals("1")) {
                    return 60000L;
                }
                break;
            case 51:
                if (interval.equals("3")) {
                    return 180000L;
                }
                break;
            case 53:
                if (interval.equals("5")) {
                    return 300000L;
                }
                break;
            case 68:
                if (interval.equals("D")) {
                    return 86400000L;
                }
                break;
            case 77:
                if (interval.equals("M")) {
                    // A month is taken as 30 days: 30 × 86,400,000 = 2,592,000,000 ms.
                    return 2592000000L;
                }
                break;
            case 87:
                if (interval.equals("W")) {
                    return 604800000L;
                }
                break;
            case 1572:
                if (interval.equals("15")) {
                    return 900000L;
                }
                break;
            case 1629:
                if (interval.equals("30")) {
                    return 1800000L;
                }
                break;
            case 1722:
                if (interval.equals("60")) {
                    return 3600000L;
                }
                break;
            case 48687:
                if (interval.equals("120")) {
                    return 7200000L;
                }
                break;
            case 49710:
                if (interval.equals("240")) {
                    return 14400000L;
                }
        }

        return 60000L;
    }


    public static final List<MarketPrice2> mergeTickerUpdates(List<MarketPrice2> prices, List<MarketPrice2> streamUpdate) {
        Intrinsics.checkNotNullParameter(prices, "<this>");
        Intrinsics.checkNotNullParameter(streamUpdate, "streamUpdate");

        // Pre-sizes the map from the price count, never below 16 entries.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(prices, 10)), 16);

        // Insertion order is kept, so a symbol listed twice keeps its first position but holds its
        // last value.
        Map bySymbol = new LinkedHashMap(capacity);

        for (MarketPrice2 price : prices) {
            bySymbol.put(price.getSymbol(), price);
        }

        Map byTicker = MapsKt.toMutableMap(bySymbol);

        // Updates overwrite known symbols in place, and new symbols are appended after them; e.g.
        // prices [BTCUSDT, ETHUSDT] plus updates [ETHUSDT, SOLUSDT] give old BTC, new ETH, then
        // SOL.
        for (MarketPrice2 update : streamUpdate) {
            byTicker.put(update.getSymbol(), update);
        }

        return CollectionsKt.toList((Iterable) byTicker.values());
    }

    public static final List<Kline> toCandles(BybitKlineResult response, String interval) {
        Intrinsics.checkNotNullParameter(response, "<this>");
        Intrinsics.checkNotNullParameter(interval, "interval");

        long intervalMillis = intervalToMillis(interval);
        // The output order is the reverse of the response order.
        Iterable rows = CollectionsKt.reversed(response.getList());
        ArrayList candles = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));


        for (Object row : rows) {
            List it = (List) row;
            // Each row is a list of strings with the start time in epoch ms at index 0, and
            // indices 1 to 6 parsed as doubles; a non-numeric value throws NumberFormatException.
            long timeMillis = Long.parseLong((String) it.get(0));

            // The close time is the last millisecond before the next candle: start 0 with interval
            // "15" gives 0 + 900000 − 1 = 899999.
            candles.add(new Kline(new Date(timeMillis), Double.parseDouble((String) it.get(1)), Double.parseDouble((String) it.get(2)), Double.parseDouble((String) it.get(3)), Double.parseDouble((String) it.get(4)), Double.parseDouble((String) it.get(5)), new Date(timeMillis + intervalMillis - 1L), Double.parseDouble((String) it.get(6))));
        }

        return (List<Kline>) candles;
    }
}
