package trading.api;

import app.trading.Exchange;
import app.trading.Symbol2;

import com.domain.model.clean.request.CandleInterval;
import kotlinx.coroutines.flow.Flow;

public interface CandleMerger {
    /**
     * Takes an upstream flow and returns a new Flow. The call itself does not suspend.
     */
    Flow mergeCandles(Symbol2 symbol2, CandleInterval candleInterval, Exchange exchange, Flow flow, int i);
}
