/*
 * Maps a requested candle interval to one the chart can show: an interval whose isSeconds is true
 * becomes M1 unless secondsSupported is set.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

import com.domain.model.clean.request.CandleInterval;

public abstract class ChartIntervals {
    public static final CandleInterval resolveInterval(CandleInterval interval, boolean secondsSupported) {
        Intrinsics.checkNotNullParameter(interval, "interval");
        if (secondsSupported || !interval.isSeconds()) {
            return interval;
        }
        return CandleInterval.M1;
    }
}
