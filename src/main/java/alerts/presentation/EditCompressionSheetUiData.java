/*
 * Holds an immutable set of UI values: two compression modes, a raw list of rows, starting and
 * selected ids for a multiplier row and a percent row, the last edited row id and mode, two lock
 * flags and a save flag. Most fields pair a starting value with a current one, such as initialMode
 * and selectedMode, and nothing here compares the two. Changes are made by building a new instance
 * with copy or copy$default, never by changing fields. The nested CompressionRow holds one row's
 * current and starting texts with an error flag for each, and its equals is what the outer equals
 * relies on when comparing row lists.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A value type whose equals, hashCode and toString cover all 13 fields. Two instances with the
 * same field values are interchangeable as map keys or when checking whether anything changed.
 */
public final class EditCompressionSheetUiData {
    private final TradingControlUiData.CompressionMode initialMode;
    private final TradingControlUiData.CompressionMode selectedMode;
    /**
     * A raw list held exactly as passed in. The shown code neither copies it nor checks its
     * elements, so its contents decide the results of equals and hashCode.
     */
    private final List rows;
    /**
     * The row ids may be null. equals treats two nulls as a match, and hashCode adds 0 for a null
     * id.
     */
    private final String initialMultiplierRowId;
    private final String selectedMultiplierRowId;
    private final String initialPercentRowId;
    private final String selectedPercentRowId;
    /**
     * Stored as given; nothing in this class derives it from the selected row ids.
     */
    private final boolean applyAllSelectedCompressionRows;
    /**
     * Both may be null. They have no getters in this class, so they are read only through equals,
     * hashCode, toString and the copy methods.
     */
    private final String lastEditedRowId;
    private final TradingControlUiData.CompressionMode lastEditedMode;
    private final boolean initialCompressionLocked;
    private final boolean compressionLocked;
    /**
     * A plain flag set by whoever builds the instance; this class never computes it from the other
     * fields.
     */
    private final boolean canSave;

    /**
     * Only initialMode, selectedMode and rows are checked. A null in any of these fails at once
     * with an exception naming that parameter, while the five string ids and lastEditedMode may be
     * null.
     */
    public EditCompressionSheetUiData(TradingControlUiData.CompressionMode compressionMode, TradingControlUiData.CompressionMode compressionMode2, List rows, String str, String str2, String str3, String str4, boolean z, String str5, TradingControlUiData.CompressionMode compressionMode3, boolean z2, boolean z3, boolean z4) {
        Intrinsics.checkNotNullParameter(compressionMode, "initialMode");
        Intrinsics.checkNotNullParameter(compressionMode2, "selectedMode");
        Intrinsics.checkNotNullParameter(rows, "rows");
        this.initialMode = compressionMode;
        this.selectedMode = compressionMode2;
        this.rows = rows;
        this.initialMultiplierRowId = str;
        this.selectedMultiplierRowId = str2;
        this.initialPercentRowId = str3;
        this.selectedPercentRowId = str4;
        this.applyAllSelectedCompressionRows = z;
        this.lastEditedRowId = str5;
        this.lastEditedMode = compressionMode3;
        this.initialCompressionLocked = z2;
        this.compressionLocked = z3;
        this.canSave = z4;
    }

    // Each set bit in the mask keeps the current value of the matching field.
    public static /* synthetic */ EditCompressionSheetUiData copy$default(EditCompressionSheetUiData editCompressionSheetUiData, TradingControlUiData.CompressionMode compressionMode, TradingControlUiData.CompressionMode compressionMode2, List list, String str, String str2, String str3, String str4, boolean z, String str5, TradingControlUiData.CompressionMode compressionMode3, boolean z2, boolean z3, boolean z4, int i, Object obj) {
        // Mask bits follow parameter order, from 1 for initialMode up to 4096 for canSave. For
        // example, mask 8187 is 8191 (all 13 bits) minus 4, so every field is kept except rows,
        // which takes the list argument. Mask 0 uses every argument as passed.
        if ((i & 1) != 0) {
            compressionMode = editCompressionSheetUiData.initialMode;
        }
        if ((i & 2) != 0) {
            compressionMode2 = editCompressionSheetUiData.selectedMode;
        }
        if ((i & 4) != 0) {
            list = editCompressionSheetUiData.rows;
        }
        if ((i & 8) != 0) {
            str = editCompressionSheetUiData.initialMultiplierRowId;
        }
        if ((i & 16) != 0) {
            str2 = editCompressionSheetUiData.selectedMultiplierRowId;
        }
        if ((i & 32) != 0) {
            str3 = editCompressionSheetUiData.initialPercentRowId;
        }
        if ((i & 64) != 0) {
            str4 = editCompressionSheetUiData.selectedPercentRowId;
        }
        if ((i & 128) != 0) {
            z = editCompressionSheetUiData.applyAllSelectedCompressionRows;
        }
        if ((i & 256) != 0) {
            str5 = editCompressionSheetUiData.lastEditedRowId;
        }
        if ((i & 512) != 0) {
            compressionMode3 = editCompressionSheetUiData.lastEditedMode;
        }
        if ((i & 1024) != 0) {
            z2 = editCompressionSheetUiData.initialCompressionLocked;
        }
        if ((i & 2048) != 0) {
            z3 = editCompressionSheetUiData.compressionLocked;
        }
        if ((i & 4096) != 0) {
            z4 = editCompressionSheetUiData.canSave;
        }
        // The result still goes through copy, so a null kept or passed for one of the three
        // checked fields fails there.
        return editCompressionSheetUiData.copy(compressionMode, compressionMode2, list, str, str2, str3, str4, z, str5, compressionMode3, z2, z3, z4);
    }

    /**
     * Reads nothing from the receiver, so every value must be supplied. Use copy$default to change
     * only some fields.
     */
    public final EditCompressionSheetUiData copy(TradingControlUiData.CompressionMode compressionMode, TradingControlUiData.CompressionMode compressionMode2, List list, String str, String str2, String str3, String str4, boolean z, String str5, TradingControlUiData.CompressionMode compressionMode3, boolean z2, boolean z3, boolean z4) {
        Intrinsics.checkNotNullParameter(compressionMode, "initialMode");
        Intrinsics.checkNotNullParameter(compressionMode2, "selectedMode");
        Intrinsics.checkNotNullParameter(list, "rows");
        return new EditCompressionSheetUiData(compressionMode, compressionMode2, list, str, str2, str3, str4, z, str5, compressionMode3, z2, z3, z4);
    }

    public final boolean getApplyAllSelectedCompressionRows() {
        return this.applyAllSelectedCompressionRows;
    }

    public final boolean getCanSave() {
        return this.canSave;
    }

    public final boolean getCompressionLocked() {
        return this.compressionLocked;
    }

    public final boolean getInitialCompressionLocked() {
        return this.initialCompressionLocked;
    }

    public final TradingControlUiData.CompressionMode getInitialMode() {
        return this.initialMode;
    }

    public final String getInitialMultiplierRowId() {
        return this.initialMultiplierRowId;
    }

    public final String getInitialPercentRowId() {
        return this.initialPercentRowId;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this instance's
     * equals and hashCode results.
     */
    public final List getRows() {
        return this.rows;
    }

    public final TradingControlUiData.CompressionMode getSelectedMode() {
        return this.selectedMode;
    }

    public final String getSelectedMultiplierRowId() {
        return this.selectedMultiplierRowId;
    }

    public final String getSelectedPercentRowId() {
        return this.selectedPercentRowId;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are compared in declaration order, and the first difference returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditCompressionSheetUiData)) {
            return false;
        }
        EditCompressionSheetUiData editCompressionSheetUiData = (EditCompressionSheetUiData) obj;
        // Modes are compared by reference with !=. lastEditedMode below is compared the same way,
        // and two nulls match.
        if (this.initialMode != editCompressionSheetUiData.initialMode) {
            return false;
        }
        if (this.selectedMode != editCompressionSheetUiData.selectedMode) {
            return false;
        }
        // Intrinsics.areEqual is null-safe and then calls equals. List equality therefore comes
        // down to List.equals and each element's own equals.
        if (!Intrinsics.areEqual(this.rows, editCompressionSheetUiData.rows)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.initialMultiplierRowId, editCompressionSheetUiData.initialMultiplierRowId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedMultiplierRowId, editCompressionSheetUiData.selectedMultiplierRowId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.initialPercentRowId, editCompressionSheetUiData.initialPercentRowId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedPercentRowId, editCompressionSheetUiData.selectedPercentRowId)) {
            return false;
        }
        if (this.applyAllSelectedCompressionRows != editCompressionSheetUiData.applyAllSelectedCompressionRows) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastEditedRowId, editCompressionSheetUiData.lastEditedRowId)) {
            return false;
        }
        if (this.lastEditedMode != editCompressionSheetUiData.lastEditedMode) {
            return false;
        }
        if (this.initialCompressionLocked != editCompressionSheetUiData.initialCompressionLocked) {
            return false;
        }
        if (this.compressionLocked != editCompressionSheetUiData.compressionLocked) {
            return false;
        }
        return this.canSave == editCompressionSheetUiData.canSave;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the fields in the same order as equals, which keeps it
        // consistent with equals. The first three fields are non-null because of the constructor
        // checks, so they are hashed directly. Each nullable field below adds 0 when null; for
        // example, with every nullable id null, those steps only multiply the running value by 31.
        int iHashCode = ((((this.initialMode.hashCode() * 31) + this.selectedMode.hashCode()) * 31) + this.rows.hashCode()) * 31;
        String str = this.initialMultiplierRowId;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.selectedMultiplierRowId;
        int iHashCode3 = (iHashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.initialPercentRowId;
        int iHashCode4 = (iHashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.selectedPercentRowId;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping any flag changes
        // the hash.
        int iHashCode5 = (((iHashCode4 + (str4 == null ? 0 : str4.hashCode())) * 31) + Boolean.hashCode(this.applyAllSelectedCompressionRows)) * 31;
        String str5 = this.lastEditedRowId;
        int iHashCode6 = (iHashCode5 + (str5 == null ? 0 : str5.hashCode())) * 31;
        TradingControlUiData.CompressionMode compressionMode = this.lastEditedMode;
        return ((((((iHashCode6 + (compressionMode != null ? compressionMode.hashCode() : 0)) * 31) + Boolean.hashCode(this.initialCompressionLocked)) * 31) + Boolean.hashCode(this.compressionLocked)) * 31) + Boolean.hashCode(this.canSave);
    }

    @Override
    public String toString() {
        TradingControlUiData.CompressionMode compressionMode = this.initialMode;
        TradingControlUiData.CompressionMode compressionMode2 = this.selectedMode;
        List list = this.rows;
        String str = this.initialMultiplierRowId;
        String str2 = this.selectedMultiplierRowId;
        String str3 = this.initialPercentRowId;
        String str4 = this.selectedPercentRowId;
        boolean z = this.applyAllSelectedCompressionRows;
        String str5 = this.lastEditedRowId;
        TradingControlUiData.CompressionMode compressionMode3 = this.lastEditedMode;
        boolean z2 = this.initialCompressionLocked;
        boolean z3 = this.compressionLocked;
        boolean z4 = this.canSave;
        // The labels for the two starting row ids read initialSelectedMultiplierRowId and
        // initialSelectedPercentRowId rather than the field names. Text searches over logged
        // output must use those labels.
        return "EditCompressionSheetUiData(initialMode=" + compressionMode + ", selectedMode=" + compressionMode2 + ", rows=" + list + ", initialSelectedMultiplierRowId=" + str + ", selectedMultiplierRowId=" + str2 + ", initialSelectedPercentRowId=" + str3 + ", selectedPercentRowId=" + str4 + ", applyAllSelectedCompressionRows=" + z + ", lastEditedRowId=" + str5 + ", lastEditedMode=" + compressionMode3 + ", initialCompressionLocked=" + z2 + ", compressionLocked=" + z3 + ", canSave=" + z4 + ")";
    }

    /**
     * One row, with an id, the current multiplier and percent text, the starting text for each,
     * and one error flag each. Like the outer type, it is immutable and compared by value.
     */
    public static final class CompressionRow {
        private final String rowId;
        private final String multiplierText;
        private final String percentText;
        private final String initialMultiplierText;
        private final String initialPercentText;
        private final boolean multiplierError;
        private final boolean percentError;

        /**
         * All five strings are required. The exception for a null first argument names "id", not
         * rowId.
         */
        public CompressionRow(String str, String str2, String str3, String str4, String str5, boolean z, boolean z2) {
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "multiplierText");
            Intrinsics.checkNotNullParameter(str3, "percentText");
            Intrinsics.checkNotNullParameter(str4, "initialMultiplierText");
            Intrinsics.checkNotNullParameter(str5, "initialPercentText");
            this.rowId = str;
            this.multiplierText = str2;
            this.percentText = str3;
            this.initialMultiplierText = str4;
            this.initialPercentText = str5;
            this.multiplierError = z;
            this.percentError = z2;
        }

        // Each set bit in the mask keeps the current value of the matching field.
        public static /* synthetic */ CompressionRow copy$default(CompressionRow compressionRow, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, int i, Object obj) {
            // Bits run from 1 for rowId to 64 for percentError. For example, mask 125 is 127 (all
            // seven bits) minus 2, so only multiplierText takes the argument and every other field
            // is kept.
            if ((i & 1) != 0) {
                str = compressionRow.rowId;
            }
            if ((i & 2) != 0) {
                str2 = compressionRow.multiplierText;
            }
            if ((i & 4) != 0) {
                str3 = compressionRow.percentText;
            }
            if ((i & 8) != 0) {
                str4 = compressionRow.initialMultiplierText;
            }
            if ((i & 16) != 0) {
                str5 = compressionRow.initialPercentText;
            }
            if ((i & 32) != 0) {
                z = compressionRow.multiplierError;
            }
            if ((i & 64) != 0) {
                z2 = compressionRow.percentError;
            }
            // These locals only rename values; the arguments still reach copy in field order.
            boolean z3 = z;
            boolean z4 = z2;
            String str6 = str5;
            String str7 = str3;
            return compressionRow.copy(str, str2, str7, str4, str6, z3, z4);
        }

        /**
         * Checks the same five strings as the constructor before building the new row.
         */
        public final CompressionRow copy(String str, String str2, String str3, String str4, String str5, boolean z, boolean z2) {
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "multiplierText");
            Intrinsics.checkNotNullParameter(str3, "percentText");
            Intrinsics.checkNotNullParameter(str4, "initialMultiplierText");
            Intrinsics.checkNotNullParameter(str5, "initialPercentText");
            return new CompressionRow(str, str2, str3, str4, str5, z, z2);
        }

        public final String getRowId() {
            return this.rowId;
        }

        public final String getInitialMultiplierText() {
            return this.initialMultiplierText;
        }

        public final String getInitialPercentText() {
            return this.initialPercentText;
        }

        public final String getMultiplierText() {
            return this.multiplierText;
        }

        public final String getPercentText() {
            return this.percentText;
        }

        public final boolean isMultiplierError() {
            return this.multiplierError;
        }

        public final boolean isPercentError() {
            return this.percentError;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CompressionRow)) {
                return false;
            }
            CompressionRow compressionRow = (CompressionRow) obj;
            // All seven fields take part. Two rows with the same id but a different current text,
            // starting text or error flag are therefore unequal, and that in turn makes the outer
            // row lists unequal.
            if (!Intrinsics.areEqual(this.rowId, compressionRow.rowId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.multiplierText, compressionRow.multiplierText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.percentText, compressionRow.percentText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.initialMultiplierText, compressionRow.initialMultiplierText)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.initialPercentText, compressionRow.initialPercentText)) {
                return false;
            }
            if (this.multiplierError != compressionRow.multiplierError) {
                return false;
            }
            return this.percentError == compressionRow.percentError;
        }

        @Override
        public int hashCode() {
            // No null checks are needed because all five strings are checked non-null at
            // construction. The field order matches equals.
            return (((((((((((this.rowId.hashCode() * 31) + this.multiplierText.hashCode()) * 31) + this.percentText.hashCode()) * 31) + this.initialMultiplierText.hashCode()) * 31) + this.initialPercentText.hashCode()) * 31) + Boolean.hashCode(this.multiplierError)) * 31) + Boolean.hashCode(this.percentError);
        }

        @Override
        public String toString() {
            String str = this.rowId;
            String str2 = this.multiplierText;
            String str3 = this.percentText;
            String str4 = this.initialMultiplierText;
            String str5 = this.initialPercentText;
            boolean z = this.multiplierError;
            // Prints with the prefix "Row(" and the keys id, isMultiplierError and isPercentError,
            // not the class or field names.
            return "Row(id=" + str + ", multiplierText=" + str2 + ", percentText=" + str3 + ", initialMultiplierText=" + str4 + ", initialPercentText=" + str5 + ", isMultiplierError=" + z + ", isPercentError=" + this.percentError + ")";
        }
    }
}
