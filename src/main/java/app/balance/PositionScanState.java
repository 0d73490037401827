/*
 * Immutable value holder pairing a position list with a connection state: equals and hashCode
 * cover both fields, and copy returns a new instance. copy$default takes any argument left out
 * from the receiver: mask bit 1 selects positions, bit 2 the connection.
 */
package app.balance;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class PositionScanState {

  /**
   * The list reference is stored as passed with no defensive copy, so mutations by the caller are
   * visible here.
   */
  private final List positions;
  private final app.trading.ConnectionState connection;

  public PositionScanState(List positions,
      app.trading.ConnectionState connection) {
    Intrinsics.checkNotNullParameter(positions, "positions");
    Intrinsics.checkNotNullParameter(connection, "connection");
    this.positions = positions;
    this.connection = connection;
  }

  public final List getPositions() {
    return positions;
  }

  public final app.trading.ConnectionState getConnection() {
    return connection;
  }

  public final PositionScanState copy(List positions,
      app.trading.ConnectionState connection) {
    Intrinsics.checkNotNullParameter(positions, "positions");
    Intrinsics.checkNotNullParameter(connection, "connection");
    return new PositionScanState(positions, connection);
  }

  public static app.balance.PositionScanState copy$default(app.balance.PositionScanState positionScanState,
      List list, app.trading.ConnectionState connectionState, int i,
      Object obj) {
    // Mask example: i = 1 keeps the receiver's positions with the passed connection; i = 0 uses
    // both arguments as given. The obj argument is unused.
    if ((i & 1) != 0) {
      list = positionScanState.positions;
    }
    if ((i & 2) != 0) {
      connectionState = positionScanState.connection;
    }
    return positionScanState.copy(list, connectionState);
  }

  public String toString() {
    return "PositionScanState(positions=" + this.positions + ", connection=" + this.connection + ")";
  }

  public int hashCode() {
    // Hash over both fields using the 31 multiplier, consistent with equals.
    return (this.positions.hashCode() * 31) + this.connection.hashCode();
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof app.balance.PositionScanState)) {
      return false;
    }
    app.balance.PositionScanState that = (app.balance.PositionScanState) other;
    // Positions are compared by content through areEqual; the connection is compared by reference
    // below.
    if (!Intrinsics.areEqual(this.positions, that.positions)) {
      return false;
    }
    return this.connection == that.connection;
  }
}
