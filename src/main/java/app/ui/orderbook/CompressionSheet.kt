/*
 * Renders the editable compression grid: a mode choice, a header row, and one pair of text cells
 * per step from EditCompressionSheetUiData. It holds no state of its own. Every edit leaves
 * through the callbacks together with the row's rowId. What is shown, including which mode is
 * checked and which cells are in error, changes only when the caller passes new uiData.
 */
package app.ui.orderbook

import alerts.presentation.EditCompressionSheetUiData
import alerts.presentation.TradingControlUiData
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvaria.trading.R

/**
 * The compression grid's fields: the mode (multiplier or percent, the chosen one checked) and one
 * row per step with its multiplier and its percent; a cell that does not parse shows in the error
 * colour.
 */
@Composable
fun CompressionEditorFields(
    uiData: EditCompressionSheetUiData,
    onTypeSelected: (TradingControlUiData.CompressionMode) -> Unit,
    onValueChanged: (String, String) -> Unit,
    onPercentChanged: (String, String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each choice is checked by comparing against uiData.selectedMode; a tap only reports
            // the mode and does not check it locally.
            ModeChoice(stringResource(R.string.compression_mode_multiplier), uiData.selectedMode == TradingControlUiData.CompressionMode.MULTIPLIER) {
                onTypeSelected(TradingControlUiData.CompressionMode.MULTIPLIER)
            }
            ModeChoice(stringResource(R.string.compression_mode_percent), uiData.selectedMode == TradingControlUiData.CompressionMode.PERCENT) {
                onTypeSelected(TradingControlUiData.CompressionMode.PERCENT)
            }
        }
        // The header labels use the same weight(1f) and 8 dp spacing as the grid cells, so each
        // label sits over its column.
        Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.compression_mode_multiplier), color = TradingColors.textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            Text(stringResource(R.string.compression_mode_percent), color = TradingColors.textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
        }
        uiData.rows.forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The callback gets the rowId and the new text, not a list index, so the caller
                // finds the row by id even if rows are reordered.
                GridCell(row.multiplierText, row.isMultiplierError, Modifier.weight(1f)) { onValueChanged(row.rowId, it) }
                GridCell(row.percentText, row.isPercentError, Modifier.weight(1f)) { onPercentChanged(row.rowId, it) }
            }
        }
    }
}
