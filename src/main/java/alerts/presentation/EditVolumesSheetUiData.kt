package alerts.presentation

/**
 * The volumes editor: one row per amount (its dollar and lot texts as typed and as loaded), the
 * amount type as loaded and as chosen, the last edited amount, the lock and whether it can be saved.
 */
data class EditVolumesSheetUiData(
    val initialAmountType: TradingControlUiData.AmountType,
    val selectedAmountType: TradingControlUiData.AmountType,
    val rows: List<VolumeRow>,
    val lastEditedAmountId: String?,
    val lastEditedAmountType: TradingControlUiData.AmountType?,
    val initialVolumeLocked: Boolean,
    val volumeLocked: Boolean,
    val canSave: Boolean,
) {
    /** One amount: its dollar and lot cells (ids, texts, errors) and the side last edited. */
    data class VolumeRow(
        val dollarId: String,
        val lotId: String,
        val dollarText: String,
        val lotText: String,
        val initialDollarText: String,
        val initialLotText: String,
        val isDollarError: Boolean,
        val isLotError: Boolean,
        val lastEditedType: TradingControlUiData.AmountType? = null,
    )
}
