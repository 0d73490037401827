package app.ui.orderbook

import app.trading.LineStyle

/**
 * The chart's price-level calls, bound to the dashboard's view model: create and edit from the
 * level sheet, move by drag, delete, recolour and the server alert of a tapped level.
 */
class PriceRepository(
    /** A new level: id, price text, signal, the chart's context key, colour, server alert, line style. */
    val syncChange: suspend (String, String, Boolean, String, String, Boolean, LineStyle) -> Unit,
    /** An edited level: id, price text, signal, colour, the chart's context key, server alert, line style. */
    val syncAltChange: suspend (String, String, Boolean, String, String, Boolean, LineStyle) -> Unit,
    /** A level dragged to a price: id, price, the chart's context key. */
    val refreshPrice: suspend (String, Double, String) -> Unit,
    val removeLevel: suspend (String) -> Unit,
    /** A level's new colour: id, colour. */
    val renameLevel: suspend (String, String) -> Unit,
    /** A level's server alert on or off: id, on. */
    val deleteLevel: suspend (String, Boolean) -> Unit,
)
