/*
 * Converts kline data into a candlestick chart model for MPAndroidChart. buildCandleChart reads
 * two theme colors from the given Context and maps each Kline through toCandleEntry, using its
 * list position as the x value. It then styles a single CandleDataSet and wraps it, with the
 * caller's id and timeframe, in a MiniChartData.
 */
package app.trading2;

import alerts.presentation.MiniChartData;
import alerts.presentation.Timeframe;
import alerts.presentation.WatchListItemUi;

import app.trading.KlineData;
import app.trading.Kline;
import app.trading.QuoteItem;
import app.trading.SymbolFilter;
import app.trading.WatchList;

import app.resources2.ResourceIds;
import app.resources2.ThemeColors;

import app.base.AppComponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ChartMappers {

    private static final Comparator<QuoteItem> SYMBOL_ASC = new Comparator<QuoteItem>() {
        @Override
        public final int compare(QuoteItem o, QuoteItem o1) {
            return ComparisonsKt.compareValues(o.getSymbol(), o1.getSymbol());
        }
    };
    private static final Comparator<QuoteItem> CHANGE_ASC = new Comparator<QuoteItem>() {
        @Override
        public final int compare(QuoteItem o, QuoteItem o1) {
            return ComparisonsKt.compareValues(o.getChangePercent(), o1.getChangePercent());
        }
    };
    private static final Comparator<QuoteItem> CHANGE_DESC = new Comparator<QuoteItem>() {
        @Override
        public final int compare(QuoteItem o, QuoteItem o1) {
            return ComparisonsKt.compareValues(o1.getChangePercent(), o.getChangePercent());
        }
    };
    private static final Comparator<QuoteItem> QUANTITY_ASC = new Comparator<QuoteItem>() {
        @Override
        public final int compare(QuoteItem o, QuoteItem o1) {
            return ComparisonsKt.compareValues(o.getQuantity(), o1.getQuantity());
        }
    };
    private static final Comparator<QuoteItem> QUANTITY_DESC = new Comparator<QuoteItem>() {
        @Override
        public final int compare(QuoteItem o, QuoteItem o1) {
            return ComparisonsKt.compareValues(o1.getQuantity(), o.getQuantity());
        }
    };

    @NotNull
    public static final MiniChartData buildCandleChart(@NotNull String id, @NotNull Timeframe interval, @NotNull KlineData chartData, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(interval, "interval");
        Intrinsics.checkNotNullParameter(chartData, "chartData");
        Intrinsics.checkNotNullParameter(context, "context");
        // Colors are resolved to ARGB ints at this point, so a theme change after this call is not
        // reflected in the returned data.
        int positiveColor = ContextCompat.getColor(context, ThemeColors.POSITIVE);
        int negativeColor = ContextCompat.getColor(context, ThemeColors.NEGATIVE);
        Iterable klines = chartData.getKline();
        // Presized to the source size when klines is a Collection, otherwise to 10.
        ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(klines, 10));
        int index = 0;
        for (Object item : klines) {
            // The index is the x position: the first kline sits at x = 0 and the third at x = 2,
            // so candles are evenly spaced whatever their open times. A negative index means the
            // counter wrapped past Integer.MAX_VALUE, and that throws instead of producing a bad x
            // value.
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Kline kline = (Kline) item;
            entries.add(toCandleEntry(kline, index));
            index = nextIndex;
        }
        List ohlcCoords = entries;
        List<CandleEntry> list = ohlcCoords;
        CandleDataSet dataSet = new CandleDataSet(list, "Candle Data");
        dataSet.setDrawIcons(false);
        // Binds the set to the right Y axis, so that axis supplies its scale.
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setShadowColor(-12303292);
        dataSet.setShadowWidth(0.7f);
        // A candle that closes below its open is filled in the negative color, and one that closes
        // above is filled in the positive color.
        dataSet.setDecreasingColor(negativeColor);
        dataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        dataSet.setIncreasingColor(positiveColor);
        dataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        // Candles whose open equals close reuse the negative color instead of getting a third
        // color.
        dataSet.setNeutralColor(negativeColor);
        // No per-candle value labels are drawn; only the touch highlight uses the light gray set
        // next.
        dataSet.setDrawValues(false);
        dataSet.setHighLightColor(Color.rgb(200, 200, 200));
        CandleData candleData = new CandleData(dataSet);
        return new MiniChartData(id, interval, candleData);
    }

    /**
     * Arguments go in the order x, high, low, open, close, because CandleEntry takes the shadow
     * high and low before open and close; the open time is attached as the entry's data object.
     * Prices narrow from double to float, so a price such as 0.123456789 keeps only about seven
     * significant digits.
     */
    @NotNull
    public static final CandleEntry toCandleEntry(@NotNull Kline kline, int index) {
        Intrinsics.checkNotNullParameter(kline, "<this>");
        return new CandleEntry(
            index,
            (float) kline.getHighPrice(),
            (float) kline.getLowPrice(),
            (float) kline.getOpenPrice(),
            (float) kline.getClosePrice(),
            kline.getOpenTime());
    }

}
