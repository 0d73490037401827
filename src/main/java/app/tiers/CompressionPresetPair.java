/*
 * Immutable value that pairs an integer multiplier with a double percent and gives field-wise
 * equality, hashing and text.
 */
package app.tiers;

final class CompressionPresetPair {

    private final int multiplier;
    private final double percent;

    public CompressionPresetPair(int multiplier, double percent) {
        this.multiplier = multiplier;
        this.percent = percent;
    }

    public final int getMultiplier() {
        return this.multiplier;
    }

    public final double getPercent() {
        return this.percent;
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CompressionPresetPair)) {
            return false;
        }

        final CompressionPresetPair compressionPresetPair = (CompressionPresetPair) other;

        if (this.multiplier != compressionPresetPair.multiplier) {
            return false;
        }

        // Double.compare makes NaN equal to itself and keeps 0.0 apart from -0.0, which matches
        // Double.hashCode, so equal pairs hash alike.
        return Double.compare(this.percent, compressionPresetPair.percent) == 0;
    }

    public int hashCode() {
        return Integer.hashCode(this.multiplier) * 31 + Double.hashCode(this.percent);
    }

    public String toString() {
        // Renders, for example, CompressionPresetPair(multiplier=2, percent=12.5).
        return (("CompressionPresetPair(multiplier=") + this.multiplier) + ", percent=" + this.percent + ")";
    }
}
