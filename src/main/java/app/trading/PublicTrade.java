/*
 * Immutable value for one public trade, holding a millisecond timestamp, a price and a quantity,
 * with value-based equals, hashCode and toString.
 */
package app.trading;

public final class PublicTrade {
    private final long timestampMs;
    private final double price;
    private final double quantity;

    public PublicTrade(long timestampMs, double price, double quantity) {
        this.timestampMs = timestampMs;
        this.price = price;
        this.quantity = quantity;
    }

    public final long getTimestampMs() {
        return this.timestampMs;
    }

    public final double getPrice() {
        return this.price;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PublicTrade)) return false;
        PublicTrade that = (PublicTrade) other;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This keeps
        // equals consistent with the Double.hashCode values used below.
        return this.timestampMs == that.timestampMs &&
                Double.compare(this.price, that.price) == 0 &&
                Double.compare(this.quantity, that.quantity) == 0;
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(this.timestampMs) * 31 +
                Double.hashCode(this.price)) * 31 +
                Double.hashCode(this.quantity);
    }

    @Override
    public String toString() {
        return "PublicTrade(timestampMs="
                + this.timestampMs + ", price="
                + this.price + ", quantity="
                + this.quantity + ")";
    }
}
