/*
 * Converts between stored InstrumentSettings and the two edit sheets: compression tiers
 * (multiplier plus percent per row) and volume amounts (dollar plus lot text per row). The
 * *FromSettings functions build a sheet whose current and initial values match. The
 * set/convert/rescale functions rewrite row text as the user types. The validate* functions flag
 * bad cells and compute the sheet's final enabled flag. The apply* functions parse the edited text
 * back into a copy of the settings. Every function returns a new copy and never modifies its
 * inputs, so callers must keep the returned value.
 */
package app.tiers;

import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

import alerts.presentation.EditCompressionSheetUiData;
import alerts.presentation.EditVolumesSheetUiData;
import alerts.presentation.TradingControlUiData;

import app.trading.InstrumentSettings;

import c4.DoubleTolerance;

import kotlin.text.StringsKt;

import app.trading2.NumberRoundingKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public abstract class TierSettingsKt {
    /**
     * Builds the tier lists only from rows where both cells parse (see tiersFromCells). If no row
     * parses, it falls back to the default multiplier and percent lists. The selection comes from
     * the tier returned by x0 when there is one, otherwise from v0 on the fallback list. Mode and
     * lock are taken from the sheet, and the result is normalized again.
     */
    public static final InstrumentSettings applyMultiplierGrid(EditCompressionSheetUiData editCompressionSheetUiData, InstrumentSettings currentSettings) {
        Intrinsics.checkNotNullParameter(editCompressionSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(currentSettings, "currentSettings");
        InstrumentSettings normalized = currentSettings.normalized();
        // Incomplete or invalid rows are dropped silently, so three rows with one bad cell give
        // two tiers.
        List tiersFromCells = tiersFromCells(editCompressionSheetUiData.getRows());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tiersFromCells, 10));
        Iterator it = tiersFromCells.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(((CompressionTier) it.next()).getMultiplier()));
        }
        List arrayList2 = arrayList;
        // Only an empty result triggers the defaults, so a single valid row replaces the whole
        // default list.
        if (arrayList2.isEmpty()) {
            arrayList2 = InstrumentSettings.INSTANCE.defaultCompressions();
        }
        List list = arrayList2;
        List list2 = tiersFromCells;
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
        Iterator it2 = list2.iterator();
        while (it2.hasNext()) {
            arrayList3.add(Double.valueOf(((CompressionTier) it2.next()).getPercent()));
        }
        List arrayList4 = arrayList3;
        if (arrayList4.isEmpty()) {
            arrayList4 = InstrumentSettings.INSTANCE.defaultCompressionPercents();
        }
        List list3 = arrayList4;
        // This tier supplies both the selected multiplier and the selected percent, so the two
        // always come from the same row when any row parses.
        CompressionTier compressionTier = (CompressionTier) CollectionsKt.x0(tiersFromCells);
        return InstrumentSettings.copy$default(normalized, compressionTier != null ? compressionTier.getMultiplier() : ((Number) CollectionsKt.v0(list)).intValue(), null, null, list, SettingsMapper.toSettingsKind(editCompressionSheetUiData.getSelectedMode()), compressionTier != null ? compressionTier.getPercent() : ((Number) CollectionsKt.v0(list3)).doubleValue(), list3, false, editCompressionSheetUiData.isCompressionLocked(), 134, null).normalized();
    }

    /**
     * Applies the edited values through applyAmountValues, then overrides the selection with the
     * id of the amount that x0 returns. If that yields no amount or no id, the selection already
     * resolved by applyAmountValues is kept.
     */
    public static final InstrumentSettings applyAmountGrid(EditVolumesSheetUiData editVolumesSheetUiData, InstrumentSettings currentSettings) {
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(currentSettings, "currentSettings");
        InstrumentSettings applyAmountValues = applyAmountValues(editVolumesSheetUiData, currentSettings);
        InstrumentSettings.Amount amount = (InstrumentSettings.Amount) CollectionsKt.x0(applyAmountValues.getAvailableAmounts());
        String selectedAmountId;
        if (amount == null || (selectedAmountId = amount.getId()) == null) {
            selectedAmountId = applyAmountValues.getSelectedAmountId();
        }
        // Only the selected id is replaced here; the amounts list and all other settings come from
        // applyAmountValues unchanged.
        return InstrumentSettings.copy$default(applyAmountValues, 0, selectedAmountId, null, null, null, 0.0d, null, false, false, 509, null);
    }

    /**
     * Builds the same tier lists as applyMultiplierGrid, but resolves the selection from the
     * sheet's selected row ids. A parsed value is accepted only when it appears in the new lists;
     * otherwise the current selection is kept, or the default when the current one is unusable.
     */
    public static final InstrumentSettings applyMultiplierGridRounded(EditCompressionSheetUiData editCompressionSheetUiData, InstrumentSettings currentSettings) {
        Intrinsics.checkNotNullParameter(editCompressionSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(currentSettings, "currentSettings");
        InstrumentSettings normalized = currentSettings.normalized();
        List tiersFromCells = tiersFromCells(editCompressionSheetUiData.getRows());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tiersFromCells, 10));
        Iterator it = tiersFromCells.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(((CompressionTier) it.next()).getMultiplier()));
        }
        // Same fallback as applyMultiplierGrid: defaults are used only when no row yields a
        // complete tier.
        List arrayList2 = arrayList.isEmpty() ? InstrumentSettings.INSTANCE.defaultCompressions() : arrayList;
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(tiersFromCells, 10));
        Iterator it2 = tiersFromCells.iterator();
        while (it2.hasNext()) {
            arrayList3.add(Double.valueOf(((CompressionTier) it2.next()).getPercent()));
        }
        List list3 = arrayList3.isEmpty() ? InstrumentSettings.INSTANCE.defaultCompressionPercents() : arrayList3;
        // The multiplier row id is consulted only when the apply-all flag is set or the mode is
        // MULTIPLIER, and the percent row id only for apply-all or PERCENT. Otherwise null is
        // passed, so resolveMultiplier and resolvePercent keep the current value.
        return InstrumentSettings.copy$default(normalized, resolveMultiplier(normalized.getSelectedCompression(), arrayList2, (editCompressionSheetUiData.isApplyAllSelectedCompressionRows() || editCompressionSheetUiData.getSelectedMode() == TradingControlUiData.CompressionMode.MULTIPLIER) ? editCompressionSheetUiData.getSelectedMultiplierRowId() : null, editCompressionSheetUiData.getRows()), null, null, arrayList2, SettingsMapper.toSettingsKind(editCompressionSheetUiData.getSelectedMode()), resolvePercent(normalized.getSelectedCompressionPercent(), list3, (editCompressionSheetUiData.isApplyAllSelectedCompressionRows() || editCompressionSheetUiData.getSelectedMode() == TradingControlUiData.CompressionMode.PERCENT) ? editCompressionSheetUiData.getSelectedPercentRowId() : null, editCompressionSheetUiData.getRows()), list3, false, editCompressionSheetUiData.isCompressionLocked(), 134, null).normalized();
    }

    /**
     * Merges edited row text into the existing amounts by id, leaving untouched fields as they
     * were, then resolves which amount stays selected.
     */
    public static final InstrumentSettings applyAmountValues(EditVolumesSheetUiData editVolumesSheetUiData, InstrumentSettings currentSettings) {
        InstrumentSettings copy$default;
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(currentSettings, "currentSettings");
        List<InstrumentSettings.Amount> amounts = SettingsMapper.getAmounts(currentSettings);
        // The amount type of every amount is rewritten only when the sheet's selected type differs
        // from its initial type.
        boolean z = editVolumesSheetUiData.getSelectedAmountType() != editVolumesSheetUiData.getInitialAmountType();
        InstrumentSettings.Amount.AmountType settingsUnit = SettingsMapper.toSettingsUnit(editVolumesSheetUiData.getSelectedAmountType());
        List<EditVolumesSheetUiData.VolumeRow> rows = editVolumesSheetUiData.getRows();
        ArrayList<EditVolumesSheetUiData.VolumeRow> arrayList = new ArrayList<>();
        // Only rows whose dollar text differs from the initial text are collected, so untouched
        // rows keep their stored dollar values exactly and are never re-parsed.
        for (EditVolumesSheetUiData.VolumeRow volumeRow : rows) {
            if (!Intrinsics.areEqual(volumeRow.getDollarText(), volumeRow.getInitialDollarText())) {
                arrayList.add(volumeRow);
            }
        }
        // Edited dollar values keyed by amount id; unparsable text counts as zero.
        Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10)), 16));
        for (EditVolumesSheetUiData.VolumeRow volumeRow2 : arrayList) {
            Double dollarValue = parseDecimal(volumeRow2.getDollarText());
            // For example, a row with dollar text "1 000,5" edited from "1000" maps its dollarId
            // to 1000.5. Edited text "abc" maps it to 0.0. When two rows share a dollarId, the
            // later row wins.
            Pair pairTo = TuplesKt.to(volumeRow2.getDollarId(), Double.valueOf(dollarValue != null ? dollarValue.doubleValue() : 0.0d));
            linkedHashMap.put(pairTo.getFirst(), pairTo.getSecond());
        }
        // Lot edits are collected separately, keyed by lotId, so a row can change its lot value
        // while keeping its dollar value, or the reverse.
        List<EditVolumesSheetUiData.VolumeRow> rows2 = editVolumesSheetUiData.getRows();
        ArrayList<EditVolumesSheetUiData.VolumeRow> arrayList2 = new ArrayList<>();
        for (EditVolumesSheetUiData.VolumeRow volumeRow3 : rows2) {
            if (!Intrinsics.areEqual(volumeRow3.getLotText(), volumeRow3.getInitialLotText())) {
                arrayList2.add(volumeRow3);
            }
        }
        Map linkedHashMap2 = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList2, 10)), 16));
        Iterator<EditVolumesSheetUiData.VolumeRow> it = arrayList2.iterator();
        while (it.hasNext()) {
            EditVolumesSheetUiData.VolumeRow volumeRow4 = it.next();
            Double lotValue = parseDecimal(volumeRow4.getLotText());
            Pair pairTo2 = TuplesKt.to(volumeRow4.getLotId(), Double.valueOf(lotValue != null ? lotValue.doubleValue() : 0.0d));
            linkedHashMap2.put(pairTo2.getFirst(), pairTo2.getSecond());
        }
        List arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(amounts, 10));
        for (InstrumentSettings.Amount amount : amounts) {
            // The maps are keyed by the rows' dollarId and lotId but looked up by amount id. Rows
            // built by amountGridFromSettings set both ids to the amount id, so lookups match.
            // Amounts with no edited row keep their stored values.
            Double d = (Double) linkedHashMap.get(amount.getId());
            double dollarValue = d != null ? d.doubleValue() : amount.getDollarValue();
            Double d2 = (Double) linkedHashMap2.get(amount.getId());
            arrayList3.add(InstrumentSettings.Amount.copy$default(amount, null, dollarValue, d2 != null ? d2.doubleValue() : amount.getLotValue(), z ? settingsUnit : amount.getType(), 1, null));
        }
        // The selection is resolved against the updated amounts; only the selected id and the
        // amounts list are changed in the copy.
        copy$default = InstrumentSettings.copy$default(currentSettings, 0, resolveSelectedKey(currentSettings.getSelectedAmountId(), arrayList3, editVolumesSheetUiData.getSelectedAmountType(), editVolumesSheetUiData.getLastEditedAmountId(), editVolumesSheetUiData.getLastEditedAmountType()), arrayList3, null, null, 0.0d, null, false, false, 505, null);
        return copy$default;
    }

    /**
     * Rounds half up to two places before formatting. For example, 12.345 becomes 12.35 and then
     * goes to formatNumber.
     */
    private static final String formatTwoDecimals(double d) {
        return SettingsMapper.formatNumber(roundHalfUp(d, 2));
    }

    /**
     * When d2 is finite and positive, the scale comes from NumberRoundingKt.decimalPlaces of d2,
     * and trailing zeros are stripped. toPlainString avoids exponent notation for very small or
     * large values. Any other d2 falls back to formatNumber.
     */
    private static final String formatWithScale(double d, Double d2) {
        if (d2 != null && Double.isFinite(d2.doubleValue()) && d2.doubleValue() > 0.0d) {
            String plainString = BigDecimal.valueOf(d).setScale(NumberRoundingKt.decimalPlaces$default(d2, 0, 1, null), RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            Intrinsics.checkNotNullExpressionValue(plainString, "toPlainString(...)");
            return plainString;
        }
        return SettingsMapper.formatNumber(d);
    }

    /**
     * Returns the sheet unchanged unless d is finite and positive. Otherwise it snaps each edited
     * lot cell to d through LotCalculator.roundToStep and reformats it with d's scale.
     */
    private static final EditVolumesSheetUiData rescaleAmounts(EditVolumesSheetUiData editVolumesSheetUiData, Double d) {
        if (d == null || !Double.isFinite(d.doubleValue()) || d.doubleValue() <= 0.0d) {
            return editVolumesSheetUiData;
        }
        List<EditVolumesSheetUiData.VolumeRow> rows = editVolumesSheetUiData.getRows();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (EditVolumesSheetUiData.VolumeRow volumeRow : rows) {
            // Untouched, blank and unparsable lot cells are left as entered. This leaves the
            // initial values and in-progress empty or invalid input alone.
            if (!Intrinsics.areEqual(volumeRow.getLotText(), volumeRow.getInitialLotText()) && !StringsKt.isBlank(volumeRow.getLotText())) {
                Double lotValue = parseDecimal(volumeRow.getLotText());
                if (lotValue != null) {
                    volumeRow = EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, null, formatWithScale(LotCalculator.INSTANCE.roundToStep(lotValue.doubleValue(), d), d), null, null, false, false, null, 503, null);
                }
            }
            arrayList.add(volumeRow);
        }
        return EditVolumesSheetUiData.copy$default(editVolumesSheetUiData, null, null, arrayList, null, null, false, false, false, 251, null);
    }

    /**
     * Accepts only finite positive numbers that are almost equal to their rounded integer under
     * DoubleTolerance's default tolerance. For example, "3" and "3,0" give 3, "2.5" gives null,
     * and "0" or "-1" give null.
     */
    private static final Integer parsePositiveInt(String str) {
        Integer numValueOf;
        Double decimal = parseDecimal(str);
        if (decimal != null && Double.isFinite(decimal.doubleValue()) && decimal.doubleValue() > 0.0d) {
            double dDoubleValue = decimal.doubleValue();
            int iRoundToInt = MathKt.roundToInt(dDoubleValue);
            // Rejecting non-integral input here is what makes a multiplier cell like "1.5" an
            // error in validateMultiplierGrid.
            if (!DoubleTolerance.almostEqual$default(dDoubleValue, iRoundToInt, 0.0d, 2, null)) {
                return null;
            }
            numValueOf = Integer.valueOf(iRoundToInt);
        } else {
            numValueOf = null;
        }
        if (numValueOf == null) {
            return null;
        }
        // A positive value within tolerance of zero would round to 0, so the result is checked
        // again after rounding.
        if (numValueOf.intValue() > 0) {
            return numValueOf;
        }
        return null;
    }

    // Accepts non-breaking spaces, spaces as group separators and a comma as decimal separator.
    private static final Double parseDecimal(String str) {
        // Trims, turns non-breaking spaces into spaces, removes all spaces, then swaps commas for
        // dots. For example, "1 234,5" becomes "1234.5". A string with both separators, such as
        // "1,234.5", becomes "1.234.5" and fails to parse.
        String strReplace$default = StringsKt.replace$default(StringsKt.replace$default(StringsKt.replace$default(StringsKt.trim(str).toString(), (char) 160, ' ', false, 4, (Object) null), " ", "", false, 4, (Object) null), ',', '.', false, 4, (Object) null);
        if (strReplace$default.length() == 0) {
            return null;
        }
        // Callers that need a usable number check finiteness and sign themselves; this step only
        // rejects empty or unparsable text.
        return StringsKt.toDoubleOrNull(strReplace$default);
    }

    /**
     * Returns null for blank, unparsable, non-finite, zero or negative input, so "0" and "-2" both
     * count as invalid percents.
     */
    private static final Double parsePositiveDecimal(String str) {
        Double decimal = parseDecimal(str);
        if (decimal == null || !Double.isFinite(decimal.doubleValue()) || decimal.doubleValue() <= 0.0d) {
            return null;
        }
        return decimal;
    }

    /**
     * Recomputes both error flags of every row, then sets the sheet's final flag to true only when
     * something differs from the initial state and no row has an error.
     */
    public static final EditCompressionSheetUiData validateMultiplierGrid(EditCompressionSheetUiData editCompressionSheetUiData) {
        Intrinsics.checkNotNullParameter(editCompressionSheetUiData, "<this>");
        List<EditCompressionSheetUiData.CompressionRow> rows = editCompressionSheetUiData.getRows();
        ArrayList<EditCompressionSheetUiData.CompressionRow> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        int i = 0;
        for (EditCompressionSheetUiData.CompressionRow compressionRow : rows) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            EditCompressionSheetUiData.CompressionRow compressionRow2 = compressionRow;
            boolean zIsBlank = StringsKt.isBlank(compressionRow2.getMultiplierText());
            boolean zIsBlank2 = StringsKt.isBlank(compressionRow2.getPercentText());
            // A last row that is blank in both columns counts as an error in both. Blank rows
            // elsewhere in the grid carry no error.
            boolean z = i == CollectionsKt.getLastIndex(editCompressionSheetUiData.getRows()) && zIsBlank && zIsBlank2;
            // A multiplier cell is an error when its text is not a positive integer, or when it is
            // blank while the percent is filled. The percent rule mirrors this, so a half-filled
            // row is flagged on its empty side.
            arrayList.add(EditCompressionSheetUiData.CompressionRow.copy$default(compressionRow2, null, null, null, null, null, z || (!zIsBlank && parsePositiveInt(compressionRow2.getMultiplierText()) == null) || (zIsBlank && !zIsBlank2), z || (!zIsBlank2 && parsePositiveDecimal(compressionRow2.getPercentText()) == null) || (zIsBlank2 && !zIsBlank), 31, null));
            i = i2;
        }
        List<EditCompressionSheetUiData.CompressionRow> listE = arrayList;

        boolean z2 = true;
        // Any difference in mode, either selected row id or lock state counts as a change without
        // scanning rows. The row scan runs only when all four match their initial values.
        if (editCompressionSheetUiData.getSelectedMode() == editCompressionSheetUiData.getInitialMode() && Intrinsics.areEqual(editCompressionSheetUiData.getSelectedMultiplierRowId(), editCompressionSheetUiData.getInitialMultiplierRowId()) && Intrinsics.areEqual(editCompressionSheetUiData.getSelectedPercentRowId(), editCompressionSheetUiData.getInitialPercentRowId()) && editCompressionSheetUiData.isCompressionLocked() == editCompressionSheetUiData.isInitialCompressionLocked()) {
            z2 = false;
            for (EditCompressionSheetUiData.CompressionRow row3 : listE) {
                if (!Intrinsics.areEqual(row3.getMultiplierText(), row3.getInitialMultiplierText()) || !Intrinsics.areEqual(row3.getPercentText(), row3.getInitialPercentText())) {
                    z2 = true;
                    break;
                }
            }
        }

        // Uses the error flags just computed in listE, not those from the incoming rows.
        boolean z3 = false;
        for (EditCompressionSheetUiData.CompressionRow row4 : listE) {
            if (row4.isMultiplierError() || row4.isPercentError()) {
                z3 = true;
                break;
            }
        }
        // For example, with one edited row and one multiplier error the flag is false. With edits
        // and no errors it is true. With no edits it is false even if errors exist.
        return EditCompressionSheetUiData.copy$default(editCompressionSheetUiData, null, null, listE, null, null, null, null, false, null, null, false, false, z2 && !z3, 4091, null);
    }

    /**
     * Flags a dollar or lot cell as an error only when parseDecimal returns null, that is, blank
     * or unparsable text. Zero and negative numbers pass here, unlike in the multiplier grid.
     */
    public static final EditVolumesSheetUiData validateAmountGrid(EditVolumesSheetUiData editVolumesSheetUiData) {
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        List<EditVolumesSheetUiData.VolumeRow> rows = editVolumesSheetUiData.getRows();
        ArrayList<EditVolumesSheetUiData.VolumeRow> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (EditVolumesSheetUiData.VolumeRow volumeRow : rows) {
            arrayList.add(EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, null, null, null, null, parseDecimal(volumeRow.getDollarText()) == null, parseDecimal(volumeRow.getLotText()) == null, null, 319, null));
        }
        List<EditVolumesSheetUiData.VolumeRow> listE = arrayList;
        boolean z = true;
        // A change of amount type or volume lock counts as a change on its own. Otherwise the rows
        // are compared text by text against their initial values.
        if (editVolumesSheetUiData.getSelectedAmountType() == editVolumesSheetUiData.getInitialAmountType() && editVolumesSheetUiData.isVolumeLocked() == editVolumesSheetUiData.getInitialVolumeLocked()) {
            z = false;
            for (EditVolumesSheetUiData.VolumeRow row2 : listE) {
                if (!Intrinsics.areEqual(row2.getDollarText(), row2.getInitialDollarText()) || !Intrinsics.areEqual(row2.getLotText(), row2.getInitialLotText())) {
                    z = true;
                    break;
                }
            }
        }
        boolean z2 = false;
        for (EditVolumesSheetUiData.VolumeRow row3 : listE) {
            if (row3.isDollarError() || row3.isLotError()) {
                z2 = true;
                break;
            }
        }
        // The final flag is set only when there is a change and no cell error, as in
        // validateMultiplierGrid.
        return EditVolumesSheetUiData.copy$default(editVolumesSheetUiData, null, null, listE, null, null, false, false, z && !z2, 123, null);
    }

    /**
     * Overwrites the sheet's cell text, by position, with the values of the normalized global
     * settings. It then recomputes the selected row ids from the global selection and revalidates.
     */
    public static final EditCompressionSheetUiData mergeWithGlobal(EditCompressionSheetUiData editCompressionSheetUiData, InstrumentSettings globalSettings) {
        Intrinsics.checkNotNullParameter(editCompressionSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(globalSettings, "globalSettings");
        InstrumentSettings normalized = globalSettings.normalized();
        EditCompressionSheetUiData editCompressionSheetUiDataMultiplierGridFromSettings = multiplierGridFromSettings(normalized);
        List<EditCompressionSheetUiData.CompressionRow> rows = editCompressionSheetUiData.getRows();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        int i = 0;
        for (EditCompressionSheetUiData.CompressionRow compressionRow : rows) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            EditCompressionSheetUiData.CompressionRow compressionRow2 = compressionRow;
            // Rows are matched by index, not by row id. Rows beyond the global grid keep their own
            // text, and global rows beyond the sheet's row count are dropped.
            EditCompressionSheetUiData.CompressionRow compressionRow3 = (EditCompressionSheetUiData.CompressionRow) CollectionsKt.getOrNull(editCompressionSheetUiDataMultiplierGridFromSettings.getRows(), i);
            if (compressionRow3 != null) {
                // Only the two current texts are replaced; the row id and initial texts stay, so
                // validateMultiplierGrid will see the row as changed whenever the global values
                // differ.
                compressionRow2 = EditCompressionSheetUiData.CompressionRow.copy$default(compressionRow2, null, compressionRow3.getMultiplierText(), compressionRow3.getPercentText(), null, null, false, false, 121, null);
            }
            arrayList.add(compressionRow2);
            i = i2;
        }
        // lastIndexOf picks the last position when a multiplier appears more than once. A missing
        // value gives -1, which becomes a null row id.
        Integer numValueOf = Integer.valueOf(normalized.getAvailableCompressions().lastIndexOf(normalized.getSelectedCompression()));
        if (numValueOf.intValue() < 0) {
            numValueOf = null;
        }
        String string = numValueOf != null ? numValueOf.toString() : null;
        List<Double> availableCompressionPercents = normalized.getAvailableCompressionPercents();
        double selectedCompressionPercent = normalized.getSelectedCompressionPercent();
        // Walks the percents backwards so the last match wins, using DoubleTolerance instead of
        // exact equality because the values are doubles.
        ListIterator<Double> listIterator = availableCompressionPercents.listIterator(availableCompressionPercents.size());
        int percentIndex;
        while (true) {
            if (!listIterator.hasPrevious()) {
                percentIndex = -1;
                break;
            }
            if (DoubleTolerance.almostEqual$default(listIterator.previous().doubleValue(), selectedCompressionPercent, 0.0d, 2, null)) {
                // After previous(), nextIndex() is the index of the element just returned. For
                // example, percents [1.0, 2.5, 2.5] with 2.5 selected give 2.
                percentIndex = listIterator.nextIndex();
                break;
            }
        }
        Integer numValueOf2 = Integer.valueOf(percentIndex);
        if (numValueOf2.intValue() < 0) {
            numValueOf2 = null;
        }
        String string2 = numValueOf2 != null ? numValueOf2.toString() : null;
        String string3;
        // The mode-specific id is the multiplier row id in MULTIPLIER mode and the percent row id
        // in PERCENT mode; other modes throw.
        switch (editCompressionSheetUiData.getSelectedMode()) {
            case MULTIPLIER:
                string3 = string;
                break;
            case PERCENT:
                string3 = string2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Revalidating sets the error flags and the final flag for the merged text.
        return validateMultiplierGrid(EditCompressionSheetUiData.copy$default(editCompressionSheetUiData, null, null, arrayList, null, string, null, string2, true, string3, editCompressionSheetUiData.getSelectedMode(), false, false, false, 7211, null));
    }

    // Prefers the last edited amount, then the current selection, then the first available amount.
    private static final String resolveSelectedKey(String str, List<InstrumentSettings.Amount> list, TradingControlUiData.AmountType amountType, String str2, TradingControlUiData.AmountType amountType2) {
        // The last edited id wins only when it was edited under the type that is now selected and
        // still names an amount in the list.
        if (str2 != null && amountType2 == amountType && (list == null || !list.isEmpty())) {
            for (InstrumentSettings.Amount amount : list) {
                if (Intrinsics.areEqual(amount.getId(), str2)) {
                    return str2;
                }
            }
        }
        String str3 = null;
        // Keeps the current selection if its id is still present. Otherwise it takes the id of the
        // amount m0 returns. If that is also missing, for example with an empty list, it returns
        // the current id unchanged.
        if (list == null || !list.isEmpty()) {
            for (InstrumentSettings.Amount amount2 : list) {
                if (Intrinsics.areEqual(amount2.getId(), str)) {
                    str3 = str;
                    break;
                }
            }
        }
        if (str3 == null) {
            InstrumentSettings.Amount amount3 = (InstrumentSettings.Amount) CollectionsKt.m0(list);
            String id = amount3 != null ? amount3.getId() : null;
            if (id == null) {
                return str;
            }
            return id;
        }
        return str3;
    }

    /**
     * Uses the multiplier typed in row str when it parses as a positive integer that is also in
     * list. Otherwise it keeps i when positive, or asks defaultCompression. For example, text "3"
     * with list [1, 2, 3] gives 3, while text "4" gives i.
     */
    private static final int resolveMultiplier(int i, List<Integer> list, String str, List<EditCompressionSheetUiData.CompressionRow> list2) {
        Integer numParsePositiveInt = null;
        if (str != null) {
            EditCompressionSheetUiData.CompressionRow compressionRow = null;
            for (EditCompressionSheetUiData.CompressionRow row : list2) {
                if (Intrinsics.areEqual(row.getRowId(), str)) {
                    compressionRow = row;
                    break;
                }
            }
            if (compressionRow != null) {
                String multiplierText = compressionRow.getMultiplierText();
                numParsePositiveInt = multiplierText != null ? parsePositiveInt(multiplierText) : null;
            }
        }
        // The membership check stops a row that was dropped or never valid from becoming a
        // selection absent from the available list.
        if (numParsePositiveInt != null && list.contains(Integer.valueOf(numParsePositiveInt.intValue()))) {
            return numParsePositiveInt.intValue();
        }
        // A positive i is kept even if it is no longer in list; only a non-positive i goes to
        // defaultCompression.
        return i > 0 ? i : InstrumentSettings.INSTANCE.defaultCompression(i, list);
    }

    /**
     * Mirrors resolveMultiplier for percents. The typed value must match a list entry within
     * DoubleTolerance. Otherwise a finite positive d is kept, or defaultCompressionPercent
     * supplies one.
     */
    private static final double resolvePercent(double d, List<Double> list, String str, List<EditCompressionSheetUiData.CompressionRow> list2) {
        Double dParsePositiveDecimal = null;
        if (str != null) {
            EditCompressionSheetUiData.CompressionRow compressionRow = null;
            for (EditCompressionSheetUiData.CompressionRow row : list2) {
                if (Intrinsics.areEqual(row.getRowId(), str)) {
                    compressionRow = row;
                    break;
                }
            }
            if (compressionRow != null) {
                String percentText = compressionRow.getPercentText();
                dParsePositiveDecimal = percentText != null ? parsePositiveDecimal(percentText) : null;
            }
        }
        if (dParsePositiveDecimal != null) {
            double dDoubleValue = dParsePositiveDecimal.doubleValue();
            boolean found = false;
            if (list == null || !list.isEmpty()) {
                for (Double percent : list) {
                    // Tolerant comparison lets text like "2,50" match a stored 2.5 despite double
                    // rounding.
                    if (DoubleTolerance.almostEqual$default(percent.doubleValue(), dDoubleValue, 0.0d, 2, null)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                // Returns the parsed value, not the matching list entry, so it may differ from
                // that entry by up to the tolerance.
                return dParsePositiveDecimal.doubleValue();
            }
        }
        Double dValueOf = Double.valueOf(d);
        if (!Double.isFinite(dValueOf.doubleValue()) || dValueOf.doubleValue() <= 0.0d) {
            dValueOf = null;
        }
        // Non-finite or non-positive d is treated as missing and replaced by
        // defaultCompressionPercent.
        return dValueOf != null ? dValueOf.doubleValue() : InstrumentSettings.INSTANCE.defaultCompressionPercent(d, list);
    }

    /**
     * Rounds to i places with HALF_UP and strips trailing zeros. Non-finite input is returned
     * unchanged.
     */
    private static final double roundHalfUp(double d, int i) {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so those must
        // bypass the rounding.
        if (!Double.isFinite(d)) {
            return d;
        }
        // BigDecimal.valueOf goes through Double.toString, so 2.345 rounds to 2.35 rather than
        // being affected by its binary expansion.
        return BigDecimal.valueOf(d).setScale(i, RoundingMode.HALF_UP).stripTrailingZeros().doubleValue();
    }

    /**
     * When z is true, it first recomputes the converted side of every edited row, with lot text
     * reformatted. It then snaps edited lot cells to d2. The conversion must run first so the
     * rounding sees the freshly converted lot text.
     */
    public static final EditVolumesSheetUiData applyRescale(EditVolumesSheetUiData editVolumesSheetUiData, Double d, Double d2, boolean z) {
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        EditVolumesSheetUiData converted = editVolumesSheetUiData;
        if (z) {
            converted = convertAmounts(converted, d, d2, true);
        }
        return rescaleAmounts(converted, d2);
    }

    /**
     * Reconverts every row that records a last edited side. Rows with no recorded edit are left
     * unchanged. z is passed through to convertCell and controls whether lot-side edits are
     * reformatted.
     */
    public static final EditVolumesSheetUiData convertAmounts(EditVolumesSheetUiData editVolumesSheetUiData, Double d, Double d2, boolean z) {
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        List<EditVolumesSheetUiData.VolumeRow> rows = editVolumesSheetUiData.getRows();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (EditVolumesSheetUiData.VolumeRow volumeRow : rows) {
            TradingControlUiData.AmountType lastEditedType = volumeRow.getLastEditedType();
            if (lastEditedType != null) {
                volumeRow = convertCell(volumeRow, lastEditedType, d, d2, z);
            }
            arrayList.add(volumeRow);
        }
        return EditVolumesSheetUiData.copy$default(editVolumesSheetUiData, null, null, arrayList, null, null, false, false, false, 251, null);
    }

    /**
     * When bit 4 of the mask is set, z defaults to false; the other arguments pass through
     * unchanged.
     */
    public static EditVolumesSheetUiData convertAmounts$default(EditVolumesSheetUiData editVolumesSheetUiData, Double d, Double d2, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = false;
        }
        return convertAmounts(editVolumesSheetUiData, d, d2, z);
    }

    // Recalculates the other side of a row from the side that was edited.
    private static final EditVolumesSheetUiData.VolumeRow convertCell(EditVolumesSheetUiData.VolumeRow volumeRow, TradingControlUiData.AmountType amountType, Double d, Double d2, boolean z) {
        String text;
        // Reads the text of the side that was edited, which is the source of the conversion.
        switch (amountType) {
            case DOLLARS:
                text = volumeRow.getDollarText();
                break;
            case LOT_SIZE:
                text = volumeRow.getLotText();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Clearing the edited side also clears the opposite side's text, so the row never shows a
        // value converted from an empty input.
        if (StringsKt.trim(text).toString().length() == 0) {
            switch (amountType) {
                case DOLLARS:
                    return EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, null, "", null, null, false, false, null, 503, null);
                case LOT_SIZE:
                    return EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, "", null, null, null, false, false, null, 507, null);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        // Without a finite positive d nothing can be converted, and the row keeps whatever text it
        // has.
        if (d == null || !Double.isFinite(d.doubleValue()) || d.doubleValue() <= 0.0d) {
            return volumeRow;
        }
        // Unparsable input leaves the other side as it was, rather than overwriting it with a
        // stale or zero value.
        Double d3 = parseDecimal(text);
        if (d3 == null) {
            return volumeRow;
        }
        // LotCalculator.valuesFor takes the edited unit, the parsed value, d and d2, and returns
        // both the dollar and lot values.
        LotCalculator.Values valuesValuesFor = LotCalculator.INSTANCE.valuesFor(toConversionUnit(amountType), d3.doubleValue(), d.doubleValue(), d2);
        switch (amountType) {
            case DOLLARS:
                return EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, null, formatWithScale(valuesValuesFor.getLotValue(), d2), null, null, false, false, null, 503, null);
            case LOT_SIZE: {
                // A lot-side edit normally keeps the lot text exactly as entered and only rewrites
                // the dollar text to two decimals. With z true the lot text is also reformatted at
                // d2's scale.
                String strFormatWithScale = z ? formatWithScale(valuesValuesFor.getLotValue(), d2) : volumeRow.getLotText();
                String strFormatTwoDecimals = formatTwoDecimals(valuesValuesFor.getDollarValue());
                return EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, strFormatTwoDecimals, strFormatWithScale, null, null, false, false, null, 499, null);
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Keeps rows in order, and only those whose multiplier is a positive integer and whose percent
     * is a positive decimal. The percent is parsed only after the multiplier succeeds.
     */
    private static final List<CompressionTier> tiersFromCells(List<EditCompressionSheetUiData.CompressionRow> list) {
        ArrayList arrayList = new ArrayList();
        for (EditCompressionSheetUiData.CompressionRow compressionRow : list) {
            Integer numParsePositiveInt = parsePositiveInt(compressionRow.getMultiplierText());
            CompressionTier compressionTier = null;
            if (numParsePositiveInt != null) {
                int iIntValue = numParsePositiveInt.intValue();
                Double dParsePositiveDecimal = parsePositiveDecimal(compressionRow.getPercentText());
                if (dParsePositiveDecimal != null) {
                    compressionTier = new CompressionTier(iIntValue, dParsePositiveDecimal.doubleValue());
                }
            }
            if (compressionTier != null) {
                arrayList.add(compressionTier);
            }
        }
        return arrayList;
    }

    /**
     * Builds one row per index up to the longer of the two lists. The side of the shorter list is
     * left as empty text. Row ids are the index as a string, and initial texts equal the current
     * texts.
     */
    public static final EditCompressionSheetUiData multiplierGridFromSettings(InstrumentSettings instrumentSettings) {
        String strFormatNumber;
        Intrinsics.checkNotNullParameter(instrumentSettings, "<this>");
        InstrumentSettings instrumentSettingsNormalized = instrumentSettings.normalized();
        // For example, three multipliers and two percents give rows "0".."2", and row "2" has
        // empty percent text.
        Iterable<Integer> intRangeUntil = RangesKt.until(0, Math.max(instrumentSettingsNormalized.getAvailableCompressions().size(), instrumentSettingsNormalized.getAvailableCompressionPercents().size()));
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(intRangeUntil, 10));
        Iterator<Integer> it = intRangeUntil.iterator();
        while (it.hasNext()) {
            int iNextInt = ((IntIterator) it).nextInt();
            Integer num = (Integer) CollectionsKt.getOrNull(instrumentSettingsNormalized.getAvailableCompressions(), iNextInt);
            String strValueOf = num != null ? String.valueOf(num.intValue()) : null;
            if (strValueOf == null) {
                strValueOf = "";
            }
            Double d = (Double) CollectionsKt.getOrNull(instrumentSettingsNormalized.getAvailableCompressionPercents(), iNextInt);
            String strFormatNumber2 = (d == null || (strFormatNumber = SettingsMapper.formatNumber(d.doubleValue())) == null) ? "" : strFormatNumber;
            arrayList.add(new EditCompressionSheetUiData.CompressionRow(String.valueOf(iNextInt), strValueOf, strFormatNumber2, strValueOf, strFormatNumber2, false, false));
        }
        TradingControlUiData.CompressionMode displayKind = SettingsMapper.toDisplayKind(instrumentSettingsNormalized.getCompressionMode());
        // The selected multiplier row is the last index holding the selected value, or null when
        // absent; the percent row uses the same backward tolerant search as mergeWithGlobal.
        Integer numValueOf = Integer.valueOf(instrumentSettingsNormalized.getAvailableCompressions().lastIndexOf(instrumentSettingsNormalized.getSelectedCompression()));
        if (numValueOf.intValue() < 0) {
            numValueOf = null;
        }
        String string = numValueOf != null ? numValueOf.toString() : null;
        List<Double> availableCompressionPercents = instrumentSettingsNormalized.getAvailableCompressionPercents();
        double selectedCompressionPercent = instrumentSettingsNormalized.getSelectedCompressionPercent();
        ListIterator<Double> listIterator = availableCompressionPercents.listIterator(availableCompressionPercents.size());
        int i;
        while (true) {
            if (!listIterator.hasPrevious()) {
                i = -1;
                break;
            }
            if (DoubleTolerance.almostEqual$default(listIterator.previous().doubleValue(), selectedCompressionPercent, 0.0d, 2, null)) {
                i = listIterator.nextIndex();
                break;
            }
        }
        Integer numValueOf2 = Integer.valueOf(i);
        if (numValueOf2.intValue() < 0) {
            numValueOf2 = null;
        }
        // Selected and initial mode, row ids and lock are set equal, and every cell matches its
        // initial text, so validateMultiplierGrid reports no change and the final flag starts
        // false.
        return validateMultiplierGrid(new EditCompressionSheetUiData(displayKind, displayKind, arrayList, string, string, numValueOf2 != null ? numValueOf2.toString() : null, numValueOf2 != null ? numValueOf2.toString() : null, false, null, null, instrumentSettingsNormalized.getCompressionLocked(), instrumentSettingsNormalized.getCompressionLocked(), false));
    }

    /**
     * Creates one row per amount with formatted dollar and lot text, and with both current and
     * initial copies. It then validates, so the sheet starts with nothing changed.
     */
    public static final EditVolumesSheetUiData amountGridFromSettings(InstrumentSettings instrumentSettings) {
        Intrinsics.checkNotNullParameter(instrumentSettings, "<this>");
        List<InstrumentSettings.Amount> amounts = SettingsMapper.getAmounts(instrumentSettings);
        TradingControlUiData.AmountType selectedAmount = SettingsMapper.findSelectedAmount(amounts, instrumentSettings.getSelectedAmountId());
        List<InstrumentSettings.Amount> list = amounts;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (InstrumentSettings.Amount amount : list) {
            String strFormatNumber = SettingsMapper.formatNumber(amount.getDollarValue());
            String strFormatNumber2 = SettingsMapper.formatNumber(amount.getLotValue());
            // Both the dollar id and the lot id are the amount id; applyAmountValues relies on
            // this when it looks up edited values by amount id.
            arrayList.add(new EditVolumesSheetUiData.VolumeRow(amount.getId(), amount.getId(), strFormatNumber, strFormatNumber2, strFormatNumber, strFormatNumber2, false, false, null, 256, null));
        }
        // Selected and initial amount type and volume lock are equal, so the final flag starts
        // false.
        return validateAmountGrid(new EditVolumesSheetUiData(selectedAmount, selectedAmount, arrayList, null, null, instrumentSettings.getVolumeLocked(), instrumentSettings.getVolumeLocked(), false));
    }

    /**
     * Maps the sheet's amount type to the calculator's field; any other value throws.
     */
    private static final LotCalculator.EditedField toConversionUnit(TradingControlUiData.AmountType amountType) {
        switch (amountType) {
            case DOLLARS:
                return LotCalculator.EditedField.DOLLARS;
            case LOT_SIZE:
                return LotCalculator.EditedField.LOTS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Writes value into the chosen side of every row whose matching id equals amountId. It
     * converts the opposite side with z false and marks editedType as the row's last edited side.
     * It then passes amountId and editedType into the sheet copy.
     */
    public static final EditVolumesSheetUiData setAmountValue(EditVolumesSheetUiData editVolumesSheetUiData, String amountId, TradingControlUiData.AmountType editedType, String value, Double d, Double d2) {
        Intrinsics.checkNotNullParameter(editVolumesSheetUiData, "<this>");
        Intrinsics.checkNotNullParameter(amountId, "amountId");
        Intrinsics.checkNotNullParameter(editedType, "editedType");
        Intrinsics.checkNotNullParameter(value, "value");
        List<EditVolumesSheetUiData.VolumeRow> rows = editVolumesSheetUiData.getRows();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (EditVolumesSheetUiData.VolumeRow volumeRow : rows) {
            boolean matches;
            // DOLLARS edits match on dollarId and LOT_SIZE edits on lotId, so both ids must be set
            // for a row to be editable from either side.
            switch (editedType) {
                case DOLLARS:
                    matches = Intrinsics.areEqual(volumeRow.getDollarId(), amountId);
                    break;
                case LOT_SIZE:
                    matches = Intrinsics.areEqual(volumeRow.getLotId(), amountId);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Rows that do not match keep their text, including rows whose other side was
            // converted earlier.
            if (matches) {
                EditVolumesSheetUiData.VolumeRow volumeRowCopy$default;
                switch (editedType) {
                    case DOLLARS:
                        volumeRowCopy$default = EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, value, null, null, null, false, false, null, 507, null);
                        break;
                    case LOT_SIZE:
                        volumeRowCopy$default = EditVolumesSheetUiData.VolumeRow.copy$default(volumeRow, null, null, null, value, null, null, false, false, null, 503, null);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The conversion runs with z false, so a typed lot value is kept verbatim while
                // the dollar side is recomputed. lastEditedType is set afterwards so
                // convertAmounts can redo the same conversion later.
                volumeRow = EditVolumesSheetUiData.VolumeRow.copy$default(convertCell(volumeRowCopy$default, editedType, d, d2, false), null, null, null, null, null, null, false, false, editedType, 255, null);
            }
            arrayList.add(volumeRow);
        }
        // Passing amountId and editedType here lets resolveSelectedKey later prefer this amount
        // when the sheet is applied.
        return EditVolumesSheetUiData.copy$default(editVolumesSheetUiData, null, null, arrayList, amountId, editedType, false, false, false, 227, null);
    }
}
