/*
 * Defines two fixed TradingDashboardColors sets and a composition local that hands one of them to
 * the dashboard's composables. Each set is built from positional arguments: the nested
 * TradingPositionColors, TradingChartColors and OrderBookColors values are matched to their
 * constructors by order. Adding or reordering a parameter in any of those classes therefore shifts
 * every colour after it without a compile error, as long as the types still line up. Readers call
 * ChartThemes.LocalDashboardColors.current, and a screen that provides no set gets Default.
 */
package app.ui.orderbook

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/** The dashboard's two colour sets and the composition local that carries the one in use. */
object ChartThemes {
    /** A chart colour as TradingChartColors keeps it (the packed Compose colour). */
    private fun packed(argb: Long): Long = Color(argb).value.toLong()

    /**
     * Default is the fallback of LocalDashboardColors below. Chart colours go through packed
     * because TradingChartColors stores Longs, not Color. For example, packed(0xFF090B0C) builds
     * the Compose Color and keeps its packed value, which is a different number from the ARGB
     * literal. The chart code must therefore unpack these values as Compose colour values and not
     * read them as ARGB. The ten chart values fill all ten TradingChartColors slots, including
     * crosshair and the two volume colours that would otherwise default to 0.
     */
    val Default: TradingDashboardColors = TradingDashboardColors(
        Color.Black, Color(0xFFE3E5EB), Color(0xFF585860), Color.White,
        Color.White.copy(alpha = 0.14f), Color(0xFF090B0C), Color(0x4D545456),
        Color(0x33787880), Color(0xFFE3E5EB), Color(0xFF090B0C), Color(0xFF5B5D60),
        Color(0x1A787880), Color(0xFF5F626F), Color.White, Color(0xFF27A164), Color(0xFFD40527),
        Color(0xFF27A164), Color(0xFFD40527),
        TradingPositionColors(Color(0x1A787880), Color.White, Color(0x4D27A164), Color(0x33D40527),
            Color(0xFF27A164), Color(0xFFD40527)),
        TradingChartColors(packed(0xFF090B0C), packed(0xFFE3E5EB), packed(0xFF585860), packed(0xFF090B0C),
            packed(0xFF090B0C), packed(0xFF479678), packed(0xFFC5525A), packed(0xFF1A1C1E),
            packed(0xFF304A40), packed(0xFF552B2E)),
        OrderBookColors(Color(0xFF1F2124), Color(0xFF090B0C), Color.Black, Color(0xFF6B302D),
            Color(0xFF164232), Color(0xFF67150A), Color(0xFF043121), Color(0xFFA57908),
            Color(0xFF690ACF), Color.White, Color.White, Color.White, Color(0xFFB4322B),
            Color(0xFF0C6F41), Color(0xFFDF931A), Color(0xFF1A1A1A), Color(0xFF1A1A1A),
            Color(0x80000000), Color.White, Color(0xCC0A84FF), Color(0xCCFF9F0A),
            Color(0xE6090B0C), Color(0xFFE3E5EB)),
    )

    /** The same slots as [Default] with their own values. */
    val Alternate: TradingDashboardColors = TradingDashboardColors(
        Color(0xFF19191A), Color(0xFFE3E5EA), Color(0xFF898989), Color(0xFFE3E5EA),
        Color(0xFF1F2124), Color(0xFF19191A), Color(0xFF1F2124),
        Color(0x33787880), Color(0xFF3B3D3F), Color(0xFFE3E5EA), Color(0xFF3B3D3F),
        Color(0x1A787880), Color(0xFF898989), Color.White, Color(0xFF6FAA30), Color(0xFFC44930),
        Color(0xFF6FAA30), Color(0xFFC44930),
        TradingPositionColors(Color(0xFF1F2123), Color.White, Color(0x4D74AB3A), Color(0x33C44930),
            Color(0xFF6FAA30), Color(0xFFC44930)),
        TradingChartColors(packed(0xFF19191A), packed(0xFF898989), packed(0xFF898989), packed(0xFF1F2124),
            packed(0xFF1F2124), packed(0xFF6FAA30), packed(0xFFC44930), packed(0xFF2A2C2E),
            packed(0xFF4A4A4A), packed(0xFF4A4A4A)),
        OrderBookColors(Color(0xFF1F2124), Color(0xFF19191A), Color(0xFF19191A), Color(0xFF5B5B5B),
            Color(0xFF5B5B5B), Color(0xFFC35F4B), Color(0xFF89B060), Color(0xFFA6A6A6),
            Color(0xFFFAA022), Color(0xFF232328), Color(0xFF232328), Color(0xFFE3E5EA),
            Color(0xFFE15B32), Color(0xFF5A9B2C), Color(0xFFFFBE00), Color(0xFFA0CC4E),
            Color(0xFFCA6C30), Color(0xFFD7D7D7), Color.Black, Color(0xFFB9312A),
            Color(0xFFBA8E35), Color(0xE619191A), Color(0xFFE3E5EA)),
    )

    /** The colours the dashboard draws with; the classic ([Default]) ones unless provided. */
    val LocalDashboardColors: ProvidableCompositionLocal<TradingDashboardColors> = compositionLocalOf { Default }
}
