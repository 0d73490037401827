/*
 * Holds per-instrument trade-size settings: preset amounts with one selected by id, and two
 * position-paired lists of compression choices (integer multipliers and percents), each with a
 * selected value, plus a mode that says which one applies. All fields are final, so new states are
 * built through copy or the mask-driven copyDefault, which keeps a field from the source whenever
 * its mask bit is set. normalized() repairs the compression lists and selections. The with*
 * methods take compression or amounts from another instance, normalizing it or merging it with the
 * defaults first.
 */
package app.trading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InstrumentSettings2 {
    /**
     * The chosen multiplier. normalized() keeps any positive value, even one missing from
     * availableCompressions, and replaces only zero or negative values with the nearest listed
     * entry.
     */
    private final int selectedCompression;
    /**
     * Id of the selected entry in availableAmounts; findSelectedAmount returns null when no entry
     * has this id.
     */
    private final String selectedAmountId;
    private final List<Amount> availableAmounts;
    /**
     * Paired by position with availableCompressionPercents. normalized() zips the two lists, so
     * entries past the shorter list's length are dropped.
     */
    private final List<Integer> availableCompressions;
    private final CompressionMode compressionMode;
    private final double selectedCompressionPercent;
    private final List<Double> availableCompressionPercents;
    /**
     * normalized, both withCompression methods and withAmountsFrom carry both lock flags over
     * unchanged from this instance.
     */
    private final boolean volumeLocked;
    private final boolean compressionLocked;

    /**
     * Both default lists have seven entries, so normalized() can fall back to them as a matched
     * pair. The companion's nearest methods fall back to their first element when given an empty
     * list.
     */
    private static final List<Integer> defaultCompressions = CollectionsKt.listOf(1, 2, 5, 10, 25, 50, 100);
    private static final List<Double> defaultCompressionPercents = CollectionsKt.listOf(0.3, 0.5, 1.0, 2.0, 5.0, 10.0, 25.0);

    public enum CompressionMode {
        MULTIPLIER,
        PERCENT
    }

    /**
     * A preset trade size stored both as a dollar figure and as a lot figure; type decides which
     * figure getValue returns and whether convertValue uses its rate.
     */
    public static final class Amount {
        private final String id;
        private final double dollarValue;
        private final double lotValue;
        private final AmountType type;

        public enum AmountType {
            LOT_SIZE,
            DOLLARS
        }

        public Amount(String id, double dollarValue, double lotValue, AmountType type) {
            this.id = id;
            this.dollarValue = dollarValue;
            this.lotValue = lotValue;
            this.type = type;
        }

        /**
         * Returns dollarValue for DOLLARS and lotValue for LOT_SIZE; the other figure is ignored.
         */
        public final double getValue() {
            switch (type) {
                case DOLLARS:
                    return dollarValue;
                case LOT_SIZE:
                    return lotValue;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * For DOLLARS, divides the dollar figure by rate, so 1000.0 at rate 50.0 gives 20.0; a
         * zero rate gives an infinite or NaN result, as double division does. LOT_SIZE ignores
         * rate and returns lotValue.
         */
        public final double convertValue(double rate) {
            switch (type) {
                case DOLLARS:
                    return dollarValue / rate;
                case LOT_SIZE:
                    return lotValue;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final String getId() {
            return id;
        }

        public final double getDollarValue() {
            return dollarValue;
        }

        public final double getLotValue() {
            return lotValue;
        }

        public final AmountType getType() {
            return type;
        }

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() {}

            public final List<Amount> getDefaultAmounts() {
                return Amount.getDefaultAmounts();
            }
        }

        /**
         * Five DOLLARS presets, built once when the class loads. Their ids are random UUIDs, so
         * they stay fixed within one run but are new in each run. The last preset (100.0 dollars,
         * 1.0 lot) is the one createDefault selects.
         */
        private static final List<Amount> defaultAmounts = CollectionsKt.listOf(
            new Amount(UUID.randomUUID().toString(), 10000.0, 1000.0, AmountType.DOLLARS),
            new Amount(UUID.randomUUID().toString(), 5000.0, 100.0, AmountType.DOLLARS),
            new Amount(UUID.randomUUID().toString(), 1000.0, 10.0, AmountType.DOLLARS),
            new Amount(UUID.randomUUID().toString(), 250.0, 5.0, AmountType.DOLLARS),
            new Amount(UUID.randomUUID().toString(), 100.0, 1.0, AmountType.DOLLARS)
        );

        public static final List<Amount> getDefaultAmounts() { return defaultAmounts; }

        // Each set bit of mask makes the matching argument fall back to the amount's own value.
        public static Amount copyDefault(Amount amount, String id, double dollarValue, double lotValue,
                                         AmountType type, int mask, Object unused) {
            // Mask 9 (bits 1 and 8), as mergeWithDefaults uses it, keeps the id and type and takes
            // the new dollar and lot figures; mask 1 keeps only the id.
            return amount.copy(
                    (mask & 1) != 0 ? amount.id : id,
                    (mask & 2) != 0 ? amount.dollarValue : dollarValue,
                    (mask & 4) != 0 ? amount.lotValue : lotValue,
                    (mask & 8) != 0 ? amount.type : type
            );
        }

        public final Amount copy(String id, double dollarValue, double lotValue, AmountType type) {
            return new Amount(id, dollarValue, lotValue, type);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Amount)) return false;
            Amount o = (Amount) other;
            if (!Intrinsics.areEqual(id, o.id)) return false;
            // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
            // the Double.hashCode values used in hashCode.
            if (!(Double.compare(dollarValue, o.dollarValue) == 0)) return false;
            if (!(Double.compare(lotValue, o.lotValue) == 0)) return false;
            if (type != o.type) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Needs a non-null id and type. Integer.hashCode of an int returns that int, so each
            // double adds just its Double.hashCode.
            int result = id.hashCode();
            result = result * 31 + Integer.hashCode(Double.hashCode(dollarValue));
            result = result * 31 + Integer.hashCode(Double.hashCode(lotValue));
            result = result * 31 + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Amount(id=" + id + ", dollarValue=" + dollarValue + ", lotValue=" + lotValue + ", type=" + type + ")";
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Static shortcut to Companion.createDefault.
     */
    public static final InstrumentSettings2 createDefault() { return Companion.createDefault(); }

    public static final class Companion {
        private Companion() {}

        /**
         * Builds settings from the defaults: compression 100 (the last multiplier), percent 25.0
         * (the last percent), MULTIPLIER mode, the last default amount selected and both locks
         * off.
         */
        public final InstrumentSettings2 createDefault() {
            List<Amount> amounts = Amount.Companion.getDefaultAmounts();
            Integer selectedCompression = (Integer) CollectionsKt.last(getDefaultCompressions());
            Amount lastAmount = (Amount) CollectionsKt.lastOrNull(amounts);
            String selectedAmountId = (lastAmount != null) ? lastAmount.getId() : null;
            List<Integer> availableCompressions = getDefaultCompressions();
            CompressionMode compressionMode = CompressionMode.MULTIPLIER;
            Double selectedCompressionPercent = (Double) CollectionsKt.last(getDefaultCompressionPercents());
            List<Double> availableCompressionPercents = getDefaultCompressionPercents();

            InstrumentSettings2 rawSettings = new InstrumentSettings2(
                selectedCompression,
                selectedAmountId != null ? selectedAmountId : "",
                amounts,
                availableCompressions,
                compressionMode,
                selectedCompressionPercent,
                availableCompressionPercents,
                false,
                false
            );
            // normalized() changes only the compression fields. The default values already pass
            // its checks, so the values above stay the same.
            return rawSettings.normalized();
        }

        public final List<Integer> getDefaultCompressions() { return defaultCompressions; }
        public final List<Double> getDefaultCompressionPercents() { return defaultCompressionPercents; }

        /**
         * Scans the list for the entry with the smallest absolute distance to value. A later entry
         * replaces the current best only when it is strictly closer, so ties go to the earlier
         * entry (3 in [2, 4] gives 2). normalized calls this only for zero or negative values, and
         * with all entries positive the smallest entry wins, e.g. -3 in [5, 1, 2] gives 1. An
         * empty list yields the first default, 1.
         */
        public final int nearestCompression(int value, List<Integer> available) {
            Iterator<Integer> iterator = available.iterator();
            Integer result = null;
            if (iterator.hasNext()) {
                result = iterator.next();
                int min = Math.abs(result - value);
                while (iterator.hasNext()) {
                    Integer candidate = iterator.next();
                    int diff = Math.abs(candidate - value);
                    if (min > diff) {
                        result = candidate;
                        min = diff;
                    }
                }
            }
            if (result != null) {
                return result;
            }
            return CollectionsKt.first(getDefaultCompressions());
        }

        /**
         * Same scan for doubles. Double.compare(NaN, NaN) is 0, so a NaN value never replaces the
         * first entry. An infinite value makes every distance infinite, with the same outcome:
         * both return the list's first entry. A negative value such as -1.0 picks the smallest
         * entry. An empty list yields the first default, 0.3.
         */
        public final double nearestCompressionPercent(double value, List<Double> available) {
            Iterator<Double> iterator = available.iterator();
            Double result = null;
            if (iterator.hasNext()) {
                result = iterator.next();
                double min = Math.abs(result - value);
                while (iterator.hasNext()) {
                    Double candidate = iterator.next();
                    double diff = Math.abs(candidate - value);
                    if (Double.compare(min, diff) > 0) {
                        result = candidate;
                        min = diff;
                    }
                }
            }
            if (result != null) {
                return result;
            }
            return CollectionsKt.first(getDefaultCompressionPercents());
        }
    }

    public InstrumentSettings2(int selectedCompression,
              String selectedAmountId,
              List<Amount> availableAmounts,
              List<Integer> availableCompressions,
              CompressionMode compressionMode,
              double selectedCompressionPercent,
              List<Double> availableCompressionPercents,
              boolean volumeLocked,
              boolean compressionLocked) {
        this.selectedCompression = selectedCompression;
        this.selectedAmountId = selectedAmountId;
        this.availableAmounts = availableAmounts;
        this.availableCompressions = availableCompressions;
        this.compressionMode = compressionMode;
        this.selectedCompressionPercent = selectedCompressionPercent;
        this.availableCompressionPercents = availableCompressionPercents;
        this.volumeLocked = volumeLocked;
        this.compressionLocked = compressionLocked;
    }

    /**
     * Only bits 0x80 and 0x100 of mask are read; they force volumeLocked and compressionLocked to
     * false. All other arguments are used as given.
     */
    public InstrumentSettings2(
            int selectedCompression, String selectedAmountId,
            List<Amount> availableAmounts, List<Integer> availableCompressions,
            CompressionMode compressionMode, double selectedCompressionPercent,
            List<Double> availableCompressionPercents,
            boolean volumeLocked, boolean compressionLocked,
            int mask, DefaultConstructorMarker defaults) {
        this(selectedCompression, selectedAmountId,
                availableAmounts, availableCompressions,
                compressionMode, selectedCompressionPercent,
                availableCompressionPercents,
                (mask & 0x80) != 0 ? false : volumeLocked,
                (mask & 0x100) != 0 ? false : compressionLocked);
    }

    public final int getSelectedCompression() { return selectedCompression; }
    public final String getSelectedAmountId() { return selectedAmountId; }
    public final List<Amount> getAvailableAmounts() { return availableAmounts; }
    public final List<Integer> getAvailableCompressions() { return availableCompressions; }
    public final CompressionMode getCompressionMode() { return compressionMode; }
    public final double getSelectedCompressionPercent() { return selectedCompressionPercent; }
    public final List<Double> getAvailableCompressionPercents() { return availableCompressionPercents; }
    public final boolean getVolumeLocked() { return volumeLocked; }
    public final boolean getCompressionLocked() { return compressionLocked; }

    /**
     * Returns the first amount whose id equals selectedAmountId under null-safe equality, or null
     * when none matches, including when the list is empty.
     */
    public final Amount findSelectedAmount() {
        for (Amount amount : availableAmounts) {
            if (Intrinsics.areEqual(amount.getId(), selectedAmountId)) {
                return amount;
            }
        }
        return null;
    }

    /**
     * Returns a copy in which only valid compression positions remain and the selected compression
     * and percent are valid. The id, the amounts, the mode and the locks carry over.
     */
    public final InstrumentSettings2 normalized() {
        // Keep only pairs with a positive compression and a finite positive percent
        List<Pair<Integer, Double>> validPairs = new ArrayList<>();
        for (Pair<Integer, Double> p : CollectionsKt.zip(availableCompressions, availableCompressionPercents)) {
            int first = p.component1();
            double second = p.component2();
            // The abs check is false for both infinities and for NaN, and NaN also fails the > 0.0
            // test. A bad value on either side drops the whole pair: compressions [0, 2, 5] with
            // percents [1.0, NaN, 3.0] leave only (5, 3.0).
            if (first > 0 && Math.abs(second) <= Double.MAX_VALUE && second > 0.0) {
                validPairs.add(p);
            }
        }

        List<Integer> compressions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validPairs, 10));
        for (Pair<Integer, Double> p : validPairs) {
            compressions.add(p.component1());
        }
        // Both lists come from the same pairs, so either both are empty or neither is. They
        // therefore fall back to the defaults together and keep equal lengths.
        List<Integer> compressions1 = !compressions.isEmpty() ? compressions : defaultCompressions;

        List<Double> percents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validPairs, 10));
        for (Pair<Integer, Double> p : validPairs) {
            percents.add(p.component2());
        }
        List<Double> percents1 = !percents.isEmpty() ? percents : defaultCompressionPercents;

        // Mask 406 = 2 + 4 + 16 + 128 + 256 takes the id, the amounts, the mode and both locks
        // from this instance, so only the four compression fields change. A positive selection is
        // kept even when it is not in the list, e.g. 7 stays 7 with [1, 2, 5].
        return copyDefault(this,
                (selectedCompression > 0) ? selectedCompression : Companion.nearestCompression(selectedCompression, compressions1),
                null,
                null,
                compressions1,
                null,
                (Math.abs(selectedCompressionPercent) <= Double.MAX_VALUE && selectedCompressionPercent > 0.0) ? selectedCompressionPercent : Companion.nearestCompressionPercent(selectedCompressionPercent, percents1),
                percents1,
                false,
                false,
                406,
                null);
    }

    /**
     * Returns exactly one amount per default preset (five). Position i uses this list's entry i
     * when there is one, otherwise default i; it keeps that entry's id and type and replaces a
     * dollar or lot figure of 0.0 with default i's figure. Entries past the fifth are dropped.
     */
    public final List<Amount> mergeWithDefaults() {
        List<Amount> defaultAmounts = Amount.Companion.getDefaultAmounts();
        List<Amount> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(defaultAmounts, 10));
        int index = 0;

        for (Amount defaultAmount : defaultAmounts) {
            int currentIdx = index++;
            // Throws if the running index has wrapped past the int range into negative values.
            if (currentIdx < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            Amount availableAmount = (Amount) CollectionsKt.getOrNull(availableAmounts, currentIdx);
            Amount baseAmount = (availableAmount != null) ? availableAmount : defaultAmount;

            // Example: an entry (id a, 0.0 dollars, 3.0 lots, LOT_SIZE) at position 0 becomes (a,
            // 10000.0, 3.0, LOT_SIZE). The == test is also true for -0.0 but false for NaN, so a
            // NaN figure is kept.
            result.add(Amount.copyDefault(baseAmount, null,
                    (baseAmount.getDollarValue() == 0.0) ? defaultAmount.getDollarValue() : baseAmount.getDollarValue(),
                    (baseAmount.getLotValue() == 0.0) ? defaultAmount.getLotValue() : baseAmount.getLotValue(),
                    null, 9, null));
        }
        return result;
    }

    /**
     * Normalizes other, then takes its selected compression, selected percent, both lists and
     * mode. Mask 390 = 2 + 4 + 128 + 256 keeps this instance's selection, amounts and locks, and
     * the result is normalized again.
     */
    public final InstrumentSettings2 withCompressionFrom(InstrumentSettings2 other) {
        InstrumentSettings2 otherNorm = other.normalized();
        return copyDefault(this,
                otherNorm.getSelectedCompression(),
                null, null,
                otherNorm.getAvailableCompressions(),
                otherNorm.getCompressionMode(),
                otherNorm.getSelectedCompressionPercent(),
                otherNorm.getAvailableCompressionPercents(),
                false, false, 390, null).normalized();
    }

    /**
     * Same as withCompressionFrom, except that mask 406 also sets bit 16, so this instance keeps
     * its own compressionMode.
     */
    public final InstrumentSettings2 withCompressionWithoutMode(InstrumentSettings2 other) {
        InstrumentSettings2 otherNorm = other.normalized();
        return copyDefault(this,
                otherNorm.getSelectedCompression(),
                null, null,
                otherNorm.getAvailableCompressions(),
                null,
                otherNorm.getSelectedCompressionPercent(),
                otherNorm.getAvailableCompressionPercents(),
                false, false, 406, null).normalized();
    }

    /**
     * Aligns amounts by position. Both sides are first merged with the defaults (five entries
     * each); each own entry then keeps its id and takes the other's dollar figure, lot figure and
     * type at the same position. Mask 505 sets every bit except 2 and 4, so only the selected id
     * and the amount list change.
     */
    public final InstrumentSettings2 withAmountsFrom(InstrumentSettings2 other, boolean syncSelection) {
        List<Amount> otherMerged = other.mergeWithDefaults();
        List<Amount> merged = mergeWithDefaults();

        List<Amount> synced = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(merged, 10));
        int index = 0;

        for (Amount ownAmount : merged) {
            int currentIdx = index++;
            if (currentIdx < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            Amount otherAmount = (Amount) CollectionsKt.getOrNull(otherMerged, currentIdx);
            // When other has no entry at this position, the own amount is copied unchanged.
            if (otherAmount == null) otherAmount = ownAmount;

            synced.add(Amount.copyDefault(ownAmount, null, otherAmount.getDollarValue(), otherAmount.getLotValue(), otherAmount.getType(), 1, null));
        }

        String selectedId = syncSelection ? null : selectedAmountId;

        // With syncSelection the selection follows other's by position: if other selects its third
        // amount, the result selects this list's third id.
        if (syncSelection) {
            // Position of the other settings' selected amount, or -1 when absent
            int selectedIdx = -1;
            int position = 0;
            for (Amount amount : otherMerged) {
                if (Intrinsics.areEqual(amount.getId(), other.selectedAmountId)) {
                    selectedIdx = position;
                    break;
                }
                position++;
            }

            // getOrNull returns null for -1, as for any index out of range. An unmatched selection
            // therefore falls to the first synced id, or to this instance's id when synced is
            // empty.
            Amount mapped = (Amount) CollectionsKt.getOrNull(synced, selectedIdx);
            if (mapped != null) {
                selectedId = mapped.getId();
            } else {
                Amount first = (Amount) CollectionsKt.firstOrNull(synced);
                selectedId = (first != null) ? first.getId() : selectedAmountId;
            }
        } else {
            // Without syncSelection, the own selected id is kept when a synced entry still carries
            // it. Otherwise the first synced id is used, or the own id when synced is empty.
            boolean existsInCurrent = synced.stream().anyMatch(a -> Intrinsics.areEqual(a.getId(), selectedAmountId));
            if (!existsInCurrent) {
                Amount first = (Amount) CollectionsKt.firstOrNull(synced);
                selectedId = (first != null) ? first.getId() : null;

                if (selectedId == null) selectedId = selectedAmountId;
            }
        }

        return copyDefault(this, 0, selectedId, synced, null, null, 0.0, null, false, false, 505, null);
    }

    public final InstrumentSettings2 copy(int selectedCompression,
                      String selectedAmountId,
                      List<Amount> availableAmounts,
                      List<Integer> availableCompressions,
                      CompressionMode compressionMode,
                      double selectedCompressionPercent,
                      List<Double> availableCompressionPercents,
                      boolean volumeLocked,
                      boolean compressionLocked) {
        return new InstrumentSettings2(selectedCompression, selectedAmountId, availableAmounts, availableCompressions,
                compressionMode, selectedCompressionPercent, availableCompressionPercents,
                volumeLocked, compressionLocked);
    }

    // Each set bit of mask makes the matching argument fall back to the instance's own value.
    public static InstrumentSettings2 copyDefault(InstrumentSettings2 inst, int selectedCompression, String selectedAmountId,
                                         List<Amount> availableAmounts, List<Integer> availableCompressions,
                                         CompressionMode compressionMode, double selectedCompressionPercent,
                                         List<Double> availableCompressionPercents, boolean volumeLocked,
                                         boolean compressionLocked, int mask, Object unused) {
        return inst.copy(
                (mask & 1) != 0 ? inst.selectedCompression : selectedCompression,
                (mask & 2) != 0 ? inst.selectedAmountId : selectedAmountId,
                (mask & 4) != 0 ? inst.availableAmounts : availableAmounts,
                (mask & 8) != 0 ? inst.availableCompressions : availableCompressions,
                (mask & 16) != 0 ? inst.compressionMode : compressionMode,
                (mask & 32) != 0 ? inst.selectedCompressionPercent : selectedCompressionPercent,
                (mask & 64) != 0 ? inst.availableCompressionPercents : availableCompressionPercents,
                (mask & 128) != 0 ? inst.volumeLocked : volumeLocked,
                (mask & 256) != 0 ? inst.compressionLocked : compressionLocked
        );
    }

    /**
     * Only bit 2 of mask is read; when it is set, syncSelection is forced to false.
     */
    public static InstrumentSettings2 withAmountsFromDefault(InstrumentSettings2 inst, InstrumentSettings2 other, boolean syncSelection, int mask, Object unused) {
        return inst.withAmountsFrom(other, (mask & 2) != 0 ? false : syncSelection);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InstrumentSettings2)) return false;
        InstrumentSettings2 o = (InstrumentSettings2) other;
        if (selectedCompression != o.selectedCompression) return false;
        if (!Intrinsics.areEqual(selectedAmountId, o.selectedAmountId)) return false;
        // Lists are compared with List.equals, so both element order and element values matter.
        if (!Intrinsics.areEqual(availableAmounts, o.availableAmounts)) return false;
        if (!Intrinsics.areEqual(availableCompressions, o.availableCompressions)) return false;
        if (compressionMode != o.compressionMode) return false;
        if (!(Double.compare(selectedCompressionPercent, o.selectedCompressionPercent) == 0)) return false;
        if (!Intrinsics.areEqual(availableCompressionPercents, o.availableCompressionPercents)) return false;
        if (volumeLocked != o.volumeLocked) return false;
        if (compressionLocked != o.compressionLocked) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if selectedAmountId, a list or the mode is null.
        int result = Integer.hashCode(selectedCompression);
        result = result * 31 + selectedAmountId.hashCode();
        result = result * 31 + availableAmounts.hashCode();
        result = result * 31 + availableCompressions.hashCode();
        result = result * 31 + compressionMode.hashCode();
        result = result * 31 + Integer.hashCode(Double.hashCode(selectedCompressionPercent));
        result = result * 31 + availableCompressionPercents.hashCode();
        result = result * 31 + Boolean.hashCode(volumeLocked);
        result = result * 31 + Boolean.hashCode(compressionLocked);
        return result;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order.
        return "InstrumentSettings(selectedCompression=" + selectedCompression +
                ", selectedAmountId=" + selectedAmountId +
                ", availableAmounts=" + availableAmounts +
                ", availableCompressions=" + availableCompressions +
                ", compressionMode=" + compressionMode +
                ", selectedCompressionPercent=" + selectedCompressionPercent +
                ", availableCompressionPercents=" + availableCompressionPercents +
                ", volumeLocked=" + volumeLocked +
                ", compressionLocked=" + compressionLocked + ")";
    }
}
