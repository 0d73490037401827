/*
 * Holds an immutable set of UI values: a starting and a selected amount type, a raw list of rows,
 * the id and type of the last edit, a starting and a current lock flag, and a save flag. New
 * states come from copy or copy$default; fields never change. The nested VolumeRow holds, for one
 * row, a dollar id and a lot id, the current and starting text for each, one error flag each, and
 * an optional last edited type. equals and hashCode cover every field, so a change in any field
 * yields a different value.
 */
package alerts.presentation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A value type whose equals, hashCode and toString use all eight fields in declaration order.
 */
public final class EditVolumesSheetUiData {
    private final TradingControlUiData.AmountType initialAmountType;
    private final TradingControlUiData.AmountType selectedAmountType;
    /**
     * Held as passed in. Its elements' equals and hashCode feed this object's equals and hashCode.
     */
    private final List rows;
    /**
     * Both may be null. equals treats two nulls as a match, and hashCode adds 0 for each null.
     */
    private final String lastEditedAmountId;
    private final TradingControlUiData.AmountType lastEditedAmountType;
    /**
     * The starting and current lock flags are stored separately; nothing in this class compares
     * them.
     */
    private final boolean initialVolumeLocked;
    private final boolean volumeLocked;
    private final boolean canSave;

    /**
     * Only the two amount types and rows are checked for null. lastEditedAmountId and
     * lastEditedAmountType may be null.
     */
    public EditVolumesSheetUiData(TradingControlUiData.AmountType amountType, TradingControlUiData.AmountType amountType2, List rows, String str, TradingControlUiData.AmountType amountType3, boolean z, boolean z2, boolean z3) {
        Intrinsics.checkNotNullParameter(amountType, "initialAmountType");
        Intrinsics.checkNotNullParameter(amountType2, "selectedAmountType");
        Intrinsics.checkNotNullParameter(rows, "rows");
        this.initialAmountType = amountType;
        this.selectedAmountType = amountType2;
        this.rows = rows;
        this.lastEditedAmountId = str;
        this.lastEditedAmountType = amountType3;
        this.initialVolumeLocked = z;
        this.volumeLocked = z2;
        this.canSave = z3;
    }

    // Each set bit in the mask keeps the current value of the matching field.
    public static /* synthetic */ EditVolumesSheetUiData copy$default(EditVolumesSheetUiData editVolumesSheetUiData, TradingControlUiData.AmountType amountType, TradingControlUiData.AmountType amountType2, List list, String str, TradingControlUiData.AmountType amountType3, boolean z, boolean z2, boolean z3, int i, Object obj) {
        // Bits run from 1 for initialAmountType to 128 for canSave. For example, mask 127 is 255
        // (all eight bits) minus 128, so every field is kept and only canSave takes the argument.
        if ((i & 1) != 0) {
            amountType = editVolumesSheetUiData.initialAmountType;
        }
        if ((i & 2) != 0) {
            amountType2 = editVolumesSheetUiData.selectedAmountType;
        }
        if ((i & 4) != 0) {
            list = editVolumesSheetUiData.rows;
        }
        if ((i & 8) != 0) {
            str = editVolumesSheetUiData.lastEditedAmountId;
        }
        if ((i & 16) != 0) {
            amountType3 = editVolumesSheetUiData.lastEditedAmountType;
        }
        if ((i & 32) != 0) {
            z = editVolumesSheetUiData.initialVolumeLocked;
        }
        if ((i & 64) != 0) {
            z2 = editVolumesSheetUiData.volumeLocked;
        }
        if ((i & 128) != 0) {
            z3 = editVolumesSheetUiData.canSave;
        }
        boolean z4 = z;
        TradingControlUiData.AmountType amountType4 = amountType3;
        // The result goes through copy, so its three null checks still apply to kept values as
        // well as new ones.
        return editVolumesSheetUiData.copy(amountType, amountType2, list, str, amountType4, z4, z2, z3);
    }

    /**
     * Takes every field explicitly and reads nothing from the receiver. Use copy$default to change
     * only some fields.
     */
    public final EditVolumesSheetUiData copy(TradingControlUiData.AmountType amountType, TradingControlUiData.AmountType amountType2, List list, String str, TradingControlUiData.AmountType amountType3, boolean z, boolean z2, boolean z3) {
        Intrinsics.checkNotNullParameter(amountType, "initialAmountType");
        Intrinsics.checkNotNullParameter(amountType2, "selectedAmountType");
        Intrinsics.checkNotNullParameter(list, "rows");
        return new EditVolumesSheetUiData(amountType, amountType2, list, str, amountType3, z, z2, z3);
    }

    public final boolean getCanSave() {
        return this.canSave;
    }

    public final TradingControlUiData.AmountType getInitialAmountType() {
        return this.initialAmountType;
    }

    public final boolean getInitialVolumeLocked() {
        return this.initialVolumeLocked;
    }

    public final String getLastEditedAmountId() {
        return this.lastEditedAmountId;
    }

    public final TradingControlUiData.AmountType getLastEditedAmountType() {
        return this.lastEditedAmountType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List getRows() {
        return this.rows;
    }

    public final TradingControlUiData.AmountType getSelectedAmountType() {
        return this.selectedAmountType;
    }

    public final boolean getVolumeLocked() {
        return this.volumeLocked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditVolumesSheetUiData)) {
            return false;
        }
        EditVolumesSheetUiData editVolumesSheetUiData = (EditVolumesSheetUiData) obj;
        // Amount types are compared by reference with !=. lastEditedAmountType is compared the
        // same way, and two nulls match.
        if (this.initialAmountType != editVolumesSheetUiData.initialAmountType) {
            return false;
        }
        if (this.selectedAmountType != editVolumesSheetUiData.selectedAmountType) {
            return false;
        }
        // areEqual is null-safe and then calls List.equals, which compares the lists element by
        // element using each element's equals.
        if (!Intrinsics.areEqual(this.rows, editVolumesSheetUiData.rows)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastEditedAmountId, editVolumesSheetUiData.lastEditedAmountId)) {
            return false;
        }
        if (this.lastEditedAmountType != editVolumesSheetUiData.lastEditedAmountType) {
            return false;
        }
        if (this.initialVolumeLocked != editVolumesSheetUiData.initialVolumeLocked) {
            return false;
        }
        if (this.volumeLocked != editVolumesSheetUiData.volumeLocked) {
            return false;
        }
        return this.canSave == editVolumesSheetUiData.canSave;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals, with multiplier 31. The three checked fields are
        // hashed directly, and each of the two nullable fields adds 0 when null. For example, with
        // both null, those steps only multiply the running value by 31 before the flags are added.
        int iHashCode = ((((this.initialAmountType.hashCode() * 31) + this.selectedAmountType.hashCode()) * 31) + this.rows.hashCode()) * 31;
        String str = this.lastEditedAmountId;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        TradingControlUiData.AmountType amountType = this.lastEditedAmountType;
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return ((((((iHashCode2 + (amountType != null ? amountType.hashCode() : 0)) * 31) + Boolean.hashCode(this.initialVolumeLocked)) * 31) + Boolean.hashCode(this.volumeLocked)) * 31) + Boolean.hashCode(this.canSave);
    }

    @Override
    public String toString() {
        TradingControlUiData.AmountType amountType = this.initialAmountType;
        TradingControlUiData.AmountType amountType2 = this.selectedAmountType;
        List list = this.rows;
        String str = this.lastEditedAmountId;
        TradingControlUiData.AmountType amountType3 = this.lastEditedAmountType;
        boolean z = this.initialVolumeLocked;
        boolean z2 = this.volumeLocked;
        boolean z3 = this.canSave;
        // Labels match the field names here; rows prints through the list's own toString.
        return "EditVolumesSheetUiData(initialAmountType=" + amountType + ", selectedAmountType=" + amountType2 + ", rows=" + list + ", lastEditedAmountId=" + str + ", lastEditedAmountType=" + amountType3 + ", initialVolumeLocked=" + z + ", volumeLocked=" + z2 + ", canSave=" + z3 + ")";
    }

    /**
     * One row made of a dollar side and a lot side, each with an id, current text, starting text
     * and error flag, plus the type of its last edit.
     */
    public static final class VolumeRow {
        private final String dollarId;
        private final String lotId;
        private final String dollarText;
        private final String lotText;
        private final String initialDollarText;
        private final String initialLotText;
        private final boolean dollarError;
        private final boolean lotError;
        /**
         * The row's only nullable field. The synthetic constructor sets it to null when its
         * default bit is set.
         */
        private final TradingControlUiData.AmountType lastEditedType;

        /**
         * All six strings are required and fail at once if null, with the exception naming the
         * parameter, for example "dollarId".
         */
        public VolumeRow(String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, TradingControlUiData.AmountType amountType) {
            Intrinsics.checkNotNullParameter(str, "dollarId");
            Intrinsics.checkNotNullParameter(str2, "lotId");
            Intrinsics.checkNotNullParameter(str3, "dollarText");
            Intrinsics.checkNotNullParameter(str4, "lotText");
            Intrinsics.checkNotNullParameter(str5, "initialDollarText");
            Intrinsics.checkNotNullParameter(str6, "initialLotText");
            this.dollarId = str;
            this.lotId = str2;
            this.dollarText = str3;
            this.lotText = str4;
            this.initialDollarText = str5;
            this.initialLotText = str6;
            this.dollarError = z;
            this.lotError = z2;
            this.lastEditedType = amountType;
        }

        /**
         * A default-argument constructor. Bit 256 means lastEditedType was left out, so null is
         * stored whatever was passed in that slot. For example, mask 256 gives a row with a null
         * lastEditedType, while mask 0 keeps the argument.
         */
        public /* synthetic */ VolumeRow(String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, TradingControlUiData.AmountType amountType, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this(str, str2, str3, str4, str5, str6, z, z2, (i & 256) != 0 ? null : amountType);
        }

        // Each set bit in the mask keeps the current value of the matching field.
        public static /* synthetic */ VolumeRow copy$default(VolumeRow volumeRow, String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, TradingControlUiData.AmountType amountType, int i, Object obj) {
            // Bits run from 1 for dollarId to 256 for lastEditedType. For example, mask 507 is 511
            // (all nine bits) minus 4, so only dollarText takes the argument. Mask 255 with a null
            // amountType clears lastEditedType, because bit 256 is unset and the null argument is
            // used.
            if ((i & 1) != 0) {
                str = volumeRow.dollarId;
            }
            if ((i & 2) != 0) {
                str2 = volumeRow.lotId;
            }
            if ((i & 4) != 0) {
                str3 = volumeRow.dollarText;
            }
            if ((i & 8) != 0) {
                str4 = volumeRow.lotText;
            }
            if ((i & 16) != 0) {
                str5 = volumeRow.initialDollarText;
            }
            if ((i & 32) != 0) {
                str6 = volumeRow.initialLotText;
            }
            if ((i & 64) != 0) {
                z = volumeRow.dollarError;
            }
            if ((i & 128) != 0) {
                z2 = volumeRow.lotError;
            }
            if ((i & 256) != 0) {
                amountType = volumeRow.lastEditedType;
            }
            boolean z3 = z;
            boolean z4 = z2;
            TradingControlUiData.AmountType amountType2 = amountType;
            String str7 = str5;
            String str8 = str6;
            String str9 = str3;
            return volumeRow.copy(str, str2, str9, str4, str7, str8, z3, z4, amountType2);
        }

        /**
         * Checks the six strings again before building the new row. lastEditedType is passed
         * through unchecked.
         */
        public final VolumeRow copy(String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, TradingControlUiData.AmountType amountType) {
            Intrinsics.checkNotNullParameter(str, "dollarId");
            Intrinsics.checkNotNullParameter(str2, "lotId");
            Intrinsics.checkNotNullParameter(str3, "dollarText");
            Intrinsics.checkNotNullParameter(str4, "lotText");
            Intrinsics.checkNotNullParameter(str5, "initialDollarText");
            Intrinsics.checkNotNullParameter(str6, "initialLotText");
            return new VolumeRow(str, str2, str3, str4, str5, str6, z, z2, amountType);
        }

        public final String getDollarId() {
            return this.dollarId;
        }

        public final String getDollarText() {
            return this.dollarText;
        }

        public final String getInitialDollarText() {
            return this.initialDollarText;
        }

        public final String getInitialLotText() {
            return this.initialLotText;
        }

        public final TradingControlUiData.AmountType getLastEditedType() {
            return this.lastEditedType;
        }

        public final String getLotId() {
            return this.lotId;
        }

        public final String getLotText() {
            return this.lotText;
        }

        public final boolean isDollarError() {
            return this.dollarError;
        }

        public final boolean isLotError() {
            return this.lotError;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VolumeRow)) {
                return false;
            }
            VolumeRow volumeRow = (VolumeRow) obj;
            // All nine fields must match, checked in declaration order. Rows with equal ids but
            // different text, error flags or last edited type are therefore unequal.
            if (!Intrinsics.areEqual(this.dollarId, volumeRow.dollarId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.lotId, volumeRow.lotId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.dollarText, volumeRow.dollarText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.lotText, volumeRow.lotText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.initialDollarText, volumeRow.initialDollarText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.initialLotText, volumeRow.initialLotText)) {
                return false;
            }
            if (this.dollarError != volumeRow.dollarError) {
                return false;
            }
            if (this.lotError != volumeRow.lotError) {
                return false;
            }
            // Compared by reference; two null types count as equal.
            return this.lastEditedType == volumeRow.lastEditedType;
        }

        @Override
        public int hashCode() {
            // The first eight fields are non-null or primitive, so they are hashed directly. The
            // nullable lastEditedType is added last and contributes 0 when null.
            int iHashCode = (((((((((((((((this.dollarId.hashCode() * 31) + this.lotId.hashCode()) * 31) + this.dollarText.hashCode()) * 31) + this.lotText.hashCode()) * 31) + this.initialDollarText.hashCode()) * 31) + this.initialLotText.hashCode()) * 31) + Boolean.hashCode(this.dollarError)) * 31) + Boolean.hashCode(this.lotError)) * 31);
            TradingControlUiData.AmountType amountType = this.lastEditedType;
            return iHashCode + (amountType == null ? 0 : amountType.hashCode());
        }

        @Override
        public String toString() {
            String str = this.dollarId;
            String str2 = this.lotId;
            String str3 = this.dollarText;
            String str4 = this.lotText;
            String str5 = this.initialDollarText;
            String str6 = this.initialLotText;
            boolean z = this.dollarError;
            boolean z2 = this.lotError;
            // Prints with the prefix "Row(" and the keys isDollarError and isLotError, not the
            // class or field names.
            return "Row(dollarId=" + str + ", lotId=" + str2 + ", dollarText=" + str3 + ", lotText=" + str4 + ", initialDollarText=" + str5 + ", initialLotText=" + str6 + ", isDollarError=" + z + ", isLotError=" + z2 + ", lastEditedType=" + this.lastEditedType + ")";
        }
    }
}
