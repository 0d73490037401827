package orderbook;

import kotlinx.coroutines.flow.Flow;

/**
 * A source of state exposed only through the flow returned by getFlow.
 */
public interface StateSource {
   Flow getFlow();
}
