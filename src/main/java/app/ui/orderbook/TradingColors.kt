package app.ui.orderbook

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Fixed colours of the trading screens. The first group keeps the values of the decompiled
 * TradingColors.java; the second serves the price-level screens and sheets, whose text sits on the
 * dark backgrounds of the same group. [primaryText] is a mid grey because it sits both on the white
 * [defaultBackground] (colour dialog) and on the dark [sheetBackground] (colour row of the level sheet).
 */
object TradingColors {
    val primaryBlue = Color(0xFF090B0C)
    val secondaryBlue = Color(0xFF5F626F)
    val defaultBackground = Color.White
    val buyBackground = Color(0xFF2F80ED)
    // Same literal as secondaryBlue, so changing one does not change the other.
    val buyText = Color(0xFF5F626F)
    val sellBackground = Color(0xFF1B1E1F)
    val sellText = Color(0xFF5B5D60)
    val spotBackground = Color(0xFF151718)
    val spotText = Color(0xFFD40527)
    val neutralBackground = Color.White
    val neutralText = Color(0xFFACB0BB)
    val gridLine = Color(0xD91B1E1F)
    val axisText = Color(0xFF656565)
    val defaultText = Color.Transparent

    val background = Color(0xFF090B0C)
    val textPrimary = Color(0xFFFFFFFF)
    val textSecondary = Color(0xFF8A8F98)
    val textTitle = Color(0xFFE3E5EB)
    val primaryText = Color(0xFF8A8F98)
    val accent = buyBackground
    val error = Color(0xFFEF5350)
    val sheetBackground = Color(0xFF1E2226)
    val fieldBackground = Color(0xFF15181B)
    val surfaceMuted = Color(0xFF15181B)
    val segmentSelected = Color(0xFF2A2E33)
    val badgeBackground = Color(0xFF2A2E33)

    val colorScheme: ColorScheme = darkColorScheme(
        primary = accent,
        onPrimary = textPrimary,
        secondary = textSecondary,
        onSecondary = background,
        background = background,
        onBackground = textPrimary,
        surface = sheetBackground,
        onSurface = textPrimary,
        surfaceVariant = surfaceMuted,
        onSurfaceVariant = textSecondary,
        outline = textSecondary,
        error = error,
        onError = textPrimary,
    )
}
