/*
 * Combines two connection states pessimistically: DISCONNECTED on either side wins, both CONNECTED
 * gives CONNECTED, and every other mix, such as CONNECTED with CONNECTING, yields CONNECTING.
 */
package app.balance;

import app.trading.ConnectionState;

public abstract class ConnectionStateMerger {

  public static final ConnectionState merge(ConnectionState first, ConnectionState second) {
    return mergeConnection(first, second);
  }

  private static final ConnectionState mergeConnection(ConnectionState first, ConnectionState second) {
    ConnectionState connectionState = ConnectionState.DISCONNECTED;
    if (first == connectionState || second == connectionState) {
      return connectionState;
    }
    if (first == ConnectionState.CONNECTED
        && second == ConnectionState.CONNECTED) {
      return ConnectionState.CONNECTED;
    }
    // Also reached when either argument is null, because neither check matches null.
    return ConnectionState.CONNECTING;
  }
}
