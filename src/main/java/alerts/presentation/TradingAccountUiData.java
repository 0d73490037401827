/*
 * Parcelable summary of a trading account for selection lists: id, display name, connection type,
 * activation state and whether it is selected. writeToParcel and ParcelCreator.createFromParcel
 * must agree on order: both handle id, name, connection type, state and the selected flag in that
 * sequence. Enums travel as their constant names and are restored with valueOf.
 */
package alerts.presentation;

import android.os.Parcel;
import android.os.Parcelable;

import app.trading.ConnectionType;
import kotlin.jvm.internal.Intrinsics;

public final class TradingAccountUiData implements Parcelable {
    private final ConnectionType connectionTypeUi;
    private final String displayName;
    private final String id;
    private final boolean isSelected;
    private final ActivationState state;
    public static final int ITEM_COUNT = 8;
    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<TradingAccountUiData> CREATOR = new ParcelCreator();

    public TradingAccountUiData(String id, String displayName, ConnectionType connectionTypeUi, ActivationState state, boolean isSelected) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(connectionTypeUi, "connectionTypeUi");
        Intrinsics.checkNotNullParameter(state, "state");
        this.id = id;
        this.displayName = displayName;
        this.connectionTypeUi = connectionTypeUi;
        this.state = state;
        this.isSelected = isSelected;
    }

    public final ConnectionType getConnectionTypeUi() {
        return this.connectionTypeUi;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public final int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingAccountUiData)) {
            return false;
        }
        TradingAccountUiData that = (TradingAccountUiData) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, that.displayName)) {
            return false;
        }
        if (this.connectionTypeUi != that.connectionTypeUi) {
            return false;
        }
        if (this.state != that.state) {
            return false;
        }
        return this.isSelected == that.isSelected;
    }

    @Override
    public int hashCode() {
        int result = this.id.hashCode();
        int result2 = ((((((result * 31) + this.displayName.hashCode()) * 31) + this.connectionTypeUi.hashCode()) * 31) + this.state.hashCode()) * 31;
        return result2 + Boolean.hashCode(this.isSelected);
    }

    @Override
    public String toString() {
        String id = this.id;
        String displayName = this.displayName;
        ConnectionType connectionTypeUi = this.connectionTypeUi;
        ActivationState state = this.state;
        boolean isSelected = this.isSelected;
        return "TradingAccountUiData(id=" + id + ", displayName=" + displayName + ", connectionTypeUi=" + connectionTypeUi + ", state=" + state + ", isSelected=" + isSelected + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.displayName);
        dest.writeString(this.connectionTypeUi.name());
        dest.writeString(this.state.name());
        dest.writeInt(this.isSelected ? 1 : 0);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final TradingAccountUiData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String id = parcel.readString();
            String displayName = parcel.readString();
            // valueOf throws IllegalArgumentException if the stored name is not a constant of
            // ConnectionType, and the same holds for ActivationState on the next line.
            ConnectionType connectionType = ConnectionType.valueOf(parcel.readString());
            ActivationState state = ActivationState.valueOf(parcel.readString());
            // Any non-zero int reads as selected, which matches the 1 written for true.
            return new TradingAccountUiData(id, displayName, connectionType, state, parcel.readInt() != 0);
        }

        @Override
        public final TradingAccountUiData[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the platform to fill.
            return new TradingAccountUiData[size];
        }
    }
}
