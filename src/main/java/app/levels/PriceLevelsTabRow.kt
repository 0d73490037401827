package app.levels

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.ResourceIds
import app.resources2.ThemeColors
import com.syvaria.trading.R

// Kotlin form of PriceLevelsTabs.renderTabs (decompiled Compose, PriceLevelsTabs.java).

/**
 * The Active / Team alerts / History tabs. The largest font size whose labels and gaps fit the
 * width is used; when none fits, the smallest one, and the row scrolls.
 */
@Composable
fun PriceLevelsTabRow(
    selectedTab: PriceLevelsTab,
    enabled: Boolean,
    onSelectTab: (PriceLevelsTab) -> Unit,
) {
    // The label order must match PriceLevelsTab.entries, because each label is read by its
    // entry's index further down.
    val tabs = listOf(
        stringResource(ResourceIds.tabActive),
        stringResource(ResourceIds.tabTeamAlerts),
        stringResource(ResourceIds.tabHistory),
    )
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val textStyle = LocalTextStyle.current
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        // Font size and spacing pairs, tried from largest to smallest until all tabs fit
        val sizeCandidates = listOf(23.sp to 20.dp, 20.sp to 12.dp, 16.sp to 8.dp)
        val maxWidth = constraints.maxWidth
        val chosen = sizeCandidates.firstOrNull { (fontSize, padding) ->
            val totalTextWidth = tabs.sumOf { label ->
                textMeasurer.measure(label, textStyle.copy(fontSize = fontSize), maxLines = 1).size.width
            }
            // There are size - 1 gaps between labels.
            totalTextWidth + with(density) { padding.roundToPx() } * (tabs.size - 1) <= maxWidth
        } ?: sizeCandidates.last()
        val (chosenFontSize, chosenPadding) = chosen
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(chosenPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PriceLevelsTab.entries.forEachIndexed { index, tab ->
                Box(
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .selectable(selected = selectedTab == tab, enabled = enabled, role = Role.Tab) {
                            onSelectTab(tab)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the selected tab uses the selected text colour.
                    Text(
                        text = tabs[index],
                        color = colorResource(if (selectedTab == tab) R.color.textPrimary else ThemeColors.unselectedTabText),
                        maxLines = 1,
                        style = textStyle.copy(fontSize = chosenFontSize),
                    )
                }
            }
        }
    }
}
