package orderbook;

import ma.i_2;

/**
 * A source of state exposed only through the flow returned by getFlow.
 */
public interface StateSource {
   i_2 getFlow();
}
