package app.tiers

import alerts.presentation.EditCompressionSheetUiData
import alerts.presentation.EditVolumesSheetUiData
import alerts.presentation.TradingControlUiData
import app.trading.InstrumentSettings2
import app.trading2.NumberRoundingKt
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt
import util.DoubleTolerance

/** The default grids and nearest-value rules of the instrument settings. */
private val settingsDefaults: InstrumentSettings2.Companion = InstrumentSettings2.Companion

/** One usable row of the compression grid. */
private data class CompressionTier(val multiplier: Int, val percent: Double)

fun EditCompressionSheetUiData.applyMultiplierGrid(currentSettings: InstrumentSettings2): InstrumentSettings2 {
    val normalized = currentSettings.normalized()
    // Only rows with both a valid multiplier and a valid percent become tiers. Both lists below
    // come from the same tiers, so they have equal length and fall back to defaults together.
    val tiers = tiersFromCells(rows)
    val multipliers = tiers.map { it.multiplier }.ifEmpty { settingsDefaults.defaultCompressions }
    val percents = tiers.map { it.percent }.ifEmpty { settingsDefaults.defaultCompressionPercents }
    // The selected multiplier and percent are taken from one tier so they stay paired. With no
    // tier, they come from the resolved lists instead.
    val tier = tiers.lastOrNull()
    // Mask 134 keeps the selected amount id, the amount list and the volume lock.
    return InstrumentSettings2.copyDefault(
        normalized, tier?.multiplier ?: multipliers.last(), null, null, multipliers,
        SettingsMapper.toSettingsKind(selectedMode), tier?.percent ?: percents.last(), percents, false, compressionLocked, 134, null,
    ).normalized()
}

fun EditVolumesSheetUiData.applyAmountGrid(currentSettings: InstrumentSettings2): InstrumentSettings2 {
    val applied = applyAmountValues(currentSettings)
    // The selection computed by applyAmountValues is kept.
    val selectedAmountId = applied.selectedAmountId
    return InstrumentSettings2.copyDefault(applied, 0, selectedAmountId, null, null, null, 0.0, null, false, false, 509, null)
}

fun EditCompressionSheetUiData.applyMultiplierGridRounded(currentSettings: InstrumentSettings2): InstrumentSettings2 {
    val normalized = currentSettings.normalized()
    val tiers = tiersFromCells(rows)
    val multipliers = tiers.map { it.multiplier }.ifEmpty { settingsDefaults.defaultCompressions }
    val percents = tiers.map { it.percent }.ifEmpty { settingsDefaults.defaultCompressionPercents }
    // A selected row id counts only when all selected rows apply or the sheet is in that row's
    // mode. Otherwise resolveMultiplier and resolvePercent fall back to the current selection.
    val multiplierRowId = if (applyAllSelectedCompressionRows || selectedMode == TradingControlUiData.CompressionMode.MULTIPLIER) selectedMultiplierRowId else null
    val percentRowId = if (applyAllSelectedCompressionRows || selectedMode == TradingControlUiData.CompressionMode.PERCENT) selectedPercentRowId else null
    return InstrumentSettings2.copyDefault(
        normalized, resolveMultiplier(normalized.selectedCompression, multipliers, multiplierRowId, rows), null, null, multipliers,
        SettingsMapper.toSettingsKind(selectedMode), resolvePercent(normalized.selectedCompressionPercent, percents, percentRowId, rows),
        percents, false, compressionLocked, 134, null,
    ).normalized()
}

fun EditVolumesSheetUiData.applyAmountValues(currentSettings: InstrumentSettings2): InstrumentSettings2 {
    val amounts = SettingsMapper.getAmounts(currentSettings)
    // When the amount type was switched in the sheet, every amount takes the new unit. Otherwise
    // each amount keeps its own type.
    val typeChanged = selectedAmountType != initialAmountType
    val unit = SettingsMapper.toSettingsUnit(selectedAmountType)
    // Only cells whose text differs from the initial text are applied, so untouched cells keep the
    // stored value exactly; unparsable text counts as zero.
    val dollars = rows.filter { it.dollarText != it.initialDollarText }.associate { it.dollarId to (parseDecimal(it.dollarText) ?: 0.0) }
    val lots = rows.filter { it.lotText != it.initialLotText }.associate { it.lotId to (parseDecimal(it.lotText) ?: 0.0) }
    val updated = amounts.map { amount ->
        InstrumentSettings2.Amount.copyDefault(
            amount, null, dollars[amount.id] ?: amount.dollarValue, lots[amount.id] ?: amount.lotValue,
            if (typeChanged) unit else amount.type, 1, null,
        )
    }
    // Mask 505 replaces only the selected amount id and the amount list.
    return InstrumentSettings2.copyDefault(
        currentSettings, 0,
        resolveSelectedKey(currentSettings.selectedAmountId, updated, selectedAmountType, lastEditedAmountId, lastEditedAmountType),
        updated, null, null, 0.0, null, false, false, 505, null,
    )
}

// For example, 12.345 becomes 12.35 before formatting.
private fun formatTwoDecimals(value: Double): String = SettingsMapper.formatNumber(roundHalfUp(value, 2))

private fun formatWithScale(value: Double, step: Double?): String {
    // Only a finite, positive step sets the scale, from its decimal places.
    if (step != null && step.isFinite() && step > 0.0) {
        return BigDecimal.valueOf(value).setScale(NumberRoundingKt.decimalPlaces(step, 10), RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()
    }
    return SettingsMapper.formatNumber(value)
}

private fun EditVolumesSheetUiData.rescaleAmounts(step: Double?): EditVolumesSheetUiData {
    // A missing, non-finite or non-positive step leaves the sheet unchanged.
    if (step == null || !step.isFinite() || step <= 0.0) return this
    // Only lot cells that differ from their initial text and parse are snapped to the step.
    return copy(
        rows = rows.map { row ->
            val lots = if (row.lotText != row.initialLotText && row.lotText.isNotBlank()) parseDecimal(row.lotText) else null
            if (lots != null) row.copy(lotText = formatWithScale(LotCalculator.INSTANCE.roundToStep(lots, step), step)) else row
        },
    )
}

private fun parsePositiveInt(text: String): Int? {
    val value = parseDecimal(text)?.takeIf { it.isFinite() && it > 0.0 } ?: return null
    val rounded = value.roundToInt()
    // Values that are not whole within the default tolerance are rejected: "2,0" gives 2, "2,5" null.
    if (!DoubleTolerance.isAlmostEqual(value, rounded.toDouble())) return null
    // A tiny positive input can round to 0 and still pass the tolerance test.
    return rounded.takeIf { it > 0 }
}

// Accepts non-breaking spaces, spaces as group separators and a comma as decimal separator.
private fun parseDecimal(text: String): Double? {
    val plain = text.trim().replace('\u00A0', ' ').replace(" ", "").replace(',', '.')
    if (plain.isEmpty()) return null
    return plain.toDoubleOrNull()
}

private fun parsePositiveDecimal(text: String): Double? =
    parseDecimal(text)?.takeIf { it.isFinite() && it > 0.0 }

fun EditCompressionSheetUiData.validateMultiplierGrid(): EditCompressionSheetUiData {
    val checked = rows.mapIndexed { index, row ->
        val multiplierBlank = row.multiplierText.isBlank()
        val percentBlank = row.percentText.isBlank()
        // A side is flagged when its text is not a valid value, or when it is blank while the other
        // side is filled. A blank last row gets both flags and so blocks saving.
        val blankLast = index == rows.lastIndex && multiplierBlank && percentBlank
        row.copy(
            isMultiplierError = blankLast || (!multiplierBlank && parsePositiveInt(row.multiplierText) == null) || (multiplierBlank && !percentBlank),
            isPercentError = blankLast || (!percentBlank && parsePositiveDecimal(row.percentText) == null) || (percentBlank && !multiplierBlank),
        )
    }
    // Mode, selected row ids and lock are compared first; cell texts only when all of those match.
    val changed = selectedMode != initialMode || selectedMultiplierRowId != initialMultiplierRowId ||
        selectedPercentRowId != initialPercentRowId || compressionLocked != initialCompressionLocked ||
        checked.any { it.multiplierText != it.initialMultiplierText || it.percentText != it.initialPercentText }
    val hasErrors = checked.any { it.isMultiplierError || it.isPercentError }
    return copy(rows = checked, canSave = changed && !hasErrors)
}

fun EditVolumesSheetUiData.validateAmountGrid(): EditVolumesSheetUiData {
    // A blank cell does not parse, so it is flagged.
    val checked = rows.map { it.copy(isDollarError = parseDecimal(it.dollarText) == null, isLotError = parseDecimal(it.lotText) == null) }
    // The sheet counts as changed when the type, the lock or any cell text differs from its initial value.
    val changed = selectedAmountType != initialAmountType || volumeLocked != initialVolumeLocked ||
        checked.any { it.dollarText != it.initialDollarText || it.lotText != it.initialLotText }
    val hasErrors = checked.any { it.isDollarError || it.isLotError }
    return copy(rows = checked, canSave = changed && !hasErrors)
}

fun EditCompressionSheetUiData.mergeWithGlobal(globalSettings: InstrumentSettings2): EditCompressionSheetUiData {
    val normalized = globalSettings.normalized()
    val global = normalized.multiplierGridFromSettings()
    // Global values are overlaid by position; the initial texts stay, so the overlay counts as a change.
    val merged = rows.mapIndexed { index, row ->
        global.rows.getOrNull(index)?.let { row.copy(multiplierText = it.multiplierText, percentText = it.percentText) } ?: row
    }
    // Row ids are position strings, so the index of the selected value names its row.
    val multiplierRowId = normalized.availableCompressions.lastIndexOf(normalized.selectedCompression).takeIf { it >= 0 }?.toString()
    val percentRowId = normalized.availableCompressionPercents
        .indexOfLast { DoubleTolerance.isAlmostEqual(it, normalized.selectedCompressionPercent) }.takeIf { it >= 0 }?.toString()
    val lastEdited = when (selectedMode) {
        TradingControlUiData.CompressionMode.MULTIPLIER -> multiplierRowId
        TradingControlUiData.CompressionMode.PERCENT -> percentRowId
    }
    return copy(
        rows = merged,
        selectedMultiplierRowId = multiplierRowId,
        selectedPercentRowId = percentRowId,
        applyAllSelectedCompressionRows = true,
        lastEditedRowId = lastEdited,
        lastEditedMode = selectedMode,
    ).validateMultiplierGrid()
}

// Prefers the last edited amount, then the current selection, then the first available amount.
private fun resolveSelectedKey(
    current: String,
    amounts: List<InstrumentSettings2.Amount>,
    selectedType: TradingControlUiData.AmountType,
    lastEditedId: String?,
    lastEditedType: TradingControlUiData.AmountType?,
): String {
    // The last edited id counts only when edited under the selected amount type and still listed.
    if (lastEditedId != null && lastEditedType == selectedType && amounts.any { it.id == lastEditedId }) return lastEditedId
    if (amounts.any { it.id == current }) return current
    return amounts.firstOrNull()?.id ?: current
}

private fun resolveMultiplier(current: Int, multipliers: List<Int>, rowId: String?, rows: List<EditCompressionSheetUiData.CompressionRow>): Int {
    val fromRow = rowId?.let { id -> rows.firstOrNull { it.rowId == id } }?.let { parsePositiveInt(it.multiplierText) }
    // The row's value is used only if it is one of the new multipliers.
    if (fromRow != null && fromRow in multipliers) return fromRow
    return if (current > 0) current else settingsDefaults.nearestCompression(current, multipliers)
}

private fun resolvePercent(current: Double, percents: List<Double>, rowId: String?, rows: List<EditCompressionSheetUiData.CompressionRow>): Double {
    val fromRow = rowId?.let { id -> rows.firstOrNull { it.rowId == id } }?.let { parsePositiveDecimal(it.percentText) }
    if (fromRow != null && percents.any { DoubleTolerance.isAlmostEqual(it, fromRow) }) return fromRow
    // A non-finite or non-positive current percent is replaced by the nearest listed one.
    return current.takeIf { it.isFinite() && it > 0.0 } ?: settingsDefaults.nearestCompressionPercent(current, percents)
}

private fun roundHalfUp(value: Double, scale: Int): Double {
    if (!value.isFinite()) return value
    return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toDouble()
}

fun EditVolumesSheetUiData.applyRescale(price: Double?, step: Double?, convert: Boolean): EditVolumesSheetUiData {
    // Conversion runs first so that rows whose lot text was just recalculated are then snapped.
    val converted = if (convert) convertAmounts(price, step, true) else this
    return converted.rescaleAmounts(step)
}

fun EditVolumesSheetUiData.convertAmounts(price: Double?, step: Double?, formatLots: Boolean = false): EditVolumesSheetUiData =
    // Rows with no lastEditedType are left as they are.
    copy(rows = rows.map { row -> row.lastEditedType?.let { convertCell(row, it, price, step, formatLots) } ?: row })

// Recalculates the other side of a row from the side that was edited.
private fun convertCell(
    row: EditVolumesSheetUiData.VolumeRow,
    edited: TradingControlUiData.AmountType,
    price: Double?,
    step: Double?,
    formatLots: Boolean,
): EditVolumesSheetUiData.VolumeRow {
    val text = when (edited) {
        TradingControlUiData.AmountType.DOLLARS -> row.dollarText
        TradingControlUiData.AmountType.LOT_SIZE -> row.lotText
    }
    // Clearing the edited side clears the other side too.
    if (text.trim().isEmpty()) {
        return when (edited) {
            TradingControlUiData.AmountType.DOLLARS -> row.copy(lotText = "")
            TradingControlUiData.AmountType.LOT_SIZE -> row.copy(dollarText = "")
        }
    }
    // Without a finite, positive price, or with unparsable text, the row stays as typed.
    if (price == null || !price.isFinite() || price <= 0.0) return row
    val value = parseDecimal(text) ?: return row
    val values = LotCalculator.INSTANCE.valuesFor(toConversionUnit(edited), value, price, step)
    return when (edited) {
        TradingControlUiData.AmountType.DOLLARS -> row.copy(lotText = formatWithScale(values.lotValue, step))
        // Dollars are recalculated to two decimals; the lot text is reformatted only when asked.
        TradingControlUiData.AmountType.LOT_SIZE -> row.copy(
            dollarText = formatTwoDecimals(values.dollarValue),
            lotText = if (formatLots) formatWithScale(values.lotValue, step) else row.lotText,
        )
    }
}

/**
 * Row order is kept. Rows with a blank, fractional or non-positive multiplier, or a missing or
 * non-positive percent, are dropped without an error.
 */
private fun tiersFromCells(rows: List<EditCompressionSheetUiData.CompressionRow>): List<CompressionTier> =
    rows.mapNotNull { row ->
        val multiplier = parsePositiveInt(row.multiplierText) ?: return@mapNotNull null
        parsePositiveDecimal(row.percentText)?.let { CompressionTier(multiplier, it) }
    }

fun InstrumentSettings2.multiplierGridFromSettings(): EditCompressionSheetUiData {
    val normalized = normalized()
    // One row per index up to the longer list; the shorter list leaves blank cells, which
    // validateMultiplierGrid flags.
    val rows = (0 until maxOf(normalized.availableCompressions.size, normalized.availableCompressionPercents.size)).map { index ->
        val multiplier = normalized.availableCompressions.getOrNull(index)?.toString() ?: ""
        val percent = normalized.availableCompressionPercents.getOrNull(index)?.let { SettingsMapper.formatNumber(it) } ?: ""
        // Initial texts equal the current texts, so a fresh grid reports no change.
        EditCompressionSheetUiData.CompressionRow(index.toString(), multiplier, percent, multiplier, percent, false, false)
    }
    val mode = SettingsMapper.toDisplayKind(normalized.compressionMode)
    val multiplierRowId = normalized.availableCompressions.lastIndexOf(normalized.selectedCompression).takeIf { it >= 0 }?.toString()
    val percentRowId = normalized.availableCompressionPercents
        .indexOfLast { DoubleTolerance.isAlmostEqual(it, normalized.selectedCompressionPercent) }.takeIf { it >= 0 }?.toString()
    return EditCompressionSheetUiData(
        mode, mode, rows, multiplierRowId, multiplierRowId, percentRowId, percentRowId, false, null, null,
        normalized.compressionLocked, normalized.compressionLocked, false,
    ).validateMultiplierGrid()
}

fun InstrumentSettings2.amountGridFromSettings(): EditVolumesSheetUiData {
    val amounts = SettingsMapper.getAmounts(this)
    val selectedType = SettingsMapper.findSelectedAmount(amounts, selectedAmountId)
    val rows = amounts.map { amount ->
        val dollars = SettingsMapper.formatNumber(amount.dollarValue)
        val lots = SettingsMapper.formatNumber(amount.lotValue)
        // dollarId and lotId are both the amount id, which applyAmountValues maps edits back by.
        EditVolumesSheetUiData.VolumeRow(amount.id, amount.id, dollars, lots, dollars, lots, false, false)
    }
    return EditVolumesSheetUiData(selectedType, selectedType, rows, null, null, volumeLocked, volumeLocked, false).validateAmountGrid()
}

private fun toConversionUnit(type: TradingControlUiData.AmountType): LotCalculator.EditedField = when (type) {
    TradingControlUiData.AmountType.DOLLARS -> LotCalculator.EditedField.DOLLARS
    TradingControlUiData.AmountType.LOT_SIZE -> LotCalculator.EditedField.LOTS
}

fun EditVolumesSheetUiData.setAmountValue(
    amountId: String,
    editedType: TradingControlUiData.AmountType,
    value: String,
    price: Double?,
    step: Double?,
): EditVolumesSheetUiData {
    // Dollar edits match on dollarId and lot edits on lotId; every matching row is updated.
    val updated = rows.map { row ->
        val matches = when (editedType) {
            TradingControlUiData.AmountType.DOLLARS -> row.dollarId == amountId
            TradingControlUiData.AmountType.LOT_SIZE -> row.lotId == amountId
        }
        if (!matches) return@map row
        val typed = when (editedType) {
            TradingControlUiData.AmountType.DOLLARS -> row.copy(dollarText = value)
            TradingControlUiData.AmountType.LOT_SIZE -> row.copy(lotText = value)
        }
        // The typed lot text is not reformatted while editing; the row records the side edited.
        convertCell(typed, editedType, price, step, false).copy(lastEditedType = editedType)
    }
    return copy(rows = updated, lastEditedAmountId = amountId, lastEditedAmountType = editedType)
}
