/*
 * Renders a vertical price ladder made of a side strip, optional top and bottom measurement
 * labels, outside-order summary rows, and a lazy list of price rows between them. OrderBookList
 * holds the list-wide state: whether a pinch is in progress, the list's top in root coordinates,
 * and the centre of the row being dragged. It passes the list top and a centre callback to each
 * OrderBookItem, so the system gesture exclusion rectangle follows the dragged row. Each row draws
 * a volume bar, quantity and price text, overlays any existing order through ItemOrder, and turns
 * a horizontal drag of at least 88dp into a placeOrder call on release. Gestures with more than
 * one pointer are forwarded as zoom factors and show a centred compression badge while the pinch
 * lasts.
 */
package app.ui.orderbook

import alerts.presentation.AlertLevel as PriceHighlightMode
import alerts.presentation.TradingControlUiData.OrderType
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvaria.trading.R
import app.ui.orderbook.ChartThemes.LocalDashboardColors as LocalAppColors
import app.ui.orderbook.OrderBookIndicatorShape as ProfitLossIndicatorShape
import app.resources2.ResourceIds
import app.trading.OrderSide
import app.ui.orderbook.OrderBookUiData.Item
import app.ui.orderbook.OrderBookUiData.ItemType
import app.ui.orderbook.OrderBookUiData.Measurement
import app.ui.orderbook.OrderBookUiData.OutsideOrderSummary
import app.ui.orderbook.OrderBookUiData.OutsideOrders
import app.ui.orderbook.OrderBookUiData.PriceLevelType
import app.ui.orderbook.OrderBookUiData.TradeInfo
import app.ui.orderbook.OrderBookUiData.TradePositionPl
import kotlin.math.abs

/**
 * Full height of one price row including its vertical insets; outside-order rows and the
 * profit/loss bar use the same height so everything lines up.
 */
val OrderBookRowHeight = 20.dp
val OrderBookHeaderHeight = 22.dp
private val MeasurementLabelHeight = 16.dp
/**
 * Gap above and below each row's coloured content, so the list background shows as a thin line
 * between rows.
 */
val RowVerticalInset = 0.87.dp
/**
 * Height left for row content, for example 20dp - 2 * 0.87dp = 18.26dp.
 */
private val RowContentHeight = OrderBookRowHeight - RowVerticalInset * 2f
/**
 * Width of the coloured strip along the left edge; labels and summary rows pad their start by this
 * amount so they begin after the strip.
 */
val SideStripWidth = 6.dp
private val ProfitLossIndicatorWidth = 4.dp
private val CancelButtonSize = 16.dp
private val CancelIconSize = 16.dp
private val BaseFontSize = 11.sp
private val OrderLabelFontSize = 11.sp
private val MeasurementFontSize = 10.sp

/**
 * Used both as the weight the variable font is registered under and as the weight of highlighted
 * prices, so a highlighted price resolves to that face.
 */
private val HighlightFontWeight = FontWeight(650)

/**
 * Registers three faces: ExtraBold and Medium from fixed fonts, plus the variable font with its
 * weight axis set to 650 to match the weight it is registered under.
 */
@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
private val OrderBookFontFamily = FontFamily(
    Font(R.font.order_book_extra_bold, FontWeight.ExtraBold),
    Font(R.font.order_book_medium, FontWeight.Medium),
    Font(
        R.font.order_book_variable,
        HighlightFontWeight,
        variationSettings = FontVariation.Settings(FontVariation.weight(650)),
    ),
)

// Tabular digits keep prices and volumes aligned between rows
private val OrderBookTextStyle = TextStyle(
    fontSize = BaseFontSize,
    fontWeight = FontWeight.Medium,
    fontFamily = OrderBookFontFamily,
    fontFeatureSettings = "tnum",
    platformStyle = PlatformTextStyle(includeFontPadding = false),
)

/**
 * Prices use the base style, copied per row with the weight from priceFontWeight.
 */
private val PriceTextStyle = OrderBookTextStyle

/**
 * Chooses a price weight from the highlight mode and the row's level type: OFF keeps every price
 * Light, MAIN emphasises only MAIN levels, and INTERMEDIATE emphasises MAIN and INTERMEDIATE but
 * not REGULAR. For example, an INTERMEDIATE level is Light under MAIN but weight 650 under
 * INTERMEDIATE.
 */
fun priceFontWeight(highlightMode: PriceHighlightMode, priceLevelType: PriceLevelType): FontWeight =
    when (highlightMode) {
        PriceHighlightMode.OFF -> FontWeight.Light
        PriceHighlightMode.MAIN -> if (priceLevelType == PriceLevelType.MAIN) {
            HighlightFontWeight
        } else {
            FontWeight.Light
        }

        PriceHighlightMode.INTERMEDIATE -> when (priceLevelType) {
            PriceLevelType.MAIN -> HighlightFontWeight
            PriceLevelType.INTERMEDIATE -> HighlightFontWeight
            PriceLevelType.REGULAR -> FontWeight.Light
        }
    }

/**
 * True when any of the five fields that ItemOrder can draw is non-null, so the price text is
 * hidden exactly when an order overlay is drawn over it.
 */
private fun hasOrders(tradeInfo: TradeInfo): Boolean =
    tradeInfo.tradeSLOrder != null || tradeInfo.tradeTPOrder != null || tradeInfo.tradeStopOrder != null ||
        tradeInfo.tradeLimitOrder != null || tradeInfo.tradePositionEntryAmount != null

/**
 * Items are keyed by priceValue, so each price must appear only once in the list. cancelOrders
 * receives the id list of the tapped order. placeOrder receives the released row's price and side.
 * onCompressionPinch receives one zoom ratio per multi-pointer event. The badge shows
 * compressionLabel only while a pinch is in progress and the label is not blank.
 */
@Composable
fun OrderBookList(
    modifier: Modifier,
    items: List<Item>,
    measurement: Measurement?,
    selectedOrderType: OrderType,
    listState: LazyListState,
    priceHighlightMode: PriceHighlightMode,
    cancelOrders: (List<*>) -> Unit,
    placeOrder: (Double, ItemType) -> Unit,
    onCompressionPinch: (Float) -> Unit,
    compressionLabel: String = "",
    actionsDisabled: Boolean = false,
    outsideOrders: OutsideOrders? = null,
    resetKey: OrderBookResetKey? = null,
) {
    val colors = LocalAppColors.current.orderBook
    // The pointerInput block below is keyed on Unit and never restarts, so it reads the callback
    // through this state to always call the latest lambda.
    val currentOnCompressionPinch by rememberUpdatedState(onCompressionPinch)
    // The exclusion area is a band 48dp wide at the right edge of the list and up to 200dp tall.
    val exclusionWidthPx = with(LocalDensity.current) { 48.dp.toPx() }
    val exclusionHeightPx = with(LocalDensity.current) { 200.dp.toPx() }
    // Centre of the dragged row relative to the list top; null when no row is being dragged, in
    // which case the band is centred on the list.
    var exclusionCenterY by remember { mutableStateOf<Float?>(null) }
    // The list's y position in root coordinates; rows subtract it from their own root position to
    // get a position relative to the list.
    var listTop by remember { mutableStateOf(0f) }
    val upperLabel = measurement?.topText
    val lowerLabel = measurement?.bottomText
    // Seeded with the current label or an empty string, then updated only to non-null values by
    // the effects below.
    var shownUpperLabel by remember { mutableStateOf(upperLabel ?: "") }
    var shownLowerLabel by remember { mutableStateOf(lowerLabel ?: "") }
    var isPinching by remember { mutableStateOf(false) }

    // The last non-null labels stay shown while the label animates out
    LaunchedEffect(upperLabel) {
        if (upperLabel != null) {
            shownUpperLabel = upperLabel
        }
    }

    LaunchedEffect(lowerLabel) {
        if (lowerLabel != null) {
            shownLowerLabel = lowerLabel
        }
    }

    // Box children are stacked in order: the side strip at the left edge, the content column over
    // it, and the pinch badge on top.
    Box(modifier.background(colors.background)) {
        Spacer(
            Modifier
                .fillMaxHeight()
                .width(SideStripWidth)
                .background(colors.sideStrip)
        )
        Column(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxWidth()) {
                // The top label slides in from the top edge over 80ms, and shrinks back towards
                // the top when the measurement loses its top text.
                AnimatedVisibility(
                    visible = upperLabel != null,
                    enter = expandVertically(tween(80), expandFrom = Alignment.Top),
                    exit = shrinkVertically(tween(80), shrinkTowards = Alignment.Top),
                ) {
                    OrderBookMeasurementLabel(shownUpperLabel)
                }
                // Each top summary gets a fixed row above the list, outside the scrolling area.
                outsideOrders?.top?.forEach {
                    OutsideOrdersSummaryRow(it)
                }
            }

            // weight(1f) gives the list all the height left after the top and bottom columns.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .pointerInput(Unit) {
                        // requireUnconsumed = false lets the loop start even when the down event
                        // was already consumed elsewhere, for example by a row's drag detector.
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false)
                            do {
                                val event = awaitPointerEvent()
                                // Only events with more than one pointer count as a pinch. The
                                // zoom is the spread ratio against the previous event, so fingers
                                // moving from 100px to 110px apart report 1.1. Every change in
                                // that event is then consumed.
                                if (event.changes.size > 1) {
                                    isPinching = true
                                    currentOnCompressionPinch(event.calculateZoom())
                                    event.changes.forEach { it.consume() }
                                }
                            } while (event.changes.any { it.pressed })
                            isPinching = false
                        }
                    }
                    .onGloballyPositioned { coordinates ->
                        listTop = coordinates.positionInRoot().y
                    }
                    // Keeps the system back gesture away from the strip where orders are dragged
                    .systemGestureExclusion { coordinates ->
                        val width = coordinates.size.width.toFloat()
                        val height = coordinates.size.height.toFloat()
                        // Without an active drag, the band is centred on the list's own middle.
                        val centerY = exclusionCenterY ?: (height / 2f)
                        // Caps the half-height at half the list height, so a short list is never
                        // asked to exclude more than its full height.
                        val halfHeight = (exclusionHeightPx / 2f).coerceAtMost(height / 2f)
                        // The rectangle is clamped to the list bounds. For example, with width
                        // 1080px, a 144px band, centerY 50 and halfHeight 300, the result is (936,
                        // 0, 1080, 350).
                        Rect(
                            (width - exclusionWidthPx).coerceAtLeast(0f),
                            (centerY - halfHeight).coerceAtLeast(0f),
                            width,
                            (centerY + halfHeight).coerceAtMost(height),
                        )
                    },
                state = listState,
            ) {
                // Keying by priceValue keeps each row's remembered drag state attached to its
                // price while the list scrolls or reorders.
                itemsIndexed(items, key = { _, item -> item.priceValue }) { _, item ->
                    OrderBookItem(
                        item = item,
                        selectedOrderType = selectedOrderType,
                        cancelOrders = cancelOrders,
                        listState = listState,
                        priceHighlightMode = priceHighlightMode,
                        listTop = listTop,
                        onDragCenterChange = { exclusionCenterY = it },
                        placeOrder = placeOrder,
                        actionsDisabled = actionsDisabled,
                        resetKey = resetKey,
                    )
                }
            }

            // Mirrors the top column in reverse order: summaries first, then the label against the
            // bottom edge.
            Column(Modifier.fillMaxWidth()) {
                outsideOrders?.bottom?.forEach {
                    OutsideOrdersSummaryRow(it)
                }
                // The bottom label expands from, and shrinks towards, the bottom edge so it stays
                // anchored below the list.
                AnimatedVisibility(
                    visible = lowerLabel != null,
                    enter = expandVertically(tween(80), expandFrom = Alignment.Bottom),
                    exit = shrinkVertically(tween(80), shrinkTowards = Alignment.Bottom),
                ) {
                    OrderBookMeasurementLabel(shownLowerLabel)
                }
            }
        }

        // The badge is centred over the whole order book, including the side strip and labels.
        if (isPinching && !compressionLabel.isBlank()) {
            Text(
                compressionLabel,
                Modifier
                    .align(Alignment.Center)
                    .background(colors.badgeBackground, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 7.dp),
                color = colors.badgeText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * A single 16dp line starting after the side strip; long text is clipped rather than wrapped or
 * ellipsised.
 */
@Composable
private fun OrderBookMeasurementLabel(
    text: String,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current.orderBook

    Box(
        modifier
            .fillMaxWidth()
            .height(MeasurementLabelHeight)
            .padding(start = SideStripWidth)
            .background(colors.neutralBackground),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = colors.neutralText,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = OrderBookTextStyle.copy(fontSize = MeasurementFontSize),
        )
    }
}

/**
 * Shows a count and a quantity for orders summarised outside the list. BUY summaries use the bid
 * highlight colour and every other side uses the ask highlight colour.
 */
@Composable
private fun OutsideOrdersSummaryRow(summary: OutsideOrderSummary) {
    val colors = LocalAppColors.current.orderBook
    val isBuy = summary.side == OrderSide.BUY
    // One localised sentence built from the count and quantity replaces the two texts' semantics,
    // so accessibility services read a single description.
    val description = stringResource(
        if (isBuy) ResourceIds.outside_orders_buy else ResourceIds.outside_orders_sell,
        summary.count,
        summary.quantityText,
    )

    // The first padding comes before the background, so the coloured area starts after the side
    // strip and leaves the same vertical gaps as price rows. The second padding adds inner
    // horizontal spacing.
    Row(
        Modifier
            .fillMaxWidth()
            .height(OrderBookRowHeight)
            .padding(start = SideStripWidth, top = RowVerticalInset, bottom = RowVerticalInset)
            .background(if (isBuy) colors.bidHighlight else colors.askHighlight)
            .padding(horizontal = 4.dp)
            .clearAndSetSemantics { contentDescription = description },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            summary.count.toString(),
            color = colors.orderText,
            maxLines = 1,
            style = OrderBookTextStyle.copy(fontSize = 12.sp),
        )
        Text(
            summary.quantityText,
            Modifier.weight(1f),
            color = colors.orderText,
            textAlign = TextAlign.End,
            softWrap = false,
            maxLines = 1,
            style = OrderBookTextStyle.copy(fontSize = 12.sp),
        )
    }
}

/**
 * Draws a 4dp bar for PROFIT or LOSS. The previous and next rows' values decide whether the bar
 * reaches into the row gaps to join its neighbours.
 */
@Composable
private fun ProfitLossIndicator(
    current: TradePositionPl,
    previous: TradePositionPl,
    next: TradePositionPl,
) {
    val appColors = LocalAppColors.current
    // NONE maps to null, and the composable then draws nothing.
    val color = remember(current, appColors.positive, appColors.negative) {
        when (current) {
            TradePositionPl.PROFIT -> appColors.positive
            TradePositionPl.LOSS -> appColors.negative
            TradePositionPl.NONE -> null
        }
    }

    if (color != null) {
        // Neighbouring rows with the same result join into one continuous bar
        val topInset = if (current == previous) 0.dp else RowVerticalInset
        val bottomInset = if (current == next) 0.dp else RowVerticalInset
        // The height shrinks by the insets it keeps, so the total stays one row height. For
        // example, same as previous but different from next gives top 0, bottom 0.87dp and height
        // 19.13dp. The shape is told which ends are the edges of a run.
        Box(
            Modifier
                .padding(top = topInset, bottom = bottomInset)
                .height(OrderBookRowHeight - topInset - bottomInset)
                .width(ProfitLossIndicatorWidth)
                .clip(ProfitLossIndicatorShape(current != previous, current != next))
                .background(color)
        )
    }
}

/**
 * Background for a limit order by side; EMPTY rows fall back to the ask colour.
 */
private fun orderBackground(itemType: ItemType, colors: OrderBookColors): Color = when (itemType) {
    ItemType.BID -> colors.bidOrder
    ItemType.ASK -> colors.askOrder
    ItemType.EMPTY -> colors.askOrder
}

/**
 * Draws at most one order overlay per row, chosen by the first non-null field in this order:
 * take-profit, stop-loss, stop, limit, then position entry amount.
 */
@Composable
private fun ItemOrder(
    itemType: ItemType,
    tradeInfo: TradeInfo,
    cancelOrders: (List<*>) -> Unit,
    actionsDisabled: Boolean,
) {
    val colors = LocalAppColors.current.orderBook

    // Without a description, the coloured block is pushed to the right and sized to its label and
    // cancel button. With a description, the block fills the row with the description at the left
    // and the label and button at the right.
    @Composable
    fun renderOrder(
        orders: List<*>,
        label: String,
        color: Color,
        description: String? = null,
    ) {
        Row(
            Modifier
                .fillMaxSize()
                .background(Color.Transparent)
        ) {
            if (description == null) {
                Spacer(Modifier.weight(1f))
            }
            Row(
                (if (description != null) Modifier.weight(1f) else Modifier)
                    .fillMaxHeight()
                    .background(color),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (description != null) {
                    Text(
                        description,
                        Modifier.padding(start = 4.dp),
                        color = colors.orderText,
                        fontSize = OrderLabelFontSize,
                        fontWeight = FontWeight.Light,
                    )
                    Spacer(Modifier.weight(1f))
                }
                Text(
                    label,
                    Modifier.padding(start = 4.dp, end = 4.dp),
                    color = colors.orderText,
                    fontSize = OrderLabelFontSize,
                    fontWeight = FontWeight.Light,
                )
                // Tapping passes this order's whole id list to cancelOrders; the click is disabled
                // while actions are disabled.
                Box(
                    Modifier
                        .padding(end = 4.dp)
                        .size(CancelButtonSize)
                        .clickable(enabled = !actionsDisabled) { cancelOrders(orders) },
                    contentAlignment = Alignment.Center,
                ) {
                    // The cancel icon's content description is a fixed English string, not a
                    // string resource.
                    Icon(
                        Icons.Filled.Close,
                        "cancel order",
                        Modifier.size(CancelIconSize),
                        tint = colors.orderText,
                    )
                }
            }
        }
    }

    when {
        // Take-profit orders never get a description, so they always use the compact right-aligned
        // block.
        tradeInfo.tradeTPOrder != null -> {
            renderOrder(tradeInfo.tradeTPOrder.orderIds, "TP", colors.takeProfit)
        }

        // A blank stop-loss value becomes null and selects the compact layout; a non-blank value
        // is shown as a description across the full row.
        tradeInfo.tradeSLOrder != null -> {
            renderOrder(
                tradeInfo.tradeSLOrder.orderIds,
                "SL",
                colors.stopLoss,
                tradeInfo.tradeSLOrder.value.ifBlank { null },
            )
        }

        tradeInfo.tradeStopOrder != null -> {
            // The stop label is "S " followed by the order's value, for example "S 1.25".
            renderOrder(tradeInfo.tradeStopOrder.orderIds, "S " + tradeInfo.tradeStopOrder.value, colors.stopOrder)
        }

        tradeInfo.tradeLimitOrder != null -> {
            // A limit order shows its value as the label, on the bid or ask order colour.
            renderOrder(tradeInfo.tradeLimitOrder.orderIds, tradeInfo.tradeLimitOrder.value, orderBackground(itemType, colors))
        }

        // The position entry amount is shown as a right-aligned info block with no cancel button.
        tradeInfo.tradePositionEntryAmount != null -> {
            Row(Modifier.fillMaxSize()) {
                Spacer(Modifier.weight(1f))
                Row(
                    Modifier
                        .fillMaxHeight()
                        .background(colors.infoBackground),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        tradeInfo.tradePositionEntryAmount,
                        Modifier.padding(horizontal = 4.dp),
                        color = colors.orderText,
                        fontSize = OrderLabelFontSize,
                        fontWeight = FontWeight.Light,
                    )
                }
            }
        }
    }
}

/**
 * One price row: it derives its colours from the item and keeps a local drag state. A horizontal
 * drag fills an overlay with the drag progress, and releasing past the threshold places an order
 * at this row's price.
 */
@Composable
private fun OrderBookItem(
    modifier: Modifier = Modifier,
    item: Item,
    selectedOrderType: OrderType,
    cancelOrders: (List<*>) -> Unit,
    listState: LazyListState,
    priceHighlightMode: PriceHighlightMode,
    listTop: Float,
    onDragCenterChange: (Float?) -> Unit,
    placeOrder: (Double, ItemType) -> Unit,
    actionsDisabled: Boolean = false,
    resetKey: OrderBookResetKey? = null,
) {
    // The drag detector restarts only when its keys change, so it reads the latest callback and
    // item through these states when the drag ends.
    val currentPlaceOrder by rememberUpdatedState(placeOrder)
    val currentItem by rememberUpdatedState(item)
    val appColors = LocalAppColors.current
    val colors = appColors.orderBook
    val showsOrders = hasOrders(item.tradeInfo)
    // Highlighted rows use the side's highlight colour; EMPTY rows ignore the highlighted flag.
    val rowBackground = remember(item.itemType, item.highlighted, colors) {
        when (item.itemType) {
            ItemType.BID -> if (item.highlighted) colors.bidHighlight else colors.bidBackground
            ItemType.ASK -> if (item.highlighted) colors.askHighlight else colors.askBackground
            ItemType.EMPTY -> colors.neutralBackground
        }
    }
    val volumeColor = remember(item.itemType, colors) {
        when (item.itemType) {
            ItemType.BID -> colors.bidText
            ItemType.ASK -> colors.askText
            ItemType.EMPTY -> colors.neutralText
        }
    }
    // Currently uses the same side mapping as the volume colour; it is kept separate so price and
    // volume can diverge.
    val priceColor = remember(item.itemType, colors) {
        when (item.itemType) {
            ItemType.BID -> colors.bidText
            ItemType.ASK -> colors.askText
            ItemType.EMPTY -> colors.neutralText
        }
    }
    val fontWeight = remember(priceHighlightMode, item.priceLevelType) {
        priceFontWeight(priceHighlightMode, item.priceLevelType)
    }
    // Every BID or ASK row uses the shared bar colours, with the highlight variant for the
    // maximum-volume row; EMPTY rows draw no visible bar.
    val barColor = remember(item.itemType, item.isMaxVolume, colors) {
        when (item.itemType) {
            ItemType.BID -> if (item.isMaxVolume) colors.volumeBarHighlight else colors.volumeBar
            ItemType.ASK -> if (item.isMaxVolume) colors.volumeBarHighlight else colors.volumeBar
            ItemType.EMPTY -> Color.Transparent
        }
    }
    val density = LocalDensity.current
    // Drag threshold in pixels, for example 88dp at density 2.75 is 242px.
    val dragDistancePx = with(density) { 88.dp.toPx() }
    val barInsetPx = with(density) { 4.dp.toPx() }
    // Drag state is keyed on the same values as the pointerInput below, so a reset key change, a
    // new price or toggling actions discards any drag in progress together with the gesture.
    var dragFraction by remember(resetKey, item.priceValue, actionsDisabled) { mutableStateOf(0f) }
    var readyToPlace by remember(resetKey, item.priceValue, actionsDisabled) { mutableStateOf(false) }
    var isDragging by remember(resetKey, item.priceValue, actionsDisabled) { mutableStateOf(false) }
    // Row centre relative to the list top, passed to OrderBookList when a drag starts so the
    // exclusion band follows this row.
    var itemCenterY by remember { mutableStateOf<Float?>(null) }
    // Left edge of the price text inside its row; it starts at 0, so the volume bar is empty until
    // the price text has been measured.
    var priceTextLeft by remember { mutableStateOf(0f) }

    // Only LIMIT switches its label when the threshold is reached; the other types show one fixed
    // prompt.
    val dragLabel = when (selectedOrderType) {
        OrderType.LIMIT -> if (readyToPlace) {
            stringResource(ResourceIds.limit_order_release)
        } else {
            stringResource(ResourceIds.limit_order_drag)
        }

        OrderType.SL_TP -> stringResource(ResourceIds.sl_tp_order_drag)
        OrderType.STOP -> stringResource(ResourceIds.stop_order_drag)
        OrderType.CLOSE_BY_LIMIT -> stringResource(ResourceIds.close_by_limit_drag)
    }
    // LIMIT changes colour at the threshold; STOP and CLOSE_BY_LIMIT share the stop drag colour.
    val dragColor = when (selectedOrderType) {
        OrderType.LIMIT -> if (readyToPlace) appColors.pressedButtonBackground else appColors.neutralButtonBackground
        OrderType.SL_TP -> colors.slTpDrag
        OrderType.STOP, OrderType.CLOSE_BY_LIMIT -> colors.stopDrag
    }

    // Padding is applied before the background, so the inset gaps keep the list background and
    // only the content height is coloured.
    Row(
        modifier
            .fillMaxWidth()
            .padding(vertical = RowVerticalInset)
            .height(RowContentHeight)
            .background(rowBackground)
            .onGloballyPositioned { coordinates ->
                // Row centre relative to the top of the list
                itemCenterY = coordinates.positionInRoot().y - listTop + coordinates.size.height / 2f
            }
            .pointerInput(actionsDisabled, resetKey, item.priceValue) {
                // When actions are disabled no drag detector is installed, so rows ignore
                // horizontal drags.
                if (actionsDisabled) return@pointerInput
                // The drag distance adds signed amounts, but only its absolute value is used, so
                // either direction counts. dragFraction is that distance over the row width,
                // clamped to 0..1, and readyToPlace turns true at 88dp. For example, a 1000px row
                // dragged -300px gives a fraction of 0.3 and is ready because 300 is at least 242.
                var dragged = 0f
                detectHorizontalDragGestures(
                    onDragStart = {
                        dragged = 0f
                        isDragging = true
                        onDragCenterChange(itemCenterY)
                    },
                    onDragEnd = {
                        if (readyToPlace) {
                            // The order is placed only if the drag was past the threshold at
                            // release. Both the end and cancel paths then clear the drag state and
                            // the exclusion centre.
                            currentPlaceOrder(currentItem.priceValue, currentItem.itemType)
                        }
                        isDragging = false
                        dragFraction = 0f
                        readyToPlace = false
                        onDragCenterChange(null)
                    },
                    onDragCancel = {
                        isDragging = false
                        dragFraction = 0f
                        readyToPlace = false
                        onDragCenterChange(null)
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        dragged += dragAmount
                        val distance = abs(dragged)
                        dragFraction = (distance / size.width.coerceAtLeast(1)).coerceIn(0f, 1f)
                        readyToPlace = distance >= dragDistancePx
                    },
                )
            },
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Layers are drawn in order: the volume bar, the quantity and price texts, the order
        // overlay, and finally the drag overlay on top.
        Box(Modifier) {
            // The volume bar ends where the price text starts
            val barWidth = with(density) {
                ((priceTextLeft - barInsetPx).coerceAtLeast(0f) * item.quantityMarkerLevel).toDp()
            }
            // For example, price text at 200px with a 4dp inset of 11px and a marker level of 0.5
            // gives a bar of (200 - 11) * 0.5 = 94.5px.
            Row(Modifier) {
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(barWidth)
                        .background(barColor)
                )
            }
            Row(
                Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The quantity takes all the width left of the price and clips rather than
                // wrapping.
                Text(
                    item.quantity,
                    Modifier
                        .padding(start = 2.dp)
                        .weight(1f),
                    color = volumeColor,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                    style = OrderBookTextStyle,
                )
                // With an order overlay the price text is made transparent instead of removed, so
                // it keeps its layout and keeps reporting the left edge that sizes the volume bar.
                Text(
                    item.priceText,
                    Modifier
                        .padding(end = 2.dp)
                        .onGloballyPositioned { priceTextLeft = it.boundsInParent().left },
                    color = if (showsOrders) Color.Transparent else priceColor,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                    style = PriceTextStyle.copy(fontWeight = fontWeight),
                )
            }
            // The order overlay is drawn above the texts, which is why the price text is hidden
            // when it exists.
            ItemOrder(item.itemType, item.tradeInfo, cancelOrders, actionsDisabled)
            // The drag overlay appears only during a drag that has moved; it is cleared to zero
            // width on end or cancel.
            if (dragFraction > 0f && isDragging) {
                // Past the threshold, the weighted spacer pushes the overlay against the right
                // edge, so it changes sides from the left edge at the moment the order becomes
                // ready to place.
                if (readyToPlace) {
                    Row(Modifier.fillMaxSize()) {
                        Spacer(Modifier.weight(1f))
                        Box(
                            Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(dragFraction)
                                .background(dragColor),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                dragLabel,
                                color = colors.orderText,
                                fontSize = OrderLabelFontSize,
                                fontWeight = FontWeight.Light,
                                fontFamily = FontFamily.Default,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                            )
                        }
                    }
                } else {
                    // Before the threshold, the overlay grows from the row's left edge, filling
                    // dragFraction of its width.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(dragFraction)
                            .background(dragColor),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            dragLabel,
                            color = colors.orderText,
                            fontSize = OrderLabelFontSize,
                            fontWeight = FontWeight.Light,
                            fontFamily = FontFamily.Default,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
