/*
 * Builds the control panel under the order book: a horizontally scrolling toolbar, then a bottom
 * panel with the route's position and the order buttons. TradingControlView reads
 * TradingControlUiData and the visibility flags, then passes slices of them and the callbacks down
 * to the private pieces: the dropdown buttons, the position rows, BottomPanel, Buttons and
 * DashboardButton. The only state kept here is each menu's expanded flag and each button's pressed
 * flag; every selection leaves through a callback, and the screen changes only when new data
 * arrives. Colours come from ChartThemes.LocalDashboardColors, except the menu surfaces, which
 * come from AppColors.
 */
package app.ui.orderbook

import alerts.presentation.CandleTimeframe
import alerts.presentation.TradingControlUiData
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvaria.trading.R

/** The colours of the panel's menus (their surface, background and dividers). */
private object AppColors {
    /**
     * Handed to MenuTheme as the Material surfaceContainer, which the dropdown menus draw their
     * container with.
     */
    val menuSurface = Color(0xFF1F2124)
    /**
     * Painted over the menu's own container through the DropdownMenu modifier; it holds the same
     * literal as menuSurface but is a separate value.
     */
    val menuBackground = Color(0xFF1F2124)
    val dividerColor = Color(0x33787880)
}

/** A spot holding: the amount and its value, the whole row a button. */
@Composable
private fun SpotPosition(spot: TradingControlUiData.Position.Spot, onClick: () -> Unit = {}) {
    // Colours come from the composition local, so providing Alternate instead of Default recolours
    // this row without further changes.
    val colors = ChartThemes.LocalDashboardColors.current
    // clip comes before clickable, so the click ripple is cut to the 8 dp rounded outline.
    Row(
        Modifier.fillMaxWidth().height(28.dp).clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick),
    ) {
        // Both halves take weight(1f) and share one colour, so amount and value split the row
        // evenly around the 2 dp gap.
        Box(Modifier.weight(1f).fillMaxHeight().background(colors.position.spotBackground), contentAlignment = Alignment.Center) {
            Text(spot.amount, color = colors.position.spotText, fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.width(2.dp))
        Box(Modifier.weight(1f).fillMaxHeight().background(colors.position.spotBackground), contentAlignment = Alignment.Center) {
            Text(spot.totalValue, color = colors.position.spotText, fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        }
    }
}

/**
 * A 28 dp row of 24 dp cells: the side with the leverage, then the amount on the side's colour,
 * then the PnL on a profit or loss colour. [onEdit] is the amount cell's tap and [onClose] the PnL
 * cell's.
 */
@Composable
private fun FuturesPosition(futures: TradingControlUiData.Position.Futures, onEdit: () -> Unit = {}, onClose: () -> Unit = {}) {
    val colors = ChartThemes.LocalDashboardColors.current
    val position = colors.position
    // Keyed on the side and on the position colour set, so a theme switch recomputes the fill; the
    // when must cover every Side value.
    val fill = remember(futures.side, position) {
        when (futures.side) {
            TradingControlUiData.Side.BUY -> position.buyBackground
            TradingControlUiData.Side.SELL -> position.sellBackground
        }
    }
    val text = remember(futures.side, position) {
        when (futures.side) {
            TradingControlUiData.Side.BUY -> position.buyText
            TradingControlUiData.Side.SELL -> position.sellText
        }
    }
    // Profit takes the buy colours and loss the sell colours.
    val pnl = futures.displayProfitLoss
    // Any value that is not Profit, whether Loss or something else, gets the sell colours.
    val pnlBackground = if (pnl is TradingControlUiData.ProfitLoss.Profit) position.buyBackground else position.sellBackground
    val pnlText = if (pnl is TradingControlUiData.ProfitLoss.Profit) position.buyText else position.sellText
    // A value that is neither Profit nor Loss shows an empty cell.
    val pnlValue = when (pnl) {
        is TradingControlUiData.ProfitLoss.Profit -> pnl.value
        is TradingControlUiData.ProfitLoss.Loss -> pnl.value
        else -> ""
    }
    // Built from the long or short string resource, a space, then futures.leverage as given; for
    // example, a leverage of "20x" appends " 20x".
    val sideLabel = stringResource(if (futures.side == TradingControlUiData.Side.BUY) R.string.position_long else R.string.position_short) +
        " " + futures.leverage
    // The side and amount cells share a weight-2 group and the PnL cell has weight 1, so there are
    // three near-equal cells. Example: at 300 dp, 1 dp goes to the outer gap, the group gets about
    // 199.3 dp (about 99.2 dp per cell after its own 1 dp gap), and PnL gets about 99.7 dp.
    Row(Modifier.fillMaxWidth().height(28.dp)) {
        Row(Modifier.weight(2f).fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
            // Only the start corners of the side cell and the end corners of the PnL cell are
            // rounded, so the three cells form one bar broken by 1 dp gaps.
            Box(
                Modifier.weight(1f).height(24.dp).clip(RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp)).background(fill),
                contentAlignment = Alignment.Center,
            ) {
                Text(sideLabel, color = text, fontSize = 10.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.width(1.dp))
            // Only this middle cell is tappable for editing; the side cell takes no taps.
            Box(Modifier.weight(1f).height(24.dp).background(fill).clickable(onClick = onEdit), contentAlignment = Alignment.Center) {
                Text(futures.displayAmount, color = text, fontSize = 10.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            }
        }
        Spacer(Modifier.width(1.dp))
        // The clickable box fills the full 28 dp height, so the tap area is taller than the 24 dp
        // pill drawn inside it.
        Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = onClose), contentAlignment = Alignment.Center) {
            Box(
                Modifier.fillMaxWidth().height(24.dp).clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)).background(pnlBackground),
                contentAlignment = Alignment.Center,
            ) {
                Text(pnlValue, color = pnlText, fontSize = 10.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            }
        }
    }
}

/** A box that takes [onClick] and draws [content] in its centre. */
@Composable
private fun SimpleButton(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    // clickable is appended after the caller's modifier, so the tap area matches whatever size the
    // caller gave.
    Box(modifier.clickable(onClick = onClick), contentAlignment = Alignment.Center) { content() }
}

/**
 * The selected interval as a button with a menu of [items]. Opening runs
 * [onOpenTimeIntervalSelectDialog] first; picking an item calls [onSelect] and closes the menu.
 */
@Composable
private fun TimeIntervalDropdownButton(
    modifier: Modifier = Modifier,
    selected: CandleTimeframe,
    items: List<CandleTimeframe>,
    onOpenTimeIntervalSelectDialog: () -> Unit = {},
    onSelect: (CandleTimeframe) -> Unit,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    // Plain remember, so an open menu survives recomposition but not the recreation of the
    // activity.
    var expanded by remember { mutableStateOf(false) }
    // The Box wraps the button and the menu, so the DropdownMenu anchors to this button's bounds.
    Box(modifier.wrapContentSize(Alignment.TopStart)) {
        // TradingControlView passes no open callback, so only the default no-op runs before
        // expanded is set.
        SimpleButton(
            Modifier.fillMaxHeight().fillMaxWidth(),
            onClick = {
                onOpenTimeIntervalSelectDialog()
                expanded = true
            },
        ) {
            Text(selected.shortTitle, color = colors.toolbarText, fontSize = 13.sp)
        }
        MenuTheme {
            // Dismissing only closes the menu; onSelect is not called.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }, modifier = Modifier.background(AppColors.menuBackground)) {
                items.forEachIndexed { index, interval ->
                    // A divider comes before every item but the first.
                    if (index != 0) HorizontalDivider(thickness = 1.dp, color = AppColors.dividerColor)
                    // The check mark follows equality with selected, so it moves only after the
                    // caller passes a new selected value.
                    DropdownMenuItem(
                        text = { CheckedItem(interval.shortTitle, interval == selected, colors.primaryText, colors.toolbarText) },
                        onClick = {
                            onSelect(interval)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}

/** A menu item: a check mark slot (marked when [checked]), the label, and an empty slot to balance it. */
@Composable
private fun CheckedItem(label: String, checked: Boolean, textColor: Color, tint: Color) {
    // Equal 20 dp boxes on both sides keep the label centred whether or not the check is shown.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.width(20.dp), contentAlignment = Alignment.CenterStart) {
            if (checked) Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = tint)
        }
        Text(label, Modifier.weight(1f), color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        Box(Modifier.width(20.dp))
    }
}

/** The panel's menus on their own surface with 12 dp corners. */
@Composable
private fun MenuTheme(content: @Composable () -> Unit) {
    // Copies the surrounding scheme and replaces only surfaceContainer. The Material3 DropdownMenu
    // takes its default shape from shapes.extraSmall, so the 12 dp corners apply to the menu, and
    // the other shapes stay at the Shapes defaults.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(surfaceContainer = AppColors.menuSurface),
        shapes = Shapes(extraSmall = RoundedCornerShape(12.dp)),
        content = content,
    )
}

/**
 * The control panel under the order book: a toolbar (panel and order-book toggles, chart
 * interval, chart options, amount, and while the book shows its compression and autoscroll), then
 * the position of the route and the order buttons. The position shows unless the view is public;
 * the bottom part stays while a position shows even with the panel hidden.
 */
@Composable
fun TradingControlView(
    data: TradingControlUiData,
    orderBookVisible: Boolean,
    tradingControlPanelVisible: Boolean,
    selectAmount: (String) -> Unit,
    selectChartTimeInterval: (CandleTimeframe) -> Unit,
    selectOrderType: (TradingControlUiData.OrderType) -> Unit,
    selectCompression: (Int) -> Unit,
    placeLimitOrder: (Boolean) -> Unit,
    placeMarketOrder: (Boolean) -> Unit,
    onOpenClosePositionDialog: () -> Unit,
    onOpenEditVolumes: () -> Unit,
    onOpenEditCompression: () -> Unit,
    onCancelAllOrders: () -> Unit,
    enableAutoscroll: () -> Unit,
    onToggleTradingControlPanelVisibility: () -> Unit,
    onToggleOrderBookVisibility: () -> Unit,
    onAmountClick: () -> Unit = {},
    onCompressionClick: () -> Unit = {},
    onAutoscrollClick: () -> Unit = {},
    onEditPosition: () -> Unit = {},
    onClosePosition: () -> Unit = {},
    amountHighlighted: Boolean = false,
    extraToggleActive: Boolean = false,
    onExtraToggleClick: () -> Unit = {},
    chartOptionsExpanded: Boolean = false,
    chartOptionsActive: Boolean = false,
    onChartOptionSelected: (ChartOption) -> Unit = {},
) {
    // Every composable in this file reads the same local, so one provided theme covers the
    // toolbar, the position row and the buttons.
    val colors = ChartThemes.LocalDashboardColors.current
    // The labels are the edit entry followed by one label per amount, one longer than the values.
    val labels = listOf(stringResource(R.string.edit_amounts)) + data.availableAmounts.map { (it as TradingControlUiData.Amount).text }
    val amountValues = data.availableAmounts.map { (it as TradingControlUiData.Amount).id }
    // A public view (no connection trading here) shows no position.
    val position = if (data.isPublicView) null else data.position
    // Example: with the panel hidden and a futures position present, the bottom panel stays open
    // but shows only the position row, because Buttons collapses on its own flag.
    val bottomPanelVisible = tradingControlPanelVisible || position != null
    Column {
        Column(Modifier.fillMaxWidth().background(colors.controlBackground)) {
            // A 1 dp top rule in controlDivider separates the panel from the order book above it.
            Box(Modifier.fillMaxWidth().height(1.dp).background(colors.controlDivider))
            val toolbarHeight = 40.dp
            // horizontalScroll lets the toolbar scroll sideways when its buttons are wider than
            // the screen; the 4 dp start padding sits inside the scrolled content.
            Row(
                Modifier.fillMaxWidth().height(toolbarHeight).horizontalScroll(rememberScrollState()).padding(start = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The square first button is as wide as the toolbar is tall; the arrow points down
                // while the panel shows and up while it is hidden.
                SimpleButton(Modifier.width(toolbarHeight).fillMaxHeight(), onClick = onToggleTradingControlPanelVisibility) {
                    Icon(
                        if (tradingControlPanelVisible) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp,
                        stringResource(R.string.toggle_trading_panel),
                        tint = colors.toolbarText,
                    )
                }
                val iconButtonWidth = 36.dp
                SimpleButton(Modifier.width(iconButtonWidth).fillMaxHeight(), onClick = onToggleOrderBookVisibility) {
                    Icon(Icons.AutoMirrored.Filled.List, stringResource(R.string.toggle_order_book), tint = colors.toolbarText)
                }
                // The arguments are positional: the modifier, the selected interval, then each
                // available interval cast to CandleTimeframe; no dialog callback is passed.
                TimeIntervalDropdownButton(
                    Modifier.width(toolbarHeight).fillMaxHeight(),
                    data.selectedTimeInterval,
                    data.availableTimeIntervals.map { it as CandleTimeframe },
                    onSelect = selectChartTimeInterval,
                )
                // The star is tinted with selectedButtonBackground while extraToggleActive is set,
                // and with toolbarText otherwise.
                SimpleButton(Modifier.width(iconButtonWidth).fillMaxHeight(), onClick = onExtraToggleClick) {
                    Icon(
                        Icons.Filled.Star,
                        stringResource(R.string.extra_toggle),
                        Modifier.size(18.dp),
                        tint = if (extraToggleActive) colors.selectedButtonBackground else colors.toolbarText,
                    )
                }
                ChartOptionsButton(chartOptionsExpanded, chartOptionsActive, onChartOptionSelected, Modifier.width(iconButtonWidth).fillMaxHeight())
                // A blank amount shows as a dash.
                val amountText = data.selectedAmount.text.ifBlank { "\u2014" }
                // Example: amounts (id a1, text 0.1) and (id a2, text 0.5) give labels [edit, 0.1,
                // 0.5] and values [a1, a2]. Picking index 2 calls selectAmount("a2"), and index 0
                // opens the amount editor. The selector is enabled under the same rule as the
                // order buttons.
                AmountSelector(
                    Modifier.padding(start = 8.dp).width(80.dp),
                    amountText,
                    "",
                    amountValues,
                    labels,
                    onAmountClick,
                    { index ->
                        // Index 0 is the edit entry; index i picks the (i - 1)th amount.
                        if (index == 0) onOpenEditVolumes() else selectAmount(amountValues[index - 1])
                    },
                    amountHighlighted,
                    data.isPublicView || data.isTradingActionsEnabled,
                )
                Spacer(Modifier.weight(1f))
                // Compression and autoscroll exist only while the order book is visible; they fade
                // and slide in horizontally with it.
                AnimatedVisibility(orderBookVisible, enter = fadeIn() + expandHorizontally(), exit = fadeOut() + shrinkHorizontally()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The arguments are positional: label text, selected index, options cast
                        // to CompressionOption, onCompressionClick run before the menu opens, the
                        // edit entry's action, then the option pick.
                        CompressionDropdownButton(
                            Modifier,
                            data.selectedCompressionText,
                            data.selectedCompressionIndex,
                            data.compressionOptions.map { it as TradingControlUiData.CompressionOption },
                            onCompressionClick,
                            onOpenEditCompression,
                            selectCompression,
                        )
                        // onAutoscrollClick runs first, then enableAutoscroll.
                        SimpleButton(
                            Modifier.width(36.dp).fillMaxHeight(),
                            onClick = {
                                onAutoscrollClick()
                                enableAutoscroll()
                            },
                        ) {
                            Icon(Icons.Filled.Place, stringResource(R.string.autoscroll), tint = colors.toolbarText)
                        }
                    }
                }
            }
        }
        // The whole bottom part expands and shrinks vertically as bottomPanelVisible changes.
        AnimatedVisibility(bottomPanelVisible, enter = expandVertically(), exit = shrinkVertically()) {
            BottomPanel(
                tradingControlPanelVisible, position, onEditPosition, onClosePosition, data, selectOrderType, placeLimitOrder,
                placeMarketOrder, onOpenClosePositionDialog, onCancelAllOrders,
            )
        }
    }
}

/** A divider, the position row when there is one, then the order buttons while the panel shows. */
@Composable
private fun BottomPanel(
    tradingControlPanelVisible: Boolean,
    position: TradingControlUiData.Position?,
    onEditPosition: () -> Unit,
    onClosePosition: () -> Unit,
    data: TradingControlUiData,
    selectOrderType: (TradingControlUiData.OrderType) -> Unit,
    placeLimitOrder: (Boolean) -> Unit,
    placeMarketOrder: (Boolean) -> Unit,
    onOpenClosePositionDialog: () -> Unit,
    onCancelAllOrders: () -> Unit,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    Column(Modifier.fillMaxWidth().background(colors.controlBackground)) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.controlDivider))
        // Padding is 8 dp while the buttons show and 4 dp when only the position row remains,
        // which keeps the compact state tighter.
        val vertical = if (tradingControlPanelVisible) 8.dp else 4.dp
        Column(Modifier.fillMaxWidth().padding(start = 16.dp, top = vertical, end = 16.dp, bottom = vertical)) {
            // Spot rows use onEditPosition as their only tap and have no close action; a null
            // position draws nothing here.
            when (position) {
                is TradingControlUiData.Position.Futures -> FuturesPosition(position, onEditPosition, onClosePosition)
                is TradingControlUiData.Position.Spot -> SpotPosition(position, onEditPosition)
                else -> Unit
            }
            // The gap shows only between a position row and the buttons.
            if (position != null && tradingControlPanelVisible) Spacer(Modifier.height(6.dp))
            // This inner animation collapses only the buttons, while the outer one in
            // TradingControlView hides the whole panel when no position is left.
            AnimatedVisibility(tradingControlPanelVisible, enter = expandVertically(), exit = shrinkVertically()) {
                Buttons(data, selectOrderType, placeLimitOrder, placeMarketOrder, onOpenClosePositionDialog, onCancelAllOrders)
            }
        }
    }
}

/**
 * Two rows of order buttons: buy market, then SL/TP and Stop when offered, Close by limit and
 * sell market; below, buy limit, cancel all and sell limit. Side buttons are 64 dp wide.
 */
@Composable
private fun Buttons(
    data: TradingControlUiData,
    selectOrderType: (TradingControlUiData.OrderType) -> Unit,
    placeLimitOrder: (Boolean) -> Unit,
    placeMarketOrder: (Boolean) -> Unit,
    onOpenClosePositionDialog: () -> Unit,
    onCancelAllOrders: () -> Unit,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    // isSpotMarket alone decides which of SL/TP, Stop and Close by limit get buttons.
    val orderTypes = availableOrderTypes(data.isSpotMarket)
    // Every button but Close by limit works in a public view (which asks for a connection) or
    // while trading is on; Close by limit also needs a futures position outside a public view.
    val enabled = data.isPublicView || data.isTradingActionsEnabled
    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart. Each of the four side
    // buttons puts the large radius on the corner facing outward, so together they round the outer
    // corners of the two-row block.
    val large = 12.dp
    val small = 4.dp
    val side = 64.dp
    // The rows are 6 dp apart; the top row is 44 dp tall and the bottom row 52 dp.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            val top = 44.dp
            // Buy market; its label is a literal string, not a resource, and the tap calls
            // placeMarketOrder(true) directly.
            DashboardButton(
                Modifier.width(side).height(top), RoundedCornerShape(large, small, small, small), "Market",
                colors.buyButtonBackground, colors.buttonText, enabled = enabled,
            ) { placeMarketOrder(true) }
            // The selection highlight comes from data.selectedOrderType; a tap only reports the
            // type through selectOrderType.
            if (TradingControlUiData.OrderType.SL_TP in orderTypes) {
                DashboardButton(
                    Modifier.weight(1f).height(top), text = "SL/TP",
                    selected = data.selectedOrderType == TradingControlUiData.OrderType.SL_TP, enabled = enabled,
                ) { selectOrderType(TradingControlUiData.OrderType.SL_TP) }
            }
            if (TradingControlUiData.OrderType.STOP in orderTypes) {
                DashboardButton(
                    Modifier.weight(1f).height(top), text = "Stop",
                    selected = data.selectedOrderType == TradingControlUiData.OrderType.STOP, enabled = enabled,
                ) { selectOrderType(TradingControlUiData.OrderType.STOP) }
            }
            // This checks data.position, not the position filtered for public views. Example:
            // trading is on, the view is not public, and the position is Spot, so the button is
            // disabled; in a public view it follows enabled alone.
            if (TradingControlUiData.OrderType.CLOSE_BY_LIMIT in orderTypes) {
                DashboardButton(
                    Modifier.width(96.dp).height(top), text = stringResource(R.string.close_by_limit),
                    selected = data.selectedOrderType == TradingControlUiData.OrderType.CLOSE_BY_LIMIT,
                    enabled = enabled && (data.isPublicView || data.position is TradingControlUiData.Position.Futures),
                    onClick = onOpenClosePositionDialog,
                )
            }
            // Sell market mirrors buy market, with the large radius on the top end corner and
            // placeMarketOrder(false).
            DashboardButton(
                Modifier.width(side).height(top), RoundedCornerShape(small, large, small, small), "Market",
                colors.sellButtonBackground, colors.buttonText, enabled = enabled,
            ) { placeMarketOrder(false) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            val bottom = 52.dp
            // Buy limit takes the large bottom start corner and calls placeLimitOrder(true).
            DashboardButton(
                Modifier.width(side).height(bottom), RoundedCornerShape(small, small, small, large), stringResource(R.string.buy_limit),
                colors.buyButtonBackground, colors.buttonText, enabled = enabled,
            ) { placeLimitOrder(true) }
            // Cancel all fills the space between the side buttons and uses Medium weight instead
            // of the default SemiBold.
            DashboardButton(
                Modifier.weight(1f).height(bottom), text = stringResource(R.string.cancel_all),
                textStyle = TextStyle(fontWeight = FontWeight.Medium), enabled = enabled, onClick = onCancelAllOrders,
            )
            // Sell limit takes the large bottom end corner and calls placeLimitOrder(false).
            DashboardButton(
                Modifier.width(side).height(bottom), RoundedCornerShape(small, small, large, small), stringResource(R.string.sell_limit),
                colors.sellButtonBackground, colors.buttonText, enabled = enabled,
            ) { placeLimitOrder(false) }
        }
    }
}

/**
 * The compression as a button with a menu 40 % of the screen wide: the edit entry, then one row
 * per option, the selected one checked. [onClick] runs before the menu opens.
 */
@Composable
private fun CompressionDropdownButton(
    modifier: Modifier = Modifier,
    label: String,
    selectedCompression: Int,
    options: List<TradingControlUiData.CompressionOption>,
    onClick: () -> Unit = {},
    onOpenEditCompression: () -> Unit,
    selectCompression: (Int) -> Unit,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    var expanded by remember { mutableStateOf(false) }
    // The width is worked out from the screen, not from the button. Example: a 360 dp wide screen
    // gives a 144 dp menu.
    val menuWidth = (LocalConfiguration.current.screenWidthDp * 0.4f).dp
    val itemPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
    Box(modifier.wrapContentSize(Alignment.TopStart)) {
        // onClick runs before expanded is set, the same order as in the interval button.
        SimpleButton(
            Modifier.fillMaxHeight(),
            onClick = {
                onClick()
                expanded = true
            },
        ) {
            Row(Modifier.padding(horizontal = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Search, stringResource(R.string.compression), tint = colors.toolbarText)
                Spacer(Modifier.width(3.dp))
                Text(label, color = colors.toolbarText, fontSize = 12.sp)
            }
        }
        MenuTheme {
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }, modifier = Modifier.width(menuWidth).background(AppColors.menuBackground)) {
                // The edit entry comes first and has no divider above it.
                DropdownMenuItem(
                    text = {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(R.string.edit_compression), Modifier.weight(1f), color = colors.primaryText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.width(12.dp))
                            Icon(Icons.Filled.Edit, null, Modifier.size(16.dp), tint = colors.toolbarText)
                        }
                    },
                    onClick = {
                        onOpenEditCompression()
                        expanded = false
                    },
                    contentPadding = itemPadding,
                )
                // A divider precedes every option, so one also separates the edit entry from the
                // first option. This differs from the interval menu, which skips the divider
                // before its first item.
                options.forEach { option ->
                    HorizontalDivider(thickness = 1.dp, color = AppColors.dividerColor)
                    // Selection is matched by option.index, and that same index is what
                    // selectCompression receives; neither is the option's position in the list.
                    DropdownMenuItem(
                        text = { CheckedItem(option.text, option.index == selectedCompression, colors.primaryText, colors.toolbarText) },
                        onClick = {
                            selectCompression(option.index)
                            expanded = false
                        },
                        contentPadding = itemPadding,
                    )
                }
            }
        }
    }
}

/**
 * The order types the panel offers: on a spot market only STOP, else SL/TP, STOP and Close by
 * limit. The list decides which buttons exist, not their order.
 */
fun availableOrderTypes(stopOnly: Boolean): List<TradingControlUiData.OrderType> =
    if (stopOnly) {
        // On a spot market only the Stop button is built.
        listOf(TradingControlUiData.OrderType.STOP)
    } else {
        // Buttons checks membership only; its own code fixes the left-to-right order.
        listOf(TradingControlUiData.OrderType.SL_TP, TradingControlUiData.OrderType.STOP, TradingControlUiData.OrderType.CLOSE_BY_LIMIT)
    }

/**
 * A button with centred 10 sp text. Its background is, in this order: disabled, selected, pressed,
 * [background], the neutral button colour; its text the same without the pressed step.
 */
@Composable
private fun DashboardButton(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(4.dp),
    text: String,
    background: Color? = null,
    textColor: Color? = null,
    textStyle: TextStyle = TextStyle(fontWeight = FontWeight.SemiBold),
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    // The remembered source is shared with clickable, so pressed tracks touches on this box only.
    // With indication set to null there is no ripple, and the pressed colour is the only touch
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // The first matching case wins. Example: a selected but disabled button takes the disabled
    // colour, and a pressed selected button stays in the selected colour.
    val backgroundColor = when {
        !enabled -> colors.disabledButtonBackground
        selected -> colors.selectedButtonBackground
        pressed -> colors.pressedButtonBackground
        else -> background ?: colors.neutralButtonBackground
    }
    // Text ignores the pressed state, so only the background changes while the button is pressed.
    val contentColor = when {
        !enabled -> colors.disabledButtonText
        selected -> colors.selectedButtonText
        else -> textColor ?: colors.primaryText
    }
    // clip comes before background, so the fill takes the rounded shape.
    Box(
        modifier.clip(shape).background(backgroundColor)
            .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The explicit color and fontSize take precedence over textStyle, which in practice
        // supplies only the font weight.
        Text(text, color = contentColor, fontSize = 10.sp, style = textStyle, textAlign = TextAlign.Center)
    }
}
