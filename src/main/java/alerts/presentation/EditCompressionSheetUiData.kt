package alerts.presentation

/**
 * The compression editor: the grid's rows (a multiplier and a percent each), the mode and the row
 * chosen in each mode, as loaded (initial) and as edited; the lock and whether the edit can be saved.
 */
data class EditCompressionSheetUiData(
    val initialMode: TradingControlUiData.CompressionMode,
    val selectedMode: TradingControlUiData.CompressionMode,
    val rows: List<CompressionRow>,
    val initialMultiplierRowId: String?,
    val selectedMultiplierRowId: String?,
    val initialPercentRowId: String?,
    val selectedPercentRowId: String?,
    val applyAllSelectedCompressionRows: Boolean,
    val lastEditedRowId: String?,
    val lastEditedMode: TradingControlUiData.CompressionMode?,
    val initialCompressionLocked: Boolean,
    val compressionLocked: Boolean,
    val canSave: Boolean,
) {
    /** One row of the grid: its texts as typed and as loaded, and which of them do not parse. */
    data class CompressionRow(
        val rowId: String,
        val multiplierText: String,
        val percentText: String,
        val initialMultiplierText: String,
        val initialPercentText: String,
        val isMultiplierError: Boolean,
        val isPercentError: Boolean,
    )
}
