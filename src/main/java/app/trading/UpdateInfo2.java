/*
 * Wraps a single flag telling whether an update is required, with value equality on that flag.
 */
package app.trading;

public final class UpdateInfo2 {
    private final boolean isUpdateRequired;

    public UpdateInfo2(boolean isUpdateRequired) {
        this.isUpdateRequired = isUpdateRequired;
    }

    public final boolean isUpdateRequired() {
        return this.isUpdateRequired;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo2)) {
            return false;
        }
        UpdateInfo2 that = (UpdateInfo2) other;
        return this.isUpdateRequired == that.isUpdateRequired;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.isUpdateRequired);
    }

    @Override
    public String toString() {
        // The printed label is UpdateInfo, not this class's name, so log searches should look for
        // that text.
        return "UpdateInfo(isUpdateRequired=" + this.isUpdateRequired + ")";
    }
}
