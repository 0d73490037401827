/*
 * Immutable pair of the position list from a scan and the connection state seen alongside it, with
 * value equality over both fields. Updates go through copy, which returns a new instance and
 * leaves the old one untouched.
 */
package app.bybit.trading;

import com.selrolin.model.response.Position;

import app.trading.ConnectionState;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class PositionScanState {


    /**
     * The list reference is stored as passed in.
     */
    private final List<Position> positions;


    private final ConnectionState connection;

    public PositionScanState(List<Position> positions, ConnectionState connection) {
        Intrinsics.checkNotNullParameter(positions, "positions");
        Intrinsics.checkNotNullParameter(connection, "connection");
        this.positions = positions;
        this.connection = connection;
    }

    /**
     * Default-argument bridge for copy. A set bit 1 keeps the current positions and a set bit 2
     * keeps the current connection, so mask 1 with a new connection replaces only the connection,
     * and mask 3 returns an equal copy.
     */
    public static PositionScanState copy$default(PositionScanState state, List<Position> positions, ConnectionState connection, int mask, Object marker) {
        return state.copy((mask & 1) != 0 ? state.positions : positions, (mask & 2) != 0 ? state.connection : connection);
    }

    public final PositionScanState copy(List<Position> positions, ConnectionState connection) {
        Intrinsics.checkNotNullParameter(positions, "positions");
        Intrinsics.checkNotNullParameter(connection, "connection");
        return new PositionScanState(positions, connection);
    }


    public final ConnectionState getConnection() {
        return this.connection;
    }


    public final List<Position> getPositions() {
        return this.positions;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PositionScanState)) {
            return false;
        }
        PositionScanState positionScanState = (PositionScanState) obj;
        // positions are compared with the list's own equals, so two lists with equal elements in
        // the same order match. connection is compared with ==.
        return Intrinsics.areEqual(this.positions, positionScanState.positions) && this.connection == positionScanState.connection;
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal states hash alike.
        return (this.positions.hashCode() * 31) + this.connection.hashCode();
    }

    public String toString() {
        return "PositionScanState(positions=" + this.positions + ", connection=" + this.connection + ")";
    }
}
