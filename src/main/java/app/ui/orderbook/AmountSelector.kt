/*
 * Draws a compact amount button that opens a dropdown of amount labels. A tap first runs the
 * caller's onClick and then opens the menu. Picking a row reports that row's index and closes the
 * menu. The open/closed flag lives only inside this composable, while highlighting and enabling
 * come from the caller on every recomposition.
 */
package app.ui.orderbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The chosen amount ([valueText], then [unitText]) as a button; a tap runs [onClick] and opens the
 * menu of [labels], whose index goes to [onSelect]. [values] are the amounts' ids, one per label
 * after the first. Highlighted, the button is drawn as selected; disabled, it does not open.
 */
@Composable
fun AmountSelector(
    modifier: Modifier = Modifier,
    valueText: String,
    unitText: String,
    values: List<String>,
    labels: List<String>,
    onClick: () -> Unit,
    onSelect: (Int) -> Unit,
    highlighted: Boolean,
    enabled: Boolean,
) {
    // Colours come from the dashboard theme composition local, so the button follows whatever
    // colour set the screen provides.
    val colors = ChartThemes.LocalDashboardColors.current
    // Remembered without keys, so the menu stays open across recompositions until a pick or a
    // dismiss closes it.
    var expanded by remember { mutableStateOf(false) }
    // The box fills the parent's height and then places the button at its vertical centre on the
    // start side, which gives the dropdown an anchor of the button's own size.
    Box(modifier.fillMaxHeight().wrapContentSize(Alignment.CenterStart)) {
        // Clip comes before background and clickable so both the fill and the ripple have rounded
        // corners.
        Row(
            Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(if (highlighted) colors.selectedButtonBackground else colors.neutralButtonBackground)
                .clickable(enabled = enabled) {
                    // The caller's onClick runs before the menu opens. A disabled button gets
                    // neither, because clickable ignores taps when enabled is false.
                    onClick()
                    expanded = true
                }
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The amount text follows the highlight. The unit text always uses the secondary
            // colour.
            val textColor = if (highlighted) colors.selectedButtonText else colors.primaryText
            Text(valueText, color = textColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The leading space separates the unit from the amount; an empty unit draws nothing,
            // not a lone space.
            if (unitText.isNotEmpty()) Text(" $unitText", color = colors.secondaryText, fontSize = 12.sp, maxLines = 1)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The index passed to onSelect is the label's position in the labels list, counting
            // from 0.
            labels.forEachIndexed { index, label ->
                DropdownMenuItem(
                    text = { Text(label, fontSize = 14.sp) },
                    onClick = {
                        onSelect(index)
                        expanded = false
                    },
                )
            }
        }
    }
}
