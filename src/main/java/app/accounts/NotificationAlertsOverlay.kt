/*
 * Draws a full-size layer that stacks alert cards at the bottom, one card per entry in the list.
 * Each card shows an icon, an account label, a line of content and a relative time. Tap and
 * dismiss callbacks pass down from the overlay into each card, and each card wraps them with its
 * own alert or id. A card's drag offset is the only state it keeps, and it is keyed by alert.id.
 * invokeDrag writes to that offset while a gesture is running and sets it back to zero when the
 * gesture ends.
 */
package app.accounts

import alerts.presentation.NotificationUiData as NotificationUiModel
import app.alerts.add.relativeTime
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.trading2.accountLabel
import app.trading2.detailLine
import app.trading2.titleOf
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Colors are packed as ARGB, so the first byte is alpha. The card background and the icon backdrop
 * are see-through, and the border is a faint white.
 */
private val alertBackgroundColor = Color(0xD9222528)
private val iconBackgroundColor = Color(0x9C2F3136)
private val borderColor = Color(0x29FFFFFF)
private val primaryTextColor = Color(0xFFE3E5EB)
private val secondaryTextColor = Color(0xFF9595A3)
private val breakingTextColor = Color(0xFFFF453A)
private val iconTintColor = Color(0xFF0A84FF)

@Composable
fun NotificationAlertsOverlay(
    alerts: List<NotificationUiModel>,
    onAlertClick: (NotificationUiModel) -> Unit,
    onDismissAlert: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before the full-size Box, so no layer is placed over the content
    // behind it.
    if (alerts.isEmpty()) return
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // animateContentSize animates the column's height as cards are added or removed. There is
        // no bottom padding, so the last card sits on the bottom edge of the Box.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                .animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each lambda captures its own alert. The dismiss callback passes on only the id,
            // while the click callback passes the whole model.
            alerts.forEach { alert ->
                NotificationAlertOverlayItem(
                    alert = alert,
                    onClick = { onAlertClick(alert) },
                    onDismiss = { onDismissAlert(alert.id) }
                )
            }
        }
    }
}

@Composable
private fun NotificationAlertOverlayItem(
    alert: NotificationUiModel,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    val accountLabel =
        alert.accountLabel(stringResource(ResourceIds.accountLabelFallback))
    val cardShape = RoundedCornerShape(15.dp)
    val iconRes = alert.exchangeIconResId
    // Both offsets are remembered with alert.id as the key. If this slot shows a different alert,
    // the offsets start again from zero.
    var offsetX by remember(alert.id) { mutableStateOf(0f) }
    var offsetY by remember(alert.id) { mutableStateOf(0f) }
    // The gesture handler comes before offset, so it reads positions in the card's unmoved bounds,
    // and dx and dy stay relative to the press point while the card moves. The pointerInput key
    // restarts the handler when the alert changes. clip comes before clickable and border, so the
    // ripple and the outline follow the rounded shape.
    val cardModifier = Modifier
        .fillMaxWidth()
        .pointerInput(alert.id) { invokeDrag(onDismiss, { delta -> offsetX = delta }, { delta -> offsetY = delta }) }
        .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
        .clip(cardShape)
        .clickable(onClick = onClick)
        .border(width = 1.dp, color = borderColor, shape = cardShape)

    Box(modifier = cardModifier) {
        // matchParentSize sizes this blurred backdrop to the Row without changing how the card is
        // measured.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(cardShape)
                .background(iconBackgroundColor)
                .blur(22.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(alertBackgroundColor)
                .padding(start = 8.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // If the alert has an exchange icon, it is drawn at 28dp with its own colors.
            // Otherwise the default icon is drawn at 18dp and tinted blue.
            val iconSize = iconRes?.let { 28.dp } ?: 18.dp
            Box(
                modifier = Modifier.size(iconSize),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(id = iconRes ?: DrawableIds.defaultAlertIcon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = if (iconRes == null) iconTintColor else Color.Unspecified,
                )
            }
            Spacer(Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = accountLabel,
                    color = secondaryTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                OverlayContentLine(alert, Modifier.padding(top = 6.dp, end = 8.dp))
            }
            Row(
                modifier = Modifier.padding(start = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = overlayRelativeTime(alert.date),
                    color = secondaryTextColor,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

@Composable
private fun OverlayContentLine(alert: NotificationUiModel, modifier: Modifier = Modifier) {
    // Each part of the line is shown only when it is not blank, and each shown part is followed by
    // a 4dp gap.
    val details = alert.detailLine()
    val titleValue = alert.titleOf()
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (titleValue.isNotBlank()) {
            OverlaySymbolText(titleValue)
            Spacer(Modifier.width(4.dp))
        }
        if (alert.teamTitle.isNotBlank()) {
            Text(
                alert.teamTitle,
                color = secondaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.width(4.dp))
        }
        if (alert.timeframe.isNotBlank()) {
            Text(
                alert.timeframe,
                color = primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.width(4.dp))
        }
        if (!details.isNullOrBlank()) {
            // The type is compared without regard to case, so "breaking" and "Breaking" both draw
            // the details in red.
            val detailsColor = if (alert.type.equals("BREAKING", ignoreCase = true)) {
                breakingTextColor
            } else {
                primaryTextColor
            }
            // weight(1f) gives the details whatever width is left after the title, team and
            // timeframe. The details text is therefore cut off with an ellipsis first.
            Text(
                text = details,
                color = detailsColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun OverlaySymbolText(text: String) {
    // The styled string is built again only when text changes.
    val annotated = remember(text) {
        buildAnnotatedString {
            // The text is split at the first "USDT", and only when some text comes before it. For
            // example, "BTCUSDT" becomes "BTC" in the primary color and "USDT" in the secondary
            // color. Text that does not contain USDT (index -1), or that starts with it (index 0),
            // stays all in the primary color.
            val separatorIndex = text.indexOf("USDT")
            if (separatorIndex > 0) {
                withStyle(SpanStyle(color = primaryTextColor)) {
                    append(text.substring(0, separatorIndex))
                }
                withStyle(SpanStyle(color = secondaryTextColor)) {
                    append(text.substring(separatorIndex))
                }
            } else {
                withStyle(SpanStyle(color = primaryTextColor)) {
                    append(text)
                }
            }
        }
    }
    Text(
        text = annotated,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
private fun overlayRelativeTime(date: String): String {
    // The label is read from resources during composition. The result is kept until the date or
    // the label changes, so it does not update just because time passes.
    val nowLabel = stringResource(ResourceIds.relativeTimeLabel)
    return remember(date, nowLabel) { relativeTime(date, nowLabel) }
}

// Moves the card with the pointer once it passes 6px on either axis; releasing after such a drag dismisses it.
private suspend fun PointerInputScope.invokeDrag(
    onDismiss: () -> Unit,
    updateX: (Float) -> Unit,
    updateY: (Float) -> Unit,
) {
    awaitEachGesture {
        // The Initial pass lets this outer handler see events before the clickable inside the
        // card. Only the first pointer in each event is tracked.
        val down = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull() ?: return@awaitEachGesture
        // If the first event is not a press, the gesture is ignored.
        if (!down.pressed) return@awaitEachGesture
        val startX = down.position.x
        val startY = down.position.y
        var dragDetected = false
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull()
            if (change != null) {
                val dx = change.position.x - startX
                val dy = change.position.y - startY
                // The threshold is in raw pixels, not dp. Once passed, dragDetected stays true for
                // the rest of the gesture. For example, a press at (10,10) that moves to (14,17)
                // gives dy 7, which starts the drag.
                if (!dragDetected && (abs(dx) > 6f || abs(dy) > 6f)) {
                    dragDetected = true
                }
                if (dragDetected) {
                    // The values passed on are the total distance from the press point, not the
                    // change since the last event.
                    updateX(dx)
                    updateY(dy)
                    // Consuming the changes here, on the Initial pass, keeps the clickable inside
                    // from treating the drag as a tap.
                    event.changes.forEach { it.consume() }
                }
            }
            // The loop ends once no pointer is pressed, or when an event carries no changes.
            if (event.changes.isEmpty() || event.changes.none { it.pressed }) {
                break
            }
        }
        // Dismissal does not depend on distance or direction, so any drag past 6px dismisses the
        // card when it is released.
        if (dragDetected) {
            onDismiss()
        }
        // Both offsets are reset after every gesture, dismissed or not, so a card that stays on
        // screen returns to its place.
        updateX(0f)
        updateY(0f)
    }
}
