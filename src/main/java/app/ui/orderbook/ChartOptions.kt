package app.ui.orderbook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvaria.trading.R

/** What the chart shows besides its candles, as the panel's chart options offer it. */
enum class ChartOption(val label: Int) {
    GRID(R.string.chart_option_grid),
    OPEN_POSITIONS(R.string.chart_option_open_positions),
}

/**
 * The chart options button: its menu lists the [ChartOption]s and a pick goes to
 * [onOptionSelected]; [active] marks the button, [expanded] opens the menu from the start.
 */
@Composable
fun ChartOptionsButton(
    expanded: Boolean,
    active: Boolean,
    onOptionSelected: (ChartOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    var open by remember(expanded) { mutableStateOf(expanded) }
    Box(modifier.clickable { open = true }.wrapContentSize(Alignment.Center)) {
        Icon(
            Icons.Filled.MoreVert,
            stringResource(R.string.chart_options),
            tint = if (active) colors.selectedButtonBackground else colors.toolbarText,
        )
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            ChartOption.entries.forEach { option ->
                DropdownMenuItem(
                    text = { Text(stringResource(option.label)) },
                    onClick = {
                        onOptionSelected(option)
                        open = false
                    },
                )
            }
        }
    }
}
