/*
 * Immutable snapshot of a spot holding: its total amount, the part of it that is available, and a
 * market price, with equality and hashing over all three values.
 */
package app.chart.sync;

public final class SpotHolding {
    private final double amount;
    private final double availableAmount;
    private final double marketPrice;

    /**
     * The parameter order differs from the field order: the market price comes second and the
     * available amount third, so callers must pass them in that order.
     */
    public SpotHolding(double amount, double marketPrice, double availableAmount) {
        this.amount = amount;
        this.marketPrice = marketPrice;
        this.availableAmount = availableAmount;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final double getAvailableAmount() {
        return this.availableAmount;
    }

    public final double getMarketPrice() {
        return this.marketPrice;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpotHolding)) {
            return false;
        }
        SpotHolding spotHolding = (SpotHolding) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with the Double.hashCode values used below.
        return Double.compare(this.amount, spotHolding.amount) == 0 && Double.compare(this.marketPrice, spotHolding.marketPrice) == 0 && Double.compare(this.availableAmount, spotHolding.availableAmount) == 0;
    }

    @Override
    public int hashCode() {
        return (((Double.hashCode(this.amount) * 31) + Double.hashCode(this.marketPrice)) * 31) + Double.hashCode(this.availableAmount);
    }

    @Override
    public String toString() {
        return "SpotHolding(amount=" + this.amount + ", marketPrice=" + this.marketPrice + ", availableAmount=" + this.availableAmount + ")";
    }
}
