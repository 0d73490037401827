/*
 * Describes one entry of a connection list: a ConnectionType with selection and availability
 * flags, serializable and compared by all three fields. No method here changes a field after
 * construction. copy builds a new object, and copy$default takes from the source each field whose
 * mask bit is set. ConnectionUiFactory uses this to rewrite availability while keeping type and
 * selection.
 */
package alerts.presentation;

import app.trading.ConnectionType;
import java.io.Serializable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionUiData implements Serializable {
    private final ConnectionType connectionType;
    private boolean isSelected;
    private final boolean isAvailable;

    public ConnectionUiData(ConnectionType connectionType, boolean isSelected, boolean isAvailable) {
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        this.connectionType = connectionType;
        this.isSelected = isSelected;
        this.isAvailable = isAvailable;
    }

    /**
     * Each set bit of i picks a default: 1 gives SYVARIA_BINANCE, 2 gives false for isSelected, 4
     * gives true for isAvailable. Example: i = 4 keeps type and selection but drops the passed
     * isAvailable.
     */
    public /* synthetic */ ConnectionUiData(ConnectionType connectionType, boolean isSelected, boolean isAvailable, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? ConnectionType.SYVARIA_BINANCE : connectionType, (i & 2) != 0 ? false : isSelected, (i & 4) != 0 ? true : isAvailable);
    }

    /**
     * Uses the same bit layout as the defaults constructor, but a set bit copies the source's own
     * value instead of a fixed default, and obj is ignored. Example: mask 3 with isAvailable true
     * keeps the source's type and selection and gives isAvailable true.
     */
    public static ConnectionUiData copy$default(ConnectionUiData connectionUiData, ConnectionType connectionType, boolean isSelected, boolean isAvailable, int i, Object obj) {
        if ((i & 1) != 0) {
            connectionType = connectionUiData.connectionType;
        }

        if ((i & 2) != 0) {
            isSelected = connectionUiData.isSelected;
        }

        if ((i & 4) != 0) {
            isAvailable = connectionUiData.isAvailable;
        }

        return connectionUiData.copy(connectionType, isSelected, isAvailable);
    }

    public final ConnectionUiData copy(ConnectionType connectionType, boolean isSelected, boolean isAvailable) {
        // The type is null-checked here as well, so a null passed with mask bit 1 clear throws
        // before the constructor runs.
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        return new ConnectionUiData(connectionType, isSelected, isAvailable);
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public final boolean isAvailable() {
        return this.isAvailable;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConnectionUiData)) return false;
        ConnectionUiData that = (ConnectionUiData) other;
        if (this.connectionType != that.connectionType) return false;
        if (this.isSelected != that.isSelected) return false;
        return this.isAvailable == that.isAvailable;
    }

    public int hashCode() {
        // Multiplies by 31 before adding each field, in the order equals compares them, so equal
        // objects get equal hashes.
        return ((this.connectionType.hashCode() * 31 + Boolean.hashCode(this.isSelected)) * 31 + Boolean.hashCode(this.isAvailable));
    }

    public String toString() {
        ConnectionType connectionType = this.connectionType;
        boolean isSelected = this.isSelected;
        boolean isAvailable = this.isAvailable;
        StringBuilder sb = new StringBuilder();
        sb.append("ConnectionUiData(connectionType=");
        sb.append(connectionType);
        sb.append(", isSelected=");
        sb.append(isSelected);
        sb.append(", isAvailable=");
        sb.append(isAvailable);
        sb.append(")");
        return sb.toString();
    }
}
