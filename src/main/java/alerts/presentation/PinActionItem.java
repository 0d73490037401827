package alerts.presentation;

/**
 * Action key showing an icon (0 for none). getType returns 2, so it is told apart from the digit
 * keys (1); getValue is the interface's empty string.
 */
public final class PinActionItem implements PinItem {
    private final int iconRes;

    public PinActionItem(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    @Override // alerts.presentation.PinItem
    public int getType() {
        return 2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PinActionItem)) {
            return false;
        }
        return this.iconRes == ((PinActionItem) other).iconRes;
    }

    public int hashCode() {
        return Integer.hashCode(this.iconRes);
    }

    public String toString() {
        return "PinActionItem(iconRes=" + this.iconRes + ")";
    }
}
