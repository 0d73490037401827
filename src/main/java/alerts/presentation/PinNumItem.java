/*
 * Represents a digit key on the pin pad: it holds one digit string, reports type 1 and returns the
 * digit as its value. Equality and hash depend on that string alone.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;
public final class PinNumItem implements PinItem {
    private final String number;

    public PinNumItem(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        this.number = number;
    }

    public final String getNumber() {
        return this.number;
    }

    @Override // alerts.presentation.PinItem
    public int getType() {
        return 1;
    }

    /**
     * Replaces the interface default, so a digit key yields its own number, for example "7" for
     * PinNumItem("7").
     */
    @Override // alerts.presentation.PinItem
    public String getValue() {
        return this.number;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PinNumItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.number, ((PinNumItem) other).number)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.number.hashCode();
    }

    public String toString() {
        return "PinNumItem(number=" + this.number + ")";
    }
}
