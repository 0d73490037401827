/*
 * Draws the chart drawing controls: a tool picker button and a toolbar for the selected drawing.
 * Both open menus through one private popup shell that AnchoredPopupPositioner places and that is
 * capped to the screen size. Menu rows, dividers, check marks and canvas stroke previews are
 * shared helpers. Each public composable keeps its own open-menu state, and every pick closes the
 * menu before its callback runs. The enum-to-resource mappers at the end supply the icons and
 * labels.
 */
package app.ui.orderbook

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.resources2.ChartDrawables
import app.resources2.ResourceIds

/**
 * Button that opens the tool picker: one row per [ChartToolType]; picking a row closes the menu
 * and reports the tool. A change of [enabled] drops an open menu.
 */
@Composable
fun ChartDrawingToolButton(
    enabled: Boolean,
    active: Boolean,
    onToolSelected: (ChartToolType) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tool icon's tint, the menu text and the menu icons all take their colours from the
    // dashboard theme local.
    val colors = ChartThemes.LocalDashboardColors.current
    var expanded by remember(enabled) { mutableStateOf(false) }
    // Read here because the semantics block below is not composable and cannot call
    // stringResource.
    val description = stringResource(ResourceIds.drawingToolsDescription)
    // The fixed 36 by 40 dp outer box sets the button's size. The inner box fills it, so the whole
    // area takes taps.
    Box(modifier.size(36.dp, 40.dp)) {
        Box(
            Modifier
                .matchParentSize()
                .semantics {
                    contentDescription = description
                    // Marks the button as selected for accessibility services whenever a tool is
                    // active.
                    selected = active
                }
                .clickable(enabled = enabled, role = Role.Button) { expanded = !expanded },
            contentAlignment = Alignment.Center,
        ) {
            // Disabled wins over active, and active over the plain toolbar colour.
            val tint = if (!enabled) colors.disabledButtonText else if (active) TradingColors.accent else colors.toolbarText
            // No content description on the icon, because the parent's semantics already gives the
            // spoken label.
            Icon(painterResource(ChartDrawables.drawingTools), null, Modifier.size(18.dp), tint = tint)
        }
        // A menu left open while disabled stays hidden and shows again once enabled.
        DrawingDropdown(expanded && enabled, { expanded = false }) {
            // The menu follows the enum's declaration order. A divider goes before every row
            // except the first.
            ChartToolType.values().forEachIndexed { index, toolType ->
                if (index > 0) DrawingDropdownDivider()
                // Each row pairs the tool's label and icon, both looked up through the mappers at
                // the end of the file.
                DrawingMenuItem(
                    text = { Text(stringResource(toolLabelRes(toolType)), color = colors.primaryText, fontSize = 14.sp) },
                    onClick = {
                        // The menu is closed before the callback runs.
                        expanded = false
                        onToolSelected(toolType)
                    },
                    leadingIcon = {
                        Icon(painterResource(toolIconRes(toolType)), null, Modifier.size(20.dp), tint = colors.toolbarText)
                    },
                )
            }
        }
    }
}

/**
 * Toolbar for the selected drawing: colour, style, width and delete buttons in one bordered row.
 * At most one of the style and width menus is open; it resets when the selection changes.
 */
@Composable
fun ChartDrawingToolbar(
    selection: ChartDrawingSelection,
    onColorClick: () -> Unit,
    onStyleSelected: (LineStyle) -> Unit,
    onWidthSelected: (Int) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = ChartThemes.LocalDashboardColors.current
    // Keyed on the drawing's id, token and revision, so a new revision of the same drawing also
    // closes any open menu.
    val openMenu = remember(selection.drawingId, selection.token, selection.revision) { mutableStateOf<SizeKind?>(null) }
    // A colour that can't be parsed shows as the default swatch.
    val swatchColor = remember(selection.color) {
        // parseColor throws IllegalArgumentException for a string it cannot read. Keying on the
        // colour string means the parse runs again only when that string changes.
        runCatching { Color(AndroidColor.parseColor(selection.color)) }.getOrDefault(Color(0xFF2196F3))
    }
    // Both labels are resolved here, in composable scope, because the buttons pass them into
    // semantics blocks.
    val styleLabel = stringResource(strokeStyleLabelRes(selection.lineStyle))
    val widthLabel = stringResource(ResourceIds.lineWidthValue, selection.lineWidth)
    val shape = RoundedCornerShape(8.dp)
    // The row is clipped before its background and border so all three share the 8 dp rounded
    // shape.
    Row(
        modifier
            .pointerInput(Unit, NoOpPointerHandler)
            .clip(shape)
            .background(colors.controlBackground)
            .border(1.dp, colors.controlDivider, shape)
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The hex string itself is the state text.
        DrawingToolbarButton(stringResource(ResourceIds.drawingColor), selection.color, {
            // The colour button closes any open style or width menu before asking for the colour
            // picker.
            openMenu.value = null
            onColorClick()
        }) {
            Box(Modifier.size(18.dp).clip(RoundedCornerShape(4.dp)).background(swatchColor))
        }
        Box {
            // Each dropdown sits in its own Box together with its button, so the popup is anchored
            // to that button.
            DrawingToolbarButton(stringResource(ResourceIds.drawingStyle), styleLabel, { openMenu.toggle(SizeKind.STYLE) }) {
                DrawingStrokePreview(selection.lineStyle, 1, Modifier.width(22.dp).height(18.dp))
            }
            // compact selects the narrow 144 dp menu width in DrawingDropdownColumn.
            DrawingDropdown(openMenu.value == SizeKind.STYLE, { openMenu.value = null }, compact = true) {
                LineStyle.values().forEachIndexed { index, lineStyle ->
                    if (index > 0) DrawingDropdownDivider()
                    // Resolved outside the semantics block, which cannot call stringResource.
                    val label = stringResource(strokeStyleLabelRes(lineStyle))
                    DrawingMenuItem(
                        text = { DrawingStrokePreview(lineStyle, 2, Modifier.fillMaxWidth().height(20.dp)) },
                        onClick = {
                            openMenu.value = null
                            onStyleSelected(lineStyle)
                        },
                        modifier = Modifier.semantics {
                            contentDescription = label
                            // The preview rows hold no text, so the spoken label and the selected
                            // flag are all that accessibility services get.
                            selected = selection.lineStyle == lineStyle
                        },
                        trailingIcon = { DrawingSelectedCheck(selection.lineStyle == lineStyle) },
                    )
                }
            }
        }
        Box {
            DrawingToolbarButton(stringResource(ResourceIds.drawingWidth), widthLabel, { openMenu.toggle(SizeKind.WIDTH) }) {
                Text(widthLabel, color = colors.toolbarText, fontSize = 12.sp)
            }
            DrawingDropdown(openMenu.value == SizeKind.WIDTH, { openMenu.value = null }, compact = true) {
                // The width menu always offers widths 1 to 4. The current width is matched exactly
                // to place the check mark.
                for (width in 1..4) {
                    if (width > 1) DrawingDropdownDivider()
                    DrawingMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // weight(1f) lets the stroke preview take all the space the width
                                // label does not use.
                                DrawingStrokePreview(LineStyle.SOLID, width, Modifier.weight(1f).height(20.dp))
                                Spacer(Modifier.width(12.dp))
                                Text(stringResource(ResourceIds.lineWidthValue, width), color = colors.primaryText, fontSize = 13.sp)
                            }
                        },
                        onClick = {
                            openMenu.value = null
                            onWidthSelected(width)
                        },
                        modifier = Modifier.semantics { selected = selection.lineWidth == width },
                        trailingIcon = { DrawingSelectedCheck(selection.lineWidth == width) },
                    )
                }
            }
        }
        // A saved drawing gets another delete label than a draft.
        val deleteLabel = stringResource(if (!selection.isDraft) ResourceIds.deleteSavedLabel else ResourceIds.deleteLabel)
        // A null state text means the delete button announces only its label.
        DrawingToolbarButton(deleteLabel, null, {
            openMenu.value = null
            onDelete()
        }) {
            Icon(painterResource(ChartDrawables.deleteIcon), null, Modifier.size(22.dp), tint = colors.toolbarText)
        }
    }
}

/** A second tap on the same button closes its menu; a tap on the other switches menus. */
private fun MutableState<SizeKind?>.toggle(kind: SizeKind) {
    // Example: with STYLE open, toggling STYLE gives null, and toggling WIDTH gives WIDTH.
    value = if (value == kind) null else kind
}

/** Dropdown shell of the tool picker and the style and width menus, kept inside the window's margins. */
@Composable
private fun DrawingDropdown(
    expanded: Boolean,
    onDismiss: () -> Unit,
    compact: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A closed menu composes no Popup at all, so its layout and scroll state are dropped.
    if (!expanded) return
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // The width cap is the screen width less 16 dp, so a 360 dp screen gives 344 dp. The 1 dp
    // floor keeps the constraint valid on very small screens.
    val maxWidth = maxOf(configuration.screenWidthDp.dp - 16.dp, 1.dp)
    val maxHeight = maxOf(configuration.screenHeightDp.dp - 32.dp, 1.dp)
    // The positioner works in pixels, so the 8 dp margin is converted here. At density 2.75 it
    // becomes 22 px.
    val offsetPx = with(density) { 8.dp.roundToPx() }
    // Rebuilt only when the pixel margin changes, so recompositions reuse the same positioner.
    val positioner = remember(offsetPx) { AnchoredPopupPositioner(offsetPx) }
    // A focusable popup receives key events, so back presses and outside taps reach
    // onDismissRequest.
    Popup(popupPositionProvider = positioner, onDismissRequest = onDismiss, properties = PopupProperties(focusable = true)) {
        // The theme override applies only inside this popup. MenuDefaults.shape reads the
        // extraSmall shape, so the Surface gets 12 dp corners.
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme.copy(surface = TradingColors.defaultText),
            shapes = MaterialTheme.shapes.copy(extraSmall = RoundedCornerShape(12.dp)),
        ) {
            Surface(
                shape = MenuDefaults.shape,
                color = MenuDefaults.containerColor,
                tonalElevation = MenuDefaults.TonalElevation,
                shadowElevation = MenuDefaults.ShadowElevation,
            ) {
                DrawingDropdownColumn(maxWidth, compact, maxHeight, content)
            }
        }
    }
}

@Composable
private fun DrawingDropdownColumn(maxWidth: Dp, compact: Boolean, maxHeight: Dp, content: @Composable ColumnScope.() -> Unit) {
    // widthIn comes before width, so the fixed width is clamped to the cap. On a 140 dp screen the
    // cap is 124 dp, and both the 144 and 224 dp menus shrink to 124 dp.
    Column(
        Modifier
            .widthIn(max = maxWidth)
            .width(if (compact) 144.dp else 224.dp)
            .heightIn(max = maxHeight)
            .background(ChartThemes.LocalDashboardColors.current.controlBackground)
            .verticalScroll(rememberScrollState())
            .padding(vertical = 2.dp),
        content = content,
    )
}

/** 1 dp separator between menu rows. */
@Composable
private fun DrawingDropdownDivider() {
    // Drawn between rows only; the callers add it before each row except the first.
    HorizontalDivider(thickness = 1.dp, color = TradingColors.axisText)
}

/** 44 dp toolbar button; [label] is its spoken text and [stateDescription], when given, its state. */
@Composable
private fun DrawingToolbarButton(
    label: String,
    stateDescription: String?,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        Modifier
            .size(44.dp)
            .semantics {
                contentDescription = label
                // this. is needed because the parameter has the same name as the semantics
                // property.
                if (stateDescription != null) this.stateDescription = stateDescription
            }
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/** Trailing check of style and width rows; the 18 dp box stays when unchecked so labels line up. */
@Composable
private fun DrawingSelectedCheck(selected: Boolean) {
    // The box keeps its 18 dp size whether or not the check shows.
    Box(Modifier.size(18.dp), contentAlignment = Alignment.Center) {
        if (selected) {
            Icon(Icons.Filled.Check, null, Modifier.size(18.dp), tint = ChartThemes.LocalDashboardColors.current.toolbarText)
        }
    }
}

/** One horizontal stroke of [strokeWidth] dp across the canvas, in the toolbar text colour. */
@Composable
private fun DrawingStrokePreview(lineStyle: LineStyle, strokeWidth: Int, modifier: Modifier) {
    val color = ChartThemes.LocalDashboardColors.current.toolbarText
    Canvas(modifier) {
        // The width is given in dp, so on a density 3 screen width 2 becomes 6 px.
        val strokePx = strokeWidth.dp.toPx()
        val pathEffect = when (lineStyle) {
            LineStyle.SOLID -> null
            LineStyle.DASHED -> PathEffect.dashPathEffect(floatArrayOf(8.dp.toPx(), 4.dp.toPx()))
            // Each dot is a dash as long as the stroke is wide, with 3 dp gaps. Round caps are
            // drawn on every dash and extend it by half the stroke at both ends.
            LineStyle.DOTTED -> PathEffect.dashPathEffect(floatArrayOf(strokePx, 3.dp.toPx()))
        }
        // Inset by half the stroke at both ends, so the caps stay inside the canvas.
        val halfStroke = strokePx / 2f
        // Butt caps keep solid and dashed strokes ending exactly at their points, while dotted
        // ones take round caps.
        drawLine(
            color,
            Offset(halfStroke, size.height / 2f),
            Offset(size.width - halfStroke, size.height / 2f),
            strokePx,
            if (lineStyle == LineStyle.DOTTED) StrokeCap.Round else StrokeCap.Butt,
            pathEffect,
        )
    }
}

/** Menu row, 44 dp high unless the font is scaled up. */
@Composable
private fun DrawingMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Above a font scale of 1 the fixed 44 dp height is dropped, so larger text is not clipped.
    DropdownMenuItem(
        text = text,
        onClick = onClick,
        modifier = if (LocalDensity.current.fontScale <= 1f) modifier.height(44.dp) else modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * Each when is exhaustive over its enum, so adding a constant fails to compile until it is given
 * an icon here and a label below.
 */
private fun toolIconRes(toolType: ChartToolType): Int = when (toolType) {
    ChartToolType.LINE -> ChartDrawables.lineTool
    ChartToolType.HORIZONTAL_LINE -> ChartDrawables.horizontalLineTool
    ChartToolType.RAY -> ChartDrawables.rayTool
    ChartToolType.HORIZONTAL_RAY -> ChartDrawables.horizontalRayTool
}

private fun toolLabelRes(toolType: ChartToolType): Int = when (toolType) {
    ChartToolType.LINE -> ResourceIds.toolLine
    ChartToolType.HORIZONTAL_LINE -> ResourceIds.toolHorizontalLine
    ChartToolType.RAY -> ResourceIds.toolRay
    ChartToolType.HORIZONTAL_RAY -> ResourceIds.toolHorizontalRay
}

private fun strokeStyleLabelRes(lineStyle: LineStyle): Int = when (lineStyle) {
    LineStyle.SOLID -> ResourceIds.lineStyleSolid
    LineStyle.DASHED -> ResourceIds.lineStyleDashed
    LineStyle.DOTTED -> ResourceIds.lineStyleDotted
}
