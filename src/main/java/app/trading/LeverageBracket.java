/*
 * Immutable pair of an integer leverage and a double notional cap, with value equality, hashing
 * and text form over both fields.
 */
package app.trading;

public final class LeverageBracket {
    private final int initialLeverage;
    private final double notionalCap;

    public LeverageBracket(int initialLeverage, double notionalCap) {
        this.initialLeverage = initialLeverage;
        this.notionalCap = notionalCap;
    }

    public final int getInitialLeverage() {
        return this.initialLeverage;
    }

    public final double getNotionalCap() {
        return this.notionalCap;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LeverageBracket)) {
            return false;
        }
        LeverageBracket leverageBracket = (LeverageBracket) obj;
        // Double.compare counts NaN as equal to NaN and keeps 0.0 apart from -0.0, which agrees
        // with Double.hashCode below.
        return this.initialLeverage == leverageBracket.initialLeverage && Double.compare(this.notionalCap, leverageBracket.notionalCap) == 0;
    }

    public int hashCode() {
        return (Integer.hashCode(this.initialLeverage) * 31) + Double.hashCode(this.notionalCap);
    }

    public String toString() {
        return "LeverageBracket(initialLeverage=" + this.initialLeverage + ", notionalCap=" + this.notionalCap + ")";
    }
}
