package app.ui.orderbook

import androidx.compose.ui.graphics.Color

/** A colour written #AARRGGBB or #RRGGBB, as the levels store them. */
fun parseHexColor(hex: String): Color = Color(android.graphics.Color.parseColor(hex))
