/*
 * Converts trading-domain values into chart-facing objects: a dashboard route becomes a Symbol2
 * keyed by exchange, market and symbol, and a KlineData series becomes TradingChartUiData candles
 * plus tick and interval settings. Both methods are stateless static helpers, and toStoredOrder
 * relies on ExchangeMappers.toMarketType for the market category.
 */
package app.tiers;

import alerts.presentation.TimeSample;
import alerts.presentation.TradingChartUiData;

import app.trading.AccountData2;
import app.trading.Kline;
import app.trading.KlineData;
import app.trading.Symbol2;

import app.trading2.NumberRoundingKt;

import app.ui.orderbook.TradingDashboardRoute;

import com.domain.model.clean.request.CandleInterval;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ChartMappers {

    public static final Symbol2 toStoredOrder(
        final TradingDashboardRoute receiver,
        final AccountData2 account
    ) {
        // The key joins the enum constant names and the symbol with a pipe, so Binance, SPOT and
        // BTCUSDT give Binance|SPOT|BTCUSDT.
        String readAt = receiver.getExchange().name()
            + "|"
            + receiver.getMarket().name()
            + "|"
            + receiver.getSymbol();

        return new Symbol2(
            readAt,
            receiver.getSymbol(),
            ExchangeMappers.toMarketType(receiver.getMarket()),
            receiver.getExchange()
        );
    }

    public static final TradingChartUiData toCandleSeries(
        final KlineData receiver,
        final double tickSize,
        final CandleInterval interval,
        final TimeSample serverTime
    ) {
        List<Kline> series = receiver.getKline();

        // Presized to the series size when it is a collection, else to 10.
        List<TradingChartUiData.Candle> candles =
            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(series, 10));

        for (final Kline kline : series) {
            // Open time is divided by 1000 with truncation, so 1700000000123 becomes 1700000000.
            // Prices and volume narrow from double to float, which keeps about seven significant
            // digits.
            TradingChartUiData.Candle candle = new TradingChartUiData.Candle(
                kline.getOpenTime().getTime() / 1000L,
                (float) kline.getOpenPrice(),
                (float) kline.getHighPrice(),
                (float) kline.getLowPrice(),
                (float) kline.getClosePrice(),
                (float) kline.getVolume());

            candles.add(candle);
        }

        // Interval duration is also divided by 1000, so 60000 gives 60. The boolean after the
        // empty string is true only for the MN1 interval.
        return new TradingChartUiData(
            candles,
            tickSize,
            NumberRoundingKt.decimalPlacesDefault(tickSize, 0, 1, null),
            false,
            null,
            interval.getDurationMs() / 1000L,
            CollectionsKt.emptyList(),
            "",
            interval == CandleInterval.MN1,
            serverTime
        );
    }
}
