package alerts.presentation;

/**
 * Digit key. getType returns 1, and getValue returns the digit string itself. Equality and hash
 * depend on that string alone, so two keys with the same digit are equal.
 */
public final class PinNumItem implements PinItem {
    private final String number;

    public PinNumItem(String number) {
        N8.p_2.g(number, "number");
        this.number = number;
    }

    public final String getNumber() {
        return this.number;
    }

    @Override // alerts.presentation.PinItem
    public int getType() {
        return 1;
    }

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
        if (!N8.p_2.b(this.number, ((PinNumItem) other).number)) {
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
