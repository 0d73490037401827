/*
 * Immutable pair of an order list and a connection state with value semantics: equals and hashCode
 * cover both fields, and copy builds a new instance. copy$default fills the arguments left out
 * from the receiver, as chosen by a bit mask: bit 1 for orders, bit 2 for connection.
 */
package app.balance;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class OrdersScanState {

  /**
   * Stored as passed, with no defensive copy, so later changes to the list show through this
   * state.
   */
  private final List orders;
  private final app.trading.ConnectionState connection;

  public OrdersScanState(List orders,
      app.trading.ConnectionState connection) {
    Intrinsics.checkNotNullParameter(orders, "orders");
    Intrinsics.checkNotNullParameter(connection, "connection");
    this.orders = orders;
    this.connection = connection;
  }

  public final List getOrders() {
    return orders;
  }

  public final app.trading.ConnectionState getConnection() {
    return connection;
  }

  public final OrdersScanState copy(List orders,
      app.trading.ConnectionState connection) {
    Intrinsics.checkNotNullParameter(orders, "orders");
    Intrinsics.checkNotNullParameter(connection, "connection");
    return new OrdersScanState(orders, connection);
  }

  public static app.balance.OrdersScanState copy$default(app.balance.OrdersScanState ordersScanState,
      List list, app.trading.ConnectionState connectionState, int i,
      Object obj) {
    // Mask example: i = 2 keeps the passed list and takes the connection from the receiver; i = 3
    // takes both from the receiver. The obj argument is ignored.
    if ((i & 1) != 0) {
      list = ordersScanState.orders;
    }
    if ((i & 2) != 0) {
      connectionState = ordersScanState.connection;
    }
    return ordersScanState.copy(list, connectionState);
  }

  public String toString() {
    return "OrdersScanState(orders=" + this.orders + ", connection=" + this.connection + ")";
  }

  public int hashCode() {
    // Combines both fields with the 31-multiplier scheme, consistent with equals.
    return (this.orders.hashCode() * 31) + this.connection.hashCode();
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof app.balance.OrdersScanState)) {
      return false;
    }
    app.balance.OrdersScanState that = (app.balance.OrdersScanState) other;
    // Lists are compared by content through areEqual, while the connection below is compared with
    // ==.
    if (!Intrinsics.areEqual(this.orders, that.orders)) {
      return false;
    }
    return this.connection == that.connection;
  }
}
