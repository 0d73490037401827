/*
 * Lays out the volume editor as three stacked parts: a unit choice built from two ModeChoice
 * chips, a header row, and one row of two GridCell fields per entry of uiData.rows. None of these
 * composables hold state; taps and keystrokes only go out through the callbacks, so the caller
 * must send back new uiData for any change to show. The text and error flag of every cell come
 * straight from the row data, and each edit is reported with that row's dollar or lot id.
 */
package app.ui.orderbook

import alerts.presentation.EditVolumesSheetUiData
import alerts.presentation.TradingControlUiData
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvaria.trading.R

/**
 * The volume grid's fields: the unit the amounts are chosen in (dollars or lots, the chosen one
 * checked) and one row per amount with its dollar and its lot value; a cell that does not parse
 * shows in the error colour.
 */
@Composable
fun VolumesEditorFields(
    uiData: EditVolumesSheetUiData,
    onUnitSelected: (TradingControlUiData.AmountType) -> Unit,
    onDollarEntered: (String, String) -> Unit,
    onLotEntered: (String, String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The dollar chip is checked only when selectedAmountType is DOLLARS. Tapping either
            // chip only reports the choice, so the check mark moves once the caller passes updated
            // uiData.
            ModeChoice(stringResource(R.string.volumes_unit_dollars), uiData.selectedAmountType == TradingControlUiData.AmountType.DOLLARS) {
                onUnitSelected(TradingControlUiData.AmountType.DOLLARS)
            }
            ModeChoice(stringResource(R.string.volumes_unit_lots), uiData.selectedAmountType == TradingControlUiData.AmountType.LOT_SIZE) {
                onUnitSelected(TradingControlUiData.AmountType.LOT_SIZE)
            }
        }
        // The header labels use the same weight(1f) split and 8.dp spacing as the cells below, so
        // each title stays above its column.
        Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.volumes_unit_dollars), color = TradingColors.textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            Text(stringResource(R.string.volumes_unit_lots), color = TradingColors.textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
        }
        // An empty rows list leaves only the unit choice and the header row on screen.
        uiData.rows.forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each cell reports its own id along with the typed text, so the caller can tell
                // which value in which row changed. The lot cell does the same with lotId.
                GridCell(row.dollarText, row.isDollarError, Modifier.weight(1f)) { onDollarEntered(row.dollarId, it) }
                GridCell(row.lotText, row.isLotError, Modifier.weight(1f)) { onLotEntered(row.lotId, it) }
            }
        }
    }
}

/** One of two choices; the chosen one carries the check mark in the buy colour. */
@Composable
internal fun ModeChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the click ripple keep the
    // rounded shape. Padding comes last, so it sits inside the clickable area.
    Row(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) TradingColors.segmentSelected else TradingColors.surfaceMuted)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An unselected chip shows no icon, so the label's 4.dp start padding is then the only
        // inset before the text.
        if (selected) {
            Icon(Icons.Filled.Check, stringResource(R.string.iconContentDescription), Modifier.size(16.dp), tint = TradingColors.buyBackground)
        }
        Text(label, color = TradingColors.textPrimary, fontSize = 14.sp, modifier = Modifier.padding(start = 4.dp))
    }
}

/** A number cell of a grid. */
@Composable
internal fun GridCell(text: String, error: Boolean, modifier: Modifier, onChange: (String) -> Unit) {
    // The field is controlled: it always shows text, so a keystroke appears only after the caller
    // updates the row from onChange, and an ignored change leaves the cell as it was. The Decimal
    // keyboard is only a hint and does not block other characters, which is why invalid input is
    // marked through the error flag.
    BasicTextField(
        value = text,
        onValueChange = onChange,
        singleLine = true,
        textStyle = TextStyle(color = if (error) TradingColors.error else TradingColors.textPrimary, fontSize = 16.sp),
        cursorBrush = SolidColor(TradingColors.textPrimary),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(TradingColors.fieldBackground)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    )
}
