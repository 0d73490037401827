package app.ui.orderbook;

import N8.p_2;

import com.domain.model.clean.request.CandleInterval;

public abstract class ChartIntervals {
    /**
     * Second-based intervals fall back to M1 when seconds aren't supported.
     */
    public static final CandleInterval resolveInterval(CandleInterval interval, boolean secondsSupported) {
        p_2.g(interval, "interval");
        if (secondsSupported || !interval.isSeconds()) {
            return interval;
        }
        return CandleInterval.M1;
    }
}
