package trading.api;

import app.trading.Exchange;
import app.trading.Symbol2;

import com.domain.model.clean.request.CandleInterval;

public interface CandleMerger {
    /**
     * Takes an upstream flow and returns a new ma.i_2. The call itself does not suspend.
     */
    ma.i_2 mergeCandles(Symbol2 symbol2, CandleInterval candleInterval, Exchange exchange, ma.i_2 flow, int i);
}
